/*
 * Raw ArrayAdapter whose getView just defers to ArrayAdapter, so each row is inflated from the
 * constructor's resource layout and shows the item's toString text.
 */
package com.priromex.diamondscan.diamondscanhandheld.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class AdapterDialogSelect extends ArrayAdapter
{
    public AdapterDialogSelect(Context context, int resource, List objects)
    {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return super.getView(position, convertView, parent);
    }
}
