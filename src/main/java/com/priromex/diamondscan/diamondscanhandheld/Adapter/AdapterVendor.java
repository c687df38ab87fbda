/*
 * Binds Vendor items to rows that show the vendor name and number. Drop-down entries go through
 * the same getView, so a spinner shows both fields when open.
 */
package com.priromex.diamondscan.diamondscanhandheld.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.Model.Vendor;
import com.priromex.diamondscan.diamondscanhandheld.R;

import java.util.List;

public class AdapterVendor extends ArrayAdapter<Vendor> {

    public AdapterVendor(final Context context, final List<Vendor> vendorList) {
        // Passes 0 as the resource id because getView inflates listview_item_vendor itself.
        super(context, 0, vendorList);
    }

    @Override
    public View getDropDownView(final int position, final View convertView,
                                final ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final Vendor vendor = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_vendor, parent, false);
        }

        final TextView name = (TextView)convertView.findViewById(R.id.vendorNameTextView);
        final TextView number = (TextView)convertView.findViewById(R.id.vendorNumberTextView);

        // Both fields are overwritten on each call, so a recycled row shows only this vendor's
        // data.
        name.setText(vendor.getName());
        number.setText(vendor.getNumber());

        return  convertView;
    }
}
