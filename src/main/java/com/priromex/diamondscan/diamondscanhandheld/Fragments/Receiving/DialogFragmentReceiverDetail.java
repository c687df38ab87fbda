/*
 * Dialog listing the detail lines of one receiver passed in through its arguments, with a label
 * that appears when there are no lines and closes the dialog when tapped. newInstance puts the
 * receiver in the arguments Bundle and the selection listener in a field. onAttach keeps the
 * hosting activity as the context for the adapter, and onCreateView builds the list from the
 * receiver's details. Deletion callbacks rerun the empty check against that same adapter.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments.Receiving;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.Adapter.AdapterReceiverDetail;
import com.priromex.diamondscan.diamondscanhandheld.Database.DbHelper;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.Receiver;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.ReceiverDetail;
import com.priromex.diamondscan.diamondscanhandheld.R;

public class DialogFragmentReceiverDetail extends DialogFragment implements AdapterView.OnItemLongClickListener, DbHelper.OnReceiverDetailDeletedListener, AdapterView.OnItemClickListener {

    ListView m_receiverDetailListView;
    private static final String RECEIVER_KEY = "receiver";

    Context m_context;
    AdapterReceiverDetail m_adapter;
    OnReceiverDetailSelectedListener m_detailSelectedListener;
    TextView m_emptyTextView;

    /**
     * Callback for a chosen detail line; it is handed to newInstance and held in
     * m_detailSelectedListener.
     */
    interface OnReceiverDetailSelectedListener {
        void onDetailSelected(ReceiverDetail item);
    }

    public DialogFragmentReceiverDetail() {
        // Required empty public constructor
    }

    public static DialogFragmentReceiverDetail newInstance(Receiver receiver, OnReceiverDetailSelectedListener callable) {
        DialogFragmentReceiverDetail fragment = new DialogFragmentReceiverDetail();
        Bundle args = new Bundle();
        args.putParcelable(RECEIVER_KEY, receiver);
        fragment.setArguments(args);
        // The listener is kept only in this field, not in the arguments Bundle alongside the
        // receiver.
        fragment.m_detailSelectedListener = callable;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so onCreateView can give the adapter a context; onAttach runs before onCreateView,
        // so it is set by then.
        m_context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_receiver_detail, container, false);

        m_receiverDetailListView = (ListView)view.findViewById(R.id.receiverDetailListView);

        Receiver receiver = getArguments().getParcelable(RECEIVER_KEY);
        // The adapter wraps the list returned by the receiver's getAllDetails, so the row count
        // equals the number of detail lines.
        m_adapter = new AdapterReceiverDetail(m_context, 0, receiver.getAllDetails());
        m_receiverDetailListView.setAdapter(m_adapter);

        m_receiverDetailListView.setOnItemLongClickListener(this);
        m_receiverDetailListView.setOnItemClickListener(this);

        m_emptyTextView = (TextView)view.findViewById(R.id.emptyTextView);
        m_emptyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragmentReceiverDetail.this.dismiss();
            }
        });
        // Called after the adapter is set, because checkEmpty reads the adapter's count.
        checkEmpty();

        return view;
    }
    /**
     * Makes the empty label visible when the adapter holds zero rows, for example a receiver with
     * no details; with one or more rows it leaves the label as the layout set it.
     */
    private void checkEmpty() {
        if(m_adapter.getCount() == 0)
            m_emptyTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceiverDetailDeleted() {
        checkEmpty();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Returning true marks the long press as handled, so the list does not also treat it as an
        // item click.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

}
