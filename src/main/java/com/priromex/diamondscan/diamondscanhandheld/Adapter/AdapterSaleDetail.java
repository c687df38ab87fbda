/*
 * Binds SaleDetail items to list or spinner rows. Each row shows a description and five price
 * levels, and each level is shown as quantity/money, taken from matching slots of the item's
 * quantity and retail arrays. getView inflates a new row or reuses a recycled one, then fills its
 * six text views. getDropDownView sends drop-down rows through the same code, so open spinner
 * entries look like the closed view.
 */
package com.priromex.diamondscan.diamondscanhandheld.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.Database.Model.SaleDetail;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.util.List;

public class AdapterSaleDetail extends ArrayAdapter<SaleDetail> {

    public AdapterSaleDetail(final Context context, final int resource, final List<SaleDetail> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final SaleDetail saleDetail = getItem(position);
        // A recycled row is reused as it is, and every text view is overwritten below, so no value
        // from an earlier item stays on screen.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_sale_detail, parent, false);
        }

        final TextView description = (TextView)convertView.findViewById(R.id.descriptionTextView);
        final TextView price1 = (TextView)convertView.findViewById(R.id.retailTextView);
        final TextView price2 = (TextView)convertView.findViewById(R.id.price2TextView);
        final TextView price3 = (TextView) convertView.findViewById(R.id.price3Textview);
        final TextView price4 = (TextView)convertView.findViewById(R.id.price4TextView);
        final TextView price5 = (TextView) convertView.findViewById(R.id.price5TextView);

        description.setText(saleDetail.getDescription());
        // Index i of getRetails pairs with index i of getQuantities. Both arrays need at least
        // five entries or these lookups throw.
        price1.setText(formatRetailString(saleDetail.getRetails()[0],saleDetail.getQuantities()[0]));
        price2.setText(formatRetailString(saleDetail.getRetails()[1],saleDetail.getQuantities()[1]));
        price3.setText(formatRetailString(saleDetail.getRetails()[2],saleDetail.getQuantities()[2]));
        price4.setText(formatRetailString(saleDetail.getRetails()[3],saleDetail.getQuantities()[3]));
        price5.setText(formatRetailString(saleDetail.getRetails()[4],saleDetail.getQuantities()[4]));

        return  convertView;
    }

    /**
     * Joins the formatted quantity and price with a slash. For example, quantity 3 and retail 1.5
     * give the quantity text, "/", then the money text.
     */
    private String formatRetailString(final double retail, final double quantity){

        return Utils.formatQuantity(quantity) + "/" + Utils.formatMoney(retail);
    }
}
