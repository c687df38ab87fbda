/*
 * Fetches every price group, ordered by group name, and keeps them in a list exposed through
 * getPriceGroups.
 */
package com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select;

import android.content.Context;

import com.priromex.diamondscan.diamondscanhandheld.Model.PriceGroup;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.SqlTask;

import java.sql.SQLException;
import java.util.ArrayList;

public class SelectAllPriceGroupsTask extends SqlTask {
    
    /**
     * Holds one PriceGroup per returned row, in query order, and stays empty when the table has no
     * rows.
     */
    private ArrayList<PriceGroup> mAllPriceGroups = new ArrayList<>();

    public SelectAllPriceGroupsTask(Context context) {
        super(context);
    }
    
    @Override
    protected void doInBackground() throws SQLException {
        publishProgress("Fetching Price Groups");

        // Sorted by group name, so the list comes back in alphabetical order under the database's
        // collation.
        prepareStatement("SELECT [PRICEGROUPSYSID], [GROUPNBR], [GROUPNAME] FROM [dbo].[PriceGroup] ORDER BY [GROUPNAME]");
        
        executeQuery();
        
        while (getResults().next()) {
            mAllPriceGroups.add(new PriceGroup(getResults()));
        }
    }

    public ArrayList<PriceGroup> getPriceGroups() {
        return mAllPriceGroups;
    }
}
