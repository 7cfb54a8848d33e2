/*
 * Text input field that attaches an editor-action listener when it is built. It clears its own
 * focus when the back key arrives before the input method handles it.
 */
package com.pelsavik.android.mcmlibs.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.KeyboardHidingListener;

import com.google.android.material.textfield.TextInputEditText;

public class CustomEditText extends TextInputEditText
{
	private void initViews()
	{
		setOnEditorActionListener
		(
			new KeyboardHidingListener(this, 1)
		);
	}
	
    public CustomEditText(Context context, AttributeSet attrs)
	{
        super(context, attrs);
		// Only this (Context, AttributeSet) constructor is declared, so the field is built through
		// layout inflation, and the listener is attached once super has set up the view.
		this.initViews();
    }

    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event)
	{
		// Back key drops the focus before the IME handles it
		if (keyCode == 4) 
		{
			clearFocus();
		}
		// Returning false leaves the key event unconsumed, so the IME and the normal back handling
		// still receive it after the focus is cleared.
		return false;
    }
}
