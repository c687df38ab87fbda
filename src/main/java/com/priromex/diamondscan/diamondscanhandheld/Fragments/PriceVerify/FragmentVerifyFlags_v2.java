/*
 * Shows a price-verify item's three tax flags and its food stamp and WIC flags as toggle buttons,
 * and lets the hosting code read the edited values back. newInstance packs the inventory and UPC
 * items into the arguments Bundle, onCreate unpacks them, and onCreateView seeds each toggle from
 * the UPC item. The getters read the buttons directly, so they work only after onCreateView has
 * bound them.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments.PriceVerify;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.priromex.diamondscan.diamondscanhandheld.Model.InventoryItem;
import com.priromex.diamondscan.diamondscanhandheld.Model.TaxTable;
import com.priromex.diamondscan.diamondscanhandheld.Model.UpcItem;
import com.priromex.diamondscan.diamondscanhandheld.R;

public class FragmentVerifyFlags_v2 extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys under which newInstance stores the two items and onCreate reads them back, so
     * both sides must use these same strings.
     */
    private static final String INV_KEY = "invkey";
    private static final String UPC_KEY = "upc";

    private ToggleButton mTax1ToggleButton,
                        mTax2ToggleButton,
                        mTax3ToggleButton,
                        mFoodStampToggleButton,
                        mWicToggleButton;

    private InventoryItem mInventoryItem;
    private UpcItem mUpcItem;

    /**
     * Create the fragment through this factory, since onCreate reads both items from the arguments
     * and only this method sets them.
     */
    public static FragmentVerifyFlags_v2 newInstance(InventoryItem item, UpcItem upcItem) {
        FragmentVerifyFlags_v2 fragment = new FragmentVerifyFlags_v2();
        Bundle args = new Bundle();
        args.putParcelable(INV_KEY, item);
        args.putParcelable(UPC_KEY, upcItem);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentVerifyFlags_v2() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInventoryItem = getArguments().getParcelable(INV_KEY);
        mUpcItem = getArguments().getParcelable(UPC_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verify_flags, container, false);

        mTax1ToggleButton = (ToggleButton)view.findViewById(R.id.tax1ToggleButton);
        mTax2ToggleButton = (ToggleButton)view.findViewById(R.id.tax2ToggleButton);
        mTax3ToggleButton = (ToggleButton)view.findViewById(R.id.tax3ToggleButton);
        mFoodStampToggleButton = (ToggleButton)view.findViewById(R.id.foodstampToggleButton);
        mWicToggleButton = (ToggleButton)view.findViewById(R.id.wicToggleButton);

        // Slots 0, 1 and 2 of the UPC item's tax table feed the first, second and third tax
        // toggles, and getTaxTable writes back using the same three indices.
        mTax1ToggleButton.setChecked(mUpcItem.getTaxTable().getTax(0));
        mTax2ToggleButton.setChecked(mUpcItem.getTaxTable().getTax(1));
        mTax3ToggleButton.setChecked(mUpcItem.getTaxTable().getTax(2));
        // The food stamp and WIC toggles start from the UPC item's own flags, so an unchanged
        // screen reports the values it was given.
        mFoodStampToggleButton.setChecked(mUpcItem.isFoodStampable());
        mWicToggleButton.setChecked(mUpcItem.isWICable());

        mTax1ToggleButton.setOnClickListener(this);
        mTax2ToggleButton.setOnClickListener(this);
        mTax3ToggleButton.setOnClickListener(this);
        mFoodStampToggleButton.setOnClickListener(this);
        mWicToggleButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        ToggleButton toggle = (ToggleButton)view;
        switch (view.getId()) {
            case R.id.tax1ToggleButton:
            case R.id.tax2ToggleButton:
            case R.id.tax3ToggleButton:
            case R.id.foodstampToggleButton:
            case R.id.wicToggleButton:
        }
    }

    /**
     * Takes the UPC item's tax table and overwrites slots 0 to 2 with the current toggle states
     * before returning it. For example, if only the second toggle is checked, slot 1 becomes
     * taxable and slots 0 and 2 become non-taxable. It reads the buttons, so the view must already
     * exist.
     */
    public TaxTable getTaxTable() {
        TaxTable result = mUpcItem.getTaxTable();
        result.setTaxable(mTax1ToggleButton.isChecked(), 0);
        result.setTaxable(mTax2ToggleButton.isChecked(), 1);
        result.setTaxable(mTax3ToggleButton.isChecked(), 2);
        return result;
    }

    /**
     * Report the toggles' current checked state, which reflects any user edits rather than the UPC
     * item's original flags.
     */
    public boolean isFoodstampable() { return mFoodStampToggleButton.isChecked(); }
    public boolean isWicable() { return mWicToggleButton.isChecked(); }
}
