/*
 * Edits a single line of a sale event. The line is either an existing detail passed in the intent
 * or a new one filled by entering an item code. Typed or scanned input goes to onSearch, which
 * runs SearchInventoryTask. No match shows "Not in File", several matches open a DialogSelect, and
 * exactly one goes straight to SelectInventoryByIdTask, whose item fills the description, UPC,
 * price levels and vendor cost. Save copies the cost and price level into the detail and runs
 * UpsertSaleEventDetailTask. Task results come back through onTaskComplete, which dispatches on
 * the task's class.
 */
package com.priromex.diamondscan.diamondscanhandheld.Activity.SaleEvent;

import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.Activity.AsyncActivity;
import com.priromex.diamondscan.diamondscanhandheld.Dialog.DialogSelect;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.FragmentInput_v2;
import com.priromex.diamondscan.diamondscanhandheld.Model.InvSmall;
import com.priromex.diamondscan.diamondscanhandheld.Model.InventoryItem;
import com.priromex.diamondscan.diamondscanhandheld.Model.ItemVendor;
import com.priromex.diamondscan.diamondscanhandheld.Model.SaleEventDetail;
import com.priromex.diamondscan.diamondscanhandheld.Model.SaleEventHeader;
import com.priromex.diamondscan.diamondscanhandheld.Model.UpcItem;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.SearchInventoryTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select.SelectInventoryByIdTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Upsert.UpsertSaleEventDetailTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.Task;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;
import com.priromex.diamondscan.diamondscanhandheld.View.PriceLevelsView;

import java.util.ArrayList;

public class ActivitySaleEventDetail extends AsyncActivity implements  View.OnClickListener, FragmentInput_v2.OnSearchListener, DialogSelect.OnItemSelectedListener {
    /**
     * Header from the intent; it must be present, because a new detail takes its id and the
     * duplicate check asks it for the UPC.
     */
    private SaleEventHeader mSaleEventHeader;
    /**
     * Null in the intent means a new line; onCreate then creates one, so this field is non-null
     * after onCreate.
     */
    private SaleEventDetail mSaleEventDetail;
    private TextView mDescriptionTextView;
    private PriceLevelsView mPriceLevelsView;
    private EditText mSaleCostEditText;
    private Button mCancelButton;
    private Button mSaveButton;
    private View mContainer;
    private FragmentInput_v2 mInputFragment;
    /**
     * Set by the last SelectInventoryByIdTask result together with mUpcItem; showItem reads both.
     */
    private InventoryItem mInventoryItem;
    private UpcItem mUpcItem;
    private View mInputContainer;
    /**
     * Anchor view for the Snackbar messages.
     */
    private View mSnackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_event_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Looked up through the framework fragment manager; setCallback routes the fragment's
        // search input to onSearch.
        mInputFragment = (FragmentInput_v2) getFragmentManager().findFragmentById(R.id.inputFragment);
        mInputFragment.setCallback(this);
        mInputContainer = find(R.id.inputContainer);
        mSnackbar = find(R.id.snackbar);

        mSaleEventHeader = getIntent().getParcelableExtra(getString(R.string.key_sale_event_header));
        mSaleEventDetail = getIntent().getParcelableExtra(getString(R.string.key_sale_event_detail));

        mContainer = find(R.id.container);
        mDescriptionTextView = (TextView)find(R.id.descriptionTextView);
        mPriceLevelsView = (PriceLevelsView) find(R.id.priceLevels);
        mSaleCostEditText = (EditText) find(R.id.saleCostEditText);
        mCancelButton = (Button)find(R.id.cancelButton);
        mSaveButton = (Button) find(R.id.saveButton);

        mCancelButton.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);

        // A new line hides the item fields and Save until an item is chosen; an existing line
        // shows them and leaves the input container as the layout sets it.
        if(mSaleEventDetail == null){
            mSaleEventDetail = new SaleEventDetail(mSaleEventHeader.getId());
            mInputContainer.setVisibility(View.VISIBLE);
            mContainer.setVisibility(View.INVISIBLE);
            mSaveButton.setVisibility(View.INVISIBLE);
        }else{
            mContainer.setVisibility(View.VISIBLE);
            mSaveButton.setVisibility(View.VISIBLE);
        }
        // For a new detail these show the values the SaleEventDetail constructor leaves, until
        // showItem overwrites them.
        mDescriptionTextView.setText(mSaleEventDetail.getDescription());
        mSaleCostEditText.setText(Utils.formatMoney(mSaleEventDetail.getSalesCost(), false));
        mPriceLevelsView.setPriceLevels(mSaleEventDetail.getPriceLevel());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancelButton:
                finish();
                break;
            case R.id.saveButton:
                // The upsert is queued only if the cost parsed; otherwise the field shows an error
                // and nothing is saved.
                if(updateDetail()){
                    getAsyncTaskManager().setupTask(new UpsertSaleEventDetailTask(this, mSaleEventDetail));
                }
                break;
        }
    }

    /**
     * Double.parseDouble turns "12.50" into 12.5; an empty or non-numeric field such as "" or
     * "1,50" throws, so the method returns false, leaves the detail untouched and skips the price
     * level.
     */
    private boolean updateDetail() {
        try {
            mSaleEventDetail.setSalesCost(Double.parseDouble(mSaleCostEditText.getText().toString()));
        } catch (NumberFormatException e) {
            mSaleCostEditText.setError(getString(R.string.required));
            return false;
        }
        mSaleEventDetail.setPriceLevel(mPriceLevelsView.getPriceLevel());
        return true;
    }

    @Override
    public void onSearch(String input) {
        // The raw input is searched as is; the result arrives in onTaskComplete.
        getAsyncTaskManager().setupTask(new SearchInventoryTask(input, this));
    }

    @Override
    public void onTaskComplete(Task task) {
        // The base class handles the completed task first; the subclass only dispatches the
        // result.
        super.onTaskComplete(task);

        if(task instanceof SearchInventoryTask){
            onSearchInventoryTaskComplete(task);
        }else if(task instanceof SelectInventoryByIdTask){
            onSelectInventoryByIdTaskComplete(task);
        }else if(task instanceof UpsertSaleEventDetailTask && !((UpsertSaleEventDetailTask) task).hasError()){
            finish();
        }
    }

    private void onSelectInventoryByIdTaskComplete(Task task) {
        // A null item means nothing was found for the id, and the screen stays as it was.
        mInventoryItem = ((SelectInventoryByIdTask) task).getInventoryItem();

        if(mInventoryItem != null){
            // The fragment still holds the searched text, because it is cleared only after a
            // successful match below, so the code picks the UPC record that matches what was
            // entered.
            String input = mInputFragment.getInput();
            mUpcItem = mInventoryItem.getUpcItem(input);
            // A UPC already in this sale is refused before the detail changes, and the input is
            // kept for correction.
            if(mSaleEventHeader.containsUpc(input)){
                Snackbar.make(mSnackbar, "Already in Sale", Snackbar.LENGTH_SHORT).show();
                return;
            }
            mSaleEventDetail.setDescription(mInventoryItem.getDescription());
            mSaleEventDetail.setUpc(mUpcItem.getUpcCode());
            mSaleEventDetail.setUpcId(mUpcItem.getId());

            showItem();
            // Clearing and refocusing the input readies it for the next scan.
            mInputFragment.setInput("");
            mInputFragment.requestFocus();
            Utils.hideKeyboard(this);
        }
    }

    private void onSearchInventoryTaskComplete(Task task) {
        ArrayList<InvSmall> potentials = ((SearchInventoryTask) task).getPotentials();
        // Three cases: zero potentials show an error, two or more ask the user, and exactly one is
        // fetched directly.
        if(potentials.size() == 0){
            Snackbar.make(mSnackbar, "Not in File", Snackbar.LENGTH_SHORT).show();
            mInputFragment.setError("Not in File");
            mInputFragment.requestFocus();
        }else if(potentials.size() > 1){

            // Resource id 0 is passed because getView inflates its own single-line layout and
            // reuses convertView when one is given.
            ArrayAdapter<InvSmall> adapter = new ArrayAdapter<InvSmall>(this, 0, potentials){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    InvSmall item = getItem(position);
                    if(convertView == null){
                        convertView = LayoutInflater.from(ActivitySaleEventDetail.this).inflate(R.layout.listview_item_single_line, parent, false);
                    }
                    TextView textView = (TextView)convertView.findViewById(R.id.text);
                    textView.setText(item.getDescription());
                    return convertView;
                }
            };

            // DialogSelect hands the chosen InvSmall back through onItemSelected.
            new DialogSelect(this, adapter, this);
        }else{
            fetchInventoryItem(potentials.get(0).getId());
        }
    }

    @Override
    public void onItemSelected(Object item) {
        // The type check ignores any selection that is not an inventory match.
        if(item instanceof InvSmall){
            fetchInventoryItem(((InvSmall) item).getId());
        }
    }

    private void fetchInventoryItem(int id) {
        getAsyncTaskManager().setupTask(new SelectInventoryByIdTask(id, this));
    }

    /**
     * Price levels come from the matched UPC record, not the item. The cost is prefilled from the
     * item's record for the header's vendor; with no such record, the cost field keeps its
     * previous text.
     */
    private void showItem() {
        mContainer.setVisibility(View.VISIBLE);
        mSaveButton.setVisibility(View.VISIBLE);

        mDescriptionTextView.setText(mInventoryItem.getDescription());
        mPriceLevelsView.setPriceLevels(mUpcItem.getPriceLevel());

        ItemVendor itemVendor = mInventoryItem.getItemVendorWithVendorId(mSaleEventHeader.getVendorId());

        if(itemVendor != null){
            mSaleCostEditText.setText(Utils.formatMoney(itemVendor.getCost(), false));
        }
    }
}
