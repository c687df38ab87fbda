/*
 * Reads all vendors, sorted by name, into a list that getVendors hands back after the background
 * query.
 */
package com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select;

import android.content.Context;

import com.priromex.diamondscan.diamondscanhandheld.Model.Vendor;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.SqlTask;

import java.sql.SQLException;
import java.util.ArrayList;

public class SelectAllVendorsTask extends SqlTask {

    ArrayList<Vendor> mVendors = new ArrayList<>();

    public SelectAllVendorsTask(Context context) {
        super(context);
    }

    @Override
    protected void doInBackground() throws SQLException {
        publishProgress("Fetching Vendors");

        // Selects the same vendor columns that the item-vendor query in the inventory lookup takes
        // from Vendor, so both build Vendor objects from matching column sets.
        prepareStatement("SELECT vendorSysid, nbr, name, custNbr, addr, city, st, zip, phone, contact FROM Vendor ORDER BY name");

        executeQuery();

        while (getResults().next()) {
            mVendors.add(new Vendor(getResults()));
        }
    }

    public ArrayList<Vendor> getVendors() {
        return mVendors;
    }
}
