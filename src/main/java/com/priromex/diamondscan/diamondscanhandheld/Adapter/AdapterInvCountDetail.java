/*
 * Lists the lines of an inventory count, showing for each one the description of its linked
 * inventory item and the counted quantity formatted by Utils.
 */
package com.priromex.diamondscan.diamondscanhandheld.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.Database.Model.InvCountDetail;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.util.List;

public class AdapterInvCountDetail extends ArrayAdapter<InvCountDetail>
{
    public AdapterInvCountDetail(Context context, int resource, List<InvCountDetail> objects)
    {
        super(context, resource, objects);

    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InvCountDetail invCountDetail = getItem(position);

        // New rows are inflated only when the list offers no recycled one.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_invcount_detail, parent, false);
        }

        TextView descriptionTextView = (TextView) convertView.findViewById(R.id.descriptionTextView);
        TextView countTextView = (TextView) convertView.findViewById(R.id.countTextView);

        // The description comes from getInvItem(), so every detail must have its item attached
        // before the list is shown, or this line fails with a null reference.
        descriptionTextView.setText(invCountDetail.getInvItem().getDescription());
        countTextView.setText(Utils.formatQuantity(invCountDetail.getCounted()));

        return convertView;
    }
}
