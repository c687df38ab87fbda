/*
 * Edits two item fields: an age restriction entered as text and a menu letter picked from a
 * spinner. The spinner is filled from the alphabet string array once inflation is done. setUpc
 * copies both values from a UpcItem into the widgets, and the getters turn the widget state back
 * into a byte and a letter string.
 */
package com.priromex.diamondscan.diamondscanhandheld.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.priromex.diamondscan.diamondscanhandheld.Model.UpcItem;
import com.priromex.diamondscan.diamondscanhandheld.R;

public class UpcInfoView extends RelativeLayout {
    private EditText mRestrictAgeEditText;
    private Spinner mMenuLetterSpinner;

    public UpcInfoView(Context context) {
        super(context);
        initializeView();
    }

    public UpcInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    public UpcInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeView();
    }

    private void initializeView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_upc_info, this);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRestrictAgeEditText = (EditText) findViewById(R.id.restrictAgeEditText);
        mMenuLetterSpinner = (Spinner) findViewById(R.id.menuLetterSpinner);

        // Each string of R.array.alphabet becomes one spinner entry, shown with the platform's
        // simple list item layout.
        mMenuLetterSpinner.setAdapter(ArrayAdapter.createFromResource(getContext(), R.array.alphabet, android.R.layout.simple_list_item_1));

    }

    public void setUpc(UpcItem upcItem) {
        mRestrictAgeEditText.setText(Byte.toString(upcItem.getRestrictAge()));

        int selection = 0;
        // Picks the first entry that matches the item's menu letter; String.matches treats that
        // letter as a regular expression that must match the whole entry.
        for (int i = 0; i < mMenuLetterSpinner.getCount(); i++) {
            if (((String) mMenuLetterSpinner.getItemAtPosition(i)).matches(upcItem.getMenuLetter())) {
                selection = i;
                break;
            }
        }

        // With no matching entry, selection stays 0, so the first entry is chosen.
        mMenuLetterSpinner.setSelection(selection);
    }

    public byte getRestrictAge() {
        byte restrictAge = 0;
        try {
            // Byte.parseByte accepts only -128 to 127, so "200", an empty field or non-numeric
            // text all leave the age at 0.
            restrictAge = Byte.parseByte(mRestrictAgeEditText.getText().toString());
        } catch (NumberFormatException e) {
            //do nothing
        }

        return restrictAge;
    }

    public String getMenuLetter() {
        String letter = (String) mMenuLetterSpinner.getSelectedItem();
        // The "NONE" entry is turned into a single space, so callers get " " and not the word when
        // no letter is chosen.
        if (letter.matches("NONE")) {
            letter = " ";
        }

        return letter;
    }
}
