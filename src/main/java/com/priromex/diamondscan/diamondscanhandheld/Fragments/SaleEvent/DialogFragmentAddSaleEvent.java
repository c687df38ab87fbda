/*
 * Shows a dialog for creating a sale event from a name and a begin and end date. Each date button
 * opens a DatePickerDialog whose callback stores both a Timestamp and a display string and shows
 * the string on the button. Add checks that the name is non-empty and that both date strings are
 * set. It then runs InsertEventAsyncTask, which inserts a row through SqlDriver and builds
 * m_newEvent from the id the insert returns. On success, onPostExecute hands the new event to the
 * target fragment's onDialogDismiss and closes the dialog. On failure it only shows a toast.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments.SaleEvent;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.priromex.diamondscan.diamondscanhandheld.Database.Model.SaleEvent;
import com.priromex.diamondscan.diamondscanhandheld.Interfaces.DialogDismissListener;
import com.priromex.diamondscan.diamondscanhandheld.Listener.ShowKeyboardFocusChangeListener;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.SqlDriver;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DialogFragmentAddSaleEvent extends DialogFragment implements View.OnClickListener{
    private final String TAG = "Add Sale Event";
    /**
     * Written by the background task and read in onPostExecute; reset to null each time the view
     * is created.
     */
    SaleEvent m_newEvent;
    EditText m_eventNameEditText;
    Button m_beginDateButton, m_endDateButton, m_addEventButton, m_cancelButton;
    /**
     * Each Timestamp is set in the same picker callback as its matching string, so a non-null
     * string implies the Timestamp is set too.
     */
    Timestamp m_beginDate, m_endDate;
    String m_beginDateString, m_endDateString;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_add_sale_event, container, false);
        initViews(view);
        m_newEvent = null;
        return view;
    }

    private void initViews(View view){
        m_eventNameEditText = (EditText) view.findViewById(R.id.eventNameEditText);
        m_beginDateButton = (Button) view.findViewById(R.id.beginDateButton);
        m_endDateButton = (Button) view.findViewById(R.id.endDateButton);
        m_addEventButton = (Button) view.findViewById(R.id.addEventButton);
        m_cancelButton = (Button) view.findViewById(R.id.cancelButton);

        m_eventNameEditText.setOnFocusChangeListener(new ShowKeyboardFocusChangeListener());

        m_beginDateButton.setOnClickListener(this);
        m_endDateButton.setOnClickListener(this);
        m_addEventButton.setOnClickListener(this);
        m_cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Today's year, month and day are the initial selection for both pickers.
        Calendar now = Calendar.getInstance();
        int curYear = now.get(Calendar.YEAR);
        int curMonth = now.get(Calendar.MONTH);
        int curDay = now.get(Calendar.DAY_OF_MONTH);

        switch(v.getId()){
            case R.id.beginDateButton:
                DatePickerDialog.OnDateSetListener beginListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The month from the picker is zero-based, matching GregorianCalendar, and
                        // the Timestamp falls at local midnight of that day.
                        Calendar cal = new GregorianCalendar(year, month, dayOfMonth);
                        m_beginDate = new Timestamp(cal.getTimeInMillis());
                        // The +1 gives a one-based month for display, with no zero padding; month
                        // index 2 and day 5 become "-3-5".
                        m_beginDateString = year + "-" + (month + 1) + "-" + dayOfMonth;
                        m_beginDateButton.setText(m_beginDateString);
                    }
                };
                new DatePickerDialog(getActivity(), beginListener, curYear, curMonth, curDay).show();
                break;

            case R.id.endDateButton:
                DatePickerDialog.OnDateSetListener endListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar cal = new GregorianCalendar(year, month, dayOfMonth);
                        m_endDate = new Timestamp(cal.getTimeInMillis());
                        m_endDateString = year + "-" + (month + 1) + "-" + dayOfMonth;
                        m_endDateButton.setText(m_endDateString);
                    }
                };
                // The end picker opens seven days after today, passing curDay + 7 straight to the
                // dialog.
                new DatePickerDialog(getActivity(), endListener, curYear, curMonth, curDay + 7).show();
                break;

            case R.id.addEventButton:
                String eventName = m_eventNameEditText.getText().toString();
                // The check looks at the strings, not the Timestamps, and does not compare begin
                // with end.
                if(eventName.length() > 0 && m_beginDateString != null && m_endDateString != null){
                    // The name is passed as params[0]; the dates are read from the dialog's fields
                    // by the inner task.
                    new InsertEventAsyncTask().execute(eventName);
                }
                else{
                    Toast toast = Toast.makeText(getActivity(), "Not enough info", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
                break;

            case R.id.cancelButton:
                dismiss();
                break;
        }
    }



    /**
     * A non-static inner class, so it reads and writes the dialog's date fields, m_newEvent and
     * its target fragment directly.
     */
    private class InsertEventAsyncTask extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... params) {
            Log.d(TAG, "Insert Event Async");
            String eventName = params[0];
            SqlDriver driver = null;
            PreparedStatement statement = null;
            try{
                driver = SqlDriver.getInstance();
                // The new sysid is the highest existing one plus one; the insert returns it
                statement = driver.prepareStatement("INSERT INTO saleevent OUTPUT INSERTED.saleeventsysid " +
                        "VALUES ((COALESCE((select top 1 SALEEVENTSYSID from saleevent order by SALEEVENTSYSID desc),0) + 1), " +
                        "?, ?, 0, ?, ?, 0, 0, 0, 0, 0)");
                // The first placeholder is bound to 1; placeholders 2 to 4 take the name and the
                // two dates in the order they appear in the VALUES list.
                statement.setLong(1, 1);
                statement.setString(2, eventName);
                statement.setTimestamp(3, m_beginDate);
                statement.setTimestamp(4, m_endDate);
                // The OUTPUT clause makes the insert return a result set, so executeQuery is used
                // and its single row holds the new sysid.
                ResultSet resultSet = statement.executeQuery();
                resultSet.next();
                // The event object is built locally from the returned id and the entered values,
                // with false for the boolean flag.
                m_newEvent = new SaleEvent(resultSet.getInt(1), eventName, false, m_beginDate, m_endDate);
                driver.close();
            } catch (SQLException sqlEx) {
                Log.e(TAG, sqlEx.toString() + "");
                return null;
            } finally {
                // Failures while closing are swallowed so they cannot replace the task's result.
                try {
                    if (driver != null) {
                        driver.close();
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (statement != null) {
                        statement.close();
                    }
                } catch (Exception ignored) {
                }
            }
            // Any non-null string signals success to onPostExecute; its text is not shown.
            return "Event Added";
        }

        @Override
        protected void onPostExecute(String s) {
            if (s == null) {
                Toast.makeText(getActivity(), "Event Not Added", Toast.LENGTH_SHORT).show();
                return;
            }
            // The target must implement DialogDismissListener; it receives the newly created
            // event.
            DialogDismissListener listener = (DialogDismissListener) getTargetFragment();
            listener.onDialogDismiss(m_newEvent);
            dismiss();
        }
    }
}
