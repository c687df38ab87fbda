/*
 * Lists Receiver records, each row showing the invoice number, PO number and vendor name in the
 * receiver header layout.
 */
package com.priromex.diamondscan.diamondscanhandheld.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.Database.Model.Receiver;
import com.priromex.diamondscan.diamondscanhandheld.R;

import java.util.List;

public class AdapterReceiver extends ArrayAdapter<Receiver>
{
    public AdapterReceiver(Context context, int resource, List<Receiver> objects)
    {
        super(context, resource, objects);

    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Receiver receiverHeader = getItem(position);

        // A row is inflated only when no recycled view is given; reused rows have all three texts
        // replaced, so no values carry over from an earlier item.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_receiver_header, parent, false);
        }

        TextView invoiceNumberTextView = (TextView) convertView.findViewById(R.id.invoiceNumberTextView);
        TextView poNumberTextView = (TextView) convertView.findViewById(R.id.poNumberTextView);
        TextView vendorTextView = (TextView) convertView.findViewById(R.id.vendorTextView);

        // Each getter's value goes to setText as returned, with no formatting applied.
        invoiceNumberTextView.setText(receiverHeader.getInvoiceNumber());
        poNumberTextView.setText(receiverHeader.getPoNumber());
        vendorTextView.setText(receiverHeader.getVendorName());

        return convertView;
    }
}
