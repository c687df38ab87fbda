/*
 * Lists InvItem records by description only, inflating the small item layout for every main row.
 */
package com.priromex.diamondscan.diamondscanhandheld.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.Database.Model.InvItem;
import com.priromex.diamondscan.diamondscanhandheld.R;

import java.util.List;

public class AdapterInvItem extends ArrayAdapter<InvItem>
{

    /**
     * The resource and textViewResourceId passed here still drive the inherited getDropDownView,
     * since only getView is overridden; main rows ignore them.
     */
    public AdapterInvItem(Context context, int resource, int textViewResourceId, List<InvItem> objects)
    {
        super(context, resource, textViewResourceId, objects);
    }

    /**
     * getCount and getItem only defer to ArrayAdapter, so counts and items come straight from the
     * list given to the constructor.
     */
    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public InvItem getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InvItem invItem = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.invitem_small, parent, false);
        }

        TextView descriptionTextView = (TextView) convertView.findViewById(R.id.descriptionTextView);
        descriptionTextView.setText(invItem.getDescription());

        return convertView;

    }
}
