/*
 * Loads every inventory count header not yet posted (invCountPosted = 0), then fetches the staff
 * member who created each one and attaches that Staff to the header. All headers are read into the
 * list first. The staff lookups then run one query per header through the same statement and
 * result accessors. Callers read the filled list from getInventoryCountHeaders after the task
 * runs.
 */
package com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select;

import android.content.Context;

import com.priromex.diamondscan.diamondscanhandheld.Model.InventoryCountHeader;
import com.priromex.diamondscan.diamondscanhandheld.Model.Staff;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.SqlTask;

import java.sql.SQLException;
import java.util.ArrayList;

public class SelectUnpostedInventoryCounts extends SqlTask {

    private ArrayList<InventoryCountHeader> mInventoryCountHeaders = new ArrayList<>();

    public SelectUnpostedInventoryCounts(Context c) {
        super(c);
        super.setIsCancelable(false);
    }

    @Override
    protected void doInBackground() throws SQLException {
        publishProgress("Fetching Inventory Counts");
        prepareStatement("SELECT sysid, description, invCountCreateDateTime, invCountPostDateTime, " +
                "create_staffSysid, invCountPost_staffSysid, invCountPosted " +
                "FROM InvCountHeader WHERE invCountPosted = 0");
        executeQuery();
        while(getResults().next()){
            mInventoryCountHeaders.add(new InventoryCountHeader(getResults()));
        }
        publishProgress("Fetching staff info");

        // Only the creating staff is looked up; a header whose create_staffSysid matches no Staff
        // row is left without a create staff.
        for(InventoryCountHeader inventoryCountHeader : mInventoryCountHeaders){
            prepareStatement("SELECT A.staffSysid, A.clerkId, A.firstName, " +
                    "A.lastName, A.displayName, C.permissionName, C.permissionDescription " +
                    "FROM Staff A " +
                    "LEFT OUTER JOIN StaffPermissions B ON B.staffSysid = A.staffSysid " +
                    "LEFT OUTER JOIN PermissionTable C ON C.permissionTableSysid = B.permissionTableSysid " +
                    "WHERE A.staffsysid = ?");
            getStatement().setInt(1, inventoryCountHeader.getCreateStaffId());
            executeQuery();
            if(getResults().next()){
                inventoryCountHeader.setCreateStaff(new Staff(getResults()));
            }
        }
    }

    /**
     * Returns the task's own list, not a copy; it is empty before doInBackground runs.
     */
    public ArrayList<InventoryCountHeader> getInventoryCountHeaders() {
        return mInventoryCountHeaders;
    }
}
