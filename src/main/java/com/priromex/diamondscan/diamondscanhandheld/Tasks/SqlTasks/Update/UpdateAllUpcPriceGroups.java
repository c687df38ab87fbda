/*
 * For each UPC of one inventory item that belongs to a price group, copies that UPC's five retail
 * prices and five price-level quantities onto every Upc row in the same price group. UPCs with
 * price group id 0 are skipped, both by the Java check and by the SQL filter.
 */
package com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Update;

import android.content.Context;

import com.priromex.diamondscan.diamondscanhandheld.Model.InventoryItem;
import com.priromex.diamondscan.diamondscanhandheld.Model.UpcItem;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.SqlTask;

import java.sql.SQLException;

public class UpdateAllUpcPriceGroups extends SqlTask {

    private final InventoryItem mInventoryItem;

    public UpdateAllUpcPriceGroups(Context c, InventoryItem inventoryItem) {
        super(c);
        mInventoryItem = inventoryItem;
    }

    @Override
    protected void doInBackground() throws SQLException {
        // Runs the base SqlTask step before any statement is prepared, as UpdatePriceGroupTask
        // does too.
        super.doInBackground();
        publishProgress("Updating all Price groups for " + mInventoryItem.getDescription());
        // If two UPCs share a price group, the update runs once per UPC, so the later UPC in
        // getUpcItems order wins; for example, two UPCs in group 7 with retail[0] of 1.99 then
        // 2.49 leave retail at 2.49 for every group-7 row.
        for (UpcItem upcItem : mInventoryItem.getUpcItems()) {
            if (upcItem.getPriceGroup().getId() != 0) {
                publishProgress("Updaing Price Group: " + upcItem.getPriceGroup().getDescription());
                prepareStatement("UPDATE Upc " +
                        "SET retail = ?, retail2 = ?, retail3 = ?, retail4 = ?, retail5 = ?, " +
                        "priceLevel1Qty = ?, priceLevel2Qty = ?, priceLevel3Qty = ?, priceLevel4Qty = ?, priceLevel5Qty = ? " +
                        "WHERE priceGroupSysid = ? " +
                        "AND pricegroupsysid <> 0");
                double[] retail = upcItem.getPriceLevel().retail;
                getStatement().setDouble(1, retail[0]);
                getStatement().setDouble(2, retail[1]);
                getStatement().setDouble(3, retail[2]);
                getStatement().setDouble(4, retail[3]);
                getStatement().setDouble(5, retail[4]);
                double[] qty = upcItem.getPriceLevel().qty;
                getStatement().setDouble(6, qty[0]);
                getStatement().setDouble(7, qty[1]);
                getStatement().setDouble(8, qty[2]);
                getStatement().setDouble(9, qty[3]);
                getStatement().setDouble(10, qty[4]);
                getStatement().setInt(11, upcItem.getPriceGroup().getId());
                execute();
            }
        }
    }
}
