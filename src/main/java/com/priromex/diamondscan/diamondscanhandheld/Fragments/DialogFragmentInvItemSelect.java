/*
 * Lets the user pick one inventory item from a list handed in at creation. newInstance stores the
 * list in the arguments bundle, onCreate reads it back, onCreateView binds it to the list view,
 * and a row tap passes the chosen item to the target fragment, cast to FragmentInput, and then
 * closes the dialog. The caller must set a FragmentInput as target fragment before showing it, or
 * the cast in onItemClick fails.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priromex.diamondscan.diamondscanhandheld.Adapter.AdapterInvItem;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.InvItem;
import com.priromex.diamondscan.diamondscanhandheld.R;

import java.util.ArrayList;

public class DialogFragmentInvItemSelect extends DialogFragment implements AdapterView.OnItemClickListener {


    AdapterInvItem m_adapter;
    ListView m_invItemsSmall;
    private static final String ITEMS_KEY = "items";



    private ArrayList<InvItem> m_items;


    /**
     * The items travel through the arguments bundle as parcelables, so a fragment recreated by the
     * framework gets the same list back in onCreate.
     */
    public static DialogFragmentInvItemSelect newInstance(ArrayList<InvItem> items) {
        DialogFragmentInvItemSelect frag = new DialogFragmentInvItemSelect();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ITEMS_KEY, items);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_items = getArguments().getParcelableArrayList(ITEMS_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_fragment_inv_item_select, container, false);

        m_invItemsSmall = (ListView) view.findViewById(R.id.invItemsSmallListView);
        m_adapter = new AdapterInvItem(getActivity(), 0, 0, m_items);
        m_invItemsSmall.setAdapter(m_adapter);
        m_invItemsSmall.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // The row position indexes m_items directly, which matches the adapter because the adapter
        // was built from this same list.
        InvItem invItem = m_items.get(i);
        ((FragmentInput)getTargetFragment()).onInvItemDownloaded(invItem);

        dismiss();

    }


}
