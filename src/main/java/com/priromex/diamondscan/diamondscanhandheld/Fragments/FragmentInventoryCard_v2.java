/*
 * Shows one inventory item as a card like FragmentInventoryCard, but over the InventoryItem model
 * and with only the pricebook button. newInstance puts the item, focused UPC and pricebook flag
 * into the arguments; onCreate reads the item and UPC back. onCreateView fills the text views and
 * builds an inline adapter that reads UPCs straight from the item's list. Every spinner selection,
 * the initial one included, updates mCurUpcItem and is passed to the listener given through
 * setUpcCallback.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priromex.diamondscan.diamondscanhandheld.Model.InventoryItem;
import com.priromex.diamondscan.diamondscanhandheld.Model.UpcItem;
import com.priromex.diamondscan.diamondscanhandheld.R;

public class FragmentInventoryCard_v2 extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private static final String UPCITEM_KEY = "upcitem";
    private static final String INVITEM_KEY = "invitem";
    private static final String PRICEBOOK_KEY = "bool";
    private static final String DEPARTMENT_KEY = "dept";


    private Spinner mUpcSpinner;

    private UpcItem mCurUpcItem;
    private InventoryItem mInventoryItem;
    private BaseAdapter mUpcAdapter;
    private OnUpcSelectedListener mUpcCallback;

    public static FragmentInventoryCard_v2 newInstance(InventoryItem inventoryItem,
                                                    UpcItem focusedUpc,
                                                    boolean showPricebookButton){
        FragmentInventoryCard_v2 fragmentInventoryCard = new FragmentInventoryCard_v2();

        Bundle args = new Bundle();
        args.putParcelable(INVITEM_KEY, inventoryItem);
        args.putParcelable(UPCITEM_KEY, focusedUpc);
        args.putBoolean(PRICEBOOK_KEY, showPricebookButton);
        fragmentInventoryCard.setArguments(args);
        return fragmentInventoryCard;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInventoryItem = getArguments().getParcelable(INVITEM_KEY);
        mCurUpcItem = getArguments().getParcelable(UPCITEM_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_inventory_card, container, false);

        ((TextView)v.findViewById(R.id.descriptionTextView)).setText(mInventoryItem.getDescription());
        ((TextView)v.findViewById(R.id.departmentTextView)).setText(mInventoryItem.getDepartment().getDescription());


        // The adapter holds no copy of the list: count, items and rows are read from
        // mInventoryItem on each call, so it reflects that list as it stands.
        mUpcAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mInventoryItem.getUpcItems().size();
            }

            @Override
            public Object getItem(int position) {
                return mInventoryItem.getUpcItem(position);
            }

            @Override
            public long getItemId(int position) {
                // Every row reports id 0, so only the position identifies a row; onItemSelected
                // uses the position, not the id.
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                UpcItem item = mInventoryItem.getUpcItem(position);
                // A recycled row is reused as is and only its UPC text is rewritten; a new row is
                // inflated only when none is passed in.
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(container.getContext());
                    convertView = inflater.inflate(R.layout.listview_item_upcitem, parent, false);
                }

                ((TextView) convertView.findViewById(R.id.upcCode)).setText(item.getUpcCode());

                return convertView;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Dropdown rows use the same layout and binding as the closed spinner.
                return getView(position, convertView, parent);
            }
        };
        mUpcSpinner = (Spinner) v.findViewById(R.id.upcSpinner);
        mUpcSpinner.setAdapter(mUpcAdapter);
        mUpcSpinner.setOnItemSelectedListener(this);
        // The focused UPC is matched by code: getUpcItem(code) returns the item's own entry, and
        // indexOf on the UPC list turns it into the position to preselect.
        mUpcSpinner.setSelection(mInventoryItem.getUpcItems().indexOf(mInventoryItem.getUpcItem(mCurUpcItem.getUpcCode())));

        Button pricebookButton = (Button) v.findViewById(R.id.pricebookButton);
        pricebookButton.setOnClickListener(this);
        if (getArguments().getBoolean(PRICEBOOK_KEY))
            pricebookButton.setVisibility(View.VISIBLE);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pricebookButton:
                Toast.makeText(getActivity(), "Not Implemented Yet", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        mCurUpcItem = (UpcItem) mUpcAdapter.getItem(position);
        // The listener is called without a null check, so setUpcCallback must run before the
        // spinner reports its first selection; a null item from the adapter is skipped.
        if (mCurUpcItem != null) mUpcCallback.onUpcItemSelected(mCurUpcItem);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void setUpcCallback(OnUpcSelectedListener upcCallback) {
        this.mUpcCallback = upcCallback;
    }

    public interface OnUpcSelectedListener {
        public void onUpcItemSelected(UpcItem upcItem);
    }
}
