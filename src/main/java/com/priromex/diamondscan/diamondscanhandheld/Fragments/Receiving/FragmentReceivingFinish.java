/*
 * Summarises a receiver's scanned lines against its invoice totals before it is completed. The
 * receiver comes from the fragment arguments in onCreate, and onCreateView binds the invoice
 * header, lists every detail, then computes three comparisons. The amount is summed from extended
 * costs, and pieces are split by the sign of the quantity received into in and out. Each
 * difference is scanned minus invoice, coloured as short when negative and as over otherwise.
 * Tapping a line opens FragmentReceivingDetail again with the same argument bundle.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments.Receiving;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.Adapter.AdapterReceiverDetail;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.Receiver;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.ReceiverDetail;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

public class FragmentReceivingFinish extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{

    /**
     * Must equal FragmentReceivingDetail.RECEIVER_KEY, because that fragment passes its own bundle
     * here.
     */
    public final static String RECEIVER_KEY = "receiver";
    private static final String TAG = "Receiving Finish";

    /**
     * Context of the parent container, used to build the list adapter.
     */
    Context m_context;
    TextView m_invoiceNumber_TextView;
    TextView m_invoiceDate_TextView;
    TextView m_invoiceAmount_TextView;
    TextView m_invoiceIn_TextView;
    TextView m_invoiceOut_TextView;
    TextView m_receivedAmount_TextView;
    TextView m_receivedIn_TextView;
    TextView m_receivedOut_TextView;
    TextView m_amountDifference_TextView;
    TextView m_inDifference_TextView;
    TextView m_outDifference_TextView;
    ListView m_scannedItems_ListView;
    AdapterReceiverDetail m_adapter;
    Receiver m_receiver;

    public static FragmentReceivingFinish newInstance(Receiver receiver){
        FragmentReceivingFinish frag = new FragmentReceivingFinish();
        Bundle args = new Bundle();
        args.putParcelable(RECEIVER_KEY, receiver);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver has to be in the arguments before onCreateView, since every view and total
        // here reads it.
        m_receiver = getArguments().getParcelable(RECEIVER_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_receiving_finish, container, false);
        m_context = container.getContext();

        initViews(v);
        // Totals are computed once, when the view is created, from the details the receiver holds
        // at that point.
        calcAmountScanned();
        calcQuantityReceived();
        // Hides any keyboard left open by the detail screen.
        if(getActivity() != null){
            Utils.hideKeyboard(getActivity());
        }

        return v;
    }

    private void initViews(View view) {
        m_invoiceNumber_TextView = (TextView)view.findViewById(R.id.textInvoiceNumber);
        m_invoiceDate_TextView = (TextView)view.findViewById(R.id.textInvoiceDate);
        m_invoiceAmount_TextView = (TextView)view.findViewById(R.id.textInvoiceAmount);
        m_invoiceIn_TextView = (TextView)view.findViewById(R.id.textInvoicePieceCount);
        m_invoiceOut_TextView = (TextView)view.findViewById(R.id.outPieceCountTextView);

        m_receivedAmount_TextView = (TextView)view.findViewById(R.id.scannedAmountTextView);
        m_receivedIn_TextView = (TextView)view.findViewById(R.id.inReceivedTextView);
        m_receivedOut_TextView = (TextView)view.findViewById(R.id.outReceivedTextView);

        m_amountDifference_TextView = (TextView)view.findViewById(R.id.amountDifferenceTextView);
        m_inDifference_TextView = (TextView)view.findViewById(R.id.inDifferenceTextView);
        m_outDifference_TextView = (TextView)view.findViewById(R.id.outDifferenceTextView);

        m_scannedItems_ListView = (ListView)view.findViewById(R.id.listScannedItems);
        m_scannedItems_ListView.setOnItemClickListener(this);

        m_invoiceNumber_TextView.setText(m_receiver.getInvoiceNumber());
        m_invoiceAmount_TextView.setText(Utils.formatMoney(m_receiver.getInvoiceAmount()));
        m_invoiceIn_TextView.setText(Utils.formatQuantity(m_receiver.getInvoiceInPieceCount()));
        m_invoiceDate_TextView.setText(Utils.formatDate(m_receiver.getReceivedDateTime()));
        m_invoiceOut_TextView.setText(Utils.formatQuantity(m_receiver.getInvoiceOutPieceCount()));

        // The adapter is given the receiver's own detail list and shows each scanned line.
        m_adapter = new AdapterReceiverDetail(m_context, 0, m_receiver.getAllDetails());
        m_scannedItems_ListView.setAdapter(m_adapter);
    }

    /**
     * Sums the extended cost of each detail and compares it with the invoice amount: for example,
     * 90.00 scanned on a 100.00 invoice shows -10.00 in the short colour.
     */
    private void calcAmountScanned(){
        double amountScanned = 0;
        for(ReceiverDetail d : m_receiver.getAllDetails()){
            amountScanned += d.getExtendedCost();
        }

        m_receivedAmount_TextView.setText(Utils.formatMoney(amountScanned));
        double amountDifference = amountScanned - m_receiver.getInvoiceAmount();
        m_amountDifference_TextView.setText(Utils.formatMoney((amountDifference)));

        // A difference of exactly zero is coloured as over, not short.
        if(amountDifference < 0){
            m_amountDifference_TextView.setTextColor(getResources().getColor(R.color.shortValue));
        }
        else{
            m_amountDifference_TextView.setTextColor(getResources().getColor(R.color.overValue));
        }
    }

    /**
     * Splits received quantities by sign: for quantities 5, -2 and 3, in is 8 and out is 2; a zero
     * quantity falls to out but adds nothing.
     */
    private void calcQuantityReceived(){
        double qtyIn = 0;
        double qtyOut = 0;

        for(ReceiverDetail d : m_receiver.getAllDetails()){
            if(d.getQuantityReceived() > 0){
                qtyIn += d.getQuantityReceived();
            }
            else{
                qtyOut += Math.abs(d.getQuantityReceived());
            }
        }

        m_receivedIn_TextView.setText(Utils.formatQuantity(qtyIn));
        m_receivedOut_TextView.setText(Utils.formatQuantity(qtyOut));

        // Differences are received minus invoice, e.g. 8 in against 10 invoiced gives -2, shown as
        // short.
        double qtyInDiff = qtyIn - m_receiver.getInvoiceInPieceCount();
        m_inDifference_TextView.setText(Utils.formatQuantity(qtyInDiff));
        if(qtyInDiff < 0){
            m_inDifference_TextView.setTextColor(getResources().getColor(R.color.shortValue));
        }
        else{
            m_inDifference_TextView.setTextColor(getResources().getColor(R.color.overValue));
        }

        double qtyOutDiff = qtyOut - m_receiver.getInvoiceOutPieceCount();
        Log.d(TAG, "out: " + qtyOut + ", invoice: " + m_receiver.getInvoiceOutPieceCount() + ", diff: " + qtyOutDiff);
        m_outDifference_TextView.setText(Utils.formatQuantity(qtyOutDiff));
        if(qtyOutDiff < 0){
            m_outDifference_TextView.setTextColor(getResources().getColor(R.color.shortValue));
        }
        else{
            m_outDifference_TextView.setTextColor(getResources().getColor(R.color.overValue));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens a new detail fragment with the same argument bundle, adding the tapped row's
        // position under IN_DETAIL_POS_KEY, and puts it on the back stack.
        FragmentReceivingDetail detailFrag = new FragmentReceivingDetail();
        Bundle bundle = getArguments();
        bundle.putInt(FragmentReceivingDetail.IN_DETAIL_POS_KEY, position);
        detailFrag.setArguments(bundle);
        getFragmentManager().beginTransaction()
                .replace(R.id.container_body, detailFrag)
                .addToBackStack(null)
                .commit();
    }
}
