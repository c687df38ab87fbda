/*
 * Shows InvCount records as three-line rows: the count's description, its creation date formatted
 * by Utils after a "Created " prefix, and the creating staff id after "By ".
 */
package com.priromex.diamondscan.diamondscanhandheld.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.Database.Model.InvCount;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.util.List;

public class AdapterInvCount extends ArrayAdapter<InvCount>
{
    public AdapterInvCount(Context context, int resource, List<InvCount> objects)
    {
        super(context, resource, objects);

    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InvCount invCount = getItem(position);

        // Inflation happens only for a new row; recycled rows keep their views and have all three
        // texts overwritten below, so no values from an earlier item remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_invcount, parent, false);
        }

        TextView descriptionTextView = (TextView) convertView.findViewById(R.id.descriptionTextView);
        TextView createDateTextView = (TextView) convertView.findViewById(R.id.createDateTextView);
        TextView createStaffTextView = (TextView) convertView.findViewById(R.id.createStaffTextView);

        descriptionTextView.setText(invCount.getDescription());
        createDateTextView.setText("Created " + Utils.formatDate(invCount.getCreateDate()));
        // The staff id is shown as the getter returns it, not resolved to a name.
        createStaffTextView.setText("By " + invCount.getCreateStaffId());


        return convertView;
    }
}
