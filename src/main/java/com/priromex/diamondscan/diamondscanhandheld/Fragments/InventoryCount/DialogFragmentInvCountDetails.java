/*
 * A dialog that lists the detail lines of the InvCount passed to newInstance. Tapping a line hands
 * it to the target fragment's showDetail and then closes the dialog. The target fragment has to be
 * a FragmentInvCountDetail, because onItemClick casts it without checking.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments.InventoryCount;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priromex.diamondscan.diamondscanhandheld.Adapter.AdapterInvCountDetail;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.InvCount;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.InvCountDetail;
import com.priromex.diamondscan.diamondscanhandheld.R;

public class DialogFragmentInvCountDetails extends DialogFragment implements
        AdapterView.OnItemClickListener {

    public static final String COUNT_KEY = "details";

    /**
     * The count is read from the arguments in onCreate, and its details list backs the adapter.
     */
    InvCount mInvCount;

    ListView mDetailsListView;

    AdapterInvCountDetail mAdapter;

    public static DialogFragmentInvCountDetails newInstance(InvCount invCount) {
        DialogFragmentInvCountDetails f = new DialogFragmentInvCountDetails();
        Bundle b = new Bundle();
        b.putParcelable(COUNT_KEY, invCount);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstancestate) {
        super.onCreate(savedInstancestate);
        mInvCount = getArguments().getParcelable(COUNT_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstancestate) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_inv_count_details,
                container, false);

        mDetailsListView = (ListView) rootView.findViewById(R.id.detailsListView);
        mDetailsListView.setOnItemClickListener(this);

        // The rows come from mInvCount.getDetails(), so they show whatever details the count held
        // when it was passed in.
        mAdapter = new AdapterInvCountDetail(getActivity(), 0, mInvCount.getDetails());
        mDetailsListView.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position maps straight to the adapter item.
        InvCountDetail item = mAdapter.getItem(position);
        FragmentInvCountDetail target = (FragmentInvCountDetail) getTargetFragment();
        // The target is set by the caller through setTargetFragment, and this call opens the
        // chosen line in that fragment's count panel.
        target.showDetail(item);
        dismiss();
    }
}
