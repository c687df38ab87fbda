/*
 * Shows PriceGroup records as description and number rows in both the main view and the dropdown,
 * and maps a price group id back to its list position.
 */
package com.priromex.diamondscan.diamondscanhandheld.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.Database.Model.PriceGroup;
import com.priromex.diamondscan.diamondscanhandheld.R;

import java.util.List;

public class AdapterPriceGroup extends ArrayAdapter<PriceGroup>
{
    public AdapterPriceGroup(Context context, int resource, List<PriceGroup> objects)
    {
        super(context, resource, objects);

    }



    /**
     * Dropdown rows reuse getView, so an open spinner shows the same two-field layout as the
     * selected row.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PriceGroup priceGroup = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_pricegroup, parent, false);
        }

        TextView descriptionTextView = (TextView) convertView.findViewById(R.id.descriptionTextView);
        TextView numberTextView = (TextView) convertView.findViewById(R.id.numberTextView);

        descriptionTextView.setText(priceGroup.getDescription());
        numberTextView.setText(priceGroup.getNumber());

        return convertView;
    }

    /**
     * Scans positions in order and returns the first whose item has the given id; with no match,
     * or an empty list, it returns 0, the same as a match at the first position. Example: ids 5,
     * 9, 12 give 1 for id 9 and 0 for id 7.
     */
    public int getPositionOfId(int id)
    {
        for(int i = 0; i < getCount(); ++i)
        {
            if(getItem(i).getId() == id)
            {
                return i;
            }
        }
        return 0;
    }
}
