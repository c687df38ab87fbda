/*
 * Loads every department, sorted by description, into a list that callers read through
 * getDepartments after the background query finishes.
 */
package com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select;

import android.content.Context;

import com.priromex.diamondscan.diamondscanhandheld.Model.Department;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.SqlTask;

import java.sql.SQLException;
import java.util.ArrayList;

public class SelectAllDepartmentsTask extends SqlTask {

    /**
     * Filled in the query's sort order, and left empty when the table has no rows.
     */
    ArrayList<Department> mDepartments = new ArrayList<>();

    public SelectAllDepartmentsTask(Context context) {
        super(context);
    }

    public ArrayList<Department> getDepartments() {
        return mDepartments;
    }

    @Override
    protected void doInBackground() throws SQLException {
        publishProgress("Fetching Departments");

        // description is aliased to deptDescription, the same column name the inventory-item query
        // uses for department fields, and the ORDER BY sorts on that alias.
        prepareStatement("SELECT departmentSysid, deptNumber, description as deptDescription, tax1, tax2, tax3, foodstamp, refund, ristrictAge, highlo, lalo, markdown FROM Department ORDER BY deptDescription");
        executeQuery();

        while (getResults().next()) {
            mDepartments.add(new Department(getResults()));
        }
    }
}
