/*
 * Shows five toggle buttons for one UPC entry: three tax tables, food stamp and WIC. Their
 * starting states come from the UpcItem passed in the arguments. The price verification screen's
 * updateUpc reads the current states back through the public getters and copies them into its own
 * UpcItem, so the UpcItem this fragment holds is never changed.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments.PriceVerify;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.priromex.diamondscan.diamondscanhandheld.Database.Model.InvItem;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.UpcItem;
import com.priromex.diamondscan.diamondscanhandheld.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragmentVerifyFlags extends Fragment implements View.OnClickListener{

    private ToggleButton mTax1ToggleButton;
    private ToggleButton mTax2ToggleButton;
    private ToggleButton mTax3ToggleButton;
    private ToggleButton mFoodStampToggleButton;
    private ToggleButton mWicToggleButton;
    private InvItem mInvItem;
    private UpcItem mUpcItem;

    /**
     * Argument keys used by newInstance to store the items and by onCreate to read them back.
     */
    private final static String INV_KEY = "invkey";
    private final static String UPC_KEY = "upc";

    public FragmentVerifyFlags() {
        // Required empty public constructor
    }

    public static FragmentVerifyFlags newInstance(InvItem invItem, UpcItem upcItem) {

        FragmentVerifyFlags ret = new FragmentVerifyFlags();

        Bundle args = new Bundle();
        args.putParcelable(INV_KEY, invItem);
        args.putParcelable(UPC_KEY, upcItem);

        ret.setArguments(args);

        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInvItem = getArguments().getParcelable(INV_KEY);
        mUpcItem = getArguments().getParcelable(UPC_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View ret = inflater.inflate(R.layout.fragment_verify_flags, container, false);

        mTax1ToggleButton = (ToggleButton)ret.findViewById(R.id.tax1ToggleButton);
        mTax2ToggleButton = (ToggleButton)ret.findViewById(R.id.tax2ToggleButton);
        mTax3ToggleButton = (ToggleButton)ret.findViewById(R.id.tax3ToggleButton);
        mFoodStampToggleButton = (ToggleButton)ret.findViewById(R.id.foodstampToggleButton);
        mWicToggleButton = (ToggleButton)ret.findViewById(R.id.wicToggleButton);

        // Reads tax table entries 0 to 2, so the UPC's tax table needs at least three entries.
        mTax1ToggleButton.setChecked(mUpcItem.getTaxTable()[0]);
        mTax2ToggleButton.setChecked(mUpcItem.getTaxTable()[1]);
        mTax3ToggleButton.setChecked(mUpcItem.getTaxTable()[2]);
        mFoodStampToggleButton.setChecked(mUpcItem.isFoodstampable());
        mWicToggleButton.setChecked(mUpcItem.isWicable());

        mTax1ToggleButton.setOnClickListener(this);
        mTax2ToggleButton.setOnClickListener(this);
        mTax3ToggleButton.setOnClickListener(this);
        mFoodStampToggleButton.setOnClickListener(this);
        mWicToggleButton.setOnClickListener(this);

        return ret;
    }

    @Override
    public void onClick(View v) {
        // The cast relies on onClick being set only on the five toggle buttons in onCreateView.
        ToggleButton toggleButton = (ToggleButton)v;

        // Toggle states are read back through the getters, so clicks need no handling here
        switch(v.getId()){
            case R.id.tax1ToggleButton:
                break;
            case R.id.tax2ToggleButton:
                break;
            case R.id.tax3ToggleButton:
                break;
            case R.id.foodstampToggleButton:
                break;
            case R.id.wicToggleButton:
                break;
        }
    }

    /**
     * Returns the three tax states in button order, matching the indexes read from getTaxTable in
     * onCreateView; like the other getters, it needs the view to have been created.
     */
    public boolean[] getTaxTable(){
        return new boolean[]{
                mTax1ToggleButton.isChecked(),
                mTax2ToggleButton.isChecked(),
                mTax3ToggleButton.isChecked()
        };
    }
    public boolean isFoodstampable(){
        return mFoodStampToggleButton.isChecked();
    }
    public boolean isWicable(){
        return mWicToggleButton.isChecked();
    }
}
