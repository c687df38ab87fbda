/*
 * Turns Department records into rows that show each department's description and department
 * number, using the row layout shared with price groups.
 */
package com.priromex.diamondscan.diamondscanhandheld.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.Database.Model.Department;
import com.priromex.diamondscan.diamondscanhandheld.R;

import java.util.List;

public class AdapterDepartment extends ArrayAdapter<Department>
{
    public AdapterDepartment(Context context, int resource, List<Department> objects)
    {
        super(context, resource, objects);

    }



    /**
     * Spinners call getDropDownView for the open list; routing it through getView makes those rows
     * use the same two-field layout instead of the resource passed to the constructor.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Department department = getItem(position);

        // A recycled row is reused as is and only its text is replaced; a new row is inflated only
        // when none is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_pricegroup, parent, false);
        }

        TextView descriptionTextView = (TextView) convertView.findViewById(R.id.descriptionTextView);
        TextView numberTextView = (TextView) convertView.findViewById(R.id.numberTextView);

        descriptionTextView.setText(department.getDescription());
        numberTextView.setText(department.getDeptNumber());

        return convertView;
    }
}
