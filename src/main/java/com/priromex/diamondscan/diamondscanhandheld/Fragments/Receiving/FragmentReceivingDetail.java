/*
 * Lets an operator scan items against one receiver (a received invoice) and record how many
 * arrived, at what unit cost, and whether each is an each, free or a credit. Scans come in through
 * a child FragmentInput, which calls onInvItemFound. The form is then filled in, and Save builds
 * or reuses a ReceiverDetail in the receiver and upserts it through DbHelper. The receiver is
 * fetched again asynchronously in onCreate and replaced in onReceiverDownloaded. Existing lines
 * can be picked from a dialog and edited through showItem, and Finish hands the current receiver
 * to FragmentReceivingFinish.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments.Receiving;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.priromex.diamondscan.diamondscanhandheld.Database.DbHelper;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.InvItem;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.ItemVendor;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.Receiver;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.ReceiverDetail;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.UpcItem;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.FragmentInput;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.FragmentInventoryCard;
import com.priromex.diamondscan.diamondscanhandheld.Listener.ShowKeyboardFocusChangeListener;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

/**
 * Primary work area for receiving details off a received invoice.
 * Items are scanned and associated with an InvItem
 */
public class FragmentReceivingDetail extends Fragment
        implements View.OnClickListener,
        TextView.OnEditorActionListener,
        DbHelper.OnReceiverDetailUpsertedListener,
        FragmentInput.OnInvItemFoundListener,
        DbHelper.OnReceiverDetailDeletedListener,
        DbHelper.OnReceiverDownloadedListener,
        DialogFragmentReceiverDetail.OnReceiverDetailSelectedListener,
        FragmentInventoryCard.UpcItemSelectedListener{

    /**
     * Bundle key for the Parcelable Receiver; FragmentReceivingFinish reads the same string, so
     * the reused argument bundle works for both fragments.
     */
    public static final String RECEIVER_KEY = "receiver";
    /**
     * Key under which FragmentReceivingFinish stores the tapped list position when it opens this
     * fragment again.
     */
    public static final String IN_DETAIL_POS_KEY = "indetailposkey";

    public static final String TAG = "Receiving Detail";

    private FragmentInput mInputFragment;
    private EditText mQuantityEditText;
    private EditText mNewCostEditText;
    private TextView mQtyOrderedTextView;
    private TextView mQtyShippedTextView;
    private TextView mQtyReceivedTextView;
    private ToggleButton mEachCheckBox;
    private ToggleButton mCreditCheckBox;
    private ToggleButton mIsFreeCheckBox;
    private Button mSaveButton;
    private Button mFinishButton;
    private Button mDetailsButton;
    private DbHelper mDbHelper;
    /**
     * Item most recently scanned or selected; Save uses it to find or create the matching detail.
     */
    private InvItem mCurrentInvItem;
    /**
     * Starts as the Parcelable from the arguments and is replaced by the downloaded copy once
     * onReceiverDownloaded runs.
     */
    private Receiver mCurrentReceiver;
    private FragmentInventoryCard mInvCard;
    /**
     * Detail the form is editing; null right after a new scan so that findOrCreateDetail searches
     * or creates one.
     */
    private ReceiverDetail mCurrentDetail;
    /**
     * Index of the matched detail within the receiver's detail list, set only when
     * findOrCreateDetail finds an existing match.
     */
    private int mCurDetailPos;
    private LinearLayout mContainer;
    private ProgressDialog mProgress;
    private View mSnackbar;

    /**
     * Factory that puts the receiver in the arguments, because onCreate reads it from there.
     */
    public static FragmentReceivingDetail newInstance(Receiver receiver){
        FragmentReceivingDetail frag = new FragmentReceivingDetail();
        Bundle args = new Bundle();
        args.putParcelable(RECEIVER_KEY, receiver);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        mDbHelper = new DbHelper();
        // Only the sysid is needed to request the full receiver; until the download returns, the
        // Parcelable copy supplies the detail count and vendor.
        mCurrentReceiver = getArguments().getParcelable(RECEIVER_KEY);
        mDbHelper.getReceiver(mCurrentReceiver.getSysid(), this);
        // Indeterminate progress dialog, dismissed in onReceiverDownloaded when the fetch
        // completes.
        mProgress = ProgressDialog.show(getActivity(), "Please Wait", "Fetching Details", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_receving_detail, container, false);
        initViews(v);


        return v;
    }

    private void initViews(View v){
        mEachCheckBox = (ToggleButton)v.findViewById(R.id.eachToggleButton);
        mCreditCheckBox = (ToggleButton)v.findViewById(R.id.returnedToggleButton);
        mIsFreeCheckBox = (ToggleButton)v.findViewById(R.id.freeToggleButton);

        // The input fragment is created here and registered as the scan source; its onInvItemFound
        // callback drives the whole add flow.
        mInputFragment = new FragmentInput();
        mInputFragment.setInvItemSelectedListener(this);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.inputFragment, mInputFragment)
                .commit();

        mQuantityEditText = (EditText)v.findViewById(R.id.quantityEditText);
        mQuantityEditText.setOnEditorActionListener(this);
        mQuantityEditText.setOnFocusChangeListener(new ShowKeyboardFocusChangeListener());
        mNewCostEditText = (EditText)v.findViewById(R.id.newCostEditText);
        mNewCostEditText.setOnEditorActionListener(this);
        mNewCostEditText.setOnFocusChangeListener(new ShowKeyboardFocusChangeListener());

        mQtyOrderedTextView = (TextView)v.findViewById(R.id.qtyOrderedTextView);
        mQtyShippedTextView = (TextView)v.findViewById(R.id.qtyShippedTextView);
        mQtyReceivedTextView = (TextView)v.findViewById(R.id.qtyReceivedTextView);

        mSaveButton = (Button)v.findViewById(R.id.saveButton);
        mSaveButton.setOnClickListener(this);
        mFinishButton = (Button)v.findViewById(R.id.finishButton);
        mFinishButton.setOnClickListener(this);
        mDetailsButton = (Button)v.findViewById(R.id.detailsButton);

        mDetailsButton.setOnClickListener(this);
        // Button label shows the receiver's detail count and is refreshed after every upsert,
        // delete and download.
        mDetailsButton.setText("DETAILS (" + mCurrentReceiver.getNumberDetails() + ")");

        mContainer = (LinearLayout)v.findViewById(R.id.itemContainer);
        // The item form stays hidden until an item is scanned or a detail is chosen, and hides
        // again after each save.
        mContainer.setVisibility(View.GONE);
        mSnackbar = v.findViewById(R.id.snackbar);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Puts focus back on the scan input each time the fragment starts, so the next scan lands
        // there.
        mInputFragment.requestFocus();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_receiver_detail, menu);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.saveButton:
                Log.d(TAG, "saveButton onClick");
                // The single '|' evaluates both checks, so both fields show their error at once
                // instead of stopping at the first.
                if(!Utils.isNumber(mQuantityEditText, "required") | !Utils.isNumber(mNewCostEditText, "required")) break;
                // Save stays disabled until onReceiverDetailUpserted, which blocks a second submit
                // while the upsert is pending.
                mSaveButton.setEnabled(false);
                // The detail must be resolved before updateDetail writes into mCurrentDetail, and
                // both must finish before it is upserted.
                findOrCreateDetail(mCurrentInvItem, mEachCheckBox.isChecked(), mCreditCheckBox.isChecked(), mIsFreeCheckBox.isChecked());
                updateDetail();
                mDbHelper.upsertReceiverDetail(mCurrentDetail, this);
                mContainer.setVisibility(View.GONE);
                break;
            case R.id.finishButton:
                FragmentReceivingFinish finishFrag = new FragmentReceivingFinish();
                // Reuses this fragment's own argument bundle and overwrites the receiver entry
                // with the freshest copy, so the finish screen sees the updated details.
                Bundle bundle = getArguments();
                bundle.putParcelable(RECEIVER_KEY, mCurrentReceiver);
                finishFrag.setArguments(bundle);
                getFragmentManager().beginTransaction()
                        .replace(R.id.container_body, finishFrag)
                        .addToBackStack(null)
                        .commit();
                break;
            case R.id.detailsButton:
                DialogFragmentReceiverDetail dialog = DialogFragmentReceiverDetail.newInstance(mCurrentReceiver, this);
                dialog.setTargetFragment(this, 1);
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                dialog.show(getFragmentManager(), "");
                break;
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are passed straight to the input fragment, which started the request.
        mInputFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies the form into mCurrentDetail; an empty quantity or cost field counts as 0.0.
     */
    private void updateDetail(){
        double quantity = (mQuantityEditText.getText().length() == 0 ? 0.0 : Double.parseDouble(mQuantityEditText.getText().toString()));
        // A credit always stores a negative quantity, e.g. 3 or -3 both become -3, which
        // FragmentReceivingFinish later counts as 'out'.
        if(mCreditCheckBox.isChecked()) quantity = Math.abs(quantity) * -1;

        double newUnitCost = (mNewCostEditText.getText().length() > 0 ? Double.parseDouble(mNewCostEditText.getText().toString()) : 0.0);
        mCurrentDetail.setNewUnitCost(newUnitCost);
        mCurrentDetail.setIsEach(mEachCheckBox.isChecked());
        mCurrentDetail.setIsFree(mIsFreeCheckBox.isChecked());
        mCurrentDetail.setIsReturned(mCreditCheckBox.isChecked());

        // The button label selects the mode: "ADD" (a new scan) adds to the quantity already
        // received, e.g. 2 plus 1 gives 3, while "UPDATE" (from showItem) replaces it.
        if(mSaveButton.getText().toString().toUpperCase().matches("ADD")){
            mCurrentDetail.addQuantityReceived(quantity);
        }
        else{
            mCurrentDetail.setQuantityReceived(quantity);
        }

        // Records the code currently in the scan input as the scanned UPC.
        mCurrentDetail.setUpcScanned(mInputFragment.getInput());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId){
            case EditorInfo.IME_ACTION_DONE:
                // Pressing Done in the quantity field saves, but only when it holds text.
                if(v.getId() == R.id.quantityEditText){
                    if(mQuantityEditText.getText().length() > 0){
                        mSaveButton.callOnClick();
                    }
                }
                break;
        }
        // Returning false leaves the action unconsumed, so the IME's default Done handling still
        // runs.
        return false;
    }


    /**
     * Shows a detail for an existing ReceiverDetail
     */
    private void showItem(ReceiverDetail detail){
        // Loads a detail chosen from the dialog into the form for editing.
        mCurrentDetail = detail;
        mCurrentInvItem = detail.getInvItem();

        //populate details of invItem
        mContainer.setVisibility(View.VISIBLE);

        Log.d(TAG, detail.getUpcScanned());
        // Looks up the UPC entry matching the code stored on the detail, for the inventory card.
        UpcItem upcItem = mCurrentInvItem.getUpcItemWithUpc(mCurrentDetail.getUpcScanned());
        mInvCard = FragmentInventoryCard.newInstance(mCurrentInvItem, upcItem, this, true, false);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.inventoryCard, mInvCard)
                .commit();

        mQtyOrderedTextView.setText(Utils.formatQuantity(mCurrentDetail.getQuantityOrdered()));
        mQtyShippedTextView.setText(Utils.formatQuantity(mCurrentDetail.getQuantityShipped()));
        mQtyReceivedTextView.setText(Utils.formatQuantity(mCurrentDetail.getQuantityReceived()));
        mEachCheckBox.setChecked(mCurrentDetail.isEach());
        mIsFreeCheckBox.setChecked(mCurrentDetail.isFree());
        mCreditCheckBox.setChecked(mCurrentDetail.isCredit());
        mNewCostEditText.setText(Double.toString(mCurrentDetail.getNewUnitCost()));
        double qtyReceived = mCurrentDetail.getQuantityReceived();
        mQuantityEditText.setText(Double.toString(qtyReceived));
        mNewCostEditText.requestFocus();
        // Focus ends on the quantity field, and the soft keyboard is forced visible for it.
        mQuantityEditText.requestFocus();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Switches updateDetail to replace mode for the quantity.
        mSaveButton.setText("UPDATE");
    }

    @Override
    public void onReceiverDetailUpserted(ReceiverDetail detail) {
        // Runs when the upsert completes; it refreshes the count, re-enables Save and resets the
        // scan input for the next item.
        mDetailsButton.setText("DETAILS (" + mCurrentReceiver.getNumberDetails() + ")");
        mSaveButton.setEnabled(true);
        mInputFragment.clearFocus();
        mInputFragment.requestFocus();
        mInputFragment.clearInput();

        // Builds the toast text from the button label: "ADD" gives "add" + "ed" = "added", and
        // "UPDATE" loses its final e, giving "updat" + "ed" = "updated".
        Toast msg = Toast.makeText(getActivity(), mSaveButton.getText().toString().toLowerCase().replaceAll("e$", "") + "ed", Toast.LENGTH_SHORT);
        msg.setGravity(Gravity.CENTER, 0, 0);
        msg.show();
        Utils.hideKeyboard(getActivity());
    }


    /**
     * A detail matches only when item id and all three flags (each, free, credit) are equal, so
     * one item can have up to eight separate lines.
     */
    private void findOrCreateDetail(InvItem invItem, boolean isEach, boolean isReturned, boolean isFree){
        for (int i = 0; i < mCurrentReceiver.getAllDetails().size(); i++) {
            ReceiverDetail detail = mCurrentReceiver.getDetail(i);
            // The first match wins, and mCurrentDetail is not cleared here: onInvItemFound sets it
            // to null before an add, while after showItem it already holds the chosen detail.
            if(invItem.getId() == detail.getInvItem().getId() && isEach == detail.isEach() && isFree == detail.isFree() && isReturned == detail.isCredit()){
                mCurrentDetail = detail;
                mCurDetailPos = i;
                break;
            }
        }

        // With no match, a new detail with id 0 is created and appended to the receiver, using the
        // item's vendor link for this receiver's vendor or an empty ItemVendor.
        if(mCurrentDetail == null){
            ItemVendor itemVendor = invItem.getItemVendorWithVendorId(mCurrentReceiver.getVendorSysid());
            if(itemVendor == null){
                itemVendor = new ItemVendor();
                Log.d(TAG, "new vendor");
            }
            mCurrentDetail = new ReceiverDetail(0, mCurrentReceiver.getSysid(), invItem, itemVendor);
            mCurrentReceiver.addDetail(mCurrentDetail);
        }
    }

    /**
     * Marks the cost field so the operator enters a cost by hand when the item has no link to this
     * vendor.
     */
    private void showItemVendorAlert(){
        mNewCostEditText.setError("Vendor not attached, cost?");
    }

    @Override
    public void onInvItemFound(InvItem item) {
        // Clears the previous detail so that Save searches or creates one for the new item.
        mCurrentDetail = null;
        mCurrentInvItem = item;

        // Matches the scanned code to one of the item's UPC entries to show on the inventory card.
        UpcItem upcItem = mCurrentInvItem.getUpcItemWithUpc(mInputFragment.getInput());
        mInvCard = FragmentInventoryCard.newInstance(mCurrentInvItem, upcItem, this, true, false);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.inventoryCard, mInvCard)
                .commit();

        // The cost field is prefilled from the vendor link; without one it is left empty and
        // flagged.
        ItemVendor itemVendor = mCurrentInvItem.getItemVendorWithVendorId(mCurrentReceiver.getVendorSysid());
        if(itemVendor == null){
            mNewCostEditText.setText("");
            showItemVendorAlert();
        }
        else {
            mNewCostEditText.setText(Double.toString(itemVendor.getCost()));
        }
        // Defaults to a quantity of 1 with every flag off, and selects the text so typing replaces
        // it.
        mQuantityEditText.setText("1");
        mEachCheckBox.setChecked(false);
        mCreditCheckBox.setChecked(false);
        mIsFreeCheckBox.setChecked(false);
        mContainer.setVisibility(View.VISIBLE);
        mQuantityEditText.requestFocus();
        mQuantityEditText.selectAll();
        // "ADD" makes updateDetail add to any quantity already on a matching detail.
        mSaveButton.setText("ADD");

    }

    @Override
    public void onReceiverDetailDeleted() {
        // A deletion triggers a fresh fetch of the receiver; onReceiverDownloaded then replaces it
        // and sets the count again.
        mDbHelper.getReceiver(mCurrentReceiver.getSysid(), this);
        mDetailsButton.setText("DETAILS (" + mCurrentReceiver.getNumberDetails() + ")");
    }

    @Override
    public void onReceiverDownloaded(Receiver receiver) {
        mCurrentReceiver = receiver;
        mDetailsButton.setText("DETAILS (" + mCurrentReceiver.getNumberDetails() + ")");
        // Closes the dialog opened in onCreate; later downloads, such as those after a delete,
        // call dismiss again.
        mProgress.dismiss();
    }

    @Override
    public void onDetailSelected(ReceiverDetail detail) {
        showItem(detail);
    }

    @Override
    public void onUpcItemSelected(UpcItem item) {
    }
}
