/*
 * Groups an inventory quantity field, a description field and a nested PriceLevelsView that shows
 * price levels. setUpc fills all three from one UpcItem, and the getters read the edited values
 * back. Price reading and price listeners are passed on to the nested view.
 */
package com.priromex.diamondscan.diamondscanhandheld.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.priromex.diamondscan.diamondscanhandheld.Model.PriceLevel;
import com.priromex.diamondscan.diamondscanhandheld.Model.UpcItem;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

public class PricebookPriceLevelsView extends LinearLayout {

    private  EditText mQuantityEditText;
    private  EditText mDescriptionEditText;
    private  PriceLevelsView mPriceLevelsView;

    public PricebookPriceLevelsView(Context context) {
        super(context);
        initializeView();
    }

    public PricebookPriceLevelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    public PricebookPriceLevelsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeView();
    }

    private void initializeView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_pricebook_price_levels, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mQuantityEditText = (EditText) findViewById(R.id.invQuantity1EditText);
        mDescriptionEditText = (EditText) findViewById(R.id.descriptionEditText);
        // The nested price levels view comes from this view's own layout, so it exists only after
        // inflation has finished.
        mPriceLevelsView = (PriceLevelsView) findViewById(R.id.priceLevelsView);
    }

    public void setUpc(UpcItem upcItem) {
        mQuantityEditText.setText(Utils.formatQuantity(upcItem.getInvQty()));
        mDescriptionEditText.setText((upcItem.getDescription()));

        // The nested view stores the item's price level here, which getPriceLevel later needs for
        // its description.
        mPriceLevelsView.setUpc(upcItem);
    }

    public PriceLevel getPriceLevel() {
        return mPriceLevelsView.getPriceLevel();
    }

    public int getQuantity() {
        int invQty = 0;
        try {
            // Only whole numbers parse; text such as "2.5" or an empty field throws and leaves the
            // result at 0.
            invQty = Integer.parseInt(mQuantityEditText.getText().toString());
        } catch (NumberFormatException e) {
            // do nothing
        }

        return invQty;
    }

    public String getDescription() {

        return mDescriptionEditText.getText().toString();
    }

    public void setPriceListeners() {
        // Goes on to the nested view, whose own onFinishInflate has already run setPriceListeners
        // once.
        mPriceLevelsView.setPriceListeners();
    }
}
