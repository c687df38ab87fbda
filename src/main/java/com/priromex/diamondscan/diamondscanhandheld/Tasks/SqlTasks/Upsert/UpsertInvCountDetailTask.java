/*
 * Saves one inventory count line to the database, inserting it when its id is 0 and otherwise
 * updating the existing row. On insert the first column of the returned row is taken as the new id
 * and written back into the same detail object. On update only the counted total, the counting
 * staff and the count time change. A null staff is stored as staff id 0 on both paths.
 */
package com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Upsert;

import android.content.Context;

import com.priromex.diamondscan.diamondscanhandheld.Model.InventoryCountDetail;
import com.priromex.diamondscan.diamondscanhandheld.Model.Staff;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.SqlTask;

import java.sql.SQLException;

public class UpsertInvCountDetailTask extends SqlTask {
    private static final String TAG = "UpdateCountDetailTask";
    /**
     * This is the caller's object, not a copy, so after an insert the new id is visible through it
     * and through getCountDetail.
     */
    private InventoryCountDetail mCountDetail;
    private Staff mCountedStaff;

    public UpsertInvCountDetailTask(
            Context context,
            InventoryCountDetail countDetail,
            Staff countedStaff)
    {
        super(context);
        mCountDetail = countDetail;
        mCountedStaff = countedStaff;
    }

    @Override
    protected void doInBackground() throws SQLException {
        // An id of 0 marks a detail that has never been stored, so each new detail goes through
        // INSERT exactly once.
        if (mCountDetail.getId() == 0) {
            publishProgress("Inserting Detail");
            prepareStatement(InventoryCountDetail.INSERT);
            getStatement().setInt(1, mCountDetail.getHeadId());
            getStatement().setInt(2, mCountedStaff == null ? 0 : mCountedStaff.getId());
            getStatement().setDouble(3, mCountDetail.getCounted());
            getStatement().setInt(4, mCountDetail.getInvId());
            getStatement().setString(5, mCountDetail.getDescription());
            // The insert dereferences the item's primary UPC, so the detail must carry an
            // inventory item that has a primary UPC.
            getStatement().setInt(6, mCountDetail.getInvItem().getPrimaryUpcItem().getId());
            getStatement().setString(7, mCountDetail.getInvItem().getPrimaryUpcItem().getUpcCode());
            executeQuery();
            getResults().next();
            mCountDetail.setId(getResults().getInt(1));
        } else {
            publishProgress("Updating Detail");
            prepareStatement("UPDATE InvCountDetail " +
                    "SET totalCounted = ?, [COUNTED_STAFFSYSID] = ?, [COUNTEDDATETIMESQL] = getDate() " +
                    "WHERE [SYSID] = ? ");
            getStatement().setDouble(1, mCountDetail.getCounted());
            if (mCountedStaff == null) {
                getStatement().setInt(2, 0);
            } else {
                getStatement().setInt(2, mCountedStaff.getId());
            }
            getStatement().setInt(3, mCountDetail.getId());
            execute();
        }
    }

    public InventoryCountDetail getCountDetail() {
        return mCountDetail;
    }
}
