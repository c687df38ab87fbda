/*
 * Deletes one SalesDetail row, picked by the id of the SaleEventDetail passed in, through the
 * statement helpers inherited from SqlTask.
 */
package com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks;

import android.content.Context;

import com.priromex.diamondscan.diamondscanhandheld.Model.SaleEventDetail;

import java.sql.SQLException;

/**
 * Deletes a sales detail from the database
 */
public class DeleteSaleEventDetailTask extends SqlTask {
    private SaleEventDetail mSaleEventDetail;

    public DeleteSaleEventDetailTask(Context context, SaleEventDetail saleEventDetail){
        super(context);
        mSaleEventDetail = saleEventDetail;
    }

    @Override
    protected void doInBackground() throws SQLException {
        publishProgress("Deleting Sale Event Detail");
        prepareStatement("DELETE FROM SalesDetail WHERE salesDetailSysid = ?");
        // The id is bound as parameter 1 rather than joined into the SQL text, so the statement
        // text never changes with the data.
        getStatement().setInt(1,mSaleEventDetail.getId());
        execute();
    }
}
