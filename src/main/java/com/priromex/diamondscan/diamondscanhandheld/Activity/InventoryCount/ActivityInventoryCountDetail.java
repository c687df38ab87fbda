/*
 * Records counted quantities against one inventory count. Input from the text field, the keypad's
 * enter button or a barcode scan goes to onSearch, which queues a SearchInventoryTask; a single
 * match, or the match picked in DialogSelect, is then loaded in full with SelectInventoryByIdTask.
 * If the header already has a detail for that item, showDetail points the keypad at the count
 * field; otherwise the item may be added after a check that it is not in another active count.
 * Entering a count multiplies it by the UPC's pack quantity, upserts the detail, then reset
 * returns to item entry. mCurrentCountDetail links these steps.
 */
package com.priromex.diamondscan.diamondscanhandheld.Activity.InventoryCount;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.Activity.AsyncActivity;
import com.priromex.diamondscan.diamondscanhandheld.Dialog.DialogSelect;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.FragmentInput_v2;
import com.priromex.diamondscan.diamondscanhandheld.Model.InvSmall;
import com.priromex.diamondscan.diamondscanhandheld.Model.InventoryCountDetail;
import com.priromex.diamondscan.diamondscanhandheld.Model.InventoryCountHeader;
import com.priromex.diamondscan.diamondscanhandheld.Model.InventoryItem;
import com.priromex.diamondscan.diamondscanhandheld.Model.Staff;
import com.priromex.diamondscan.diamondscanhandheld.Model.UpcItem;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.SearchInventoryTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select.SelectActiveInvCountDetailByInvId;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select.SelectCountDetailsByHeadId;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select.SelectInventoryByIdTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Upsert.UpsertInvCountDetailTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.Task;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.UpcConverter;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;
import com.priromex.diamondscan.diamondscanhandheld.View.NumberKeyPadView;

import java.util.ArrayList;

public class ActivityInventoryCountDetail extends AsyncActivity implements
        FragmentInput_v2.OnSearchListener, DialogSelect.OnItemSelectedListener, View.OnClickListener {
    /**
     * Used both as the intent extra key from the browse screen and as the saved-state key, so both
     * sources deliver the header under one name.
     */
    public static final String COUNT_KEY = "countkey";
    private static final String DETAIL_KEY = "detail";
    private static final String TAG = "ActInvCountDetail";

    private NumberKeyPadView mNumberKeyPad;
    private View mSnackbar;
    private FragmentInput_v2 mInputFragment;
    private InventoryCountHeader mCountHeader;
    private InventoryCountDetail mCurrentCountDetail;
    private View mCountContainer;
    private TextView mDescriptionTextView;
    private EditText mCountEditText;
    private SharedPreferences mPrefs;
    /**
     * Read from the "promptInvCountAdd" preference, default true; when false, items missing from
     * the count are added without asking and without the staff permission check.
     */
    private boolean mPromptAdd;
    private Staff mLoggedInStaff;
    private TextView mCurrentCountTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_count_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();

        // On first creation the header comes from the intent and its details are loaded
        // asynchronously; on recreation the header and any current detail come from the bundle and
        // no load task is queued.
        if (savedInstanceState == null) {
            mCountHeader = getIntent().getParcelableExtra(COUNT_KEY);
            getAsyncTaskManager().setupTask(new SelectCountDetailsByHeadId(this, mCountHeader.getId()));
        } else {
            mCountHeader = savedInstanceState.getParcelable(COUNT_KEY);
            mCurrentCountDetail = savedInstanceState.getParcelable(DETAIL_KEY);
        }

        // Can only be true after recreation, because on first creation mCurrentCountDetail is
        // still null; it restores the count entry state that was showing.
        if (mCurrentCountDetail != null) {
            showDetail();
        }

        mLoggedInStaff = getIntent().getParcelableExtra("staff");
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mPromptAdd = mPrefs.getBoolean("promptInvCountAdd", true);
    }

    private void initViews() {
        mInputFragment = (FragmentInput_v2) getFragmentManager().findFragmentById(R.id.inputFragment);
        mInputFragment.setCallback(this);
        mInputFragment.requestFocus();

        mNumberKeyPad = (NumberKeyPadView) findViewById(R.id.numberKeyPad);
        mNumberKeyPad.setEnterButtonClickListener(this);

        mSnackbar = findViewById(R.id.snackbar);
        mCountContainer = findViewById(R.id.countDetailContainer);
        mDescriptionTextView = (TextView) findViewById(R.id.descriptionTextView);
        mCountEditText = (EditText) findViewById(R.id.countEditText);
        // At first the keypad types into the search input; showDetail moves it to the count field
        // and reset moves it back.
        mNumberKeyPad.setCurrentEditText(mInputFragment.getInputEditText());
        mCurrentCountTextView = (TextView) find(R.id.currentCountTextView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ZXing returns null for results from other request codes and null contents when the scan
        // was cancelled, so only a real scan fills the input and starts a search.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            String contents = result.getContents();
            if (contents != null) {
                mInputFragment.setInput(contents);
                onSearch(contents);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(COUNT_KEY, mCountHeader);
        // The detail is saved only while one is on screen, so a restore without it stays in
        // item-entry mode.
        if (mCurrentCountDetail != null) {
            outState.putParcelable(DETAIL_KEY, mCurrentCountDetail);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_inventory_count_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_details) {
            // Lists each detail of the header with its description and formatted counted quantity;
            // resource id 0 is passed because getView inflates its own row layout. onItemSelected
            // handles these InventoryCountDetail rows as well as search-result InvSmall rows.
            ArrayAdapter<InventoryCountDetail> adapter = new ArrayAdapter<InventoryCountDetail>(this, 0, mCountHeader.getDetails()) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View currentView = convertView;
                    InventoryCountDetail detail = getItem(position);

                    // A recycled row view is reused when the list supplies one; a new row is
                    // inflated only when none is available.
                    if (currentView == null) {
                        currentView = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_invcount_detail, parent, false);
                    }

                    TextView descriptionTextView = (TextView) currentView.findViewById(R.id.descriptionTextView);
                    TextView countTextView = (TextView) currentView.findViewById(R.id.countTextView);

                    descriptionTextView.setText(detail.getDescription());
                    countTextView.setText(Utils.formatQuantity(detail.getCounted()));

                    return currentView;
                }
            };

            new DialogSelect(this, adapter, this);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemSelected(Object object) {
        // Both row types only give an id, and the full item is reloaded so that one completion
        // path handles picks from either list.
        if (object instanceof InvSmall) {
            InvSmall invSmall = (InvSmall) object;
            fetchInventory(invSmall.getId());
        } else if (object instanceof InventoryCountDetail) {
            InventoryCountDetail countDetail = (InventoryCountDetail) object;
            fetchInventory(countDetail.getInvId());
        }
    }

    @Override
    public void onClick(View v) {
        // The keypad's enter button works in two modes: with the count field focused it records a
        // count, otherwise it searches for the input text.
        if (mCountEditText.hasFocus()) {
            double countValue = 0;
            // Blank or non-numeric text leaves countValue at 0, so the detail is still upserted
            // with nothing added.
            try {
                countValue = Double.parseDouble(mCountEditText.getText().toString());
            } catch (NumberFormatException ignored) {}

            // The UPC is looked up with the current input text, which for an existing detail was
            // replaced with UpcConverter's output. Example: a pack quantity of 12 and a typed 2
            // add 24; a pack quantity of 0 is treated as 1, so a typed 2 adds 2.
            UpcItem upcItem = mCurrentCountDetail.getInvItem().getUpcItem(mInputFragment.getInput());
            double qty = upcItem.getInvQty() == 0 ? 1.0 : upcItem.getInvQty();
            countValue *= qty;

            mCurrentCountDetail.addToCounted(countValue);
            getAsyncTaskManager().setupTask(new UpsertInvCountDetailTask(this, mCurrentCountDetail, mLoggedInStaff));
        } else {
            onSearch(mInputFragment.getInput());
        }
    }

    @Override
    public void onSearch(String input) {
        // Empty input queues no search.
        if (!input.isEmpty()) {
            getAsyncTaskManager().setupTask(new SearchInventoryTask(input, this));
        }
    }

    @Override
    public void onTaskComplete(Task task) {
        super.onTaskComplete(task);
        // A cancelled task is only logged; it is still dispatched below like any other.
        if (task.isCancelled()) Log.d(TAG, "onTaskComplete: cancelled");
        if (task instanceof SearchInventoryTask) {
            onSearchInventoryTaskComplete(task);
        } else if (task instanceof SelectInventoryByIdTask && ((SelectInventoryByIdTask) task).getInventoryItem() != null) {
            onSelectInventoryByIdTaskComplete(task);
        } else if (task instanceof SelectCountDetailsByHeadId) {
            onSelectCountDetailsTaskComplete(task);
        } else if (task instanceof UpsertInvCountDetailTask) {
            onUpdateCountDetailTaskComplete(task);
        } else if (task instanceof SelectActiveInvCountDetailByInvId) {
            onSelectActiveInvCountDetailByInvIdTaskComplete(task);
        }
    }

    private void onSelectActiveInvCountDetailByInvIdTaskComplete(Task task) {
        // If the item belongs to another active count, only the message is shown; the new detail
        // is neither added to the header nor shown.
        boolean inOtherCount = ((SelectActiveInvCountDetailByInvId) task).isInActiveCount();
        if (inOtherCount) {
            Snackbar.make(mSnackbar, "Item in another count", Snackbar.LENGTH_LONG).show();
        } else {
            // Adding to the header's list lets later lookups of this item find it through
            // findDetailWithInvItem instead of prompting again.
            mCountHeader.getDetails().add(mCurrentCountDetail);
            showDetail();
        }
    }

    private void onUpdateCountDetailTaskComplete(Task task) {
        UpsertInvCountDetailTask upsertInvCountDetailTask = (UpsertInvCountDetailTask) task;

        // The quantity shown is the task detail's counted total after addToCounted, not just the
        // amount just entered.
        Snackbar.make(mSnackbar,
                mCurrentCountDetail.getDescription() + " Counted : "
                        + upsertInvCountDetailTask.getCountDetail().getCounted(),
                Snackbar.LENGTH_LONG).show();
        // Clearing the current detail here returns the keypad to the search field for the next
        // item.
        reset();
    }

    private void onSelectCountDetailsTaskComplete(Task task) {
        ArrayList<InventoryCountDetail> countDetails = ((SelectCountDetailsByHeadId) task).getInventoryCountDetails();
        // Replaces the header's detail list that the details menu and item lookups read.
        mCountHeader.setDetails(countDetails);
    }

    private void onSearchInventoryTaskComplete(Task task) {
        ArrayList<InvSmall> potentials = ((SearchInventoryTask) task).getPotentials();

        // No match shows a message and clears the input, several matches open a chooser, and
        // exactly one match is loaded directly.
        if (potentials.size() == 0) {
            Snackbar.make(mSnackbar, "Not in File", Snackbar.LENGTH_LONG).show();
            mInputFragment.requestFocus();
            mInputFragment.setInput("");

        } else if (potentials.size() > 1){
            ArrayAdapter<InvSmall> adapter = new ArrayAdapter<InvSmall>(this, 0, potentials) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View currentView = convertView;
                    InvSmall invSmall = getItem(position);

                    if (currentView == null) {
                        currentView = LayoutInflater.from(ActivityInventoryCountDetail.this).inflate(
                                R.layout.listview_item_single_line, parent, false);
                    }

                    TextView descriptionTextView = (TextView) currentView.findViewById(R.id.text);
                    descriptionTextView.setText(invSmall.getDescription());

                    return currentView;
                }
            };
            new DialogSelect(this, adapter, this);
        } else {
            fetchInventory(potentials.get(0).getId());
        }
    }

    private void onSelectInventoryByIdTaskComplete(Task task) {
        final InventoryItem inventoryItem = ((SelectInventoryByIdTask) task).getInventoryItem();

        InventoryCountDetail detail = mCountHeader.findDetailWithInvItem(inventoryItem);
        // The current detail is set to the match, or to null when the item is not yet in this
        // count, before branching.
        mCurrentCountDetail = detail;
        if (detail == null) {
            //Item not in count yet: add directly, or ask first when prompting is enabled
            if (!mPromptAdd) {
                // The new detail joins the header only after SelectActiveInvCountDetailByInvId
                // reports that the item is not in another active count.
                mCurrentCountDetail = new InventoryCountDetail(mCountHeader.getId());
                mCurrentCountDetail.setInvItem(inventoryItem);
                mCurrentCountDetail.setInvId(inventoryItem.getId());
                mCurrentCountDetail.setDescription(inventoryItem.getDescription());
                getAsyncTaskManager().setupTask(new SelectActiveInvCountDetailByInvId(this, inventoryItem));
            } else if (mLoggedInStaff == null || !mLoggedInStaff.hasPermission("ADD_TO_COUNT")) {
                Snackbar.make(mSnackbar, "Item Not In Count", Snackbar.LENGTH_LONG).show();
                mInputFragment.setInput("");
            } else {
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing the dialog any other way leaves the input and current detail as
                        // they are.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                mCurrentCountDetail = new InventoryCountDetail(mCountHeader.getId());
                                mCurrentCountDetail.setInvItem(inventoryItem);
                                mCurrentCountDetail.setInvId(inventoryItem.getId());
                                mCurrentCountDetail.setDescription(inventoryItem.getDescription());
                                getAsyncTaskManager().setupTask(new SelectActiveInvCountDetailByInvId(
                                        ActivityInventoryCountDetail.this, inventoryItem));
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                mInputFragment.setInput("");
                                break;
                        }
                    }
                };
                new AlertDialog.Builder(this)
                        .setMessage("Add " + inventoryItem.getDescription() + " To Count?")
                        .setPositiveButton("Add", onClickListener)
                        .setNegativeButton("No", onClickListener)
                        .show();
            }
        } else {
            detail.setInvItem(inventoryItem);
            // The input is converted before showDetail, which looks up the UPC item using this
            // same text.
            mInputFragment.setInput(UpcConverter.convert(mInputFragment.getInput()));
            showDetail();
        }
    }

    /**
     * Returns the screen to item entry; the header and its details are kept for the next item.
     */
    private void reset() {
        mCurrentCountDetail = null;
        mCountContainer.setVisibility(View.INVISIBLE);
        // Pointing the keypad back at the search input and restoring the enter label makes the
        // next enter press run a search.
        mNumberKeyPad.setCurrentEditText(mInputFragment.getInputEditText());
        mNumberKeyPad.setEnterButtonText(getString(R.string.enter_vertical));
        mCountEditText.setText("");
        mDescriptionTextView.setText("");
        mInputFragment.setInput("");
    }

    private void fetchInventory(int id) {
        getAsyncTaskManager().setupTask(new SelectInventoryByIdTask(id, this));
    }

    /**
     * Requires mCurrentCountDetail and its inventory item to be set. It shows the pack quantity
     * for the current UPC and the running count, then sends keypad input to the count field so
     * enter goes to the count branch of onClick.
     */
    private void showDetail() {
        mCountContainer.setVisibility(View.VISIBLE);
        String qty ="inv qty (" + Utils.formatQuantity(
                mCurrentCountDetail.getInvItem().getUpcItem(mInputFragment.getInput()).getInvQty()) + ")";
        String description = mCurrentCountDetail.getInvItem().getDescription() + ": " + qty;
        mDescriptionTextView.setText(description);
        mCountEditText.requestFocus();
        mNumberKeyPad.setCurrentEditText(mCountEditText);
        mNumberKeyPad.setEnterButtonText(getString(R.string.count_vertical));
        mCurrentCountTextView.setText("Current Count: " + Utils.formatQuantity(mCurrentCountDetail.getCounted()));
    }
}
