/*
 * Shows the list of sale events and sends the user to screens that add, edit or inspect them.
 * Loading goes through a SelectSaleEventsTask handed to the inherited async task manager, with the
 * show-expired checkbox state as its filter. The finished task comes back through onTaskComplete,
 * which replaces the list adapter with one built from the task's results. A tap opens the details
 * screen, a long press opens the header editor with the chosen header, and the floating button
 * opens that editor without one.
 */
package com.priromex.diamondscan.diamondscanhandheld.Activity.SaleEvent;

import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.priromex.diamondscan.diamondscanhandheld.Activity.AsyncActivity;
import com.priromex.diamondscan.diamondscanhandheld.Adapter.AdapterSaleEventHeader;
import com.priromex.diamondscan.diamondscanhandheld.Model.SaleEventHeader;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select.SelectSaleEventsTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.Task;

import java.util.ArrayList;

public class ActivityBrowseSaleEvents extends AsyncActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        CompoundButton.OnCheckedChangeListener {
    ListView m_listView;
    FloatingActionButton m_fab;
    CheckBox m_showExpiredCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_sale_events);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        m_fab = (FloatingActionButton)findViewById(R.id.fabBtn);
        m_fab.setOnClickListener(this);

        m_showExpiredCheckBox = find(R.id.showExpiredCheckBox);
        m_showExpiredCheckBox.setOnCheckedChangeListener(this);

        m_listView = find(R.id.saleEventsListView);
        m_listView.setOnItemClickListener(this);
        m_listView.setOnItemLongClickListener(this);
        m_listView.setEmptyView(find(R.id.emptyTextView));

        // The first load uses the checkbox's starting state; later loads are started from
        // onCheckedChanged.
        getAsyncTaskManager().setupTask(new SelectSaleEventsTask(this,m_showExpiredCheckBox.isChecked()));
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.fabBtn:
                // No header is attached here, unlike the long-press path, so the header screen is
                // opened empty.
                Intent addEvent = new Intent(this,ActivitySaleEventHeader.class);
                startActivity(addEvent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SaleEventHeader saleEventHeader = (SaleEventHeader) m_listView.getItemAtPosition(position);
        Intent saleEventInfo = new Intent(this, ActivitySaleEventDetails.class);
        // The header is passed under a key read from string resources; the long-press path below
        // uses the literal "headerkey" instead.
        saleEventInfo.putExtra(getString(R.string.key_sale_event_header),saleEventHeader);
        startActivity(saleEventInfo);
    }

    @Override
    public void onTaskComplete(Task task) {
        super.onTaskComplete(task);

        // Only SelectSaleEventsTask results are handled here; other task types stop after the
        // superclass handling.
        if(task instanceof SelectSaleEventsTask){
            onSelectSaleEventsTaskCompleted(task);
        }
    }

    private void onSelectSaleEventsTaskCompleted(Task task){
        SelectSaleEventsTask selectSaleEventsTask = (SelectSaleEventsTask) task;
        ArrayList<SaleEventHeader> sales = selectSaleEventsTask.getSaleEvents();
        // A new adapter is built on every completed load, so each toggle replaces the whole list;
        // an empty result shows the empty view set in onCreate.
        AdapterSaleEventHeader adapter = new AdapterSaleEventHeader(this, 0, sales);
        m_listView.setAdapter(adapter);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        SaleEventHeader saleEventHeader = (SaleEventHeader) m_listView.getItemAtPosition(position);
        Intent saleEventInfo = new Intent(this, ActivitySaleEventHeader.class);
        saleEventInfo.putExtra("headerkey",saleEventHeader);
        startActivity(saleEventInfo);

        // Returning true consumes the long press, so the short-click handler is not also fired for
        // it.
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each toggle starts a fresh query with the new flag, and the list is rebuilt when that
        // task completes.
        getAsyncTaskManager().setupTask(new SelectSaleEventsTask(this, isChecked));
    }
}
