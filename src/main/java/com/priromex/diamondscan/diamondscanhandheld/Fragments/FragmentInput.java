/*
 * Takes an item code by typing, autocomplete suggestion or barcode scan, looks it up through
 * DbHelper and reports the found inventory item to the registered OnInvItemFoundListener. A
 * search, started by the Done action, a scanner suffix key or a scan result, shows a progress
 * dialog and calls DbHelper.getInvItems; onInvItemsDownloaded then accepts a single match, opens
 * DialogFragmentInvItemSelect for several, or shows an error for none. Picking a suggestion asks
 * DbHelper for one item by its sysid with this fragment as listener, and a row picked in the
 * dialog calls onInvItemDownloaded directly. The progress dialog field is shared by searchItems
 * and the callbacks that dismiss it.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.Adapter.AdapterInvItemAutoComplete;
import com.priromex.diamondscan.diamondscanhandheld.Database.DbHelper;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.InvItem;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.InvItemSmall;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.UpcItem;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.util.ArrayList;

public class FragmentInput extends Fragment implements TextView.OnEditorActionListener, View.OnKeyListener, DbHelper.OnExceptionThrownListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, DbHelper.OnInvItemsDownloadedListener, DbHelper.OnInvItemDownloadedListener, View.OnClickListener{


    private static final String TAG = "Fragment Input";
    private DbHelper mDbHelper;

    private ImageButton mTextInputToggleButton;
    private AutoCompleteTextView mAutoCompleteTextView;
    private ImageButton mScannerButton;
    private OnInvItemFoundListener mInvItemFoundListener;
    private AdapterInvItemAutoComplete mAdapter;
    /**
     * Time of the last accepted Done action, from SystemClock.elapsedRealtime, used to drop quick
     * repeats.
     */
    private long m_lastClickTime = 0;
    private Context m_context;
    private ProgressDialog m_progressDialog;
    /**
     * Whether the field is in numeric input mode; starts true and is flipped by the toggle button.
     */
    private boolean m_is123 = true;


    public FragmentInput()
    {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        mDbHelper = new DbHelper(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_input, container, false);

        mTextInputToggleButton = (ImageButton) layout.findViewById(R.id.textInputToggleButton);
        mTextInputToggleButton.setOnClickListener(this);
        mAutoCompleteTextView = (AutoCompleteTextView) layout.findViewById(R.id.autoCompleteTextView);
        mAutoCompleteTextView.setOnEditorActionListener(this);
        mAutoCompleteTextView.setOnKeyListener(this);
        mAutoCompleteTextView.setOnItemClickListener(this);
        mAutoCompleteTextView.setThreshold(4); //set minimum threshold for suggestions
        mScannerButton = (ImageButton) layout.findViewById(R.id.scannerButton);
        mScannerButton.setOnClickListener(this);

        mAdapter = new AdapterInvItemAutoComplete(container.getContext(), 0);

        mAutoCompleteTextView.setAdapter(mAdapter);

        // Kept because the progress dialog in searchItems needs a context outside the view
        // callbacks.
        m_context = container.getContext();




        return layout;
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        Log.d(TAG, "onActivityResult: ");
        // parseActivityResult returns null for results that are not from the barcode scan, and a
        // null content means no code came back, such as a cancelled scan; both cases leave the
        // field untouched.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {
            String scanContent = scanningResult.getContents();
            if (scanContent != null) {
                mAutoCompleteTextView.setText(scanContent);
                // The scanned code goes into the field first because searchItems reads its query
                // from there.
                searchItems();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }


    public String getInput() {
        return mAutoCompleteTextView.getText().toString();
    }

    public void clearInput() {
        setInput("");
    }

    public void setInput(String string) {
        mAutoCompleteTextView.setText(string);
    }


    @Override
    public void onExceptionThrown(Exception e) {
        m_progressDialog.dismiss();
        mAutoCompleteTextView.setError(e.getMessage());
    }

    public void selectAll() {
        mAutoCompleteTextView.selectAll();
    }

    public boolean requestFocus() {
        return mAutoCompleteTextView.requestFocus();
    }


    public interface OnInvItemFoundListener {
        void onInvItemFound(InvItem invItem);
    }

    public void setInvItemSelectedListener(OnInvItemFoundListener listener) {
        mInvItemFoundListener = listener;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (v.getId() == R.id.autoCompleteTextView) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {

                // Ignore repeated actions within one second
                if(SystemClock.elapsedRealtime() - m_lastClickTime < 1000){
                    // Returning false leaves the ignored action to the field's default handling.
                    return false;
                }
                // Only accepted actions reset the window: after a Done at 10,000 ms, one at 10,500
                // ms is dropped and one at 11,000 ms runs.
                m_lastClickTime = SystemClock.elapsedRealtime();

                searchItems();

                return true;
            }
        }
        return false;
    }

    private void searchItems()
    {

        Log.d(TAG, "search Items");
        String text = mAutoCompleteTextView.getText().toString();
        // Empty text starts no query and shows no progress dialog.
        if (text.length() > 0) {
            mDbHelper.getInvItems(text, FragmentInput.this);
            m_progressDialog = ProgressDialog.show(m_context, "Please Wait", "Searching", true);
        }
    }


    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Utils.isValidSuffix decides which key codes end a scanned code; only the key-down half
        // searches, so a press and its release start one search.
        if (Utils.isValidSuffix(keyCode)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                searchItems();
            }
        }

        // Returns false, so the key still reaches the field's normal handling.
        return false;

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Cleared before the lookup; onInvItemDownloaded later fills the field with the item's
        // first UPC.
        mAutoCompleteTextView.setText("");

        // A suggestion only supplies a sysid, so the full item is fetched by that id.
        InvItemSmall invItem = mAdapter.getItem(i);
        int invsysid = invItem.invsysid;
        mDbHelper.getInvItemFromSysid(invsysid, this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked)
            mAutoCompleteTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
        else
            mAutoCompleteTextView.setInputType(InputType.TYPE_CLASS_TEXT);



        mAutoCompleteTextView.requestFocus();
        Utils.showKeyboard(getActivity());

    }

    @Override
    public void onInvItemsDownloaded(ArrayList<InvItem> invItems) {
        m_progressDialog.dismiss();
        // One match: keep the UPC equal to the typed text if the item has it, otherwise show its
        // first UPC, then report the item.
        if (invItems.size() == 1) {


            InvItem invItem = invItems.get(0);

            UpcItem upcItem = invItem.getUpcItemWithUpc(getInput());
            if(upcItem == null){
                upcItem = invItem.getUpcItem(0);
            }
            mAutoCompleteTextView.setText(upcItem.getUpcCode());
            mInvItemFoundListener.onInvItemFound(invItem);

        }
        else if(!invItems.isEmpty()){

            DialogFragment df = DialogFragmentInvItemSelect.newInstance(invItems);
            // The picker's target is this fragment, so its choice comes back through
            // onInvItemDownloaded.
            df.setTargetFragment(this, 1);
            df.setStyle(DialogFragment.STYLE_NO_TITLE, 0 );
            df.show(getFragmentManager(), "");

        }
        else
        {
            // No match: the error plus selected text lets the next scan or keystroke replace the
            // failed query.
            mAutoCompleteTextView.setError("No Item Found");
            mAutoCompleteTextView.selectAll();
        }
    }

    @Override
    public void onInvItemDownloaded(InvItem invItem) {

        // Shows the item's first UPC, so the item needs at least one UPC at index 0.
        String upc = invItem.getUpcItem(0).getUpcCode();
        mAutoCompleteTextView.setText(upc);
        mInvItemFoundListener.onInvItemFound(invItem);


    }

    public void clearFocus() {
        mAutoCompleteTextView.clearFocus();
    }

    public void setError(String error) {
        mAutoCompleteTextView.setError(error);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // m_is123 starts true, so the first tap switches to text input and the next one back to
        // numbers.
        if(id == R.id.textInputToggleButton){
            // Toggle boolean value
            m_is123 = !m_is123;

            // Set input type
            if (m_is123) {
                mAutoCompleteTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                mAutoCompleteTextView.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            mAutoCompleteTextView.requestFocus();
            Utils.showKeyboard(getActivity());


        }
        else if(id == R.id.scannerButton)
        {
            // The scan is launched from the host activity; onActivityResult here parses the result
            // when it is passed on to this fragment.
            IntentIntegrator integrator = new IntentIntegrator(getActivity());
            integrator.initiateScan();
        }
    }


}
