/*
 * Lets the user pick from the strings in the Choices extra, with an optional prompt, window title
 * and preselected value. onCreate builds checkedStates in parallel with choices and marks the
 * entries equal to Selected. It gives the activity to a SelectionAdapter whose selectionHost is
 * MultiHandler(13, this), then attaches the select and cancel listeners. The Choices extra must be
 * present, because its length sizes checkedStates.
 */
package com.pelsavik.android.mcmlibs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsavik.android.vmlite.R;

import app.barcode.MultiHandler;

import app.device.SelectionAdapter;
import app.device.SelectionClickListener;

import androidx.appcompat.app.AppCompatActivity;

public class SelectionActivity extends AppCompatActivity {
    public static final int RESULT_SUBJECT_NONE = 0;
    /**
     * Read from the intent only when UseRadioButtons is false; with radio buttons it stays false.
     */
    public boolean allowMultipleSelection = false;
    public String promptText = null;
    public String[] choices = null;
    public boolean[] checkedStates = null;
    public ListView listView = null;

    public final MultiHandler itemClickListener = new MultiHandler(13, this);

    @Override public final void onCreate(Bundle savedInstanceState) {
        SelectionAdapter selectionAdapter;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selection);
        String appName = getIntent().getStringExtra("AppName");
        boolean useRadioButtons = getIntent().getBooleanExtra("UseRadioButtons", false);
        if (!useRadioButtons) {
            allowMultipleSelection = getIntent().getBooleanExtra("AllowMultipleSelection", false);
        }
        // Without a Prompt extra, promptText stays null and the prompt label is hidden below.
        if (getIntent().hasExtra("Prompt")) {
            promptText = getIntent().getStringExtra("Prompt");
        }
        boolean sort = getIntent().getBooleanExtra("Sort", false);
        choices = getIntent().getStringArrayExtra("Choices");
        String selected = getIntent().getStringExtra("Selected");
        TextView promptLbl = findViewById(R.id.promptLbl);
        listView = findViewById(R.id.listFld);
        Button btnSelect = findViewById(R.id.btnSelect);
        Button btnCancel = findViewById(R.id.btnCancel);
        if (promptText != null) {
            promptLbl.setText(promptText);
        } else {
            promptLbl.setVisibility(View.GONE);
        }
        if (appName != null) {
            setTitle(appName);
        }
        checkedStates = new boolean[choices.length];
        // Every entry equal to Selected is checked, and checkedIndex ends at the last match. For
        // example, choices {"a","b","a"} with Selected "a" give true, false, true and index 2.
        // With no match, every entry is unchecked and the list scrolls to 0.
        int checkedIndex = 0;
        for (int i = 0; i != checkedStates.length; i = i + 1) {
            if (selected == null || !selected.equals(choices[i])) {
                checkedStates[i] = false;
            } else {
                checkedStates[i] = true;
                checkedIndex = i;
            }
        }
        selectionAdapter = new SelectionAdapter(this, allowMultipleSelection, useRadioButtons);
        selectionAdapter.selectionHost = itemClickListener;
        listView.setAdapter(selectionAdapter);
        // Choice mode 1 is ListView.CHOICE_MODE_SINGLE.
        listView.setChoiceMode(1);
        listView.smoothScrollToPosition(checkedIndex);
        if (sort) {
            // the choices are left in their given order
            int length = choices.length;
        }
        btnSelect.setOnClickListener(new SelectionClickListener(this, 0));
        btnCancel.setOnClickListener(new SelectionClickListener(this, 1));
    }
}
