/*
 * Builds one complete inventory item from four queries run in sequence: the item row with its
 * department and count fields, then its UPCs, its item-vendor links and its inventory count
 * record. fetchInventoryItem must run first because each later step adds to the InventoryItem it
 * creates. When no item matches the id, doInBackground stops there and getInventoryItem returns
 * null. Each query binds the same requested id.
 */
package com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select;

import android.content.Context;
import android.util.Log;

import com.priromex.diamondscan.diamondscanhandheld.Model.InvCount;
import com.priromex.diamondscan.diamondscanhandheld.Model.InventoryItem;
import com.priromex.diamondscan.diamondscanhandheld.Model.ItemVendor;
import com.priromex.diamondscan.diamondscanhandheld.Model.UpcItem;
import com.priromex.diamondscan.diamondscanhandheld.Model.Vendor;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.SqlTask;

import java.sql.SQLException;

public class SelectInventoryByIdTask extends SqlTask{
    private static final String TAG = "SelectInventoryByIdTask";
    private int mRequestedId;
    private InventoryItem mInventoryItem;

    /**
     * Unlike the other select tasks, this constructor takes the id before the context.
     */
    public SelectInventoryByIdTask (int requestedId, Context context) {
        super(context);
        Log.d(TAG, "SelectInventoryByIdTask ");
        mRequestedId = requestedId;

    }

    public InventoryItem getInventoryItem() {
        return mInventoryItem;
    }

    @Override
    protected void doInBackground() throws SQLException {

        fetchInventoryItem();
        if (mInventoryItem == null) return; // no such item: getInventoryItem() stays null
        fetchUpcItems();
        fetchItemVendors();
        fetchInvCount();

    }

    private void fetchInventoryItem() throws SQLException {
        publishProgress("Fetching Item");
        // Left outer joins keep the item even when it has no department or no InvCount row, and
        // the missing columns then come back as SQL nulls.
        prepareStatement("BEGIN TRANSACTION" +
                " SELECT A.invSysid, A.description, A.lastSaleDate, A.lastReceived, A.dateAdded, A.dateChanged, A.department_sysid AS departmentSysid, A.ave_cost, A.qtyRequired, A.negativePlu, A.allowZero, A.refundOk, A.markdownOk, A.fluidDry," +
                " B.deptNumber, B.description AS deptDescription, B.tax1, B.tax2, B.tax3, B.foodstamp, B.refund, B.ristrictAge, B.highlo, B.lalo, B.markdown," +
                " C.onHand, C.min, C.max, C.reorderFactor, C.excludeFromAutoReorder, C.counted" +
                " FROM Inv A" +
                " LEFT OUTER JOIN Department B ON A.department_sysid = B.departmentSysid" +
                " LEFT OUTER JOIN InvCount C ON A.invsysid = C.invsysid" +
                " WHERE A.invsysid = ?" +
                " COMMIT ");

        getStatement().setInt(1, mRequestedId);

        executeQuery();
        // Only the first row is read, and mInventoryItem stays null when no row matches.
        if(getResults().next()) {
            mInventoryItem =  new InventoryItem(getResults());
        }
    }

    private void fetchUpcItems() throws SQLException {

        publishProgress("Fetching UPC's");
        // Department D is joined through the linked item's departmentSysid rather than through the
        // UPC, so deptNumber and deptDescription belong to the linked item and are null for UPCs
        // that have none.
        prepareStatement("SELECT A.upcSysid, A.invSysid, A.priceGroupSysid, A.upcno, A.retail, A.retail2, A.retail3," +
                " A.retail4, A.retail5, A.pricelevel1qty, A.pricelevel2qty," +
                " A.pricelevel3qty, A.pricelevel4qty, A.pricelevel5qty, A.mixDescription1, A.mixDescription2, A.mixDescription3, A.mixDescription4, A.mixDescription5, A.qty, A.packDescription," +
                " A.primaryUpc, A.tax_tbl1, A.tax_tbl2, A.tax_tbl3, A.foodStampable, A.wic, A.restrictAge, A.menuCode, A.popUp, A.mixNMatch, A.scaleItem," +
                " A.linkItemSysId, B.linkItemNbr, B.departmentSysid, B.description as linkedItemDescription, B.retail as deposit," +
                " C.groupNbr, C.groupName," +
                " D.deptNumber, D.description AS deptDescription" +
                " FROM Upc A" +
                " LEFT OUTER JOIN LinkedItems B ON A.linkItemSysid = B.linkItemSysid" +
                " LEFT OUTER JOIN PriceGroup C ON A.priceGroupSysid = C.priceGroupSysid" +
                " LEFT OUTER JOIN Department D ON B.departmentSysid = D.departmentSysid" +
                " WHERE A.invSysid = ?");

        getStatement().setInt(1, mRequestedId);

        executeQuery();

        // Each UPC row becomes a UpcItem attached to the item, and an item with no UPC rows gets
        // none added.
        while (getResults().next()) {
            // Adds each upc item to the inventory item
            mInventoryItem.addUpcItem(new UpcItem(getResults()));
        }
    }

    private void fetchItemVendors() throws SQLException {
        publishProgress("Fetching ItemVendors");

        prepareStatement("SELECT A.itemVendorSysid, A.unitCost, A.pack, A.caseDeposit, A.primaryVendor, A.reorderNo," +
                " A.vendorSysid, B.nbr, B.name, B.custNbr, B.addr, B.city, B.st, B.zip, B.phone, B.contact" +
                " FROM ItemVendor A" +
                " LEFT OUTER JOIN Vendor B ON A.vendorSysid = B.vendorSysid" +
                " WHERE A.invSysid = ?");

        getStatement().setInt(1, mRequestedId);

        executeQuery();

        while (getResults().next()) {
            // Add each Item Vendor to the inventory item
            mInventoryItem.addItemVendor(new ItemVendor(getResults()));
        }

        // When there are no vendor rows, a placeholder item vendor with zero ids and costs and a
        // vendor named No Vendor is added, so after this method the item always carries at least
        // one item vendor.
        if (mInventoryItem.getItemVendors().isEmpty()) {
            mInventoryItem.addItemVendor(new ItemVendor(0, 0.0, 0.0, "", true,
                    new Vendor(0, "", "No Vendor"), 0.0));
        }

    }

    private void fetchInvCount() throws SQLException {

        publishProgress("Fetching Counts");

        prepareStatement("SELECT invCountSysid, invSysid, onHand, counted, min, max, reOrderFactor, excludeFromAutoReorder" +
                " FROM invCount" +
                " WHERE invSysid = ?");

        getStatement().setInt(1, mRequestedId);

        executeQuery();

        // If several invCount rows share the invSysid, each call replaces the previous one and the
        // last row read is kept. With no rows, setInvCount is not called.
        while (getResults().next()) {
            mInventoryItem.setInvCount(new InvCount(getResults()));
        }
    }
}
