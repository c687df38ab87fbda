/*
 * Lists InvSmall entries in a single-line row, each showing only the entry's description in the
 * layout's view with id text; items come from the list handed to the constructor.
 */
package com.priromex.diamondscan.diamondscanhandheld.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.Model.InvSmall;
import com.priromex.diamondscan.diamondscanhandheld.R;

import java.util.List;

public class AdapterInvSmall extends ArrayAdapter<InvSmall>
{
    public AdapterInvSmall(Context context, int resource, List<InvSmall> objects)
    {
        super(context, resource, objects);

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InvSmall invSmall = getItem(position);

        // A row layout is inflated only when no recycled view is available; otherwise only the
        // text is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_single_line, parent, false);
        }

        TextView descriptionTextView = (TextView) convertView.findViewById(R.id.text);
        descriptionTextView.setText(invSmall.getDescription());

        return  convertView;
    }
}
