/*
 * Creates or updates one SaleEvent row holding vendor, event name, begin and end time, and the
 * active, super-event and permanent-change flags. An id of 0 inserts the row with an id computed
 * in SQL, reads that id back from the OUTPUT row and stores it on the header. Any other id updates
 * the matching row. Both paths bind the same seven values in the same order, and the update adds
 * the id as the eighth parameter.
 */
package com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Upsert;

import android.content.Context;

import com.priromex.diamondscan.diamondscanhandheld.Model.SaleEventHeader;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.SqlTask;

import java.sql.SQLException;

public class UpsertSaleEventHeaderTask extends SqlTask {
    /**
     * The reference is final but the header itself is changed, since insert sets its id.
     */
    private final SaleEventHeader mSaleEventHeader;

    public UpsertSaleEventHeaderTask(Context context, SaleEventHeader saleEventHeader) {
        super(context);
        mSaleEventHeader = saleEventHeader;
    }

    @Override
    protected void doInBackground() throws SQLException {
        // After one insert the header's id is non-zero, so running a new task on the same object
        // updates that row instead of adding another.
        if (mSaleEventHeader.getId() == 0) {
            insert();
        } else {
            update();
        }
    }

    private void update() throws SQLException {
        publishProgress("Updating Sale Event");
        prepareStatement("UPDATE SaleEvent SET vendorSysid = ?, eventName = ?, " +
                "beginDateTime = ?, endDateTime = ?, isActive = ?, superEvent = ?, " +
                "permanentChange = ? " +
                "WHERE saleEventSysid = ?");
        getStatement().setInt(1, mSaleEventHeader.getVendorId());
        getStatement().setString(2, mSaleEventHeader.getEventName());
        getStatement().setTimestamp(3, mSaleEventHeader.getBeginDate());
        getStatement().setTimestamp(4, mSaleEventHeader.getEndDate());
        getStatement().setBoolean(5, mSaleEventHeader.isActive());
        // isSuper is stored in superEvent and isPermanent in permanentChange.
        getStatement().setBoolean(6, mSaleEventHeader.isSuper());
        getStatement().setBoolean(7, mSaleEventHeader.isPermanent());
        getStatement().setInt(8, mSaleEventHeader.getId());
        execute();
    }

    private void insert() throws SQLException {
        publishProgress("Inserting Sale Event");
        // The id is the largest existing saleEventSysid plus 1. On an empty table COALESCE turns
        // the NULL result into 0, so the first event gets 1.
        prepareStatement("INSERT INTO SaleEvent" +
                " (saleEventSysid," +
                " vendorSysid," +
                " eventName," +
                " beginDateTime," +
                " endDateTime," +
                " isActive," +
                " superEvent," +
                " permanentChange) " +
                "OUTPUT INSERTED.saleEventSysid " +
                "VALUES (COALESCE((SELECT TOP 1 saleEventSysid FROM SaleEvent ORDER BY saleEventSysid DESC), 0) + 1, " +
                "?, ?, ?, " +
                "?, ?, ?, ?)");
        getStatement().setInt(1, mSaleEventHeader.getVendorId());
        getStatement().setString(2, mSaleEventHeader.getEventName());
        getStatement().setTimestamp(3, mSaleEventHeader.getBeginDate());
        getStatement().setTimestamp(4, mSaleEventHeader.getEndDate());
        getStatement().setBoolean(5, mSaleEventHeader.isActive());
        getStatement().setBoolean(6, mSaleEventHeader.isSuper());
        getStatement().setBoolean(7, mSaleEventHeader.isPermanent());
        executeQuery();
        getResults().next();
        // Reads the single OUTPUT row. Its first column is the assigned saleEventSysid.
        mSaleEventHeader.setId(getResults().getInt(1));
    }
}
