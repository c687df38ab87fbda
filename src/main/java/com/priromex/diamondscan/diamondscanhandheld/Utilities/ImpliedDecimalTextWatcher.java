package com.priromex.diamondscan.diamondscanhandheld.Utilities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Locale;

/**
 * Money typed as digits fills from the right with two implied decimals: 1, 12, 1.23
 */
public class ImpliedDecimalTextWatcher implements TextWatcher {
    private EditText mEditText;

    public ImpliedDecimalTextWatcher(EditText editText) {
        mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digits = s.toString().replaceAll("[^\\d]", "");
        if (digits.isEmpty())
            return;
        String formatted = String.format(Locale.US, "%.2f", Long.parseLong(digits) / 100.0);
        if (!formatted.equals(s.toString())) {
            mEditText.removeTextChangedListener(this);
            mEditText.setText(formatted);
            mEditText.setSelection(formatted.length());
            mEditText.addTextChangedListener(this);
        }
    }
}
