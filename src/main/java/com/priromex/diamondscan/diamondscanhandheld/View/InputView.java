/*
 * An AutoCompleteTextView with no added behaviour, built from code since only a Context
 * constructor exists.
 */
package com.priromex.diamondscan.diamondscanhandheld.View;

import android.content.Context;
import android.widget.AutoCompleteTextView;

public class InputView extends AutoCompleteTextView{

    public InputView(Context context){
        super(context);
    }
}
