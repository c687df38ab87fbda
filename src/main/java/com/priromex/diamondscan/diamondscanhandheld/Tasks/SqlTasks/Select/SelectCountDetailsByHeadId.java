/*
 * Fetches the detail lines of one inventory count, identified by its header id, and sorts them by
 * item description into a list read through getInventoryCountDetails.
 */
package com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select;

import android.content.Context;

import com.priromex.diamondscan.diamondscanhandheld.Model.InventoryCountDetail;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.SqlTask;

import java.sql.SQLException;
import java.util.ArrayList;

public class SelectCountDetailsByHeadId extends SqlTask {

    private int mHeadId;
    private ArrayList<InventoryCountDetail> mInventoryCountDetails;

    public SelectCountDetailsByHeadId(Context context, int headId) {
        super(context);
        mHeadId = headId;
        mInventoryCountDetails = new ArrayList<>();
        // Marks the task as not cancelable through the base class setting.
        this.setIsCancelable(false);
    }

    @Override
    protected void doInBackground() throws SQLException {

        publishProgress("Fetching Details");

        // The inner join with inv supplies the item description used for sorting, so a detail
        // whose invsysid has no inv row is left out of the list.
        prepareStatement("SELECT sysid, invCountHeader_sysid, A.invsysid, totalCounted, counted_staffsysid, countedDateTimeSql, description FROM InvCountDetail A JOIN inv B on A.invsysid = B.invsysid WHERE invCountHeader_sysid = ? ORDER BY description");

        getStatement().setInt(1, mHeadId);

        executeQuery();

        while (getResults().next()) {
            // Adds each detail to the list
            mInventoryCountDetails.add(new InventoryCountDetail(getResults()));
        }

    }

    public ArrayList<InventoryCountDetail> getInventoryCountDetails() {
        return mInventoryCountDetails;
    }
}
