/*
 * Collects a sale event name and a begin and end date from the user, then inserts a new sale event
 * row and returns RESULT_OK to the caller on success. The date buttons open pickers whose
 * listeners store the chosen dates as text in two fields. The add button checks that a name and
 * both dates are present, then runs InsertEventAsyncTask, which reads those same fields while
 * building the insert on a background thread. Its result decides on the main thread whether the
 * screen shows a failure message and stays open or closes.
 */
package com.priromex.diamondscan.diamondscanhandheld.Activity.SaleEvent;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.app.NavUtils;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.priromex.diamondscan.diamondscanhandheld.Activity.ActivitySettings;
import com.priromex.diamondscan.diamondscanhandheld.Listener.ShowKeyboardFocusChangeListener;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.SqlDriver;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Calendar;

public class ActivityDialogAddSaleEvent extends AppCompatActivity implements View.OnClickListener {

    Button m_beginDateButton;
    Button m_endDateButton;
    Button m_addEventButton;
    Button m_cancelButton;
    EditText m_eventNameEditText;

    /**
     * Set only by the date picker listeners, as year-month-day text with a time appended; null
     * until the user picks a date, which the add button checks.
     */
    String m_beginDate;
    String m_endDate;

    private final String TAG = "Add Sale Event";

    private void initViews(){
        m_eventNameEditText = (EditText)findViewById(R.id.eventNameEditText);
        m_beginDateButton = (Button)findViewById(R.id.beginDateButton);
        m_endDateButton = (Button)findViewById(R.id.endDateButton);
        m_addEventButton = (Button)findViewById(R.id.addEventButton);
        m_cancelButton = (Button)findViewById(R.id.cancelButton);

        m_eventNameEditText.setOnFocusChangeListener(new ShowKeyboardFocusChangeListener());
        // All four buttons are dispatched by view id through onClick below.
        m_beginDateButton.setOnClickListener(this);
        m_endDateButton.setOnClickListener(this);
        m_addEventButton.setOnClickListener(this);
        m_cancelButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sale_event);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Intent settings = new Intent(this, ActivitySettings.class);
            startActivity(settings);
            return true;
        }
        else if(android.R.id.home == id){
            NavUtils.navigateUpFromSameTask(this);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Today's date from the default calendar seeds both pickers; Calendar months are
        // zero-based, which is also what DatePickerDialog expects.
        final Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        Log.d(TAG,""+month);
        switch(v.getId()){
            case R.id.beginDateButton:
                DatePickerDialog.OnDateSetListener beginDateListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so 1 is added: month index 2 and day 5 give
                        // year-3-5, with no zero padding. The button shows this date alone, before
                        // the start-of-day time is appended to the stored value.
                        m_beginDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        m_beginDateButton.setText(m_beginDate);
                        m_beginDate = m_beginDate + " " + "00:00:00";
                    }
                };
                new DatePickerDialog(this, beginDateListener, year, month, day).show();
                break;
            case R.id.endDateButton:
                DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        m_endDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        m_endDateButton.setText(m_endDate);
                        // The end date is stored with the last second of its day, so the range
                        // covers both whole days.
                        m_endDate = m_endDate + " " + "23:59:59";
                    }
                };

                // The end picker starts at today's day of month plus seven, while the begin picker
                // starts at today.
                new DatePickerDialog(this, endDateListener, year, month, day + 7).show();
                break;
            case R.id.addEventButton:
                String eventName = m_eventNameEditText.getText().toString();

                // An empty name or either date still unpicked blocks the insert; the dates are
                // passed along too, but the task reads m_beginDate and m_endDate from the
                // activity.
                if((eventName.length() > 0) && (m_beginDate != null) && (m_endDate != null)){
                    new InsertEventAsyncTask().execute(eventName, m_beginDate, m_endDate);
                }
                else{
                    Toast toast = Toast.makeText(this, "Not enough info", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
                break;
            case R.id.cancelButton:
                // Cancelling reports RESULT_CANCELED so the caller can tell it apart from a
                // completed insert.
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }


    /**
     * Adds the sale event and its dates to the database
     */
    private class InsertEventAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            Log.d(TAG, "Insert Event Async");
            String event = params[0];
            PreparedStatement stmt = null;
            SqlDriver sqlDriver = null;
            try{
                sqlDriver = SqlDriver.getInstance();
                // The new id is the largest existing SALEEVENTSYSID plus one, with COALESCE
                // turning an empty table into 0 so the first event gets id 1. The VALUES list is
                // positional, so it must follow the saleevent table's column order exactly.
                stmt = sqlDriver.prepareStatement("INSERT INTO saleevent VALUES ((COALESCE((select top 1 SALEEVENTSYSID from saleevent order by SALEEVENTSYSID desc),0) + 1), ?, ?, 0, ?, ?, 0, 0, 0, 0, 0)");
                // Placeholder order: a fixed 1, the event name, then the begin and end date
                // strings from the activity fields.
                stmt.setLong(1, 1);
                stmt.setString(2, event);
                stmt.setString(3, m_beginDate);
                stmt.setString(4, m_endDate);
                stmt.executeUpdate();
                sqlDriver.close();
            }
            catch(SQLException e){
                Log.e(TAG,""+e.toString());
                // A null result is the failure signal that onPostExecute checks for.
                return null;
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

            return "Event Added";
        }

        @Override
        protected void onPostExecute(String message){
            // Failure leaves the activity open with the entered values so the user can retry.
            if(message == null){
                Toast.makeText(getApplicationContext(), "Event Not Added", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        }
    }
}
