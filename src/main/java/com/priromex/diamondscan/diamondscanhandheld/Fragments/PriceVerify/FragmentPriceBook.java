/*
 * Lays out the price book screen by placing three child fragments: an input fragment, an inventory
 * card and a price-levels card. No real item exists yet, so initFragments builds a placeholder
 * InvItem with one UpcItem. The same UpcItem goes to both cards, and the price-levels card takes
 * its levels from that UpcItem. This fragment registers itself as the inventory card's
 * UPC-selection listener.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments.PriceVerify;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priromex.diamondscan.diamondscanhandheld.Database.Model.Department;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.InvItem;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.UpcItem;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.FragmentInput;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.FragmentInventoryCard;
import com.priromex.diamondscan.diamondscanhandheld.R;

/**
 * Displays a Price Book selection.
 *
 */
public class FragmentPriceBook extends Fragment implements FragmentInventoryCard.UpcItemSelectedListener {

    private FragmentInventoryCard mInvCard;
    private FragmentPriceLevels mPriceLevelsCard;
    private FragmentInput mInputFrag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_price_book, container, false);

        initFragments();

        return view;
    }

    /**
     * Make a dummy InvItem so we have an InvCard and PriceLevels Card.
     */
    private void initFragments() {
        mInputFrag = new FragmentInput();

        // The placeholder item exists so the two cards have data to draw, and its texts are what
        // the cards display.
        InvItem item = new InvItem("Description");
        item.setDepartment(new Department(0, "000", "Department"));
        UpcItem upcItem = new UpcItem(0, "Click for UPC's", 1.0, false, false, 0, 0.0);
        item.addUpcItem(upcItem);

        mInvCard = FragmentInventoryCard.newInstance(item, upcItem, this, false, false);
        // An empty description makes FragmentPriceLevels hide its description view.
        mPriceLevelsCard = FragmentPriceLevels.newInstance(upcItem.getPriceLevels(), "");

        // Commit only schedules the transaction, so it runs once the returned view holding the
        // three container ids is in place. Replace removes any fragment already in a container
        // instead of adding a second one.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.inputFragment, mInputFrag)
                .replace(R.id.inventoryCard, mInvCard)
                .replace(R.id.priceLevels, mPriceLevelsCard)
                .commit();
    }

    @Override
    public void onUpcItemSelected(UpcItem upcItem) {

    }
}
