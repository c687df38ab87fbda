/*
 * Shows and saves the five price levels of one sales detail record. onCreate takes a map of column
 * names to values from the intent, keeps its SALESDETAILSYSID, and hands the map to a
 * FragmentPriceLevels placed in the priceLevels container. Pressing update pulls the edited values
 * back from that fragment into the shared map field. UpdateSaleItemDetailsAsyncTask then writes
 * them to the salesdetail row under a blocking progress dialog, closing the screen on success and
 * showing a message on failure.
 */
package com.priromex.diamondscan.diamondscanhandheld.Activity.SaleEvent;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.priromex.diamondscan.diamondscanhandheld.Fragments.PriceVerify.FragmentPriceLevels;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.SqlDriver;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;

public class ActivityDialogSaleItemDetail extends AppCompatActivity implements View.OnClickListener{
    /**
     * Intent extra key under which callers must put a serializable HashMap of column names to
     * string values.
     */
    public static final String ITEM_INFO_KEY = "iteminfo";

    Button m_updateButton;

    HashMap<String,String> m_currentItemInfo;
    FragmentPriceLevels m_currentFrag;
    SharedPreferences m_prefs;

    /**
     * Captured once in onCreate so the row key stays fixed even after the map is replaced by the
     * fragment's values.
     */
    String m_salesDetailSysId;

    private final String TAG = "Sale Item Detail";

    private void initViews(){
        m_updateButton = (Button)findViewById(R.id.updateButton);
        m_updateButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_item_detail);
        Intent intent = getIntent();
        // A missing extra leaves the map null, and the next line then throws.
        m_currentItemInfo = (HashMap<String,String>)intent.getSerializableExtra(ITEM_INFO_KEY);
        m_salesDetailSysId = m_currentItemInfo.get("SALESDETAILSYSID");

        // With readAgain false, defaults from the preferences XML are applied only if they have
        // not been applied before.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        m_prefs = PreferenceManager.getDefaultSharedPreferences(this);

        initViews();

        m_currentFrag = FragmentPriceLevels.newInstance(m_currentItemInfo);
        // Replacing rather than adding keeps a single price-levels fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.priceLevels, m_currentFrag).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.updateButton:
                // The fragment holds the edited values; the task reads m_currentItemInfo, so the
                // map must be refreshed before execute.
                m_currentItemInfo = m_currentFrag.getValues();
                new UpdateSaleItemDetailsAsyncTask().execute();
            default:
        }
    }

    /**
     * Updates a SalesDetail's price levels
     */
    private class UpdateSaleItemDetailsAsyncTask extends AsyncTask<Void, Void, Boolean>{
        ProgressDialog m_progress;

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // Indeterminate dialog shown on the UI thread before the background work;
            // onPostExecute dismisses it on both outcomes.
            m_progress = ProgressDialog.show(ActivityDialogSaleItemDetail.this, "Please Wait", "Updating Info", true);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Log.d("SQL","Update Sale Item Details");
            SqlDriver sqlDriver = null;
            PreparedStatement stmt = null;
            try{
                sqlDriver = SqlDriver.getInstance();
                // Eleven placeholders: ten SET values in price and quantity pairs for levels 1 to
                // 5, then the row id. Level 1 uses the bare RETAIL column, while levels 2 to 5 use
                // RETAIL2 to RETAIL5.
                stmt = sqlDriver.prepareStatement("UPDATE salesdetail SET RETAIL = ?, PRICELEVEL1QTY = ?, RETAIL2 = ?, PRICELEVEL2QTY = ?, RETAIL3 = ?, PRICELEVEL3QTY = ?, RETAIL4 = ?, PRICELEVEL4QTY = ?, RETAIL5 = ?, PRICELEVEL5QTY = ? WHERE SALESDETAILSYSID = ?");
                // Every value is bound as a string straight from the map, so the keys read here
                // must match the ones the fragment returns.
                stmt.setString(1, m_currentItemInfo.get("RETAIL"));
                stmt.setString(2, m_currentItemInfo.get("PRICELEVEL1QTY"));
                stmt.setString(3, m_currentItemInfo.get("RETAIL2"));
                stmt.setString(4, m_currentItemInfo.get("PRICELEVEL2QTY"));
                stmt.setString(5, m_currentItemInfo.get("RETAIL3"));
                stmt.setString(6, m_currentItemInfo.get("PRICELEVEL3QTY"));
                stmt.setString(7, m_currentItemInfo.get("RETAIL4"));
                stmt.setString(8, m_currentItemInfo.get("PRICELEVEL4QTY"));
                stmt.setString(9, m_currentItemInfo.get("RETAIL5"));
                stmt.setString(10, m_currentItemInfo.get("PRICELEVEL5QTY"));
                stmt.setString(11, m_salesDetailSysId);
                stmt.executeUpdate();
            }
            catch(SQLException e){
                Log.e(TAG,""+e.toString());
                return false;
            }
            finally{
                if(sqlDriver != null)
                    try{
                        sqlDriver.close();
                    }catch(Exception e){}
                if(stmt != null)
                    try{
                        stmt.close();
                    }catch(Exception e){}
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean updated){
            m_progress.dismiss();
            if(!updated){
                Toast.makeText(getApplicationContext(), "Update Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            // Success closes the screen without setting a result; failure keeps it open with a
            // toast.
            finish();
        }
    }
}
