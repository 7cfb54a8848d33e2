/*
 * Shows a message dialog configured entirely by intent extras: a title with an optional pass or
 * fail image, the message, button labels, an optional cancel button, an optional checkbox option,
 * and text and background colours. onCreate stores showOption, optionChecked and subject in
 * fields. The OK and cancel listeners and the checkbox listener are all built with this activity,
 * so those fields are there for them to read.
 */
package com.pelsavik.android.mcmlibs;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsavik.android.vmlite.R;

import app.device.CheckedChangeListener;
import app.device.MessageClickListener;

import androidx.appcompat.app.AppCompatActivity;


import androidx.core.content.ContextCompat;

public class MessageActivity extends AppCompatActivity {
    public boolean showOption = false;
    public boolean optionChecked = false;
    /**
     * Stays -1 when the caller passes no Subject extra.
     */
    public int subject = -1;
    public final MessageClickListener okClickListener = new MessageClickListener(this, 0);
    public final MessageClickListener cancelClickListener = new MessageClickListener(this, 1);

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message);
        String positiveText = getIntent().getStringExtra("PosText");
        String negativeText = getIntent().getStringExtra("NegText");
        String title = getIntent().getStringExtra("Title");
        String message = getIntent().getStringExtra("Message");
        int image = getIntent().getIntExtra("Image", 0);
        int messageTextColor = getIntent().getIntExtra("MessageColor", Color.BLACK);
        int backgroundColor = getIntent().getIntExtra("BackgroundColor", Color.WHITE);
        boolean showCancel = getIntent().getBooleanExtra("ShowCancel", true);
        showOption = getIntent().getBooleanExtra("ShowOption", false);
        optionChecked = getIntent().getBooleanExtra("OptionChecked", false);
        String option = getIntent().getStringExtra("Option");
        // The option is shown only when ShowOption is true and an Option text is given. Otherwise
        // showOption is forced to false, so later code here sees the option as off.
        if (showOption && option == null) {
            showOption = false;
        }
        subject = getIntent().getIntExtra("Subject", -1);
        View viewSeparator = findViewById(R.id.viewSeparator);
        LinearLayout titleRow = findViewById(R.id.titleRow);
        LinearLayout textRow = findViewById(R.id.textRow);
        LinearLayout btnRow = findViewById(R.id.btnRow);
        ImageView imageTitle = findViewById(R.id.imageTitle);
        TextView textTitle = findViewById(R.id.textTitle);
        TextView textMessage = findViewById(R.id.textMessage);
        Button btnOK = findViewById(R.id.btnOK);
        Button btnCancel = findViewById(R.id.btnCancel);
        btnOK.setOnClickListener(okClickListener);
        btnCancel.setOnClickListener(cancelClickListener);

        // With no title the Image extra has no effect, since only the title branch reads it.
        if (title == null) {
            titleRow.setVisibility(View.GONE);
            viewSeparator.setVisibility(View.GONE);
        } else {
            textTitle.setText(title);
            // Image 0, or a missing extra, hides the image; 1 shows the pass drawable; any other
            // value, for example 2 or -1, shows the fail drawable.
            if (image == 0) {
                imageTitle.setVisibility(View.GONE);
            } else {
                int drawable;
                if (image == 1) {
                    drawable = R.drawable.pass;
                } else drawable = R.drawable.fail;
                imageTitle.setImageDrawable(ContextCompat.getDrawable(this, drawable));
            }
        }
        // A missing message is shown as "...".
        textMessage.setText(message == null ? "..." : message);
        // A missing label leaves the button text set in the layout.
        if (positiveText != null) {
            btnOK.setText(positiveText);
        }
        if (negativeText != null) {
            btnCancel.setText(negativeText);
        }
        btnCancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        // The option row, its separator and the checkbox are only looked up and made visible here.
        // When the option is off, they keep the visibility they have in the layout.
        if (showOption) {
            View viewSeparator1 = findViewById(R.id.viewSeparator1);
            LinearLayout optionLayout = findViewById(R.id.optionLayout);
            CheckBox checkOption = findViewById(R.id.checkOption);
            TextView txtOption = findViewById(R.id.txtOption);
            viewSeparator1.setVisibility(View.VISIBLE);
            optionLayout.setVisibility(View.VISIBLE);
            txtOption.setText(option);
            checkOption.setChecked(optionChecked);
            checkOption.setOnCheckedChangeListener(new CheckedChangeListener(0, this));
        }
        // The colours reach only the title, the message and the three rows. The buttons and the
        // option row keep their layout colours.
        textTitle.setTextColor(messageTextColor);
        textTitle.setBackgroundColor(backgroundColor);
        textMessage.setTextColor(messageTextColor);
        textMessage.setBackgroundColor(backgroundColor);
        titleRow.setBackgroundColor(backgroundColor);
        textRow.setBackgroundColor(backgroundColor);
        btnRow.setBackgroundColor(backgroundColor);
    }
}
