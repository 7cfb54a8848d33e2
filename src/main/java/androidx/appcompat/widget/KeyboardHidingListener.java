/*
 * Handles a text field's editor action by clearing the field's focus and hiding the soft keyboard.
 * It does this whatever kind and target hold, and neither field is read.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Editor-action listener, kind 1: the IME action clears the field's focus and hides the keyboard.
 */
public final class KeyboardHidingListener implements TextView.OnEditorActionListener {
    public final Object target;
    public final int kind;

    public KeyboardHidingListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        view.clearFocus();
        InputMethodManager keyboard = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Returning false leaves the action unconsumed, so the field's default handling still
        // runs.
        return false;
    }
}
