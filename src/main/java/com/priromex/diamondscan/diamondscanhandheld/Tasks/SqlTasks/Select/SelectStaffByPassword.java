/*
 * Looks up the staff member whose password column equals the given string, along with their
 * permission names and descriptions, and holds the result for getStaff.
 */
package com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select;

import android.content.Context;

import com.priromex.diamondscan.diamondscanhandheld.Model.Staff;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.SqlTask;

import java.sql.SQLException;

public class SelectStaffByPassword extends SqlTask {

    private Staff mStaff;

    private String mRequestedStaffPassword;

    public SelectStaffByPassword(String password, Context c) {
        super(c);
        mRequestedStaffPassword = password;
    }

    /**
     * Returns null until doInBackground runs, and stays null when no Staff row matches.
     */
    public Staff getStaff() {
        return mStaff;
    }

    @Override
    protected void doInBackground() throws SQLException {
        publishProgress("Checking Password");

        prepareStatement("SELECT A.staffSysid, A.clerkId, A.firstName, A.lastName, A.displayName, " +
                "C.permissionName, C.permissionDescription " +
                "FROM Staff A " +
                "LEFT OUTER JOIN StaffPermissions B ON B.staffSysid = A.staffSysid " +
                "LEFT OUTER JOIN PermissionTable C ON C.permissionTableSysid = B.permissionTableSysid " +
                "WHERE A.password = ?");
        getStatement().setString(1, mRequestedStaffPassword);
        executeQuery();
        // The LEFT OUTER JOINs give one row per permission, or a single row with null permission
        // columns; the cursor is moved to the first row and the positioned ResultSet is handed to
        // the Staff constructor.
        if(getResults().next()){
            mStaff = new Staff(getResults());
        }
    }
}
