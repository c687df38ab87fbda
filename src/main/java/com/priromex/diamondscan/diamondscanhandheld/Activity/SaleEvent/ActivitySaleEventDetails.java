/*
 * Lists the details of one sale event header and opens the editor for them. The header comes from
 * the intent or, after recreation, from the saved state. onResume reloads the list through
 * SelectSaleEventDetailsByHeaderTask, so returning from the editor shows its changes. A tap opens
 * ActivitySaleEventDetail with the detail and the header; the floating button opens it with the
 * header alone, for a new line. A long press asks for confirmation and runs
 * DeleteSaleEventDetailTask, whose completion triggers another reload.
 */
package com.priromex.diamondscan.diamondscanhandheld.Activity.SaleEvent;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.Activity.AsyncActivity;
import com.priromex.diamondscan.diamondscanhandheld.Adapter.AdapterSaleEventDetails;
import com.priromex.diamondscan.diamondscanhandheld.Model.SaleEventDetail;
import com.priromex.diamondscan.diamondscanhandheld.Model.SaleEventHeader;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.DeleteSaleEventDetailTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select.SelectSaleEventDetailsByHeaderTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.Task;

import java.util.ArrayList;

public class ActivitySaleEventDetails extends AsyncActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private static final String TAG = "Actv Sale Event Details";
    private TextView mEventNameTextView;
    private ListView mListView;
    /**
     * Carries the loaded detail list as well; it is written to the saved state and passed to the
     * editor.
     */
    private SaleEventHeader mSaleEventHeader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");

        setContentView(R.layout.activity_sale_event_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);

        mEventNameTextView = (TextView)find(R.id.eventNameTextView);
        mListView = (ListView) find(R.id.saleDetailsListView);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        // The empty view appears whenever the adapter has no rows.
        mListView.setEmptyView(find(R.id.emptyTextView));

        mSaleEventHeader = getIntent().getParcelableExtra(getString(R.string.key_sale_event_header));
        // Saved state takes precedence over the intent, so a recreated screen keeps the header it
        // last loaded.
        if(savedInstanceState != null){
            Log.d(TAG, "onCreate: savedInstanceState != null");
            mSaleEventHeader = savedInstanceState.getParcelable(getString(R.string.key_sale_event_header));
        }
        // A header is required here; every later step reads it.
        mEventNameTextView.setText(mSaleEventHeader.getEventName());
    }



    @Override
    protected void onResume() {
        super.onResume();

        // Loading here rather than in onCreate refreshes the list each time the screen comes back
        // from the editor.
        getAsyncTaskManager().setupTask(new SelectSaleEventDetailsByHeaderTask(this, mSaleEventHeader));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState: ");
        // Saves the header with the detail list stored at the last load.
        outState.putParcelable(getString(R.string.key_sale_event_header), mSaleEventHeader);
    }

    @Override
    public void onTaskComplete(Task task) {
        super.onTaskComplete(task);
        if(task instanceof SelectSaleEventDetailsByHeaderTask){
            onSelectSaleEventDetailsTaskComplete(task);
        }else if(task instanceof DeleteSaleEventDetailTask){
            // After a delete, the list is reloaded so the removed row disappears.
            getAsyncTaskManager().setupTask(new SelectSaleEventDetailsByHeaderTask(this, mSaleEventHeader));
        }
    }

    private void onSelectSaleEventDetailsTaskComplete(Task task) {
        ArrayList<SaleEventDetail> detailArrayList = ((SelectSaleEventDetailsByHeaderTask) task).getEventDetails();
        // Stores the fresh list on the header, so the extras passed to the editor and the saved
        // state carry the current rows.
        mSaleEventHeader.setSaleEventDetails(detailArrayList);
        // Each load builds a new adapter instead of updating the old one.
        AdapterSaleEventDetails adapter = new AdapterSaleEventDetails(this, detailArrayList);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The intent carries only the header, which the editor treats as adding a new detail.
            case R.id.fab:
                Intent intent = new Intent(this, ActivitySaleEventDetail.class);
                intent.putExtra(getString(R.string.key_sale_event_header), mSaleEventHeader);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SaleEventDetail item = (SaleEventDetail) mListView.getItemAtPosition(position);
        Intent intent = new Intent(this, ActivitySaleEventDetail.class);
        // Passing the detail as well makes the editor open it for editing instead of creating a
        // new one.
        intent.putExtra(getString(R.string.key_sale_event_detail), item);
        intent.putExtra(getString(R.string.key_sale_event_header), mSaleEventHeader);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Declared final so the confirm listener below can use it.
        final SaleEventDetail saleEventDetail = (SaleEventDetail) mListView.getItemAtPosition(position);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage("Delete Detail?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion runs only when the user confirms; the reload follows in
                        // onTaskComplete.
                        getAsyncTaskManager().setupTask(new DeleteSaleEventDetailTask(ActivitySaleEventDetails.this, saleEventDetail));

                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
        // Returning true consumes the long press, so the same touch does not also fire
        // onItemClick.
        return true;
    }
}
