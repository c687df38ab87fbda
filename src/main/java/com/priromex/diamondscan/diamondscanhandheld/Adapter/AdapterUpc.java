/*
 * Shows each UpcItem as a single row holding its UPC code. The same row is used for list entries
 * and drop-down entries.
 */
package com.priromex.diamondscan.diamondscanhandheld.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.Database.Model.UpcItem;
import com.priromex.diamondscan.diamondscanhandheld.R;

import java.util.List;

public class AdapterUpc extends ArrayAdapter<UpcItem> {

    /**
     * The resource id is passed on to ArrayAdapter. Rows come from getView, which inflates
     * listview_item_upcitem, and getDropDownView delegates to getView.
     */
    public AdapterUpc(final Context context, final int textViewResourceId, final List<UpcItem> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final UpcItem item = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_upcitem, parent, false);
        }

        final TextView upcCode = (TextView) convertView.findViewById(R.id.upcCode);
        // The text is reset on every call, so a reused row never keeps a previous item's code.
        upcCode.setText(item.getUpcCode());

        return  convertView;
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        return getView(position, convertView, parent);
    }

}
