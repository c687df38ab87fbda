/*
 * Loads all linked items, lowest deposit first, into a list that getLinkedItems returns after the
 * background query completes.
 */
package com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select;

import android.content.Context;

import com.priromex.diamondscan.diamondscanhandheld.Model.LinkedItem;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.SqlTask;

import java.sql.SQLException;
import java.util.ArrayList;

public class SelectAllLinkedItems extends SqlTask {

    /**
     * Empty until doInBackground runs, and also empty when no rows come back.
     */
    private ArrayList<LinkedItem> mLinkedItems = new ArrayList<>();

    public SelectAllLinkedItems(Context context) {
        super(context);
    }

    @Override
    protected void doInBackground() throws SQLException {

        publishProgress("Fetching Linked Items");

        // retail is renamed deposit and description is renamed linkedItemDescription, the same
        // aliases the UPC query in the inventory lookup gives these columns, so LinkedItem is
        // built from matching column names in both places.
        prepareStatement("SELECT A.linkItemSysId, A.linkItemNbr, A.description as linkedItemDescription, A.retail as deposit, A.departmentSysid FROM LinkedItems A" +
                " LEFT OUTER JOIN Department B ON A.departmentsysid = B.departmentSysid" +
                " ORDER BY A.retail ASC");

        executeQuery();

        while (getResults().next()) {
            mLinkedItems.add(new LinkedItem(getResults()));
        }
    }

    public ArrayList<LinkedItem> getLinkedItems() {
        return mLinkedItems;
    }
}
