package com.priromex.diamondscan.diamondscanhandheld.Activity.Receiving;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.priromex.diamondscan.diamondscanhandheld.Activity.AsyncActivity;
import com.priromex.diamondscan.diamondscanhandheld.Adapter.AdapterInvSmall;
import com.priromex.diamondscan.diamondscanhandheld.Adapter.AdapterReceiverDetail;
import com.priromex.diamondscan.diamondscanhandheld.Dialog.DialogSelect;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.FragmentInput_v2;
import com.priromex.diamondscan.diamondscanhandheld.Model.InvSmall;
import com.priromex.diamondscan.diamondscanhandheld.Model.InventoryItem;
import com.priromex.diamondscan.diamondscanhandheld.Model.ItemVendor;
import com.priromex.diamondscan.diamondscanhandheld.Model.ReceiverDetail;
import com.priromex.diamondscan.diamondscanhandheld.Model.ReceiverHeader;
import com.priromex.diamondscan.diamondscanhandheld.Model.SaleEventDetail;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.SearchInventoryTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select.SelectCurrentSalesDetailByUpc;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select.SelectInventoryByIdTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select.SelectReceiverDetailsByHeaderTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Upsert.UpsertReceiverDetailTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.Task;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.UpcConverter;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.util.ArrayList;

/**
 * Receives the lines of a receiver: an item scanned or typed, its quantity, cost and flags saved as a ReceiverDetail;
 * details lists the lines, finish shows the totals against the invoice.
 */
public class ActivityReceiverDetail extends AsyncActivity implements
        FragmentInput_v2.OnSearchListener, DialogSelect.OnItemSelectedListener, View.OnClickListener {

    private ReceiverHeader mReceiverHeader;
    private ReceiverDetail mCurrentDetail;
    private FragmentInput_v2 mInputFragment;
    private View mSnackbar;
    private View mDetailContainer;
    private TextView mDescriptionTextView;
    private EditText mQuantityReceivedEditText;
    private EditText mNewCostEditText;
    private ToggleButton mEachToggleButton;
    private ToggleButton mReturnedToggleButton;
    private ToggleButton mFreeToggleButton;
    private ToggleButton mReplaceToggleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mInputFragment = (FragmentInput_v2) getFragmentManager().findFragmentById(R.id.inputFragment);
        mInputFragment.setCallback(this);
        mInputFragment.requestFocus();

        mSnackbar = findViewById(R.id.snackbar);
        mDetailContainer = findViewById(R.id.detailcontainer);
        mDescriptionTextView = (TextView) findViewById(R.id.descriptionTextView);
        mQuantityReceivedEditText = (EditText) findViewById(R.id.quantityReceivedEditText);
        mNewCostEditText = (EditText) findViewById(R.id.newCostEditText);
        mEachToggleButton = (ToggleButton) findViewById(R.id.eachToggleButton);
        mReturnedToggleButton = (ToggleButton) findViewById(R.id.returnedToggleButton);
        mFreeToggleButton = (ToggleButton) findViewById(R.id.freeToggleButton);
        mReplaceToggleButton = (ToggleButton) findViewById(R.id.replaceToggleButton);
        findViewById(R.id.saveButton).setOnClickListener(this);

        mReceiverHeader = getIntent().getParcelableExtra(ActivityReceiverHeader.RECEIVER_KEY);
        getAsyncTaskManager().setupTask(new SelectReceiverDetailsByHeaderTask(this, mReceiverHeader));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && result.getContents() != null) {
            mInputFragment.setInput(result.getContents());
            onSearch(result.getContents());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_receiver_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_details) {
            new DialogSelect(this, new AdapterReceiverDetail(this, 0, mReceiverHeader.getAllDetails()), this);
        } else if (item.getItemId() == R.id.action_finish) {
            showFinish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSearch(String input) {
        getAsyncTaskManager().setupTask(new SearchInventoryTask(this, input));
    }

    @Override
    public void onItemSelected(Object item) {
        if (item instanceof InvSmall) {
            getAsyncTaskManager().setupTask(new SelectInventoryByIdTask(((InvSmall) item).getId(), this));
        } else if (item instanceof ReceiverDetail) {
            showDetail((ReceiverDetail) item, true);
        }
    }

    @Override
    public void onClick(View v) {
        if (!Utils.isNumber(mQuantityReceivedEditText, getString(R.string.required)) | !Utils.isNumber(mNewCostEditText, getString(R.string.required))) return;
        // the receiver's line for this item and flags, else the one shown
        for (ReceiverDetail detail : mReceiverHeader.getAllDetails()) {
            if (detail.getInvId() == mCurrentDetail.getInvId() && detail.isEach() == mEachToggleButton.isChecked()
                    && detail.isReturned() == mReturnedToggleButton.isChecked() && detail.isFree() == mFreeToggleButton.isChecked()) {
                mCurrentDetail = detail;
                break;
            }
        }

        double quantity = mQuantityReceivedEditText.getText().length() == 0 ? 0.0 : Double.parseDouble(mQuantityReceivedEditText.getText().toString());
        if (mReturnedToggleButton.isChecked()) quantity = Math.abs(quantity) * -1;
        mCurrentDetail.setNewUnitCost(mNewCostEditText.getText().length() == 0 ? 0.0 : Double.parseDouble(mNewCostEditText.getText().toString()));
        mCurrentDetail.setEach(mEachToggleButton.isChecked());
        mCurrentDetail.setReturned(mReturnedToggleButton.isChecked());
        mCurrentDetail.setFree(mFreeToggleButton.isChecked());
        if (mReplaceToggleButton.isChecked()) {
            mCurrentDetail.setQuantityReceived(quantity);
        } else {
            mCurrentDetail.addQuantityReceived(quantity);
        }
        getAsyncTaskManager().setupTask(new UpsertReceiverDetailTask(this, mCurrentDetail));
    }

    @Override
    public void onTaskComplete(Task task) {
        super.onTaskComplete(task);
        if (task instanceof SearchInventoryTask) {
            onSearchInventoryTaskComplete((SearchInventoryTask) task);
        } else if (task instanceof SelectInventoryByIdTask && ((SelectInventoryByIdTask) task).getInventoryItem() != null) {
            onSelectInventoryByIdTaskComplete((SelectInventoryByIdTask) task);
        } else if (task instanceof UpsertReceiverDetailTask) {
            onUpsertReceiverDetailTaskComplete((UpsertReceiverDetailTask) task);
        } else if (task instanceof SelectCurrentSalesDetailByUpc) {
            SaleEventDetail sale = ((SelectCurrentSalesDetailByUpc) task).getSaleEventDetail();
            if (sale != null) mCurrentDetail.setSaleCost(sale.getSalesCost());
        }
    }

    private void onSearchInventoryTaskComplete(SearchInventoryTask task) {
        ArrayList<InvSmall> potentials = task.getPotentials();
        if (potentials.size() == 0) {
            Snackbar.make(mSnackbar, "Not in File", Snackbar.LENGTH_LONG).show();
            mInputFragment.setInput("");
        } else if (potentials.size() > 1) {
            new DialogSelect(this, new AdapterInvSmall(this, 0, potentials), this);
        } else {
            getAsyncTaskManager().setupTask(new SelectInventoryByIdTask(potentials.get(0).getId(), this));
        }
    }

    /** A new line from the item's vendor for this receiver's vendor, at its UPC's current sale cost as loaded lines have it;
     *  saving finds the receiver's line if it has one */
    private void onSelectInventoryByIdTaskComplete(SelectInventoryByIdTask task) {
        InventoryItem item = task.getInventoryItem();
        ReceiverDetail detail = new ReceiverDetail();
        detail.setHeadId(mReceiverHeader.getId());
        detail.setVendorId(mReceiverHeader.getVendorId());
        detail.setInvId(item.getId());
        detail.setDescription(item.getDescription());
        detail.setUpcScanned(item.getUpcItem(UpcConverter.convert(mInputFragment.getInput())).getUpcCode());
        detail.setDeposit(item.getPrimaryUpcItem().getDeposit());
        detail.setPack(1);
        ItemVendor itemVendor = item.getItemVendorWithVendorId(mReceiverHeader.getVendorId());
        if (itemVendor != null) {
            detail.setItemVendorId(itemVendor.getId());
            detail.setOldUnitCost(itemVendor.getCost());
            detail.setNewUnitCost(itemVendor.getCost());
            detail.setPack(itemVendor.getPack());
            detail.setReorderNumber(itemVendor.getReorderNumber());
            detail.setCaseDeposit(itemVendor.getCaseDeposit());
        }
        showDetail(detail, false);
        if (itemVendor == null) {
            mNewCostEditText.setError("Vendor not attached, cost?");
        }
        getAsyncTaskManager().setupTask(new SelectCurrentSalesDetailByUpc(this, detail.getUpcScanned()));
    }

    private void onUpsertReceiverDetailTaskComplete(UpsertReceiverDetailTask task) {
        if (task.hasError()) return;
        if (task.WAS_INSERTED) {
            mReceiverHeader.addDetail(mCurrentDetail);
        }
        Snackbar.make(mSnackbar, mCurrentDetail.getDescription() + " Received: "
                + Utils.formatQuantity(mCurrentDetail.getQuantityReceived()), Snackbar.LENGTH_LONG).show();
        mDetailContainer.setVisibility(View.INVISIBLE);
        mInputFragment.setInput("");
        mInputFragment.requestFocus();
    }

    private void showDetail(ReceiverDetail detail, boolean replace) {
        mCurrentDetail = detail;
        mDescriptionTextView.setText(detail.getDescription());
        mQuantityReceivedEditText.setText(replace ? Utils.formatQuantity(Math.abs(detail.getQuantityReceived())) : "1");
        mNewCostEditText.setText(Double.toString(detail.getNewUnitCost()));
        mEachToggleButton.setChecked(detail.isEach());
        mReturnedToggleButton.setChecked(detail.isReturned());
        mFreeToggleButton.setChecked(detail.isFree());
        mReplaceToggleButton.setChecked(replace);
        mDetailContainer.setVisibility(View.VISIBLE);
        mQuantityReceivedEditText.requestFocus();
        mQuantityReceivedEditText.selectAll();
    }

    /** The received total and pieces against the invoice's, as FragmentReceivingFinish computes them */
    private void showFinish() {
        double amount = 0, qtyIn = 0, qtyOut = 0;
        for (ReceiverDetail d : mReceiverHeader.getAllDetails()) {
            amount += d.getExtendedCost();
            if (d.getQuantityReceived() > 0) {
                qtyIn += d.getQuantityReceived();
            } else {
                qtyOut += Math.abs(d.getQuantityReceived());
            }
        }
        String message = "Amount: " + Utils.formatMoney(amount) + " of " + Utils.formatMoney(mReceiverHeader.getInvoiceAmount())
                + ", difference " + Utils.formatMoney(amount - mReceiverHeader.getInvoiceAmount())
                + "\nIn: " + Utils.formatQuantity(qtyIn) + " of " + Utils.formatQuantity(mReceiverHeader.getInvoiceInPieceCount())
                + ", difference " + Utils.formatQuantity(qtyIn - mReceiverHeader.getInvoiceInPieceCount())
                + "\nOut: " + Utils.formatQuantity(qtyOut) + " of " + Utils.formatQuantity(mReceiverHeader.getInvoiceOutPieceCount())
                + ", difference " + Utils.formatQuantity(qtyOut - mReceiverHeader.getInvoiceOutPieceCount());
        new AlertDialog.Builder(this)
                .setTitle("Invoice " + mReceiverHeader.getInvoiceNumber())
                .setMessage(message)
                .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }
}
