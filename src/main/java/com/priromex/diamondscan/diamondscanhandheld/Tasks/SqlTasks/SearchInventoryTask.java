/*
 * Finds candidate inventory items for one user input and collects invSysid/description rows into
 * mPotentials as InvSmall objects labelled with how they matched. The UPC lookup runs first. Only
 * when it finds nothing do the description, extended description and reorder-number searches run,
 * and all three add to the same list, so one item can appear more than once. Each search follows
 * the same publishProgress, prepareStatement, bind, executeQuery and getResults sequence from
 * SqlTask.
 */
package com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks;

import android.content.Context;

import com.priromex.diamondscan.diamondscanhandheld.Model.InvSmall;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.UpcConverter;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Searches the database for any potential models
 * Matches UPC exactly
 * Matches Description fuzzy
 * Matches Reorder No Exactly
 * Matches Extended Description Fuzzy
 *
 * getInput gets the input that led to finding the potential
 */
public class SearchInventoryTask extends SqlTask {
    private String mInput;
    private ArrayList<InvSmall> mPotentials;

    /**
     * Both constructors take the same two arguments in either order and set the same state.
     */
    public SearchInventoryTask(String input,Context context){
        super(context);
        mInput = input;
        mPotentials = new ArrayList<>();
    }
    public SearchInventoryTask(Context context, String input){
        super(context);
        mInput = input;
        mPotentials = new ArrayList<>();
    }

    public String getInput(){
        return mInput;
    }
    public ArrayList<InvSmall> getPotentials(){
        return mPotentials;
    }

    @Override
    protected void doInBackground() throws SQLException {
        searchByUpc();
        // An exact UPC hit ends the search, so a scanned barcode does not also pull in substring
        // text matches.
        if(mPotentials.size() > 0)
            return;

        searchByDescription();
        searchByExtendedDescription();
        searchByReorder();
    }

    private void searchByReorder() throws SQLException{
        publishProgress("Searching Reorder Numbers");
        prepareStatement(
                "SELECT A.invSysid, A.description " +
                        "FROM Inv A " +
                        "JOIN ItemVendor B ON A.invSysid = B.invSysid " +
                        "WHERE B.reorderNo = ?");
        getStatement().setString(1,mInput);
        executeQuery();        while(getResults().next())

            mPotentials.add(new InvSmall(getResults(),"Reorder: " + mInput));

    }
    private void searchByExtendedDescription() throws SQLException {
        publishProgress("Searching Extended Descriptions");
        prepareStatement(
                "SELECT A.invSysid, A.description " +
                        "FROM Inv A " +
                        "JOIN ExtendedInv B ON A.invSysid = B.invSysid " +
                        "WHERE CHARINDEX(?, B.extDescription) > 0");
        getStatement().setString(1,mInput);
        executeQuery();
        while(getResults().next())
            mPotentials.add(new InvSmall(getResults(),"Extd Description: " + mInput));
    }

    private void searchByDescription() throws SQLException {
        publishProgress("Searching Descriptions");
        prepareStatement("SELECT A.invSysid, A.description " +
                "FROM Inv A " +
                "WHERE CHARINDEX(?, A.description) > 0 ");
        getStatement().setString(1, mInput);
        executeQuery();
        while(getResults().next())
            mPotentials.add(new InvSmall(getResults(),""));
    }
    private void searchByUpc() throws SQLException{
        publishProgress("Searching UPC's");
        prepareStatement(
                "SELECT A.invSysid, A.description " +
                        "FROM Inv A " +
                        "JOIN Upc B ON A.invSysid = B.invSysid " +
                        "WHERE B.upcno = ?");
        // The raw input is run through UpcConverter before the exact comparison with upcno.
        getStatement().setString(1, UpcConverter.convert(mInput));
        executeQuery();
        // Only the first matching row is taken, so at most one item comes from the UPC search.
        if(getResults().next())
            mPotentials.add(new InvSmall(getResults(),""));
    }
}
