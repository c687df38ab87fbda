/*
 * Lists receiving detail lines in reverse of their list order, each row showing description,
 * received quantity, unit kind and flags, new unit cost, pack and extended cost. The quantity
 * takes the short-value colour when it differs from the shipped quantity, or from the ordered
 * quantity when no shipped quantity is recorded.
 */
package com.priromex.diamondscan.diamondscanhandheld.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.Model.ReceiverDetail;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.util.List;

public class AdapterReceiverDetail extends ArrayAdapter<ReceiverDetail>
{
    /**
     * Default quantity text colour, read from the first freshly inflated row and shared by all
     * rows; used to undo the short colour on recycled rows.
     */
    int saveColor;
    public AdapterReceiverDetail(Context context, int resource, List objects)
    {
        super(context, resource, objects);

    }



    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return getView(position, convertView, parent);
    }

    /**
     * Reverses positions, so position 0 is the last list item: with 5 items, 0 maps to index 4 and
     * 4 to index 0. getView and any other caller of getItem see this order.
     */
    @Override
    public ReceiverDetail getItem(int position)
    {
        return super.getItem(getCount() - position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReceiverDetail detail = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_receiving_detail, parent, false);

            TextView quantityTextView = (TextView) convertView.findViewById(R.id.quantityTextView);
            saveColor = quantityTextView.getCurrentTextColor();
        }

        TextView descriptionTextView = (TextView) convertView.findViewById(R.id.descriptionTextView);
        TextView quantityTextView = (TextView) convertView.findViewById(R.id.quantityTextView);
        TextView eachOrCaseTextView = (TextView) convertView.findViewById(R.id.eachOrCaseTextView);
        TextView costTextView = (TextView) convertView.findViewById(R.id.costTextView);
        TextView packTextView = (TextView) convertView.findViewById(R.id.packTextView);
        TextView extCostTextView = (TextView) convertView.findViewById(R.id.extCostTextView);

        descriptionTextView.setText(detail.getDescription());
        quantityTextView.setText(Utils.formatQuantity(detail.getQuantityReceived()));

        // Shipped quantity wins over ordered when set; each branch sets the colour either way
        // because a recycled row may still carry the short colour. Example: ordered 10, shipped 0,
        // received 8 is short; shipped 8, received 8 is normal.
        if(detail.getQuantityShipped() != 0.0)
        {
            if(detail.getQuantityReceived() != detail.getQuantityShipped())
                quantityTextView.setTextColor(getContext().getResources().getColor(R.color.shortValue));
            else
                quantityTextView.setTextColor(saveColor);
        }
        else if(detail.getQuantityOrdered() != 0.0)
        {
            if(detail.getQuantityReceived() != detail.getQuantityOrdered())
                quantityTextView.setTextColor(getContext().getResources().getColor(R.color.shortValue));
            else
                quantityTextView.setTextColor(saveColor);
        }
        else
            quantityTextView.setTextColor(saveColor);


        String eachCase = "";

        if(detail.isEach())
            eachCase = "EA";
        else
            eachCase = "CS";

        // Flags are prepended, so a free, returned case line reads FR, CR, CS.
        if(detail.isReturned())
            eachCase = "CR, " + eachCase;

        if(detail.isFree())
            eachCase = "FR, " + eachCase;

        eachOrCaseTextView.setText(eachCase);

        costTextView.setText(Utils.formatMoney(detail.getNewUnitCost()));
        packTextView.setText(Utils.formatQuantity(detail.getPack()));
        extCostTextView.setText(Utils.formatMoney(detail.getExtendedCost()));

        return convertView;
    }
}
