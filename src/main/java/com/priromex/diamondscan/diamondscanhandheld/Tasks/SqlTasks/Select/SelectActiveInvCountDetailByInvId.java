/*
 * Checks, on a background task, whether one inventory item is listed in any inventory count that
 * has not yet been posted, and exposes the answer as a flag once the query has run.
 */
package com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select;

import android.content.Context;

import com.priromex.diamondscan.diamondscanhandheld.Model.InventoryItem;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.SqlTask;

import java.sql.SQLException;

public class SelectActiveInvCountDetailByInvId extends SqlTask {

    private boolean mIsInActiveCount;
    private InventoryItem mInventoryItem;

    public SelectActiveInvCountDetailByInvId(Context context, InventoryItem inventoryItem) {
        super(context);
        mInventoryItem = inventoryItem;
    }

    @Override
    protected void doInBackground() throws SQLException {

        publishProgress("Checking Active Counts");

        // TOP 1 is enough because only existence matters: an item on two open counts gives the
        // same true as an item on one.
        prepareStatement("SELECT TOP 1 A.sysid" +
                " FROM InvCountDetail A" +
                " JOIN InvCountHeader B ON A.invCountHeader_sysid = B.sysid" +
                " WHERE B.invCountPosted = 0" +
                " AND A.invSysid = ?");

        getStatement().setInt(1, mInventoryItem.getId());
        executeQuery();
        if (getResults().next()) {
            mIsInActiveCount = true;
        } else {
            mIsInActiveCount = false;
        }
    }

    /**
     * Reads false until doInBackground has run, since the field starts at the boolean default.
     */
    public boolean isInActiveCount() {
        return mIsInActiveCount;
    }
}
