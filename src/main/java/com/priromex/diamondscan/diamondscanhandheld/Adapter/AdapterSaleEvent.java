/*
 * Renders SaleEvent items as rows with the event name and its begin and end dates, formatted by
 * Utils. Drop-down rows use the same rendering. Filtering uses ArrayAdapter's own filter, because
 * getFilter is not overridden here.
 */
package com.priromex.diamondscan.diamondscanhandheld.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.Database.Model.SaleEvent;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.util.List;

public class AdapterSaleEvent extends ArrayAdapter<SaleEvent> implements Filterable {

    public AdapterSaleEvent(final Context context, final int resource, final List<SaleEvent> objects) {
        super(context, resource, objects);
    }

    /**
     * Drop-down rows go through getView, so a spinner's open list shows the same three fields as
     * its closed view.
     */
    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final SaleEvent saleEvent = getItem(position);
        if (convertView == null) {
            // attachToRoot is false because the AdapterView adds the row itself. The parent only
            // supplies layout parameters.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_sale_event, parent, false);
        }

        final TextView eventName = (TextView)convertView.findViewById(R.id.eventNameTextView);
        final TextView beginDate = (TextView)convertView.findViewById(R.id.beginDateTextView);
        final TextView endDate = (TextView) convertView.findViewById(R.id.endDateTextview);

        // All three fields are set on every call, so a reused row never shows an earlier event's
        // text.
        eventName.setText(saleEvent.getEventName());
        beginDate.setText(Utils.formatDate(saleEvent.getBeginDate()));
        endDate.setText(Utils.formatDate(saleEvent.getEndDate()));

        return  convertView;
    }
}
