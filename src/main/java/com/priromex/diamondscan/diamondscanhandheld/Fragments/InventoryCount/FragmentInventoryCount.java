/*
 * Runs the inventory counting screen. A child input fragment reports each matched inventory item.
 * The screen then shows the item's stored count, a quantity to add (1 by default) and their sum.
 * The user can change the quantity with the up and down buttons or by typing it. When another item
 * is matched, or Finish is chosen, the sum is written to the current item and upserted through
 * DbHelper. The three counters are shared by the text watcher, displayCount and the handlers,
 * which keep the rule new = old + added.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments.InventoryCount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.priromex.diamondscan.diamondscanhandheld.Activity.ActivityMain;
import com.priromex.diamondscan.diamondscanhandheld.Database.DbHelper;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.InvItem;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.UpcItem;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.FragmentInput;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.FragmentInventoryCard;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.text.DecimalFormat;

public class FragmentInventoryCount extends Fragment implements View.OnClickListener, DbHelper.onInvItemUpdatedListener, FragmentInput.OnInvItemFoundListener, TextView.OnEditorActionListener, FragmentInventoryCard.UpcItemSelectedListener, DbHelper.OnExceptionThrownListener {
    private static final String TAG = "INV Count Frag";

    /**
     * Shared instance handed out by getInstance. It is created on the first call and reused after
     * that.
     */
    private static FragmentInventoryCount m_instance;

    private View mContainer;

    private FragmentInput mInputFragment;
    private FragmentInventoryCard mInventoryCard;

    private EditText mCurrentCountEditText;
    private TextView mCountedTextview;
    private TextView mOldCountTextView;
    private Button mCountUpButton;
    private Button mCountDownButton;

    private Context mContext;
    private DbHelper mDbHelper;

    /**
     * Item being counted. It is null until the input fragment reports its first match, and saving
     * is skipped while it is null.
     */
    private InvItem mInvItem;

    /**
     * mOldCount is the item's count when it was loaded, mCurrentCount is the quantity being added,
     * and mNewCount is their sum, which is the value saved. Example: a stored 5 plus an added 1
     * gives 6.
     */
    private double mOldCount;
    private double mCurrentCount;
    private double mNewCount;

    public static FragmentInventoryCount getInstance() {
        if(m_instance == null){
            m_instance = new FragmentInventoryCount();
        }
        return m_instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        // Each newly loaded item starts by adding one unit.
        mCurrentCount = 1;
        // DbHelper is given this fragment, which implements its exception listener, so database
        // errors come back to onExceptionThrown.
        mDbHelper = new DbHelper(this);

        if(getActivity() != null) Utils.restrictPhoneOrientation(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        mContext = container.getContext();
        View v = inflater.inflate(R.layout.fragment_inventory_count, container, false);

        initViews(v);
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_inventory_count, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if(item.getItemId() == R.id.finish){
            // Finish commits the sum the user sees for the current item before the drawer opens.
            // mInvItem stays set, so a later match saves it again with its current sum.
            if(mInvItem != null) {
                mInvItem.setCounted(mNewCount);
                mDbHelper.upsertInvcount(mInvItem, this);
            }

            ActivityMain activity = (ActivityMain)getActivity();

            if(activity != null) {
                mContainer.setVisibility(View.INVISIBLE);
                activity.openDrawer();
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews(View v){
        mCountedTextview = (TextView) v.findViewById(R.id.countTextView);
        mOldCountTextView = (TextView)v.findViewById(R.id.oldCountTextView);
        mCountDownButton = (Button) v.findViewById(R.id.count_down_button);
        mCountUpButton = (Button) v.findViewById(R.id.count_up_button);

        mCountDownButton.setOnClickListener(this);
        mCountUpButton.setOnClickListener(this);

        // The input fragment reports matched items back through onInvItemFound.
        mInputFragment = new FragmentInput();
        mInputFragment.setInvItemSelectedListener(this);

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.inputFragment, mInputFragment);
        fragmentTransaction.commit();

        mCurrentCountEditText = (EditText)v.findViewById(R.id.currentCountEditText);
        mCurrentCountEditText.setOnEditorActionListener(this);
        mCurrentCountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input that fails to parse, such as an empty field or a lone "-", counts as 0, so
                // the sum falls back to the old count. Example: old 4 and typed "2.5" show 6.5.
                try{
                    mCurrentCount = Double.parseDouble(s.toString());
                }
                catch (Exception e){
                    mCurrentCount = 0;
                }
                mNewCount = mOldCount + mCurrentCount;

                DecimalFormat format = new DecimalFormat();
                // Keeps whole counts from showing a trailing decimal separator.
                format.setDecimalSeparatorAlwaysShown(false);

                mOldCountTextView.setText(format.format(mOldCount));
                mCountedTextview.setText(format.format(mNewCount));
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        mContainer = v.findViewById(R.id.container);
        // The count details stay hidden until the first item is found.
        mContainer.setVisibility(View.GONE);
    }

    @Override
    public void onStart(){
        super.onStart();
        // Focus goes to the scan input so the next scan lands there.
        mInputFragment.requestFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Activity results are passed on to the input fragment to handle.
        mInputFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requires mInvItem to be set. The UPC for the card is looked up from the text still in the
     * input, so this must run before onInvItemFound clears that text.
     */
    private void displayItemInfo() {
        mInputFragment.selectAll();
        mContainer.setVisibility(View.VISIBLE);

        String input = mInputFragment.getInput();
        UpcItem upcItem = mInvItem.getUpcItemWithUpc(input);

        mInventoryCard = FragmentInventoryCard.newInstance(mInvItem, upcItem, this, true, false);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.inventoryCard, mInventoryCard);
        fragmentTransaction.commit();


        mOldCount = mInvItem.getCounted();
        // Each newly shown item resets the added quantity to 1.
        mCurrentCount = 1;

        displayCount();
    }

    private void displayCount(){
        // Recomputes the sum and shows all three values. Setting the edit text also fires the text
        // watcher, which parses the field again and recomputes mNewCount from it.
        mNewCount = mOldCount + mCurrentCount;

        DecimalFormat format = new DecimalFormat();
        format.setDecimalSeparatorAlwaysShown(false);

        mCurrentCountEditText.setText(Utils.formatQuantity(mCurrentCount));
        mOldCountTextView.setText(format.format(mOldCount));
        mCountedTextview.setText(format.format(mNewCount));

    }

    @Override
    public void onInvItemFound(InvItem item) {
        // The previous item's pending sum is saved before switching. If the same item is scanned
        // again, the new object also gets that sum, so counting carries on from it. Example:
        // stored 5 plus 1 saves 6, and a rescan shows old 6 and new 7.
        if(mInvItem != null) {
            mInvItem.setCounted(mNewCount);

            if(mInvItem.getId() == item.getId()){
                item.setCounted(mNewCount);
            }

            mDbHelper.upsertInvcount(mInvItem, this);
        }

        mInvItem = item;
        displayItemInfo();
        mInputFragment.clearInput();
    }

    @Override
    public void onInvUpdated(InvItem item) {

    }

    @Override
    public void onExceptionThrown(Exception ex) {
        // Database errors are shown to the user as a long toast.
        Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done on the quantity field sends focus back to the scan input and hides the keyboard.
        // Returning false leaves the default editor handling in place.
        if(actionId == EditorInfo.IME_ACTION_DONE){
            switch (v.getId()){
                case R.id.currentCountEditText:
                    mInputFragment.requestFocus();
                    Utils.hideKeyboard(getActivity());
                    break;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id == R.id.count_up_button) {
            // The buttons step the added quantity by one. It can reach zero or go negative, which
            // makes the sum lower than the old count. Example: old 5 and added 1, then two taps
            // down, give -1 and a sum of 4.
            mCurrentCount++;
            mInputFragment.requestFocus();
            displayCount();
        }
        else if(id == R.id.count_down_button){
            mCurrentCount--;
            mInputFragment.requestFocus();
            displayCount();
        }
    }

    @Override
    public void onUpcItemSelected(UpcItem item) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        // The three counters are stored in the bundle under these keys.
        outState.putDouble("currentCount", mCurrentCount);
        outState.putDouble("oldCount", mOldCount);
        outState.putDouble("newCount", mNewCount);

        super.onSaveInstanceState(outState);
    }
}
