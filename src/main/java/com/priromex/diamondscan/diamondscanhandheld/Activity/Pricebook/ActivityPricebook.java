/*
 * Lets a user look up an inventory item by typed or scanned input, edit its description, UPC
 * pricing, vendor cost and pack, and inventory-count limits, and save it. Submitted input starts
 * SearchInventoryTask, and results come back through onTaskComplete, which dispatches on task
 * type. No match offers a new item, several matches open a selection dialog, and one match fetches
 * the full item by id. mInventoryItem, mUpcItem and mItemVendor hold the state being edited:
 * updateItem copies the views into them and the show methods copy them back, so updateItem must
 * run before any repaint or typed edits are lost. After a save the user may be asked to push the
 * UPC's price group to one UPC or all of them, and the screen is then reset for the next search.
 */
package com.priromex.diamondscan.diamondscanhandheld.Activity.Pricebook;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.priromex.diamondscan.diamondscanhandheld.Activity.ActivitySettings;
import com.priromex.diamondscan.diamondscanhandheld.Activity.AsyncActivity;
import com.priromex.diamondscan.diamondscanhandheld.Activity.SaleEvent.ActivitySaleEventDetail;
import com.priromex.diamondscan.diamondscanhandheld.Dialog.DialogSelect;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.FragmentInput_v2;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.PriceVerify.FragmentPriceGroup_v2;
import com.priromex.diamondscan.diamondscanhandheld.Model.Department;
import com.priromex.diamondscan.diamondscanhandheld.Model.InvCount;
import com.priromex.diamondscan.diamondscanhandheld.Model.InvSmall;
import com.priromex.diamondscan.diamondscanhandheld.Model.InventoryItem;
import com.priromex.diamondscan.diamondscanhandheld.Model.ItemVendor;
import com.priromex.diamondscan.diamondscanhandheld.Model.LinkedItem;
import com.priromex.diamondscan.diamondscanhandheld.Model.PriceGroup;
import com.priromex.diamondscan.diamondscanhandheld.Model.PriceLevel;
import com.priromex.diamondscan.diamondscanhandheld.Model.SaleEventDetail;
import com.priromex.diamondscan.diamondscanhandheld.Model.SaleEventHeader;
import com.priromex.diamondscan.diamondscanhandheld.Model.UpcItem;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.SearchInventoryTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select.SelectAllDepartmentsTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select.SelectAllLinkedItems;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select.SelectAllPriceGroupsTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select.SelectCurrentSalesDetailByUpc;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select.SelectInventoryByIdTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Update.UpdateAllUpcPriceGroups;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Update.UpdatePriceGroupTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Update.UpsertInventoryItemTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.Task;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.WebServiceTask.FetchDescriptionFromWebServiceTask;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.ImpliedDecimalTextWatcher;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.UpcConverter;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;
import com.priromex.diamondscan.diamondscanhandheld.View.DepartmentAndFlagsView;
import com.priromex.diamondscan.diamondscanhandheld.View.PricebookPriceLevelsView;
import com.priromex.diamondscan.diamondscanhandheld.View.UpcInfoView;

import java.util.ArrayList;

/**
 * Pricebook Activity class Handles logic of displaying and saving inventory items
 * Houses FragmentInput_v2 and DialogSelect.
 * <p>
 * Extends AsyncActivity
 * Implements DialogSelect.OnItemSelectedListener
 * Implements FragmentInput_v2.OnSearchListener
 * Implements FragmentPriceGroup_v2.OnChangePriceGroupListener
 * Implements View.OnClickListener
 * Implements CompoundButton.OnCheckedChangeListener
 * Implements AdapterView.OnItemSelectedListener
 */

public class ActivityPricebook extends AsyncActivity implements DialogSelect.OnItemSelectedListener,
        FragmentInput_v2.OnSearchListener, FragmentPriceGroup_v2.OnChangePriceGroupListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    /**
     * Log tag for this screen's debug and error messages.
     */
    private static final String TAG = "Pricebook";

    /**
     * Bundle key for the inventory item, written in onSaveInstanceState and read back in onCreate;
     * the next two keys do the same for the UPC and the vendor.
     */
    private static final String INV_KEY = "inv";
    private static final String UPC_KEY = "upc";
    private static final String ITEM_VENDOR_KEY = "itemVendor";

    /**
     * Item being edited. Null means nothing is loaded; onResume, onSaveInstanceState and save
     * check for this, while updateItem and the show methods assume it is set.
     */
    private InventoryItem mInventoryItem;
    /**
     * UPC of mInventoryItem whose prices and flags are shown. It is chosen from the search input
     * on fetch and changed through the UPC spinner.
     */
    private UpcItem mUpcItem;
    /**
     * Vendor record whose cost, pack and reorder number are shown. Its pack also sets how on-hand
     * stock is split into cases.
     */
    private ItemVendor mItemVendor;

    private FragmentInput_v2 mInputFragment;
    /**
     * View that anchors every snackbar on this screen.
     */
    private View mSnackbar;

    private Toolbar mToolbar;
    /**
     * Current sale for the shown UPC, filled by SelectCurrentSalesDetailByUpc. A null detail hides
     * the on-sale button.
     */
    private SaleEventHeader mSaleEventHeader;
    private SaleEventDetail mSaleEventDetail;

    private DepartmentAndFlagsView mDepartmentAndFlagsView;
    private PricebookPriceLevelsView mPriceLevelsView;
    private UpcInfoView mUpcInfoView;
    private FloatingActionButton mFab;

    private View mContainer;
    private View mHeaderCard;
    private EditText mDescriptionEditText;
    private TextView mEachTextView;
    private TextView mCaseTextView;
    private TextView mPackTextView;
    private TextView mTotalOnHandTextView;
    private Button mLinkedItemButton;
    private Button mPriceGroupButton;
    private Button mOnSaleButton;
    private ToggleButton mExcludeFromAutoReorder;
    private ToggleButton mMixAndMatchButton;
    private EditText mCostEditText;
    private Spinner mUpcSpinner;
    private EditText mPackEditText;
    private EditText mReorderEditText;
    private EditText mMinEditText;
    private EditText mMaxEditText;
    private EditText mReorderFactorEditText;
    private View mItemVendorContainer;
    private Spinner mItemVendorSpinner;

    /**
     * While true, the next selection callback from the UPC spinner is taken to come from setting
     * its adapter or selection, so it is swallowed instead of being treated as a user choice.
     */
    private boolean mFirstUpc;
    /**
     * Same role as mFirstUpc, for the vendor spinner. Both flags go back to true on each new
     * search and on reset.
     */
    private boolean mFirstItemVendor;

    //if arrives from other activity
    private boolean mNewItemFromOtherActivity;

    /**
     * Starts with both spinner flags armed and in normal search mode; onCreate switches to
     * new-item mode only when the "newitem" extra is present.
     */
    public ActivityPricebook() {
        mFirstUpc = true;
        mFirstItemVendor = true;
        mNewItemFromOtherActivity = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pricebook);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Show up button
        final ActionBar ab = getSupportActionBar();
        // Shows the up arrow; taps on it fall through to the superclass in onOptionsItemSelected.
        ab.setDisplayHomeAsUpEnabled(true);

        mPriceLevelsView = (PricebookPriceLevelsView) findViewById(R.id.priceLevels);
        mUpcInfoView = (UpcInfoView) findViewById(R.id.upcInfo);

        mDepartmentAndFlagsView = (DepartmentAndFlagsView) findViewById(R.id.departmentAndFlagsView);
        mDepartmentAndFlagsView.setDepartmentOnClickListener(this);

        // Registers this activity so submitted input arrives in onSearch.
        mInputFragment = (FragmentInput_v2) getFragmentManager().findFragmentById(R.id.inputFragment);
        mInputFragment.setCallback(this);

        mSnackbar = findViewById(R.id.snackbar);
        mHeaderCard = findViewById(R.id.pricebookHead);
        // The header and the detail container stay hidden until showItem makes them visible; reset
        // hides them again.
        mHeaderCard.setVisibility(View.GONE);
        mContainer = findViewById(R.id.container);
        mContainer.setVisibility(View.GONE);

        // Views
        mDescriptionEditText = (EditText) findViewById(R.id.descriptionTextView);
        mEachTextView = (TextView) findViewById(R.id.eachTextView);
        mCaseTextView = (TextView) findViewById(R.id.caseTextView);
        mPackTextView = (TextView) findViewById(R.id.packTextView);
        mTotalOnHandTextView = (TextView) findViewById(R.id.totalOnHandTextView);

        mLinkedItemButton = (Button) findViewById(R.id.linkedItemButton);
        mLinkedItemButton.setOnClickListener(this);
        mPriceGroupButton = (Button) findViewById(R.id.priceGroupButton);
        mOnSaleButton = (Button) find(R.id.onSaleButton);
        mOnSaleButton.setOnClickListener(this);
        mExcludeFromAutoReorder = (ToggleButton) findViewById(R.id.excludeFromAutoReorderToggleButton);
        mExcludeFromAutoReorder.setOnCheckedChangeListener(this);
        mMixAndMatchButton = (ToggleButton) findViewById(R.id.mixAndMatchButton);
        mMixAndMatchButton.setOnCheckedChangeListener(this);

        mCostEditText = (EditText) findViewById(R.id.costEditText);
        mCostEditText.addTextChangedListener(new ImpliedDecimalTextWatcher(mCostEditText));
        mPackEditText = (EditText) findViewById(R.id.packEditText);
        mReorderEditText = (EditText) findViewById(R.id.reorderEditText);
        mMinEditText = (EditText) findViewById(R.id.minEditText);
        mMaxEditText = (EditText) findViewById(R.id.maxEditText);
        mReorderFactorEditText = (EditText) findViewById(R.id.reorderFactorEditText);

        mItemVendorSpinner = (Spinner) findViewById(R.id.itemVendorSpinner);
        // Both spinners share onItemSelected(AdapterView...), which tells them apart by the
        // parent's id.
        mItemVendorSpinner.setOnItemSelectedListener(this);

        mUpcSpinner = (Spinner) findViewById(R.id.upcSpinner);
        mUpcSpinner.setOnItemSelectedListener(this);

        mFab = (FloatingActionButton) findViewById(R.id.fabBtn);
        mFab.setOnClickListener(this);

        mItemVendorContainer = findViewById(R.id.itemVendorContainter);

        //restore the item after a configuration change
        if (savedInstanceState != null) {
            // Restores the three edited objects. The spinner flags are freshly true in the new
            // instance, so the callbacks fired by showItem's adapters are swallowed.
            mInventoryItem = savedInstanceState.getParcelable(INV_KEY);
            mUpcItem = savedInstanceState.getParcelable(UPC_KEY);
            mItemVendor = savedInstanceState.getParcelable(ITEM_VENDOR_KEY);

            if (mInventoryItem != null) {
                showItem();
            }
        }

        // Get intent extras for the case that an item is opened from another activity
        final Bundle extras = getIntent().getExtras();
        // A "newitem" extra means another screen sent an input to add. The flag is set before the
        // search so a not-found result creates the item without asking.
        if (extras != null) {
            final String input = extras.getString("newitem");
            Log.d(TAG, "onCreate: " + input);
            if (input != null) {
                mNewItemFromOtherActivity = true;
                mInputFragment.setInput(input);
                // The input fragment is hidden in this mode, because the input is supplied by the
                // caller instead of typed.
                mInputFragment.hide();

                onSearch(input);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus returns to the input so the next typed or scanned code lands there.
        mInputFragment.requestFocus();

        // Price listeners are attached only when an item is shown, since the price-level view has
        // content to watch only then.
        if (mInventoryItem != null) {
            mPriceLevelsView.setPriceListeners();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mInventoryItem != null) {
            // Pulls any unsaved edits out of the views before the objects are parceled, so a
            // rotation keeps them.
            updateItem();
            outState.putParcelable(INV_KEY, mInventoryItem);
            outState.putParcelable(UPC_KEY, mUpcItem);
            outState.putParcelable(ITEM_VENDOR_KEY, mItemVendor);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_verification, menu);
        return true;
    }

    /**
     * Handles selected menu options
     * Updates and saves item
     *
     * @param item selected item
     * @return true if one of the handled options selected, else passes to superclass
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save:
                // With nothing loaded, save does nothing but still returns true to consume the
                // menu event.
                if (mInventoryItem != null) {
                    //update the item and make sure all fields have valid values
                    updateItem();
                    // The upsert starts only when verifyItem passes; its completion is handled in
                    // onUpdateInventoryItemTaskComplete.
                    if (verifyItem()) {
                        getAsyncTaskManager().setupTask(new UpsertInventoryItemTask(this, mInventoryItem));
                    }
                }
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, ActivitySettings.class));
                return true;
            case R.id.ringUtil:
                startActivity(new Intent(this, ActivityRinging.class));
                return true;
            case R.id.linkUtil:
                startActivity(new Intent(this, ActivityLinkingUtility.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // ZXing returns null when this result does not belong to its scan request, and null
        // contents when the scan was cancelled; both cases are ignored.
        final IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            final String upcCode = scanResult.getContents();
            if (upcCode != null) {
                // The code is written into the input first because
                // onSelectInventoryByIdTaskComplete reads it back from the fragment to pick the
                // matching UPC.
                mInputFragment.setInput(upcCode);
                onSearch(upcCode);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // Each picker button starts a select task. Its list arrives in onTaskComplete and is shown
        // in a DialogSelect, and the chosen entry returns through onItemSelected(Object).
        switch (v.getId()) {

            case R.id.linkedItemButton:
                getAsyncTaskManager().setupTask(new SelectAllLinkedItems(this));
                break;
            case R.id.priceGroupButton:
                getAsyncTaskManager().setupTask(new SelectAllPriceGroupsTask(this));
                break;
            case R.id.departmentButton:
                getAsyncTaskManager().setupTask(new SelectAllDepartmentsTask(this));
                break;

            case R.id.onSaleButton:

                // The on-sale button only navigates once a current sale detail was found for this
                // UPC.
                if (mSaleEventDetail != null) {
                    final Intent intent = new Intent(this, ActivitySaleEventDetail.class);
                    intent.putExtra(getString(R.string.key_sale_event_header), mSaleEventHeader);
                    intent.putExtra(getString(R.string.key_sale_event_detail), mSaleEventDetail);
                    startActivity(intent);
                }

                break;
        }
    }


    /**
     * When item is selected from Upc and ItemVendor Spinners
     *
     * @param parent   AdapterView
     * @param view     view selected
     * @param position position selected
     * @param id       id
     */
    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        switch (parent.getId()) {
            case R.id.upcSpinner:
                // Example: after a search the flag is true, so the callback from showItem's
                // setSelection flips it to false. When the user then picks a second UPC,
                // updateItem first saves the views into the old mUpcItem, then the new one is
                // shown.
                if (!mFirstUpc) {
                    updateItem();
                    mUpcItem = (UpcItem) mUpcSpinner.getItemAtPosition(position);
                    showUpc();
                } else {
                    mFirstUpc = false;
                }
                break;

            case R.id.itemVendorSpinner:
                // Choosing a vendor repaints both the vendor fields and the on-hand breakdown,
                // because the case count depends on that vendor's pack.
                if (!mFirstItemVendor) {
                    updateItem();
                    mItemVendor = (ItemVendor) mItemVendorSpinner.getAdapter().getItem(position);
                    showItemVendor();
                    showInventoryControl();
                } else {
                    mFirstItemVendor = false;
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {

    }

    /**
     * Handles selection of a new item from DialogSelect
     *
     * @param obj the selected item, casted to the appropriate class
     */
    @Override
    public void onItemSelected(final Object obj) {
        // Dispatches on what the dialog held: InvSmall comes from the search list, and PriceGroup,
        // LinkedItem and Department come from the picker buttons.
        if (obj instanceof InvSmall) {
            fetchInventoryItem(((InvSmall) obj).getId());
        } else if (obj instanceof PriceGroup) {
            final PriceGroup priceGroup = (PriceGroup) obj;
            // Price group and linked item are set on the current UPC only. The id-0 entries added
            // to those lists leave the UPC with an id of 0, which the rest of this class reads as
            // none.
            mUpcItem.setPriceGroup(priceGroup);
            showPriceGroup();
        } else if (obj instanceof LinkedItem) {
            final LinkedItem linkedItem = (LinkedItem) obj;
            mUpcItem.setLinkedItem(linkedItem);
            showLinkedItem();
        } else if (obj instanceof Department) {
            // updateItem runs before showItem because showItem rewrites every field from the
            // model; skipping it would discard typed edits.
            updateItem();
            final Department department = (Department) obj;
            mInventoryItem.setDepartment(department, true);
            showItem();
        }
    }

    /**
     * Handles selected toggleButton
     * Toggles the value of the selected toggle button
     */
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.mixAndMatchButton:
                // Toggle states go straight into the model. setChecked calls in the show methods
                // also fire this whenever the state changes, writing back the value just read.
                mUpcItem.setIsMixAndMatch(isChecked);
                break;
            case R.id.excludeFromAutoReorderToggleButton:
                mInventoryItem.getInvCount().setExcludeFromAutoReorder(isChecked);
                break;
        }
    }

    /**
     * When input is submitted, searches the inventory for it
     *
     * @param input value of the input when submitted
     */
    @Override
    public void onSearch(final String input) {
        // Re-arms both spinner flags, so the selections fired while the result is displayed are
        // not mistaken for user choices.
        getAsyncTaskManager().setupTask(new SearchInventoryTask(input, this));
        mFirstItemVendor = true;
        mFirstUpc = true;
    }

    @Override
    public void onChangePriceGroup() {

    }

    /**
     * Handles different tasks on completed
     *
     * @param task Task completed
     */
    @Override
    public void onTaskComplete(final Task task) {
        // The superclass handles the task first; each branch below then casts to the known task
        // type before reading its result.
        super.onTaskComplete(task);
        if (task instanceof SearchInventoryTask) {
            onSearchInventoryTaskComplete(task);
        } else if (task instanceof SelectAllPriceGroupsTask) {
            onSelectAllPriceGroupsTaskComplete(task);
        } else if (task instanceof SelectAllLinkedItems) {
            onSelectAllLinkedItemsComplete(task);
        } else if (task instanceof UpsertInventoryItemTask) {
            onUpdateInventoryItemTaskComplete(task);
        } else if (task instanceof SelectInventoryByIdTask) {
            onSelectInventoryByIdTaskComplete(task);
        } else if (task instanceof SelectAllDepartmentsTask) {
            onSelectAllDepartmentsTaskComplete(task);
        } else if (task instanceof SelectCurrentSalesDetailByUpc) {
            onSelectCurrentSalesDetailTaskComplete(task);
        } else if (task instanceof FetchDescriptionFromWebServiceTask) {
            // The fetched description is written to both the model and the field, so a later
            // updateItem keeps it.
            final String description = ((FetchDescriptionFromWebServiceTask) task).getDescription();
            mInventoryItem.setDescription(description);
            mDescriptionEditText.setText(description);
        } else {
            // Tasks of any other type are only logged.
            Log.e(TAG, "onTaskComplete No instance match");
        }
    }

    private void onSelectCurrentSalesDetailTaskComplete(final Task task) {
        final SelectCurrentSalesDetailByUpc t = (SelectCurrentSalesDetailByUpc) task;

        // A null detail means the UPC has no current sale, so the button is hidden below.
        mSaleEventDetail = t.getSaleEventDetail();

        if (mSaleEventDetail != null) {
            mSaleEventHeader = t.getSaleEventHeader();

            // The sale price comes from the first slot of the detail's price level: quantity
            // qty[0] and price retail[0], shown as quantity/price after the end date.
            final double retail = mSaleEventDetail.getPriceLevel().retail[0];
            final double min = mSaleEventDetail.getPriceLevel().qty[0];
            String text = "On Sale Until " + Utils.formatDate(mSaleEventHeader.getEndDate()) + ": " + Utils.formatQuantity(min) + "/" + Utils.formatMoney(retail);
            // A sale whose header is not active still shows, but with "INACTIVE " in front.
            text = mSaleEventHeader.isActive() ? text : "INACTIVE " + text;

            mOnSaleButton.setText(text);
            mOnSaleButton.setVisibility(View.VISIBLE);
        } else {
            mOnSaleButton.setVisibility(View.GONE);
        }
    }

    /**
     * Branches on the number of matches: zero offers to add the item, more than one opens a
     * chooser, and exactly one fetches the full item.
     */
    private void onSearchInventoryTaskComplete(final Task result) {
        final ArrayList<InvSmall> invSmalls = ((SearchInventoryTask) result).getPotentials();

        // no inv small returned
        if (invSmalls.size() == 0) {
            // Not found: shows a snackbar and a field error, keeps focus on the input, then offers
            // to create the item.
            Snackbar.make(mSnackbar, getString(R.string.nif), Snackbar.LENGTH_SHORT).show();
            mInputFragment.setError("Not in File");
            mInputFragment.requestFocus();
            askAddItem();

            //multiple inv smalls returned
        } else if (invSmalls.size() > 1) {
            // Resource id 0 is passed because getView inflates the single-line row itself, reusing
            // recycled views, and shows each match's description.
            ArrayAdapter<InvSmall> adapter = new ArrayAdapter<InvSmall>(this, 0, invSmalls) {
                @Override
                public View getView(final int position, View view, final ViewGroup parent) {
                    final InvSmall invSmall = getItem(position);
                    if (view == null) {
                        view = LayoutInflater.from(ActivityPricebook.this).inflate(R.layout.listview_item_single_line, parent, false);
                    }
                    final TextView text = ((TextView) view.findViewById(R.id.text));
                    text.setText(invSmall.getDescription());
                    return view;
                }
            };
            // The chosen InvSmall comes back to onItemSelected(Object), which fetches the full
            // item by its id.
            new DialogSelect(this, adapter, this);

            //single inv small returned, get full item
        } else {
            // Exactly one match, so its id is fetched without asking.
            final InvSmall invSmall = invSmalls.get(0);
            //get item for id
            fetchInventoryItem(invSmall.getId());
        }
    }

    private void onSelectAllPriceGroupsTaskComplete(final Task result) {
        final ArrayList<PriceGroup> priceGroups = ((SelectAllPriceGroupsTask) result).getPriceGroups();
        // An empty list shows a message and no dialog.
        if (priceGroups.isEmpty()) {
            Snackbar.make(mSnackbar, "No Price Groups", Snackbar.LENGTH_SHORT).show();
        } else {
            // An id-0 entry is put at the top. Picking it leaves the UPC with group id 0, which
            // makes the post-save prompt skip price-group propagation.
            priceGroups.add(0, new PriceGroup(0, "000", "No Price Group"));
            ArrayAdapter<PriceGroup> adapter = new ArrayAdapter<PriceGroup>(this, 0, priceGroups) {
                @Override
                public View getView(final int position, View view, final ViewGroup parent) {
                    final PriceGroup priceGroup = getItem(position);
                    if (view == null) {
                        view = LayoutInflater.from(ActivityPricebook.this).inflate(R.layout.listview_item_single_line, parent, false);
                    }
                    ((TextView) view.findViewById(R.id.text)).setText(priceGroup.getDescription());
                    return view;
                }
            };
            new DialogSelect(this, adapter, this);
        }
    }

    private void onSelectAllLinkedItemsComplete(final Task result) {
        final ArrayList<LinkedItem> linkedItemList = ((SelectAllLinkedItems) result).getLinkedItems();
        if (linkedItemList.isEmpty()) {
            Snackbar.make(mSnackbar, "None", Snackbar.LENGTH_SHORT).show();
        } else {
            //add empty linked item at 0 index
            linkedItemList.add(0, new LinkedItem(0, "000", "No Linked Item", 0));
            // Rows show each linked item's description; picking the id-0 entry makes
            // showLinkedItem display "No Linked Item".
            ArrayAdapter<LinkedItem> adapter = new ArrayAdapter<LinkedItem>(this, 0, linkedItemList) {
                @Override
                public View getView(final int position, View view, final ViewGroup parent) {
                    final LinkedItem linkedItem = getItem(position);
                    if (view == null) {
                        view = LayoutInflater.from(ActivityPricebook.this).inflate(R.layout.listview_item_single_line, parent, false);
                    }
                    ((TextView) view.findViewById(R.id.text)).setText(linkedItem.getDescription());
                    return view;
                }
            };
            new DialogSelect(this, adapter, this);

        }
    }

    /**
     * Item has been updated
     * Brings user back to default screen to search for the next item...
     *
     * @param task the task that called this method
     */
    private void onUpdateInventoryItemTaskComplete(final Task task) {
        //if activity was started from another activity to add new item
        if (mNewItemFromOtherActivity) {
            // When launched to add an item, the screen reports RESULT_OK to the caller and closes
            // instead of resetting.
            setResult(RESULT_OK);
            finish();

        } else {
            final String text = mInventoryItem.getDescription() + " Updated";
            Snackbar.make(mSnackbar, text, Snackbar.LENGTH_SHORT).show();
            // Only a UPC with a real price group (id not 0) gets the prompt to push that group to
            // this UPC, to every UPC of the item, or to none.
            if (mUpcItem.getPriceGroup().getId() != 0) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Update this UPC's price group, all UPC's price groups, or none");

                builder.setPositiveButton("Update This UPC", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The task is given mUpcItem before reset nulls the field; nulling the
                        // field does not change the object the task already holds.
                        getAsyncTaskManager().setupTask(new UpdatePriceGroupTask(ActivityPricebook.this, mUpcItem));
                        reset();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("None", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        reset();
                    }
                });
                builder.setNeutralButton("All UPC's", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Passes the whole item so the update covers all of its UPCs.
                        getAsyncTaskManager().setupTask(new UpdateAllUpcPriceGroups(ActivityPricebook.this, mInventoryItem));
                        reset();
                    }
                });

                builder.show();
            } else {
                // With no price group there is nothing to push, so the screen resets at once.
                reset();
            }
        }
    }

    /**
     * Shows the inventory item downloaded from the db
     *
     * @param t instance of Task class
     */
    private void onSelectInventoryByIdTaskComplete(final Task t) {
        //get the item downloaded
        mInventoryItem = ((SelectInventoryByIdTask) t).getInventoryItem();
        if (mInventoryItem != null) {

            final String input = UpcConverter.convert(mInputFragment.getInput());
            Log.d(TAG, "onSelectInventoryByIdTaskComplete: input: " + input);

            mUpcItem = mInventoryItem.getUpcItem(input);
            mItemVendor = mInventoryItem.getItemVendorWithReorder(input);

            // The sale lookup for the chosen UPC runs on its own; the on-sale button updates when
            // onSelectCurrentSalesDetailTaskComplete runs.
            getAsyncTaskManager().setupTask(new SelectCurrentSalesDetailByUpc(this, mUpcItem.getUpcCode()));

            showItem();

            // Clears and focuses the input and hides the keyboard, ready for the next scan while
            // the item stays on screen.
            mInputFragment.setInput("");
            mInputFragment.requestFocus();
            Utils.hideKeyboard(this);
        }
    }


    /**
     * Sets up a DialogSelect for the user to choose a new department
     *
     * @param t instance of Task class
     */
    private void onSelectAllDepartmentsTaskComplete(final Task t) {
        //get downloaded departments
        final ArrayList<Department> departments = ((SelectAllDepartmentsTask) t).getDepartments();
        //setup and show select dialog
        ArrayAdapter<Department> adapter = new ArrayAdapter<Department>(this, 0, departments) {
            @Override
            public View getView(final int position, View view, final ViewGroup parent) {
                final Department department = getItem(position);
                if (view == null) {
                    view = LayoutInflater.from(ActivityPricebook.this).inflate(R.layout.listview_item_single_line, parent, false);
                }
                ((TextView) view.findViewById(R.id.text)).setText(department.getDescription());
                return view;
            }
        };
        // The chosen Department returns to onItemSelected(Object), which applies it and repaints.
        new DialogSelect(this, adapter, this);
    }

    /**
     * Fetches full inventory item from the db
     *
     * @param id inventory id
     */
    private void fetchInventoryItem(final int id) {
        // The result is handled in onSelectInventoryByIdTaskComplete.
        getAsyncTaskManager().setupTask(new SelectInventoryByIdTask(id, this));
    }

    private void reset() {
        // Drops the current item and UPC, hides the detail views and re-arms both spinner flags
        // for the next search.
        mInventoryItem = null;
        mUpcItem = null;

        mContainer.setVisibility(View.GONE);
        mHeaderCard.setVisibility(View.GONE);

        mFirstItemVendor = true;
        mFirstUpc = true;
    }

    /**
     * Updates data in InventoryItem
     */
    private void updateItem() {
        // Copies view contents into the model, the reverse of the show methods. It needs all three
        // edited objects to be set, so callers only run it while an item is loaded.
        mInventoryItem.setDescription(mDescriptionEditText.getText().toString());

        //set upc item
        final PriceLevel priceLevel = mPriceLevelsView.getPriceLevel();
        // The price level, quantity and description come from the price-levels view; age
        // restriction and menu letter come from the UPC info view.
        mUpcItem.setPriceLevel(priceLevel);
        mUpcItem.setInvQty(mPriceLevelsView.getQuantity());
        mUpcItem.setDescription(mPriceLevelsView.getDescription());
        mUpcItem.setRestrictAge(mUpcInfoView.getRestrictAge());
        mUpcItem.setMenuLetter(mUpcInfoView.getMenuLetter());

        //set item vendor
        mItemVendor.setCost(Utils.parseNumber(mCostEditText));
        // Cost and pack go to the selected vendor only, not to the item's other vendors.
        mItemVendor.setPack(Utils.parseNumber(mPackEditText));
        mItemVendor.setReorderNumber(mReorderEditText.getText().toString());

        //inv count
        final InvCount invCount = mInventoryItem.getInvCount();
        // Min, max and reorder factor belong to the item's inventory count, so they are shared by
        // all of its UPCs and vendors.
        invCount.setMax(Utils.parseNumber(mMaxEditText));
        invCount.setMin(Utils.parseNumber(mMinEditText));
        invCount.setReorderFactor(Utils.parseNumber(mReorderFactorEditText));
    }

    /**
     * Displays data of InventoryItem
     * This is not the update method to database
     */
    @SuppressWarnings("unchecked")
    private void showItem() {
        // Repaints in a fixed order: item-level views first, then the vendor spinner, the
        // description and the UPC spinner, and finally showUpc for the selected UPC.
        mContainer.setVisibility(View.VISIBLE);
        mHeaderCard.setVisibility(View.VISIBLE);

        //show inv count
        mDepartmentAndFlagsView.setInventoryItem(mInventoryItem);
        showInventoryControl();
        showItemVendor();

        //show item vendors
        final ArrayList<ItemVendor> itemVendors = mInventoryItem.getItemVendors();
        // The vendor spinner is rebuilt only when the item has vendors. Setting its adapter and
        // selection fires the callback that mFirstItemVendor swallows.
        if (itemVendors.size() > 0) {
            final ArrayAdapter<ItemVendor> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, itemVendors);
            mItemVendorSpinner.setAdapter(adapter);
            //select the current item vendor
            mItemVendorSpinner.setSelection(adapter.getPosition(mItemVendor));
        }

        //description and upc spinner
        mDescriptionEditText.setText(mInventoryItem.getDescription());
        // Rows show only the UPC code; getDropDownView reuses getView so the open list looks the
        // same.
        final ArrayAdapter<UpcItem> adapter = new ArrayAdapter<UpcItem>(this, 0, mInventoryItem.getUpcItems()) {
            @Override
            public View getView(final int position, View convertView, final ViewGroup parent) {
                final UpcItem upcItem = getItem(position);
                if (convertView == null) {
                    convertView = LayoutInflater.from(ActivityPricebook.this).inflate(android.R.layout.simple_list_item_1, parent, false);
                }
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(upcItem.getUpcCode());
                return convertView;
            }

            @Override
            public View getDropDownView(final int position, View convertView, final ViewGroup parent) {
                return getView(position, convertView, parent);
            }
        };
        mUpcSpinner.setAdapter(adapter);
        // Selects the current UPC by its position in the list; this also fires the first spinner
        // callback, which mFirstUpc swallows.
        mUpcSpinner.setSelection(adapter.getPosition(mUpcItem));

        // A new item sent from another screen gets focus and the keyboard on its description,
        // which verifyItem requires before saving.
        if (mNewItemFromOtherActivity) {
            mDescriptionEditText.requestFocus();
            Utils.showKeyboard(this);
        }

        showUpc();
    }

    /**
     * Pushes the current UPC into the price-level, UPC-info and department/flags views, then
     * repaints its price group and linked item.
     */
    private void showUpc() {
        mPriceLevelsView.setUpc(mUpcItem);
        mUpcInfoView.setUpc(mUpcItem);
        mDepartmentAndFlagsView.setUpc(mUpcItem);

        //show price group
        showPriceGroup();

        //show linked item
        showLinkedItem();

    }

    private void showPriceGroup() {
        mPriceGroupButton.setText(mUpcItem.getPriceGroup().getDescription());
        // The mix-and-match toggle is repainted with the price group because both come from the
        // current UPC.
        mMixAndMatchButton.setChecked(mUpcItem.isMixAndMatch());
    }

    private void showLinkedItem() {
        final LinkedItem linkedItem = mUpcItem.getLinkedItem();
        // Id 0 stands for no linked item, which is the same id as the list entry added in
        // onSelectAllLinkedItemsComplete.
        if (linkedItem.getId() == 0) {
            mLinkedItemButton.setText("No Linked Item");
        } else {
            mLinkedItemButton.setText(linkedItem.getDescription());
        }
    }

    /**
     * Display itemVendor information
     */
    private void showItemVendor() {
        // A vendor with id 0 gets read-only cost, pack and reorder fields, but their values are
        // still shown below.
        if (mItemVendor.getId() == 0) {
            mCostEditText.setEnabled(false);
            mPackEditText.setEnabled(false);
            mReorderEditText.setEnabled(false);
        } else {
            mCostEditText.setEnabled(true);
            mPackEditText.setEnabled(true);
            mReorderEditText.setEnabled(true);
        }
        mCostEditText.setText(Utils.formatMoney(mItemVendor.getCost(), false));
        mPackEditText.setText(Utils.formatQuantity(mItemVendor.getPack()));

        mReorderEditText.setText(mItemVendor.getReorderNumber());
    }

    private void showInventoryControl() {
        final InvCount invCount = mInventoryItem.getInvCount();
        final double TotalOnhand = invCount.getOnHand();
        //case pack is item Vendor
        //if item vendor is null, set to 0
        double pack = mItemVendor != null ? mItemVendor.getPack() : 0;
        double eachOnHand = 0;
        double caseOnHand = 0;
        // Example: 27 on hand with pack 12 gives 2 cases and 3 each, and with pack 0 it gives 0
        // cases and 27 each. Because the % works on doubles, 27.5 on hand gives 3.5 each.
        if (pack > 0) {
            // The int cast truncates toward zero, so -5 on hand with pack 12 shows 0 cases and -5
            // each.
            caseOnHand = ((int) (TotalOnhand / pack));
            eachOnHand = TotalOnhand % pack;
        } else {
            eachOnHand = TotalOnhand;
        }

        mTotalOnHandTextView.setText(Utils.formatQuantity(TotalOnhand));

        mEachTextView.setText(Utils.formatQuantity(eachOnHand));
        mPackTextView.setText(Utils.formatQuantity(pack));
        mCaseTextView.setText(Utils.formatQuantity(caseOnHand));

        //set inv count fields
        mMinEditText.setText(Utils.formatQuantity(invCount.getMin()));
        mMaxEditText.setText(Utils.formatQuantity(invCount.getMax()));
        // The reorder factor is shown with Double.toString, so 2 appears as "2.0" while min and
        // max use formatQuantity.
        mReorderFactorEditText.setText(Double.toString(invCount.getReorderFactor()));
        mExcludeFromAutoReorder.setChecked(invCount.isExcludedFromAutoReorder());

    }

    /**
     * Checks that all fields have a valid value
     *
     * @return true or false if any field has an invalid value
     */
    private boolean verifyItem() {
        // Checks the department first and then the description. The first failure shows a message
        // and returns false; the next check is never reached.
        boolean valid = false;
        //not valid if department id is 0
        if (mInventoryItem.getDepartment().getId() == 0) {
            Utils.makeSnackbar(mSnackbar, "Please Select Department", this);
        } else if (mInventoryItem.getDescription().length() == 0 || mInventoryItem.getDescription().matches("NO DESCRIPTION")) {
            Snackbar.make(mSnackbar, "Please Enter Description", Snackbar.LENGTH_SHORT).show();
            mDescriptionEditText.requestFocus();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Creates new item, with upc input from the input fragment
     */
    private void createNew() {
        // Clears the previous item and re-arms the spinner flags before the new objects are built.
        reset();

        mInventoryItem = new InventoryItem();

        //get upc input
        mUpcItem = new UpcItem(0);
        // The new UPC, with id 0, takes the not-found input, after UpcConverter, as its code.
        mUpcItem.setUpcCode(UpcConverter.convert(mInputFragment.getInput()));

        // Adding the UPC to the item makes it appear in showItem's UPC spinner, where it is
        // selected.
        mInventoryItem.addUpcItem(mUpcItem);

        //item vendor
        mItemVendor = mInventoryItem.getPrimaryItemVendor();

        // Clears the "Not in File" error and hides the on-sale button, since the new item has no
        // sale lookup.
        mInputFragment.setError(null);
        mOnSaleButton.setVisibility(View.GONE);
    }

    /**
     * Asks user to confirm if they want to add Item
     */
    private void askAddItem() {
        //if activity passing new item
        if (mNewItemFromOtherActivity) {
            // In new-item mode the item is created and shown without asking.
            createNew();
            mInputFragment.setInput("");
            showItem();

        } else {
            //else ask before creating new item
            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    // The same listener serves both buttons. Dismiss leaves the input and its
                    // error in place so the user can correct the code.
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            createNew();
                            mInputFragment.setInput("");
                            showItem();
                            dialog.dismiss();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };
            new AlertDialog.Builder(this)
                    .setMessage("Not in File.")
                    .setPositiveButton("Add Item", listener)
                    .setNegativeButton("Dismiss", listener)
                    .show();
        }
    }

}
