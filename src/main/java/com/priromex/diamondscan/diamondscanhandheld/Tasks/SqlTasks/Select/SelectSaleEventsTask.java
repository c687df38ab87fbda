/*
 * Lists sale event headers with the latest end date first, optionally leaving out events that have
 * already ended, and exposes them through getSaleEvents.
 */
package com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select;

import android.content.Context;

import com.priromex.diamondscan.diamondscanhandheld.Model.SaleEventHeader;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.SqlTask;

import java.sql.SQLException;
import java.util.ArrayList;

public class SelectSaleEventsTask extends SqlTask {
    private static final String TAG = "SelectSaleEventsTask";
    /**
     * When true, no end-date filter is applied and past events are included.
     */
    private boolean mIncludeExpired;
    private ArrayList<SaleEventHeader> mSaleEvents;

    public SelectSaleEventsTask(Context context, boolean includeExpired) {
        super(context);
        mIncludeExpired = includeExpired;
        mSaleEvents = new ArrayList<>();
    }

    @Override
    protected void doInBackground() throws SQLException {

        publishProgress("Fetching Sale Events");
        // The filter compares dates, not times. With includeExpired false, an event that ended at
        // 08:00 today is still listed for the rest of the day, while one that ended yesterday at
        // 23:59 is not.
        if (mIncludeExpired) {
            prepareStatement("SELECT saleEventSysid, vendorSysid, eventName, beginDateTime, endDateTime, isActive, superEvent, permanentChange FROM SaleEvent  ORDER BY endDateTime DESC ");
        } else {
            prepareStatement("SELECT saleEventSysid, vendorSysid, eventName, beginDateTime, endDateTime, isActive, superEvent, permanentChange FROM SaleEvent WHERE cast(endDateTime as date) >= cast(GETDATE() as date)  ORDER BY endDateTime DESC ");
        }

        executeQuery();

        while (getResults().next()) {
            mSaleEvents.add(new SaleEventHeader(getResults()));
        }
    }

    public ArrayList<SaleEventHeader> getSaleEvents() {
        return mSaleEvents;
    }
}
