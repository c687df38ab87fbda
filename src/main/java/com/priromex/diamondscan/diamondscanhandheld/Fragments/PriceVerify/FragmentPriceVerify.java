/*
 * Runs the price verification screen. A child FragmentInput finds an inventory item;
 * onInvItemFound then picks the UPC entry matching the typed input and setCards fills four card
 * fragments with it. Save copies the card values back into mUpcItem through updateUpc and sends
 * the item's UPC and inventory updates through DbHelper behind a progress dialog. onUpcItemUpdated
 * counts replies down, then clears the cards and asks about adding a label and updating the price
 * group.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments.PriceVerify;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.priromex.diamondscan.diamondscanhandheld.AsyncTasks.AsyncAddLabel;
import com.priromex.diamondscan.diamondscanhandheld.Database.DbHelper;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.Department;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.InvItem;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.PriceLevels;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.UpcItem;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.FragmentInput;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.FragmentInventoryCard;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.FragmentLinkInv;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

public class FragmentPriceVerify extends Fragment
        implements DbHelper.OnUpcItemUpdatedListener, FragmentInput.OnInvItemFoundListener,
        FragmentInventoryCard.UpcItemSelectedListener, DbHelper.OnUpcPriceGroupUpdatedListener,
        FragmentInventoryCard.DepartmentSelected {


    private final String TAG = "Price Verify";
    /**
     * Shared by the save and the price-group update; onUpcItemUpdated and onUpcPriceGroupUpdated
     * dismiss whichever dialog is current.
     */
    private ProgressDialog mProgressDialog;
    private FragmentInput mInputFragment;
    /**
     * The UPC entry being edited; it stays null until an item is found, and save does nothing
     * while it is null.
     */
    private UpcItem mUpcItem;
    private InvItem mInvItem;
    private DbHelper mDbHelper;

    private FragmentPriceLevels mPriceLevelsFrag;
    private FragmentInventoryCard mInventoryCard;
    private FragmentVerifyFlags mVerifyFlagsCard;
    private FragmentPriceGroup mPriceGroupCard;

    private MenuItem mSaveButton;
    /**
     * Set to the number of UPC entries before the updates are sent; each onUpcItemUpdated call
     * lowers it by one.
     */
    private int mPendingUpdates;

    private View mSnackbar;


    public FragmentPriceVerify() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);


        mDbHelper = new DbHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_price_verify, container, false);

        mInputFragment = new FragmentInput();
        mInputFragment.setInvItemSelectedListener(this);
        getChildFragmentManager().beginTransaction().replace(R.id.inputFragment, mInputFragment)
                .commit();

        mSnackbar = ret.findViewById(R.id.snackbar);

        return ret;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_price_verify, menu);
        mSaveButton = menu.findItem(R.id.save);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.save) {
            if(mUpcItem != null){
                mProgressDialog = ProgressDialog.show(getActivity(), "Please Wait", "Updating Item", true);
                // Collects the card values into mUpcItem before any update is sent, so the
                // database gets what is on screen.
                updateUpc();
                // For example, an item with three UPC entries sets this to 3, so the first two
                // replies return early and the third finishes the save.
                mPendingUpdates = mInvItem.getUpcItems().size();
                for(UpcItem upcItem : mInvItem.getUpcItems()){
                    mDbHelper.updateUpcItem(upcItem, this);
                    mDbHelper.updateInvItem(mInvItem, this);
                }
            }
            return true;
        } else if(id == R.id.linkUtil){
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container_body, new FragmentLinkInv())
                    .addToBackStack(null)
                    .commit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        Utils.showInputMethodPicker(getActivity());
    }

    @Override
    public void onStart(){
        super.onStart();
        // Runs on every start, so the input field takes focus each time the screen comes back.
        mInputFragment.requestFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards results to the input fragment, which is not attached to the activity directly
        // and would not get them otherwise.
        mInputFragment.onActivityResult(requestCode, resultCode, data);

    }

    private void promptForLabel(){
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage("Add Label?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs in the background for the current UPC code; mUpcItem is still set
                        // when this dialog is answered.
                        new AsyncAddLabel(FragmentPriceVerify.this)
                                .execute(mUpcItem.getUpcCode(), "1");
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        alertDialog.show();
    }

    @Override
    public void onUpcItemUpdated(UpcItem upcItem) {
        Log.d(TAG, "on upc item updated");
        // Finishes only on the reply that brings the counter to zero, provided each sent update
        // reports back once.
        if (--mPendingUpdates > 0) return;
        mProgressDialog.dismiss();
        // Hidden until the next onInvItemFound, so save cannot run again on an item whose cards
        // were just cleared.
        mSaveButton.setVisible(false);
        // Both dialogs are created one after the other, so the price-group prompt, when shown,
        // appears on top of the label prompt.
        promptForLabel();
        promptForPriceGroups();
        mInputFragment.requestFocus();
        mInputFragment.selectAll();
        // Replaces each card with an empty Fragment to clear the screen; the card fields still
        // point to the old fragments.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.priceLevels, new Fragment())
                .replace(R.id.inventoryCard, new Fragment())
                .replace(R.id.flagsCard, new Fragment())
                .replace(R.id.priceGroupCard, new Fragment())
                .commit();
        Snackbar.make(mSnackbar, "Price Updated", Snackbar.LENGTH_LONG).show();
    }

    private void promptForPriceGroups(){

        // Only items with a nonzero price group id get this prompt.
        if(mUpcItem.getPriceGroupId() != 0){
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setMessage("Update PriceGroup?")
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is dismissed in onUpcPriceGroupUpdated once DbHelper
                            // reports back.
                            mProgressDialog = ProgressDialog.show(getActivity(), "Please Wait...", "Updating Pricegroup");
                            mDbHelper.updateUpcPriceGroup(mUpcItem, FragmentPriceVerify.this);
                        }
                    })
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            alertDialog.show();
        }
    }

    @Override
    public void onInvItemFound(InvItem invItem) {
        Log.d(TAG, "onInvitemfound");
        Utils.hideKeyboard(getActivity());
        mSaveButton.setVisible(true);
        mInvItem = invItem;
        // The UPC is looked up with the typed input, so this must come before setInput("") clears
        // it.
        mUpcItem = invItem.getUpcItemWithUpc(mInputFragment.getInput());
        setCards();
        mInputFragment.setInput("");
        mInputFragment.requestFocus();
        mInputFragment.selectAll();

        mSaveButton.setVisible(true);
    }

    private void setCards(){
        // Uses FragmentPriceLevels, not the _v2 variant, and passes the item description along
        // with the retail tiers.
        mPriceLevelsFrag = FragmentPriceLevels.newInstance(new PriceLevels(mUpcItem.getRetail(), mUpcItem.getRetailLevelQuantity()),
                mInvItem.getDescription());
        mVerifyFlagsCard = FragmentVerifyFlags.newInstance(mInvItem, mUpcItem);
        mPriceGroupCard = FragmentPriceGroup.newInstance(mUpcItem);
        // This fragment is passed as the listener for UPC selection, and department selection is
        // wired on the next line.
        mInventoryCard = FragmentInventoryCard.newInstance(mInvItem, mUpcItem, this,false, true);
        mInventoryCard.setDepartmentSelectedListener(this);


        getFragmentManager()
                .beginTransaction()
                .replace(R.id.priceLevels, mPriceLevelsFrag)
                .replace(R.id.flagsCard, mVerifyFlagsCard)
                .replace(R.id.priceGroupCard, mPriceGroupCard)
                .commit();

        // The inventory card is committed in its own transaction, separate from the other three
        // cards.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.inventoryCard, mInventoryCard)
                .commit();
    }

    /**
     * Needs setCards to have run, since it reads all three cards; the changes are made only to the
     * in-memory mUpcItem.
     */
    private void updateUpc(){
        Log.d(TAG, "update upc");
        mUpcItem.setTaxTable(mVerifyFlagsCard.getTaxTable());
        mUpcItem.setFoodstampable(mVerifyFlagsCard.isFoodstampable());
        mUpcItem.setWICable(mVerifyFlagsCard.isWicable());

        PriceLevels priceLevels = mPriceLevelsFrag.getPriceLevels();
        mUpcItem.setRetail(priceLevels.retail);
        mUpcItem.setRetailLevelQuantity(priceLevels.qty);

        mUpcItem.setPriceGroupId(mPriceGroupCard.getPriceGroupId());
        mUpcItem.setIsMixAndMatch(mPriceGroupCard.isMixAndMatch());
    }

    @Override
    public void onUpcItemSelected(UpcItem upcItem) {
        Log.d(TAG, "on upc item selected");
        // Writes the current cards into the old UPC before switching, so edits made to it stay on
        // that object when the cards are rebuilt.
        updateUpc();
        mUpcItem = upcItem;
        setCards();
    }

    @Override
    public void onUpcPriceGroupUpdated() {
        mProgressDialog.dismiss();
    }

    @Override
    public void onDepartmentSelected(Department selectedDepartment) {
        // Rebuilds every card from mInvItem and mUpcItem after the department changes.
        mInvItem.setDepartment(selectedDepartment);
        setCards();
    }
}
