/*
 * Records physical counts for one inventory count. A child FragmentInput finds an item,
 * onInvItemFound looks up that item's line in the count, and showDetail opens the count panel with
 * the line's starting count and a UPC pack size. The user enters a number of packs; the running
 * total is the starting count plus packs times pack size. Save sends the counted amount to
 * DbHelper and stores the total on the local line. mInvCountDetail and mCurUpcItem are non-null
 * only while the panel is open, and lookups depend on the details that onInvCountDetailsDownloaded
 * places on mInvCount.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments.InventoryCount;

import android.app.ProgressDialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.priromex.diamondscan.diamondscanhandheld.Activity.ActivityMain;
import com.priromex.diamondscan.diamondscanhandheld.Database.DbHelper;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.InvCount;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.InvCountDetail;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.InvItem;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.UpcItem;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.FragmentInput;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.FragmentInventoryCard;
import com.priromex.diamondscan.diamondscanhandheld.Model.Staff;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.util.List;

public class FragmentInvCountDetail extends Fragment implements View.OnClickListener,
        DbHelper.OnInvCountDetailsDownloaded, FragmentInventoryCard.UpcItemSelectedListener,
        TextView.OnEditorActionListener, FragmentInput.OnInvItemFoundListener, DbHelper.OnInvCountDetailUpdatedListener, DbHelper.OnExceptionThrownListener {

    public static final String COUNT_KEY = "invcount";

    //==============================================================================================
    // UI ELEMENTS
    //==============================================================================================
    View mCountContainer;

    EditText mCountEditText;
    TextView mUpcQtyTextView;
    TextView mTotalCountTextView;
    TextView mStartCountTextView;

    Button mCountUpButton;
    Button mCountDownButton;
    Button mSaveButton;

    MenuItem mDetailsButton;

    //==============================================================================================
    // OTHER MEMBERS
    //==============================================================================================
    FragmentInput mInputFragment;
    FragmentInventoryCard mInventoryCard;

    DbHelper mDbHelper;

    InvCount mInvCount;
    /**
     * The count line now being edited; null whenever the count panel is hidden.
     */
    InvCountDetail mInvCountDetail;
    /**
     * The UPC whose pack quantity multiplies the entered count; showDetail sets it and the
     * inventory card can replace it.
     */
    UpcItem mCurUpcItem;

    ProgressDialog mProgress;

    public static FragmentInvCountDetail newInstance(InvCount invCount) {
        FragmentInvCountDetail f = new FragmentInvCountDetail();
        Bundle b = new Bundle();
        b.putParcelable(COUNT_KEY, invCount);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDbHelper = new DbHelper(this);
        mInvCount = getArguments().getParcelable(COUNT_KEY);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_inv_count_detail, container, false);

        mInputFragment = new FragmentInput();
        mInputFragment.setInvItemSelectedListener(this);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.inputFragment, mInputFragment)
                .commit();


        mCountContainer = rootView.findViewById(R.id.countDetailContainer);
        mCountContainer.setVisibility(View.GONE);

        mSaveButton = (Button) rootView.findViewById(R.id.saveButton);
        mCountUpButton = (Button) rootView.findViewById(R.id.countUpButton);
        mCountDownButton = (Button) rootView.findViewById(R.id.countDownButton);
        mSaveButton.setOnClickListener(this);
        mCountUpButton.setOnClickListener(this);
        mCountDownButton.setOnClickListener(this);

        mUpcQtyTextView = (TextView) rootView.findViewById(R.id.upcQtyTextView);
        mStartCountTextView = (TextView) rootView.findViewById(R.id.startCountTextView);
        mTotalCountTextView = (TextView) rootView.findViewById(R.id.totalCountTextView);
        mTotalCountTextView.setText("");
        mCountEditText = (EditText) rootView.findViewById(R.id.countEditText);
        mCountEditText.setOnEditorActionListener(this);
        mCountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher also fires while no line is open, for example on the reset in
                // showDetail, so it does nothing until a line is set.
                if(mInvCountDetail != null){
                    double countEntered = 0;
                    try{
                        // Text that is empty or not a number counts as 0, so the total then shows
                        // just the starting count.
                        countEntered = Double.parseDouble(s.toString());
                    }
                    catch(Exception ignored){}

                    double startCount = mInvCountDetail.getCounted();
                    // For example, a starting count of 10 with 2 packs entered and a pack quantity
                    // of 12 gives 10 + 24 = 34.
                    double total = startCount + (countEntered * mCurUpcItem.getQty());
                    mTotalCountTextView.setText(Utils.formatQuantity(total));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The details are fetched every time the view is created, and item lookups only find lines
        // after this download has finished.
        mProgress = ProgressDialog.show(getActivity(), "Please Wait..", "Fetching Details", true);
        mDbHelper.getInvCountDetails(mInvCount.getId(), this);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_invcount_detail, menu);
        mDetailsButton = menu.findItem(R.id.details);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if(item.getItemId() == R.id.details){
            DialogFragmentInvCountDetails d = DialogFragmentInvCountDetails.newInstance(mInvCount);
            // The dialog reaches back to this fragment through the target to call showDetail; the
            // request code is not used by the code here.
            d.setTargetFragment(this, 1);
            d.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            d.show(getFragmentManager(), "");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * on button click for countUp, countDown, and save buttons
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.countUpButton) {
            changeCount(1);
        }
        else if(v.getId() == R.id.countDownButton) {
            changeCount(-1);
        }
        else if(v.getId() == R.id.saveButton) {
            // This is the amount added in this session, packs times pack size (2 × 12 = 24 in the
            // example above), not the new total.
            double counted = Utils.parseNumber(mCountEditText) * mCurUpcItem.getQty();
            Staff staff = ((ActivityMain) getActivity()).getStaff();
            mDbHelper.updateInvCountDetail(mInvCountDetail, counted, staff, this);
            // The local line takes the displayed total (34 in the example), so reopening it shows
            // that value as the new starting count.
            mInvCountDetail.setCounted(Double.parseDouble(mTotalCountTextView.getText().toString()));
            // Clearing the state and hiding the panel means the next scan starts a new line, and
            // onInvItemFound will not save this one a second time.
            mInvCountDetail = null;
            mCurUpcItem = null;
            mCountContainer.setVisibility(View.GONE);
        }
    }

    /**
     * method to change count up or down depending on which button is pressed
     */
    private void changeCount(double amountToChange){
        mInputFragment.requestFocus();
        // A blank or non-numeric entry is read as 0 by parseNumber here, so pressing up gives 1.
        // The new text then fires the watcher, which updates the total.
        mCountEditText.setText(Utils.formatQuantity(Utils.parseNumber(mCountEditText) + amountToChange));
    }

    /**
     * on editor button (hits enter) in mCountEditText
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
        mInputFragment.requestFocus();
        Utils.hideKeyboard(getActivity());
        // Returning false leaves the event unconsumed, so the editor's default handling of the
        // action still runs.
        return false;
    }

    @Override
    public void onInvCountDetailsDownloaded(List<InvCountDetail> details) {
        mInvCount.setDetails(details);
        mProgress.dismiss();
        mInputFragment.requestFocus();
    }

    @Override
    public void onInvItemFound(InvItem invItem) {
        if(mInvCountDetail != null){
            // A line that is still open is saved before the newly scanned item replaces it, so
            // moving to the next scan does not drop its count.
            mSaveButton.callOnClick();
        }
        mInvCountDetail = mInvCount.findDetailWithInvItem(invItem);
        if(mInvCountDetail == null){
            // The lookup result is passed to showDetail even when it is null, and a null result
            // hides the panel.
            mInputFragment.setError("Item Not In Count");
        }
        showDetail(mInvCountDetail);
    }

    @Override
    public void onUpcItemSelected(UpcItem upcItem) {
        mInputFragment.requestFocus();
        mCurUpcItem = upcItem;
        mUpcQtyTextView.setText(Utils.formatQuantity(upcItem.getQty()));
        // Setting the same text again fires the watcher, so the total is worked out again with the
        // new pack quantity.
        mCountEditText.setText(mCountEditText.getText());
    }

    /**
     * Called for scanned items and also from DialogFragmentInvCountDetails. A null detail hides
     * the panel and leaves the other fields as they are.
     */
    public void showDetail(InvCountDetail detail){
        // Sets up view for showing inventory count details such as upcQty, InvOnhand
        if(detail != null){
            mCountContainer.setVisibility(View.VISIBLE);
            mInvCountDetail = detail;
            InvItem item = mInvCountDetail.getInvItem();
            // A UPC that matches the scanned input sets the pack size. Otherwise the item's
            // primary UPC is used.
            mCurUpcItem = item.getUpcItemWithUpc(mInputFragment.getInput());
            if(mCurUpcItem == null){
                mCurUpcItem = item.getPrimaryUpc();
            }
            mStartCountTextView.setText(Utils.formatQuantity(detail.getCounted()));
            // The line and UPC are set before this reset, so the watcher shows the total for one
            // pack straight away.
            mCountEditText.setText("1");
            mUpcQtyTextView.setText(Utils.formatQuantity(mCurUpcItem.getQty()));
            mInventoryCard = FragmentInventoryCard.newInstance(item, mCurUpcItem, this, true, false);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.inventoryCard, mInventoryCard)
                    .commit();
            // The input is cleared only after it has been used to match the UPC above.
            mInputFragment.setInput("");
        }
        else {
            mCountContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInvCountDetailUpdate() {
        Toast.makeText(getActivity(), "Saved", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onExceptionThrown(Exception ex) {
        Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_LONG).show();
    }
}
