/*
 * Creates or edits a sale event header, covering its name, vendor, begin and end dates and two
 * flags. The header comes from the intent under SALE_EVENT_HEADER_KEY; if none is given, a new one
 * starts with both dates set from Utils.today(). Vendors load asynchronously through
 * SelectAllVendorsTask, and the spinner is then set to the header's vendor. Save requires a name,
 * copies the form into the header and runs UpsertSaleEventHeaderTask. When that succeeds, the
 * screen opens ActivitySaleEventDetails for the header and finishes.
 */
package com.priromex.diamondscan.diamondscanhandheld.Activity.SaleEvent;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.priromex.diamondscan.diamondscanhandheld.Activity.AsyncActivity;
import com.priromex.diamondscan.diamondscanhandheld.Adapter.AdapterVendor;
import com.priromex.diamondscan.diamondscanhandheld.Model.SaleEventHeader;
import com.priromex.diamondscan.diamondscanhandheld.Model.Vendor;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select.SelectAllVendorsTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Upsert.UpsertSaleEventHeaderTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.Task;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ActivitySaleEventHeader extends AsyncActivity implements View.OnClickListener {
    /**
     * Intent key for the header on this screen only; the details screens use the string resource
     * key instead.
     */
    public static final String SALE_EVENT_HEADER_KEY = "headerkey";
    private SaleEventHeader mSaleEventHeader;
    /**
     * Form fields read only in saveHeader and validated; the header object is not updated while
     * the user types.
     */
    EditText mEventNameEditText;
    Spinner mVendorSpinner;
    Button mStartDateButton;
    Button mEndDateButton;
    Button mCancelButton;
    Button mSaveButton;
    CheckBox mSuperEventCheckBox;
    CheckBox mPermanentCheckBox;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_event_header);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mEventNameEditText = (EditText)find(R.id.eventNameEditText);
        mVendorSpinner = (Spinner)find(R.id.vendorSpinner);
        mStartDateButton = (Button)find(R.id.beginDateButton);
        mEndDateButton = (Button)find(R.id.endDateButton);
        mCancelButton = (Button)find(R.id.cancelButton);
        mSaveButton = (Button) find(R.id.saveButton);
        mSuperEventCheckBox = (CheckBox) find(R.id.superEventCheckBox);
        mPermanentCheckBox = (CheckBox) find(R.id.permanentChangeCheckBox);

        mStartDateButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mEndDateButton.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);

        mSaleEventHeader = getIntent().getParcelableExtra(SALE_EVENT_HEADER_KEY);
        // A new header gets today as both dates, which the pickers can change.
        if(mSaleEventHeader == null){
            mSaleEventHeader = new SaleEventHeader();
            mSaleEventHeader.setBeginDate(Utils.today());
            mSaleEventHeader.setEndDate(Utils.today());
        }
        mStartDateButton.setText(Utils.formatDate(mSaleEventHeader.getBeginDate()));
        mEndDateButton.setText(Utils.formatDate(mSaleEventHeader.getEndDate()));
        // Colours the end date straight away, so an opened header whose sale has ended shows it at
        // once.
        setEndDateColor();
        mEventNameEditText.setText(mSaleEventHeader.getEventName());
        mSuperEventCheckBox.setChecked(mSaleEventHeader.isSuper());
        mPermanentCheckBox.setChecked(mSaleEventHeader.isPermanent());


        // Until this task completes, the spinner has no items, so getSelectedItem gives null and
        // saveHeader keeps the header's existing vendor id.
        getAsyncTaskManager().setupTask(new SelectAllVendorsTask(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.endDateButton:
                pickEndDate();
                break;
            case R.id.beginDateButton:
                pickBeginDate();
                break;
            case R.id.cancelButton:
                finish();
                break;
            case R.id.saveButton:
                if(validated()){
                    saveHeader();
                }
                break;
        }
    }

    @Override
    public void onTaskComplete(Task task) {
        super.onTaskComplete(task);
        if(task instanceof SelectAllVendorsTask){
            onSelectAllVendorsTaskComplete(task);
        }else if(task instanceof UpsertSaleEventHeaderTask && !((UpsertSaleEventHeaderTask) task).hasError()){
            Intent intent = new Intent(this, ActivitySaleEventDetails.class);
            intent.putExtra(getString(R.string.key_sale_event_header), mSaleEventHeader);
            startActivity(intent);
            // Finishing removes this form, so Back from the details list does not return to it.
            finish();
        }
    }

    private void onSelectAllVendorsTaskComplete(Task task) {
        SelectAllVendorsTask selectTask = (SelectAllVendorsTask)task;
        mVendorSpinner.setAdapter(new AdapterVendor(this, selectTask.getVendors()));
        selectVendor(mSaleEventHeader.getVendorId());
    }

    /**
     * Scans every adapter row without stopping at the first match. If no vendor has the id, the
     * selection stays at its default; if several do, the last one found is selected.
     */
    private void selectVendor(int vendorId) {
         AdapterVendor adapter = (AdapterVendor) mVendorSpinner.getAdapter();
         for(int i = 0; i < adapter.getCount(); i++){
             Vendor item = adapter.getItem(i);
             if(vendorId == item.getId()){
                 mVendorSpinner.setSelection(i);
             }
         }
    }

    public void pickEndDate() {
        // Both pickers open on the current date, not on the header's stored date.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The end is set to 23:59:59 on the picked day, so the sale covers that whole day.
                Calendar tempCal = new GregorianCalendar(year, monthOfYear, dayOfMonth, 23, 59, 59);
                mSaleEventHeader.setEndDate(new Timestamp(tempCal.getTimeInMillis()));
                mEndDateButton.setText(Utils.formatDate(mSaleEventHeader.getEndDate()));
                // Only a change to the end date recolours the button; the begin date is not
                // compared with it.
                setEndDateColor();
            }
        };

        DatePickerDialog dateDialog = new DatePickerDialog(this, listener, year, month, day);
        dateDialog.setTitle("Sale End Date");
        dateDialog.show();
    }

    public void pickBeginDate() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The three-argument constructor leaves the time at midnight, so the sale starts
                // at the beginning of the picked day.
                Calendar tempCal = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                mSaleEventHeader.setBeginDate(new Timestamp(tempCal.getTimeInMillis()));
                mStartDateButton.setText(Utils.formatDate(mSaleEventHeader.getBeginDate()));
            }
        };

        DatePickerDialog dateDialog = new DatePickerDialog(this, listener, year, month, day);
        dateDialog.setTitle("Sale Start Date");
        dateDialog.show();
    }

    private void saveHeader() {
        mSaleEventHeader.setEventName(mEventNameEditText.getText().toString());
        Vendor selectedVendor = (Vendor) mVendorSpinner.getSelectedItem();
        // With no vendor selected, the header keeps whatever vendor id it already had.
        if(selectedVendor != null){
            mSaleEventHeader.setVendorId(selectedVendor.getId());
        }
        mSaleEventHeader.setSuper(mSuperEventCheckBox.isChecked());
        mSaleEventHeader.setPermanent(mPermanentCheckBox.isChecked());

        getAsyncTaskManager().setupTask(new UpsertSaleEventHeaderTask(this, mSaleEventHeader));
    }

    /**
     * Only the event name is required; the dates and vendor are not checked.
     */
    private boolean validated() {
        boolean valid = true;
        if(mEventNameEditText.getText().length() == 0){
            mEventNameEditText.setError("Required");
            valid = false;
        }
        return valid;
    }

    private void setEndDateColor() {
        // Highlights the end date when it is already in the past.
        if(mSaleEventHeader.getEndDate().before(Utils.today())){
            mEndDateButton.setTextColor(getResources().getColor(R.color.shortValue));
        }else{
            mEndDateButton.setTextColor(getResources().getColor(R.color.light_text));
        }
    }
}
