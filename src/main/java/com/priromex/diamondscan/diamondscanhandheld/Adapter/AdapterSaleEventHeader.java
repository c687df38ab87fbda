/*
 * Lists SaleEventHeader items with name, begin date and end date. Events whose end date has passed
 * get their end date colored with the shortValue color. The row layout is the same one the sale
 * event list uses, so the same view ids are looked up.
 */
package com.priromex.diamondscan.diamondscanhandheld.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.Model.SaleEventHeader;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.util.List;

public class AdapterSaleEventHeader extends ArrayAdapter<SaleEventHeader> {

    public AdapterSaleEventHeader(final Context context, final int resource, final List<SaleEventHeader> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final SaleEventHeader saleEventHeader = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_sale_event, parent, false);
        }

        final TextView eventName = (TextView)convertView.findViewById(R.id.eventNameTextView);
        final TextView beginDate = (TextView)convertView.findViewById(R.id.beginDateTextView);
        final TextView endDate = (TextView) convertView.findViewById(R.id.endDateTextview);

        eventName.setText(saleEventHeader.getEventName());
        beginDate.setText(Utils.formatDate(saleEventHeader.getBeginDate()));
        endDate.setText(Utils.formatDate(saleEventHeader.getEndDate()));
        
        // An end date strictly before Utils.today() counts as expired. An end date equal to it
        // keeps the normal color.
        if(saleEventHeader.getEndDate().before(Utils.today())) {
    		endDate.setTextColor(getContext().getResources().getColor(R.color.shortValue));
    	} else {
    		// The color is reset here because a recycled row may still carry the expired color.
    		// beginDate is never recolored, so its default color is the layout's normal one.
    		endDate.setTextColor(beginDate.getTextColors().getDefaultColor());
    	}

        return  convertView;
    }
}
