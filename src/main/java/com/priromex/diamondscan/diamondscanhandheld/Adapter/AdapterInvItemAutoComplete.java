/*
 * Feeds an auto-complete field with small inventory items looked up in the database as the user
 * types. The filter sends the typed text to DiamondscanDatabase.getInvItemSmall on a background
 * thread, then swaps the result into resultList on the main thread and notifies the view.
 * getCount, getItem and getView all read resultList, not ArrayAdapter's own list, so the adapter
 * shows nothing until a filter pass has completed.
 */
package com.priromex.diamondscan.diamondscanhandheld.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.Database.DiamondscanDatabase;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.InvItemSmall;
import com.priromex.diamondscan.diamondscanhandheld.R;

import java.sql.SQLException;
import java.util.ArrayList;

public class AdapterInvItemAutoComplete extends ArrayAdapter<InvItemSmall>
{

    /**
     * Current matches; publishResults replaces the whole list and nothing edits it in place.
     */
    ArrayList<InvItemSmall> resultList = new ArrayList<>();
    /**
     * Set to a new database object on each filter pass, just before the query runs.
     */
    DiamondscanDatabase database;
    public AdapterInvItemAutoComplete(Context context, int resource)
    {
        super(context, resource);

    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public InvItemSmall getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InvItemSmall invItemSmall = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.invitem_small, parent, false);
        }

        TextView descriptionTextView = (TextView) convertView.findViewById(R.id.descriptionTextView);
        descriptionTextView.setText(invItemSmall.description);

        return convertView;
    }

    @Override
    public Filter getFilter() {

        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves values null and count zero, so publishResults keeps the
                // old matches but still invalidates the list.
                if(constraint != null)
                {
                    ArrayList<InvItemSmall> found = new ArrayList<>();
                    try {
                        database = new DiamondscanDatabase();
                        found = database.getInvItemSmall(constraint.toString());
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    filterResults.values = found;
                    filterResults.count = found.size();
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
                if ((results != null) && (results.values != null))
                    resultList = (ArrayList<InvItemSmall>) results.values;
                if ((results != null) && (results.count > 0))
                    notifyDataSetChanged();
                else
                    notifyDataSetInvalidated();
            }
        };
    }

}
