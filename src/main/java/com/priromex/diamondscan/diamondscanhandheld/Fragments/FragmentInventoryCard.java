/*
 * Shows one inventory item as a card: its description, its department, a spinner of all its UPCs
 * and two optional buttons. newInstance packs the item, the focused UPC and the two button flags
 * into the arguments Bundle and keeps the UPC callback on the instance. onCreate unpacks the item
 * and UPC, and onCreateView binds them to the layout. Spinner selections update mCurUpcItem, which
 * getCurrentUpcItem exposes and which, after the first selection event, is pushed to
 * UpcItemSelectedListener. Department choices reach the owner through onDepartmentSelected and
 * DepartmentSelected.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priromex.diamondscan.diamondscanhandheld.Adapter.AdapterUpc;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.Department;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.InvItem;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.UpcItem;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.PriceVerify.DialogFragmentSelectDepartment;
import com.priromex.diamondscan.diamondscanhandheld.R;

public class FragmentInventoryCard extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Bundle keys: each argument is written in newInstance and read back under the same key, so
     * changing one side alone breaks the lookup.
     */
    private static final String UPCITEM_KEY = "upcitem";
    private static final String INVITEM_KEY = "invitem";
    private static final String PRICEBOOK_KEY = "bool";
    private static final String DEPARTMENT_KEY = "dept";

    private TextView mDescriptionTextView, mDepartmentTextView;
    private Spinner mUpcSpinner;
    private Button mPricebookButton, mChangeDepartmentButton;

    private UpcItem mCurUpcItem;
    private InvItem mInvItem;
    private AdapterUpc mUpcAdapter;
    private UpcItemSelectedListener m_upcCallback;

    /**
     * Package-private, set through setDepartmentSelectedListener; it may stay null, and then
     * onDepartmentSelected drops the department.
     */
    DepartmentSelected mDepartmentSelected;

    public static FragmentInventoryCard newInstance(InvItem invItem,
                                                    UpcItem focusedUpc,
                                                    UpcItemSelectedListener callback,
                                                    boolean showPricebookButton,
                                                    boolean showChangeDepartment) {
        FragmentInventoryCard fragmentInventoryCard = new FragmentInventoryCard();

        Bundle args = new Bundle();
        args.putParcelable(INVITEM_KEY, invItem);
        args.putParcelable(UPCITEM_KEY, focusedUpc);
        args.putBoolean(PRICEBOOK_KEY, showPricebookButton);
        args.putBoolean(DEPARTMENT_KEY, showChangeDepartment);
        fragmentInventoryCard.setArguments(args);
        // The callback is an arbitrary listener object, so it is stored on the instance directly
        // rather than in the Bundle.
        fragmentInventoryCard.setUpcCallback(callback);
        return fragmentInventoryCard;
    }

    public void onDepartmentSelected(Department d){
        if (mDepartmentSelected != null)
            mDepartmentSelected.onDepartmentSelected(d);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must come from newInstance; the item and UPC are read here once and reused by
        // every onCreateView.
        mInvItem = getArguments().getParcelable(INVITEM_KEY);
        mCurUpcItem = getArguments().getParcelable(UPCITEM_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_inventory_card, container, false);

        mDescriptionTextView = (TextView) v.findViewById(R.id.descriptionTextView);
        mDescriptionTextView.setText(mInvItem.getDescription());
        mDepartmentTextView = (TextView) v.findViewById(R.id.departmentTextView);
        mDepartmentTextView.setText(mInvItem.getDepartment().getDescription());

        mUpcAdapter = new AdapterUpc(container.getContext(), 0, mInvItem.getAllUpcItems());
        mUpcSpinner = (Spinner) v.findViewById(R.id.upcSpinner);
        mUpcSpinner.setAdapter(mUpcAdapter);
        mUpcSpinner.setOnItemSelectedListener(this);
        // Preselects the focused UPC; the spinner then reports a selection, and that first report
        // is the one firstTime keeps from the callback.
        mUpcSpinner.setSelection(mUpcAdapter.getPosition(mCurUpcItem));

        mPricebookButton = (Button) v.findViewById(R.id.pricebookButton);
        mPricebookButton.setOnClickListener(this);
        // Without the flag the button keeps whatever visibility the layout gives it; the flag can
        // only make it visible.
        if (getArguments().getBoolean(PRICEBOOK_KEY))
            mPricebookButton.setVisibility(View.VISIBLE);

        mChangeDepartmentButton = (Button) v.findViewById(R.id.changeDepartmentButton);
        mChangeDepartmentButton.setOnClickListener(this);
        if (getArguments().getBoolean(DEPARTMENT_KEY))
            mChangeDepartmentButton.setVisibility(View.VISIBLE);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changeDepartmentButton:
                DialogFragmentSelectDepartment dialog = new DialogFragmentSelectDepartment();
                // The dialog gets this fragment as its target with request code 1, so it can reach
                // back to the fragment that opened it.
                dialog.setTargetFragment(this, 1);
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                dialog.show(getFragmentManager(), "");
                break;
            case R.id.pricebookButton:
                Toast.makeText(getActivity(), "Not Implemented Yet", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // mCurUpcItem follows every selection, including the first, so getCurrentUpcItem stays
        // current even when no callback fires.
        mCurUpcItem = mUpcAdapter.getItem(position);
        // The callback is skipped when unset, when the fragment is not added, or on the first
        // selection event; e.g. opening the card on UPC A reports nothing, then choosing UPC B
        // calls onUpcItemSelected(B).
        if (m_upcCallback != null && isAdded() && !firstTime) {
            m_upcCallback.onUpcItemSelected(mCurUpcItem);
        }

        firstTime = false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public UpcItem getCurrentUpcItem(){
        return mCurUpcItem;
    }

    public void setUpcCallback(UpcItemSelectedListener m_upcCallback) {
        this.m_upcCallback = m_upcCallback;
    }

    /**
     * Starts true and is cleared by the first onItemSelected; nothing sets it back.
     */
    boolean firstTime = true;

    public interface UpcItemSelectedListener {
        public void onUpcItemSelected(UpcItem upcItem);
    }

    public interface DepartmentSelected {
        public void onDepartmentSelected(Department department);
    }

    public void setDepartmentSelectedListener(DepartmentSelected setDepartmentSelected) {
        this.mDepartmentSelected = setDepartmentSelected;
    }

    /**
     * Needs onCreateView to have run, as mUpcSpinner is assigned there; a changed position comes
     * back through onItemSelected, which updates mCurUpcItem and may notify the callback.
     */
    public void selectUpcItem(UpcItem upcItem){
        mUpcSpinner.setSelection(mUpcAdapter.getPosition(upcItem));
    }
}
