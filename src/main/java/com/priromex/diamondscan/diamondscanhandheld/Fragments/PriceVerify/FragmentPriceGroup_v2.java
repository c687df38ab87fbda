/*
 * Shows an item's price group as a button and its mix-and-match flag as a toggle, working on a
 * UpcItem from the model package read from the arguments. Tapping the button changes nothing here
 * and only forwards to an OnChangePriceGroupListener. The host installs that listener with
 * setChangePriceGroupListener, which has to happen before the first tap. Toggling writes the flag
 * straight into the held UpcItem.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments.PriceVerify;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.priromex.diamondscan.diamondscanhandheld.Model.UpcItem;
import com.priromex.diamondscan.diamondscanhandheld.R;

public class FragmentPriceGroup_v2 extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "Fragment Price Group";
    private static final String UPC_KEY = "upc";
    private UpcItem mUpcItem;

    private Button mPriceGroupButton;
    private ToggleButton mMixAndMatchToggleButton;
    private OnChangePriceGroupListener mPriceGroupListener;

    public static FragmentPriceGroup_v2 newInstance(UpcItem upcItem) {
        FragmentPriceGroup_v2 fragment = new FragmentPriceGroup_v2();
        Bundle args = new Bundle();
        args.putParcelable(UPC_KEY, upcItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUpcItem = getArguments().getParcelable(UPC_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.view_price_group, container, false);

        mPriceGroupButton = (Button) v.findViewById(R.id.priceGroupButton);
        // A group id of 0 is treated as no group, so the button shows a fixed label instead of a
        // description.
        if(mUpcItem.getPriceGroup().getId() == 0) {
            mPriceGroupButton.setText("No Price Group");
        } else {
            mPriceGroupButton.setText(mUpcItem.getPriceGroup().getDescription());
        }
        mPriceGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPriceGroupListener.onChangePriceGroup();
            }
        });

        mMixAndMatchToggleButton = (ToggleButton) v.findViewById(R.id.mixAndMatchButton);
        mMixAndMatchToggleButton.setOnCheckedChangeListener(this);
        // The listener goes on first, so this initial setChecked also writes the same value back
        // into the item.
        mMixAndMatchToggleButton.setChecked(mUpcItem.isMixAndMatch());

        return v;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mUpcItem.setIsMixAndMatch(isChecked);
    }

    public void setChangePriceGroupListener(OnChangePriceGroupListener priceGroupListener) {
        mPriceGroupListener = priceGroupListener;
    }

    /**
     * The host implements this to react when the user asks to pick another price group.
     */
    public interface OnChangePriceGroupListener {
        void onChangePriceGroup();
    }
}
