/*
 * Saves an inventory item and its related rows to the database, inserting when the item's id is 0
 * and updating otherwise. The insert path adds the Inv row, reads its generated invSysid back into
 * the item, then inserts every UPC under that id and records each UPC's new id. The update path
 * rewrites the Inv row, each existing UPC by upcSysid and each ItemVendor by itemVendorSysid. Both
 * paths end by inserting or updating the item's InvCount, so the passed item is changed as ids are
 * assigned.
 */
package com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Update;

import android.content.Context;

import com.priromex.diamondscan.diamondscanhandheld.Model.InvCount;
import com.priromex.diamondscan.diamondscanhandheld.Model.InventoryItem;
import com.priromex.diamondscan.diamondscanhandheld.Model.ItemVendor;
import com.priromex.diamondscan.diamondscanhandheld.Model.UpcItem;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.SqlTask;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.sql.SQLException;

public class UpsertInventoryItemTask extends SqlTask {

    /**
     * The item is the source of every bound value and also the target of the ids read back from
     * the insert statements.
     */
    private InventoryItem mInventoryItem;

    public UpsertInventoryItemTask(Context c, InventoryItem inventoryItem) {
        super(c);
        mInventoryItem = inventoryItem;
    }

    @Override
    protected void doInBackground() throws SQLException {
        // An id of 0 marks an item with no Inv row yet; any other id is taken as an existing
        // invSysid to update.
        if(mInventoryItem.getId() == 0){
            insert();
        }else{
            update();
        }
    }

    /**
     * Order matters here: the Inv row must be inserted and its id stored before insertUpcs and
     * insertInvCount bind that id into their rows.
     */
    private void insert() throws SQLException {
        publishProgress("Inserting " + mInventoryItem.getDescription());
        // The first column takes the SQL expression from Utils.autoInc rather than a parameter, so
        // the eight ? placeholders start at description. OUTPUT INSERTED.invsysid makes the INSERT
        // return the new key as a result row, which is why executeQuery is used instead of
        // execute. Both date columns get the server's GETDATE().
        prepareStatement("INSERT INTO Inv (" +
                " invSysid, description, department_sysid, " +
                "qtyRequired, negativePlu, allowZero, refundOk, markdownOk, fluidDry , " +
                "dateChanged,dateAdded)" +
                "OUTPUT INSERTED.invsysid " +
                "VALUES (" +
                Utils.autoInc("Inv", "invSysid") + ", " +
                "?, ?, ?, ?, ?, ?, ?, ?, GETDATE(), GETDATE()) ");

        getStatement().setString(1, mInventoryItem.getDescription());
        getStatement().setInt(2, mInventoryItem.getDepartment().getId());
        getStatement().setBoolean(3, mInventoryItem.isQuantityRequired());
        getStatement().setBoolean(4, mInventoryItem.isNegativePlu());
        getStatement().setBoolean(5, mInventoryItem.isAllowZero());
        getStatement().setBoolean(6, mInventoryItem.isRefundOk());
        getStatement().setBoolean(7, mInventoryItem.isMarkdownOk());
        getStatement().setBoolean(8, mInventoryItem.isFluidDry());
        executeQuery();

        // The OUTPUT clause returns one row for the single inserted Inv row, so the cursor is
        // advanced once before column 1 is read.
        getResults().next();
        mInventoryItem.setId(getResults().getInt(1));
        // Only UPCs are inserted with a new item; its ItemVendor list is not written on this path.
        insertUpcs();
        upsertInvCount();
    }

    /**
     * Touches only rows that already exist: UPCs and item vendors are matched by their own ids, so
     * none are inserted here.
     */
    private void update() throws SQLException {
        publishProgress("Updating " + mInventoryItem.getDescription());
        // The Inv update is wrapped in BEGIN TRANSACTION and COMMIT within the same statement
        // text; the UPC, vendor and count statements that follow run separately, outside it.
        prepareStatement("BEGIN TRANSACTION " +
                "UPDATE Inv SET " +
                "description = ?, " +
                "department_sysid = ?, " +
                "qtyRequired = ?, " +
                "negativePlu = ?, " +
                "allowZero = ?, " +
                "refundOk = ?, " +
                "markdownOk = ?, " +
                "fluidDry = ?, " +
                "dateChanged = getDate() " +
                "WHERE invSysid = ? " +
                "COMMIT");
        getStatement().setString(1, mInventoryItem.getDescription());
        getStatement().setInt(2, mInventoryItem.getDepartment().getId());
        getStatement().setBoolean(3, mInventoryItem.isQuantityRequired());
        getStatement().setBoolean(4, mInventoryItem.isNegativePlu());
        getStatement().setBoolean(5, mInventoryItem.isAllowZero());
        getStatement().setBoolean(6, mInventoryItem.isRefundOk());
        getStatement().setBoolean(7, mInventoryItem.isMarkdownOk());
        getStatement().setBoolean(8, mInventoryItem.isFluidDry());
        // Parameter 9 is the WHERE key; the first eight follow the same order as the insert's
        // bindings.
        getStatement().setInt(9, mInventoryItem.getId());
        execute();
        updateUpcs();
        updateItemVendors();
        upsertInvCount();
    }

    /**
     * Chooses insert or update for the item's InvCount the same way as for the item itself: an id
     * of 0 means no InvCount row exists yet.
     */
    private void upsertInvCount() throws SQLException {
        InvCount invCount = mInventoryItem.getInvCount();
        if(invCount.getId() == 0){
            insertInvCount(invCount);
        }else{
            updateInvCount(invCount);
        }
    }

    private void insertInvCount(InvCount invCount) throws SQLException {
        publishProgress("Inserting Counts");
        // InvCount.INSERT's parameters are bound below as inventory id, onHand, counted, min, max,
        // reorderFactor and exclude flag, so this order must match that constant's placeholders.
        prepareStatement(InvCount.INSERT);
        // On the insert path, this is the invSysid just read back from the OUTPUT row.
        getStatement().setInt(1, mInventoryItem.getId());
        getStatement().setDouble(2, invCount.getOnHand());
        getStatement().setDouble(3, invCount.getCounted());
        getStatement().setDouble(4, invCount.getMin());
        getStatement().setDouble(5, invCount.getMax());
        getStatement().setDouble(6, invCount.getReorderFactor());
        getStatement().setBoolean(7, invCount.isExcludedFromAutoReorder());
        execute();
    }

    private void updateInvCount(InvCount invCount) throws SQLException {
        publishProgress("Updating Counts");
        // Unlike the insert, max is bound before min here, matching this statement's own SET
        // order; keep each method's bindings in step with its own SQL.
        prepareStatement("UPDATE InvCount SET " +
                "onHand = ?, " +
                "counted = ?, " +
                "max = ?, " +
                "min = ?, " +
                "reorderFactor = ?, " +
                "excludeFromAutoReorder = ? " +
                "WHERE invCountSysid = ?");
        getStatement().setDouble(1, invCount.getOnHand());
        getStatement().setDouble(2, invCount.getCounted());
        getStatement().setDouble(3, invCount.getMax());
        getStatement().setDouble(4, invCount.getMin());
        getStatement().setDouble(5, invCount.getReorderFactor());
        getStatement().setBoolean(6, invCount.isExcludedFromAutoReorder());
        // The row is found by the InvCount's own id, not by the inventory item's id.
        getStatement().setInt(7, invCount.getId());
        execute();
    }

    /**
     * Inserts one Upc row per UPC item, each with its own statement and returned key; an item with
     * an empty UPC list inserts none.
     */
    private void insertUpcs() throws SQLException {
        for(UpcItem upcItem: mInventoryItem.getUpcItems()){
            publishProgress("Inserting UPC " + upcItem.getUpcCode());
            // Of the 33 listed columns, upcSysid takes the Utils.autoInc expression and the other
            // 32 take ? placeholders, bound below in column order; adding a column means adding
            // both a column name and a placeholder.
            prepareStatement("INSERT INTO Upc (" +
                    " upcSysid, invSysid, priceGroupSysid," +
                    " linkItemSysid, tax_tbl1, tax_tbl2, tax_tbl3, foodstampable," +
                    " wic, retail, retail2, retail3, retail4, retail5, pricelevel1qty, " +
                    "pricelevel2qty, pricelevel3qty, pricelevel4qty, pricelevel5qty, " +
                    "mixDescription1, mixDescription2, mixDescription3, mixDescription4, mixDescription5, " +
                    "qty, packDescription, primaryUpc, restrictAge, menuCode, popUp, mixNMatch, scaleItem, upcNo) " +
                    "OUTPUT INSERTED.upcSysid " +
                    "VALUES ("+
                    Utils.autoInc("Upc", "upcSysid") + ", ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
            getStatement().setInt(1, mInventoryItem.getId());
            getStatement().setInt(2, upcItem.getPriceGroup().getId());
            getStatement().setInt(3, upcItem.getLinkedItem().getId());
            // getTax(0) to getTax(2) fill tax_tbl1 to tax_tbl3, and the retail, qty and
            // description arrays are indexed 0 to 4 for levels 1 to 5, so each needs at least five
            // entries.
            getStatement().setBoolean(4, upcItem.getTaxTable().getTax(0));
            getStatement().setBoolean(5, upcItem.getTaxTable().getTax(1));
            getStatement().setBoolean(6, upcItem.getTaxTable().getTax(2));
            getStatement().setBoolean(7, upcItem.isFoodStampable());
            getStatement().setBoolean(8, upcItem.isWICable());
            getStatement().setDouble(9, upcItem.getPriceLevel().retail[0]);
            getStatement().setDouble(10, upcItem.getPriceLevel().retail[1]);
            getStatement().setDouble(11, upcItem.getPriceLevel().retail[2]);
            getStatement().setDouble(12, upcItem.getPriceLevel().retail[3]);
            getStatement().setDouble(13, upcItem.getPriceLevel().retail[4]);
            getStatement().setDouble(14, upcItem.getPriceLevel().qty[0]);
            getStatement().setDouble(15, upcItem.getPriceLevel().qty[1]);
            getStatement().setDouble(16, upcItem.getPriceLevel().qty[2]);
            getStatement().setDouble(17, upcItem.getPriceLevel().qty[3]);
            getStatement().setDouble(18, upcItem.getPriceLevel().qty[4]);
            getStatement().setString(19, upcItem.getPriceLevel().description[0]);
            getStatement().setString(20, upcItem.getPriceLevel().description[1]);
            getStatement().setString(21, upcItem.getPriceLevel().description[2]);
            getStatement().setString(22, upcItem.getPriceLevel().description[3]);
            getStatement().setString(23, upcItem.getPriceLevel().description[4]);
            getStatement().setDouble(24, upcItem.getInvQty());
            getStatement().setString(25, upcItem.getDescription());
            getStatement().setBoolean(26, upcItem.isPrimary());
            // getRestrictAge supplies a byte bound with setByte, so the value is limited to the
            // Java byte range of -128 to 127.
            getStatement().setByte(27, upcItem.getRestrictAge());
            getStatement().setString(28, upcItem.getMenuLetter());
            getStatement().setBoolean(29, upcItem.isPopup());
            getStatement().setBoolean(30, upcItem.isMixAndMatch());
            getStatement().setBoolean(31, upcItem.isScaleItem());
            // The UPC code itself goes into upcNo, the last column; the update path never changes
            // it.
            getStatement().setString(32, upcItem.getUpcCode());
            executeQuery();
            // The cursor is advanced to the OUTPUT row before its upcSysid is read, and invId is
            // set to the parent's new id so the in-memory UPC matches the row just written.
            getResults().next();
            upcItem.setInvId(mInventoryItem.getId());
            upcItem.setId(getResults().getInt(1));
        }
    }

    /**
     * Rewrites every column of each existing Upc row except upcSysid, invSysid and upcNo, matching
     * on the UPC item's id; a UPC with no matching upcSysid row affects nothing, and no row is
     * added.
     */
    private void updateUpcs() throws SQLException {
        for(UpcItem upcItem: mInventoryItem.getUpcItems()){
            publishProgress("Updating UPC " + upcItem.getUpcCode());
            prepareStatement("UPDATE Upc SET " +
                    "priceGroupSysid = ?, " +
                    "linkItemSysid = ?, " +
                    "tax_tbl1 = ?, " +
                    "tax_tbl2 = ?, " +
                    "tax_tbl3 = ?, " +
                    "foodstampable = ?, " +
                    "wic = ?, " +
                    "retail = ?, " +
                    "retail2 = ?, " +
                    "retail3 = ?, " +
                    "retail4 = ?, " +
                    "retail5 = ?, " +
                    "pricelevel1qty = ?, " +
                    "pricelevel2qty = ?, " +
                    "pricelevel3qty = ?, " +
                    "pricelevel4qty = ?, " +
                    "pricelevel5qty = ?, " +
                    "mixDescription1 = ?, " +
                    "mixDescription2 = ?, " +
                    "mixDescription3 = ?, " +
                    "mixDescription4 = ?, " +
                    "mixDescription5 = ?, " +
                    "qty = ?, " +
                    "packDescription = ?, " +
                    "primaryUpc = ?, " +
                    "restrictAge = ?, " +
                    "menuCode = ?, " +
                    "popUp = ?, " +
                    "mixNMatch = ?, " +
                    "scaleItem = ? " +
                    "WHERE upcSysid = ?");
            // These bindings are the insert's list shifted down by one, with invSysid and upcNo
            // dropped and the key moved to parameter 31.
            getStatement().setInt(1, upcItem.getPriceGroup().getId());
            getStatement().setInt(2, upcItem.getLinkedItem().getId());
            getStatement().setBoolean(3, upcItem.getTaxTable().getTax(0));
            getStatement().setBoolean(4, upcItem.getTaxTable().getTax(1));
            getStatement().setBoolean(5, upcItem.getTaxTable().getTax(2));
            getStatement().setBoolean(6, upcItem.isFoodStampable());
            getStatement().setBoolean(7, upcItem.isWICable());
            getStatement().setDouble(8, upcItem.getPriceLevel().retail[0]);
            getStatement().setDouble(9, upcItem.getPriceLevel().retail[1]);
            getStatement().setDouble(10, upcItem.getPriceLevel().retail[2]);
            getStatement().setDouble(11, upcItem.getPriceLevel().retail[3]);
            getStatement().setDouble(12, upcItem.getPriceLevel().retail[4]);
            getStatement().setDouble(13, upcItem.getPriceLevel().qty[0]);
            getStatement().setDouble(14, upcItem.getPriceLevel().qty[1]);
            getStatement().setDouble(15, upcItem.getPriceLevel().qty[2]);
            getStatement().setDouble(16, upcItem.getPriceLevel().qty[3]);
            getStatement().setDouble(17, upcItem.getPriceLevel().qty[4]);
            getStatement().setString(18, upcItem.getPriceLevel().description[0]);
            getStatement().setString(19, upcItem.getPriceLevel().description[1]);
            getStatement().setString(20, upcItem.getPriceLevel().description[2]);
            getStatement().setString(21, upcItem.getPriceLevel().description[3]);
            getStatement().setString(22, upcItem.getPriceLevel().description[4]);
            getStatement().setDouble(23, upcItem.getInvQty());
            getStatement().setString(24, upcItem.getDescription());
            getStatement().setBoolean(25, upcItem.isPrimary());
            getStatement().setByte(26, upcItem.getRestrictAge());
            getStatement().setString(27, upcItem.getMenuLetter());
            getStatement().setBoolean(28, upcItem.isPopup());
            getStatement().setBoolean(29, upcItem.isMixAndMatch());
            getStatement().setBoolean(30, upcItem.isScaleItem());
            getStatement().setInt(31, upcItem.getId());
            execute();
        }
    }

    /**
     * Writes only the primary flag, unit cost, pack and reorder number of each item vendor,
     * matched by itemVendorSysid; vendors are never inserted or removed by this task.
     */
    private void updateItemVendors() throws SQLException {
        for(ItemVendor itemVendor: mInventoryItem.getItemVendors()){
            publishProgress("Updating Vendor " + itemVendor.getVendor().getName());
            prepareStatement("UPDATE ItemVendor SET " +
                    "primaryVendor = ?, unitCost = ?, pack = ?, reorderNo = ? " +
                    "WHERE itemVendorSysid = ?");
            getStatement().setBoolean(1, itemVendor.isPrimary());
            getStatement().setDouble(2, itemVendor.getCost());
            getStatement().setDouble(3, itemVendor.getPack());
            getStatement().setString(4, itemVendor.getReorderNumber());
            getStatement().setInt(5, itemVendor.getId());
            execute();
        }
    }
}
