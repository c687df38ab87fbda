/*
 * Shows each SaleEventDetail as a row with three parts: its description, its first price level as
 * quantity/money, and its sales cost. Only getView is overridden; each row inflates
 * listview_item_sale_event_detail.
 */
package com.priromex.diamondscan.diamondscanhandheld.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.Model.SaleEventDetail;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.util.List;

public class AdapterSaleEventDetails extends ArrayAdapter<SaleEventDetail>{

    /**
     * The resource id is 0 because getView inflates its own layout rather than one passed in.
     */
    public AdapterSaleEventDetails(final Context context, final List<SaleEventDetail> details) {
        super(context, 0, details);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final SaleEventDetail detail = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_sale_event_detail, parent, false);
        }

        final TextView description = (TextView)convertView.findViewById(R.id.descriptionTextView);
        final TextView priceLevel = (TextView)convertView.findViewById(R.id.retailTextView);
        final TextView salesCost = (TextView)convertView.findViewById(R.id.costTextView);

        description.setText(detail.getDescription());
        
        // Only slot 0 of the price level's qty and retail arrays is shown, so both arrays must be
        // non-empty. For example, qty[0] 6 with retail[0] 2.5 shows the quantity text, a slash,
        // then the money text.
        double qty = detail.getPriceLevel().qty[0];
        double retail = detail.getPriceLevel().retail[0];
        
        priceLevel.setText(Utils.formatQuantity(qty) + "/" + Utils.formatMoney(retail));
        
        salesCost.setText(Utils.formatMoney(detail.getSalesCost()));

        return  convertView;
    }
}
