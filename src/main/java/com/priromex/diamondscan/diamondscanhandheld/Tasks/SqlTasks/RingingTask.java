/*
 * Moves stock between two inventory items in one SQL batch: the first item's onHand drops by one
 * and the second item's onHand rises by its primary vendor's pack size, inside a single
 * transaction.
 */
package com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks;

import android.content.Context;

import com.priromex.diamondscan.diamondscanhandheld.Model.InventoryItem;

import java.sql.SQLException;

public class RingingTask extends SqlTask {
    InventoryItem mInventoryItem1;
    InventoryItem mInventoryItem2;

    public RingingTask(Context context, InventoryItem inventoryItem1, InventoryItem inventoryItem2){
        super(context);
        mInventoryItem1 = inventoryItem1;
        mInventoryItem2 = inventoryItem2;
    }

    @Override
    protected void doInBackground() throws SQLException {
        publishProgress("Updating on hand");
        prepareStatement("BEGIN TRANSACTION " +
                "UPDATE InvCount SET onHand -= ? " +
                "WHERE invsysid = ? " +
                "Update InvCount SET onHand += ? " +
                "WHERE invSysid = ? " +
                "COMMIT");
        getStatement().setDouble(1,1);
        getStatement().setInt(2,mInventoryItem1.getId());
        // For example, with a pack of 12, item 1 going from 10 to 9 on hand sends item 2 from 0 to
        // 12.
        getStatement().setDouble(3,mInventoryItem2.getPrimaryItemVendor().getPack());
        getStatement().setInt(4,mInventoryItem2.getId());
        execute();
    }
}
