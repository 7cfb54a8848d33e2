/*
 * Shows a text-input prompt set up from intent extras, with OK and cancel buttons and an optional
 * scan button. When the Scan extra is true, onCreate registers a result launcher handled by
 * MultiHandler(12, this), creates a PermissionRequester for the camera permission, and attaches
 * PromptClickListener code 0 to the scan button. Without Scan, scanLauncher and
 * permissionRequester keep their initial values. inputField and subject are fields, set in
 * onCreate, for the listeners that receive this activity.
 */
package com.pelsavik.android.mcmlibs;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.d;

import com.pelsavik.android.vmlite.R;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.barcode.MultiHandler;

import app.device.PromptClickListener;

import androidx.appcompat.app.AppCompatActivity;

import app.device2.PermissionRequester;

public class PromptActivity extends AppCompatActivity {
    /**
     * Stays null unless the Scan extra is true.
     */
    public ActivityResultLauncher scanLauncher = null;
    public PermissionRequester permissionRequester;
    /**
     * Stays -1 when the caller passes no Subject extra.
     */
    public int subject = -1;
    public EditText inputField;
    public static final String[] CAMERA_PERMISSIONS = {"android.permission.CAMERA"};

    /**
     * OK uses code 1 and cancel code 2. Code 0 is kept for the scan button attached in onCreate.
     */
    public final PromptClickListener okClickListener = new PromptClickListener(this, 1);
    public final PromptClickListener cancelClickListener = new PromptClickListener(this, 2);

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prompt);
        String positiveText = getIntent().getStringExtra("PosText");
        String negativeText = getIntent().getStringExtra("NegText");
        String title = getIntent().getStringExtra("Title");
        String placeholder = getIntent().getStringExtra("PlaceHolder");
        int messageColor = getIntent().getIntExtra("MessageColor", Color.BLACK);
        int backgroundColor = getIntent().getIntExtra("BackgroundColor", Color.WHITE);
        boolean showCancel = getIntent().getBooleanExtra("ShowCancel", true);
        boolean showScan = getIntent().getBooleanExtra("Scan", false);
        subject = getIntent().getIntExtra("Subject", -1);
        View viewSeparator = findViewById(R.id.viewSeparator);
        LinearLayout titleRow = findViewById(R.id.titleRow);
        LinearLayout textRow = findViewById(R.id.textRow);
        LinearLayout btnRow = findViewById(R.id.btnRow);
        TextView textPrompt = findViewById(R.id.textPrompt);
        inputField = findViewById(R.id.editInput);
        Button btnOK = findViewById(R.id.btnOK);
        Button btnCancel = findViewById(R.id.btnCancel);
        ImageView scanBtn = findViewById(R.id.scanBtn);
        btnOK.setOnClickListener(okClickListener);
        btnCancel.setOnClickListener(cancelClickListener);
        if (title == null) {
            titleRow.setVisibility(View.GONE);
            viewSeparator.setVisibility(View.GONE);
        } else {
            textPrompt.setText(title);
        }
        // PlaceHolder becomes the actual text of the field, not a hint, so it is the starting
        // value the user edits. A missing extra gives an empty field.
        inputField.setText(placeholder == null ? "" : placeholder);
        if (positiveText != null) {
            btnOK.setText(positiveText);
        }
        if (negativeText != null) {
            btnCancel.setText(negativeText);
        }
        btnCancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        if (!showScan) {
            scanBtn.setVisibility(View.GONE);
        } else {
            scanBtn.setVisibility(View.VISIBLE);
            ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
            // The launcher and the permission requester are created during onCreate, and only when
            // scanning is enabled.
            scanLauncher = registerForResult(new MultiHandler(12, this), contract);
            permissionRequester = new PermissionRequester(this, CAMERA_PERMISSIONS, new d(16, this));
            scanBtn.setOnClickListener(new PromptClickListener(this, 0));
        }
        // Only the prompt text, the input field and the three rows are recoloured; the buttons
        // keep their layout colours.
        textPrompt.setTextColor(messageColor);
        textPrompt.setBackgroundColor(backgroundColor);
        inputField.setTextColor(messageColor);
        inputField.setBackgroundColor(backgroundColor);
        titleRow.setBackgroundColor(backgroundColor);
        textRow.setBackgroundColor(backgroundColor);
        btnRow.setBackgroundColor(backgroundColor);
    }
}
