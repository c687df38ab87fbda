/*
 * Edits the price group and mix-and-match flag of one UpcItem taken from the arguments. The
 * spinner starts without an adapter, and onCreateView asks DbHelper for the price groups. The
 * callback installs an adapter and preselects the item's current group. From then on the spinner
 * selection and the toggle write straight into the held UpcItem, so getPriceGroupId and
 * isMixAndMatch report the user's current choices to the host.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments.PriceVerify;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.priromex.diamondscan.diamondscanhandheld.Adapter.AdapterPriceGroup;
import com.priromex.diamondscan.diamondscanhandheld.Database.DbHelper;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.PriceGroup;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.UpcItem;
import com.priromex.diamondscan.diamondscanhandheld.R;

import java.util.ArrayList;

public class FragmentPriceGroup extends Fragment implements CompoundButton.OnCheckedChangeListener,
        DbHelper.OnPriceGroupsDownloadedListener, Spinner.OnItemSelectedListener {

    private static final String TAG = "Fragment Price Group";
    private static final String UPC_KEY = "upc";
    Spinner mPriceGroupSpinner;
    ToggleButton mMixAndMatchToggleButton;
    DbHelper mDbHelper;
    AdapterPriceGroup mAdapter;
    private UpcItem mUpcItem;

    /**
     * Puts the item into the arguments bundle so onCreate can read it back, including when the
     * fragment is recreated.
     */
    public static FragmentPriceGroup newInstance(UpcItem upcItem) {
        Log.d(TAG, "fni");
        FragmentPriceGroup fragment = new FragmentPriceGroup();
        Bundle args = new Bundle();
        args.putParcelable(UPC_KEY, upcItem);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentPriceGroup() {
        Log.d(TAG, "constructor");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "on create");
        super.onCreate(savedInstanceState);
        mUpcItem = getArguments().getParcelable(UPC_KEY);
        mDbHelper = new DbHelper();
        // This placeholder keeps mAdapter non-null until the price groups arrive; the spinner
        // itself is only given an adapter in onPriceGroupsDownloaded.
        mAdapter = new AdapterPriceGroup(getActivity(), 0, new ArrayList<PriceGroup>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_price_group, container, false);
        mPriceGroupSpinner = (Spinner) v.findViewById(R.id.priceGroupSpinner);
        mPriceGroupSpinner.setOnItemSelectedListener(this);

        mMixAndMatchToggleButton = (ToggleButton) v.findViewById(R.id.mixAndMatchButton);
        // The listener is attached before setChecked, so setting the initial state also writes the
        // same value back into the item.
        mMixAndMatchToggleButton.setOnCheckedChangeListener(this);
        mMixAndMatchToggleButton.setChecked(mUpcItem.isMixAndMatch());

        mDbHelper.getPriceGroups(this);
        return v;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mUpcItem.setIsMixAndMatch(isChecked);
    }

    @Override
    public void onPriceGroupsDownloaded(ArrayList<PriceGroup> priceGroups) {
        mAdapter = new AdapterPriceGroup(getActivity(), 0, priceGroups);
        mPriceGroupSpinner.setAdapter(mAdapter);
        // Preselects the position whose group id matches the item's, so the spinner opens on the
        // current group rather than the first entry.
        mPriceGroupSpinner.setSelection(mAdapter.getPositionOfId(mUpcItem.getPriceGroupId()));
    }

    /**
     * This is valid only after onCreate, because mUpcItem is set there; the log line records
     * whether it is still null.
     */
    public int getPriceGroupId() {
        Log.d(TAG, (mUpcItem == null) + "");
        return mUpcItem.getPriceGroupId();
    }

    public boolean isMixAndMatch() {
        return mUpcItem.isMixAndMatch();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter from the latest download, so the group read here is the
        // one the spinner shows.
        PriceGroup priceGroup = mAdapter.getItem(position);
        mUpcItem.setPriceGroupId(priceGroup.getId());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
