/*
 * A plain input bar that hands its text to an OnSearchListener set through setCallback, without
 * querying anything itself. Done on the keyboard or a scanner suffix key runs searchItems, which
 * hides the keyboard and forwards non-empty text; the toggle switches the field between numeric
 * and text input, and the scanner button launches a barcode scan from the host activity. It
 * extends the platform android.app.Fragment, and its hide and show helpers act on the fragment's
 * root view.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

public class FragmentInput_v2 extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener, View.OnKeyListener{

    private EditText mInputEditText;
    private ImageButton mTextInputToggleButton;
    private ImageButton mScannerButton;
    /**
     * Set to true in onCreateView, so the first toggle switches the field to text input.
     */
    private boolean mIs123;
    private OnSearchListener mCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_input_v2, container, false);

        mTextInputToggleButton = (ImageButton) view.findViewById(R.id.textInputToggleButton);
        mTextInputToggleButton.setOnClickListener(this);

        mScannerButton = (ImageButton) view.findViewById(R.id.scannerButton);
        mScannerButton.setOnClickListener(this);

        mInputEditText = (EditText) view.findViewById(R.id.inputEditText);
        mInputEditText.setOnEditorActionListener(this);
        mInputEditText.setOnKeyListener(this);
        mIs123 = true;


        return view;
    }



    public void requestFocus() {
        mInputEditText.requestFocus();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each tap flips the mode, sets the matching input type, then refocuses the field and
        // opens the keyboard so typing can continue.
        if(id == R.id.textInputToggleButton){
            // Toggle boolean value
            mIs123 = !mIs123;

            // Set input type
            if (mIs123) {
                mInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                mInputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            mInputEditText.requestFocus();
            Utils.showKeyboard(getActivity());


        }
        else if(id == R.id.scannerButton)
        {
            IntentIntegrator integrator = new IntentIntegrator(getActivity());
            integrator.initiateScan();
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.inputEditText) {
            // Unlike FragmentInput, Done is not debounced here; each Done runs a search.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                searchItems();

                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (Utils.isValidSuffix(keyCode)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                searchItems();
            }
            return true; // the scanner's suffix is spent: a one-line field would also run its Done action (Android 14+)
        }

        return false;
    }

    public void setCallback(OnSearchListener onSearchListener) {
        mCallback = onSearchListener;
    }

    /**
     * mCallback must be set before the first search with text, since it is called without a null
     * check.
     */
    public void searchItems() {
        Utils.hideKeyboard(getActivity());
        String text = mInputEditText.getText().toString();
        // Empty input hides the keyboard but searches nothing.
        if (text.length() > 0) {
            mCallback.onSearch(text);
        }
    }

    public void setInputTextColor(int color) {
        mInputEditText.setTextColor(color);
    }

    public void setError(String error) {
        mInputEditText.setError(error);
    }

    public String getInput() {
        return mInputEditText.getText().toString();
    }

    public void setInput(String query) {
        mInputEditText.setText(query);
    }

    public EditText getInputEditText() {
        return mInputEditText;
    }

    /**
     * getView() returns a view only between onCreateView and the view's destruction, so hide and
     * show must be called while the view exists.
     */
    public void hide() {
        getView().setVisibility(View.GONE);
    }

    public void show() {
        getView().setVisibility(View.VISIBLE);
    }


    public interface OnSearchListener {
        void onSearch(String query);
    }
}
