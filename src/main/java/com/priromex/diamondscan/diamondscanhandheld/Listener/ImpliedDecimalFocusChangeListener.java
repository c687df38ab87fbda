/*
 * Reformats an EditText's number when the field loses focus, treating digits typed without a
 * decimal point as having m_numDecimals implied decimal places.
 */
package com.priromex.diamondscan.diamondscanhandheld.Listener;

import android.view.View;
import android.widget.EditText;

import java.text.DecimalFormat;

public class ImpliedDecimalFocusChangeListener implements View.OnFocusChangeListener {

    private int m_numDecimals;

    public ImpliedDecimalFocusChangeListener(int decimals) {
        m_numDecimals = decimals;
    }

    public ImpliedDecimalFocusChangeListener() {
        m_numDecimals = 2;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(!hasFocus) {
            EditText et = (EditText)view;
            String s = et.getText().toString();
            // Setting the minimum makes the output show at least m_numDecimals fraction digits, so
            // 12.5 becomes 12.50 when two are required.
            DecimalFormat df = new DecimalFormat("#.##");
            df.setMinimumFractionDigits(m_numDecimals);

            // Drops the first character when a dollar sign is present, so "$5" parses as 5.
            if(s.contains("$")) {
                s = s.substring(1);
            }

            try {
                // With two decimals, "1234" becomes 1234 / 100 = 12.34, while "12.3" keeps its
                // point and is shown as 12.30.
                if(s.contains(".")) {
                    et.setText(df.format(Float.parseFloat(s)));
                } else if(s.equals(""))  {
                    // Empty input is left untouched
                } else {
                    // No decimal point entered: the last digits are the implied decimals
                    et.setText(df.format(Float.parseFloat(s) / Math.pow(10, m_numDecimals)));
                }
            } catch (NumberFormatException e) {
                // Not a number: left as typed, and said so
                et.setError("Not a number");
            }
        }
    }
}
