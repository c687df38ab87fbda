/*
 * Lists the vendors linked to an item: each ItemVendor row shows its Vendor's name and vendor
 * number.
 */
package com.priromex.diamondscan.diamondscanhandheld.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.Model.ItemVendor;
import com.priromex.diamondscan.diamondscanhandheld.Model.Vendor;
import com.priromex.diamondscan.diamondscanhandheld.R;

import java.util.List;

public class AdapterItemVendor extends ArrayAdapter<ItemVendor>
{
    public AdapterItemVendor(Context context, int resource, List<ItemVendor> objects)
    {
        super(context, resource, objects);

    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemVendor itemVendor = getItem(position);

        // Rows are inflated only when no recycled view is passed in.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_vendor, parent, false);
        }

        TextView nameTextView = (TextView) convertView.findViewById(R.id.vendorNameTextView);
        TextView numberTextView = (TextView) convertView.findViewById(R.id.vendorNumberTextView);

        // Name and number are both read from the linked Vendor, so every ItemVendor in the list
        // needs one set, or the row cannot be bound.
        Vendor vendor = itemVendor.getVendor();

        nameTextView.setText(vendor.getName());
        numberTextView.setText(vendor.getNumber());


        return convertView;
    }
}
