/*
 * Shows the soft keyboard and selects all text when an EditText gains focus.
 */
package com.priromex.diamondscan.diamondscanhandheld.Listener;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ShowKeyboardFocusChangeListener implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(View view, boolean gainedFocus) {
        if(gainedFocus) {
            final EditText et = (EditText)view;
            // Posting to the view's message queue runs the keyboard request and the selection
            // after this focus callback returns, not during it.
            et.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager)et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
                    et.selectAll();
                }
            });
        }
    }
}
