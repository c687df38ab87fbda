/*
 * Shows an editable receiver header with invoice number, invoice amount, in and out piece counts,
 * vendor and received date, and saves it before moving on to ActivityReceiverDetail. onCreate
 * starts loading all vendors and takes the header from the intent, or makes a new one dated now.
 * Searching inventory through the input fragment leads, through a pick dialog when needed, to the
 * item's vendors, which pick the vendor in the spinner. Every background result comes back through
 * onTaskComplete and is routed by task type. Saving validates, copies the fields into the header,
 * upserts it and then opens the detail screen.
 */
package com.priromex.diamondscan.diamondscanhandheld.Activity.Receiving;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.Activity.AsyncActivity;
import com.priromex.diamondscan.diamondscanhandheld.Adapter.AdapterInvSmall;
import com.priromex.diamondscan.diamondscanhandheld.Adapter.AdapterItemVendor;
import com.priromex.diamondscan.diamondscanhandheld.Adapter.AdapterVendor;
import com.priromex.diamondscan.diamondscanhandheld.Dialog.DialogSelect;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.FragmentInput_v2;
import com.priromex.diamondscan.diamondscanhandheld.Listener.ShowKeyboardFocusChangeListener;
import com.priromex.diamondscan.diamondscanhandheld.Model.InvSmall;
import com.priromex.diamondscan.diamondscanhandheld.Model.InventoryItem;
import com.priromex.diamondscan.diamondscanhandheld.Model.ItemVendor;
import com.priromex.diamondscan.diamondscanhandheld.Model.ReceiverHeader;
import com.priromex.diamondscan.diamondscanhandheld.Model.Vendor;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.SearchInventoryTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select.SelectAllVendorsTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select.SelectInventoryByIdTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Upsert.UpsertReceiverHeaderTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.Task;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.ImpliedDecimalTextWatcher;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ActivityReceiverHeader extends AsyncActivity implements View.OnClickListener, FragmentInput_v2.OnSearchListener, DialogSelect.OnItemSelectedListener {

    /**
     * Intent extra key used both to read an incoming header and to pass the saved header on to
     * ActivityReceiverDetail.
     */
    public static final String RECEIVER_KEY = "receiverKey";

    /**
     * The header being edited, set in onCreate; the date picker, defaultDate and
     * updateReceiverHeader write into it, and the upsert task and the detail screen receive this
     * same object.
     */
    private ReceiverHeader mReceiverHeader;

    private FragmentInput_v2 mInputFragment;
    private EditText mInvoiceNumberEditText;
    private EditText mInvoiceAmountEditText;
    private EditText mInvoiceInPieceCountEditText;
    private EditText mInvoiceOutPieceCountEditText;
    private Spinner mVendorSpinner;
    private TextView mDateTextView;
    private ImageButton mPickDateButton;



    private Button mSaveButton;
    private Button mCancelButton;

    /**
     * Anchor view for every Snackbar message shown here.
     */
    private View mSnackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver_header);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setCallback makes the fragment report entered text through onSearch.
        mInputFragment = (FragmentInput_v2) getFragmentManager().findFragmentById(R.id.inputFragment);
        mInputFragment.setCallback(this);
        mInputFragment.requestFocus();

        mDateTextView = (TextView) findViewById(R.id.dateTextView);
        mPickDateButton = (ImageButton) findViewById(R.id.pickDateButton);
        mPickDateButton.setOnClickListener(this);

        mInvoiceNumberEditText = (EditText) findViewById(R.id.invoiceNumberEditText);
        mInvoiceNumberEditText.setOnFocusChangeListener(new ShowKeyboardFocusChangeListener());
        mInvoiceAmountEditText = (EditText) findViewById(R.id.invoiceAmountEditText);
        mInvoiceAmountEditText.addTextChangedListener(new ImpliedDecimalTextWatcher(mInvoiceAmountEditText));
        mInvoiceInPieceCountEditText = (EditText) findViewById(R.id.invoiceInPieceCountEditText);
        mInvoiceOutPieceCountEditText = (EditText) findViewById(R.id.invoiceOutPieceCountEditText);
        mVendorSpinner = (Spinner) findViewById(R.id.vendorSpinner);
        mSaveButton = (Button) findViewById(R.id.saveButton);
        mSaveButton.setOnClickListener(this);
        mCancelButton = (Button) find(R.id.cancelButton);
        mCancelButton.setOnClickListener(this);
        mSnackbar = findViewById(R.id.snackbar);
        // The spinner adapter is set only when this task completes, and selectVendor casts that
        // adapter, so vendor selection depends on this task having finished.
        getAsyncTaskManager().setupTask(new SelectAllVendorsTask(this));

        mReceiverHeader = getIntent().getParcelableExtra(RECEIVER_KEY);
        // A new header gets the current date and time before display; a passed-in header keeps its
        // own date.
        if (mReceiverHeader == null) {
            mReceiverHeader = new ReceiverHeader();
            defaultDate();
            displayReceiver();
        }
        else {
            displayReceiver();
        }

    }

    /**
     * Fills the text fields from mReceiverHeader; the vendor is not set here but in
     * onSelectAllVendorsTaskComplete once the vendor list exists.
     */
    private void displayReceiver() {
        mInvoiceNumberEditText.setText(mReceiverHeader.getInvoiceNumber());
        mInvoiceAmountEditText.setText(Utils.formatMoney(mReceiverHeader.getInvoiceAmount()));
        mInvoiceInPieceCountEditText.setText(Utils.formatQuantity(mReceiverHeader.getInvoiceInPieceCount()));
        mInvoiceOutPieceCountEditText.setText(Utils.formatQuantity(mReceiverHeader.getInvoiceOutPieceCount()));
        mDateTextView.setText(Utils.formatDate(mReceiverHeader.getReceivedDateTime()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_create_receiver_header, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.cancelButton: {
                finish();
                break;
            }
            case R.id.saveButton: {
                // Nothing is saved unless all four fields pass; updateReceiverHeader must run
                // before the task is built so the task gets the edited values.
                if (validateFields()) {
                    updateReceiverHeader();
                    getAsyncTaskManager().setupTask(new UpsertReceiverHeaderTask(this, mReceiverHeader));
                }
                break;
            }
            case R.id.pickDateButton: {
                // The picker always opens on today's date, not on the header's current date.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // Month is zero-based in both DatePicker and GregorianCalendar, so it
                        // passes through unchanged; the resulting time is midnight local time on
                        // the chosen day.
                        Calendar c = new GregorianCalendar(year, month, day);
                        Timestamp timestamp = new Timestamp(c.getTimeInMillis());
                        mReceiverHeader.setReceivedDateTime(timestamp);
                        mDateTextView.setText(Utils.formatDate(mReceiverHeader.getReceivedDateTime()));
                    }
                };
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, callBack, year, month, day);
                datePickerDialog.setTitle("Invoice Date");
                datePickerDialog.show();
                break;

            }
        }
    }

    /**
     * Runs a background inventory search on the entered text; the matches are handled in
     * onSearchInventoryTaskComplete.
     */
    @Override
    public void onSearch(String input) {
        getAsyncTaskManager().setupTask(new SearchInventoryTask(this, input));
    }

    /**
     * DialogSelect returns an InvSmall from the search-result dialog or an ItemVendor from the
     * vendor dialog. An InvSmall leads to a full item fetch, which may open the vendor dialog in
     * turn; an ItemVendor sets the spinner and moves focus on to the invoice number.
     */
    @Override
    public void onItemSelected(Object item) {
        if (item instanceof InvSmall) {
            fetchInventory(((InvSmall) item).getId());
        }
        else if (item instanceof ItemVendor) {
            selectVendor(((ItemVendor) item).getVendor().getId());
            mInvoiceNumberEditText.requestFocus();
        }
    }

    @Override
    public void onTaskComplete(Task task) {
        super.onTaskComplete(task);
        if (task instanceof SelectAllVendorsTask) {
            onSelectAllVendorsTaskComplete((SelectAllVendorsTask) task);
        }
        else if (task instanceof SearchInventoryTask) {
            onSearchInventoryTaskComplete(task);
        }
        else if (task instanceof SelectInventoryByIdTask && ((SelectInventoryByIdTask) task).getInventoryItem() != null) {
            onSelectInventoryByIdTaskComplete(task);
        }
        else if (task instanceof UpsertReceiverHeaderTask) {
            onUpsertReceiverHeaderTaskComplete(task);
        }
    }

    /**
     * Opens the detail screen with the updated header; this activity is not finished, so Back
     * returns to it.
     */
    private void onUpsertReceiverHeaderTaskComplete(Task task) {
        Intent intent = new Intent(this, ActivityReceiverDetail.class);
        intent.putExtra(RECEIVER_KEY, mReceiverHeader);
        startActivity(intent);
    }

    private void onSelectInventoryByIdTaskComplete(Task task) {
        SelectInventoryByIdTask selectInventoryByIdTask = (SelectInventoryByIdTask) task;
        InventoryItem item = selectInventoryByIdTask.getInventoryItem();
        // The number of vendors for the item picks the path: none shows a message, several open a
        // pick dialog whose choice arrives in onItemSelected, and exactly one is applied directly.
        int potentialSize = item.getItemVendors().size();
        if (potentialSize == 0) {
            Snackbar.make(mSnackbar, "No Vendor For " + item.getDescription(), Snackbar.LENGTH_LONG).show();
        }
        else if (potentialSize > 1 ) {
            AdapterItemVendor adapterItemVendor = new AdapterItemVendor(this, 0, item.getItemVendors());
            new DialogSelect(this,adapterItemVendor, this);
        }
        else if (potentialSize == 1) {
            // With exactly one vendor entry, the vendor comes from getPrimaryItemVendor rather
            // than from the list itself.
            ItemVendor itemVendor = item.getPrimaryItemVendor();
            selectVendor(itemVendor.getVendor().getId());
            mInvoiceNumberEditText.requestFocus();

        }
    }

    private void onSearchInventoryTaskComplete(Task task) {
        SearchInventoryTask searchInventoryTask = (SearchInventoryTask) task;
        ArrayList<InvSmall> potentials = searchInventoryTask.getPotentials();
        int potentialSize = potentials.size();
        // With no match, the input is cleared and refocused so the next scan can start at once.
        if (potentialSize == 0) {
            Snackbar.make(mSnackbar, "Not in File",Snackbar.LENGTH_LONG).show();
            mInputFragment.requestFocus();
            mInputFragment.setInput("");
        }
        else if (potentialSize > 1) {
            AdapterInvSmall adapterInvSmall = new AdapterInvSmall(this, 0, potentials);
            new DialogSelect(this, adapterInvSmall, this);
        }
        else {
            // A single match skips the dialog and fetches the full item straight away.
            fetchInventory(potentials.get(0).getId());
        }
    }

    private void onSelectAllVendorsTaskComplete(SelectAllVendorsTask task) {
        mVendorSpinner.setAdapter(new AdapterVendor(this, task.getVendors()));
        // Selecting the header's stored vendor has to wait for the adapter to exist; if no vendor
        // matches, the spinner keeps its default selection.
        selectVendor(mReceiverHeader.getVendorId());

    }

    /**
     * Linear scan of the adapter by vendor id. The loop does not stop at a hit, so if ids repeat
     * the last match wins, and with no match the selection is left as it was.
     */
    private void selectVendor(int vendorId) {
        AdapterVendor adapterVendor = (AdapterVendor) mVendorSpinner.getAdapter();
        for(int i = 0; i < adapterVendor.getCount(); i++) {
            if (vendorId == adapterVendor.getItem(i).getId()) {
                mVendorSpinner.setSelection(i);
            }
        }
    }

    private void fetchInventory(int id) {
        getAsyncTaskManager().setupTask(new SelectInventoryByIdTask(id, this));
    }

    /**
     * Uses the current moment, time of day included, unlike the picker, which gives midnight. The
     * text adds 1 to the zero-based month and does not pad, so the third month shows as 3;
     * displayReceiver then replaces this text with Utils.formatDate.
     */
    private void defaultDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        Timestamp timestamp = new Timestamp(calendar.getTimeInMillis());
        mReceiverHeader.setReceivedDateTime(timestamp);
        mDateTextView.setText(year + "-" + (month + 1) + "-" + day);
    }

    /**
     * Each check runs even after an earlier one fails, so every bad field gets its error at once;
     * passed reaches 4 only when all four succeed. Double.parseDouble throws NumberFormatException
     * on empty text, so an empty numeric field counts as missing. The parsed values are not kept.
     */
    private boolean validateFields() {
        int passed = 0;
        if (mInvoiceNumberEditText.getText().length() == 0) {
            mInvoiceNumberEditText.setError(getString(R.string.required));
        }
        else {
            passed++;
        }

        try {
            Double invoiceAmount = Double.parseDouble(mInvoiceAmountEditText.getText().toString());
            passed++;
        }
        catch (NumberFormatException e) {
            mInvoiceAmountEditText.setError(getString(R.string.required));
        }

        try {
            Double inPieceCount = Double.parseDouble(mInvoiceInPieceCountEditText.getText().toString());
            passed++;
        }
        catch (NumberFormatException e) {
            mInvoiceInPieceCountEditText.setError(getString(R.string.required));
        }

        try {
            Double outPieceCount = Double.parseDouble(mInvoiceOutPieceCountEditText.getText().toString());
            passed++;
        }
        catch (NumberFormatException e) {
            mInvoiceOutPieceCountEditText.setError(getString(R.string.required));
        }

        return (passed == 4);
    }

    /**
     * Relies on validateFields having passed, because the same parseDouble calls would otherwise
     * throw. The vendor comes from the current spinner selection. The method returns the same
     * mReceiverHeader it changes, and the caller ignores that return value.
     */
    private ReceiverHeader updateReceiverHeader() {
        Vendor vendor = (Vendor) mVendorSpinner.getSelectedItem();
        mReceiverHeader.setVendorName(vendor.getName());
        mReceiverHeader.setVendorSysid(vendor.getId());
        double invoiceAmount = Double.parseDouble(mInvoiceAmountEditText.getText().toString());
        mReceiverHeader.setInvoiceAmount(invoiceAmount);
        double inPieceCount = Double.parseDouble(mInvoiceInPieceCountEditText.getText().toString());
        mReceiverHeader.setInvoiceInPieceCount(inPieceCount);
        double outPieceCount = Double.parseDouble(mInvoiceOutPieceCountEditText.getText().toString());
        mReceiverHeader.setInvoiceOutPieceCount(outPieceCount);
        mReceiverHeader.setInvoiceNumber(mInvoiceNumberEditText.getText().toString());
        return mReceiverHeader;
    }
}
