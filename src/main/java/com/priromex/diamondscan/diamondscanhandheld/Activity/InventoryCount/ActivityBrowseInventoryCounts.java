/*
 * Lists the inventory counts that are not yet posted and opens the detail screen for the one the
 * user taps. On creation the list view is wired up and a SelectUnpostedInventoryCounts task is
 * queued through the async task manager. When that task completes, onTaskComplete fills the list
 * with an AdapterInventoryCountHeader. A tap reads the header back from the adapter and starts
 * ActivityInventoryCountDetail with that header and the staff member this activity received under
 * the "staff" extra.
 */
package com.priromex.diamondscan.diamondscanhandheld.Activity.InventoryCount;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priromex.diamondscan.diamondscanhandheld.Activity.AsyncActivity;
import com.priromex.diamondscan.diamondscanhandheld.Adapter.AdapterInventoryCountHeader;
import com.priromex.diamondscan.diamondscanhandheld.Model.InventoryCountHeader;
import com.priromex.diamondscan.diamondscanhandheld.Model.Staff;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select.SelectUnpostedInventoryCounts;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.Task;

public class ActivityBrowseInventoryCounts extends AsyncActivity implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private Staff mLoggedInStaff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_inventory_counts);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mListView = (ListView) findViewById(R.id.inventoryCountsHeaderListView);
        // A ListView shows its empty view while its adapter is null or empty, so the empty text is
        // also visible until the query task completes.
        mListView.setEmptyView(findViewById(R.id.emptyTextView));
        mListView.setOnItemClickListener(this);

        getAsyncTaskManager().setupTask(new SelectUnpostedInventoryCounts(this));
        // Null when the starting intent carries no "staff" extra; the value is only passed on to
        // the detail screen, unchanged.
        mLoggedInStaff = getIntent().getParcelableExtra("staff");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_browse_inventory_counts, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTaskComplete(Task task) {
        super.onTaskComplete(task);
        if (task instanceof SelectUnpostedInventoryCounts) {
            mListView.setAdapter(new AdapterInventoryCountHeader(
                    this, 0, ((SelectUnpostedInventoryCounts) task).getInventoryCountHeaders()));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter set in onTaskComplete; the header travels to the detail
        // screen as a parcelable extra.
        InventoryCountHeader header = (InventoryCountHeader) mListView.getAdapter().getItem(position);

        Intent i = new Intent(this, ActivityInventoryCountDetail.class);
        i.putExtra(ActivityInventoryCountDetail.COUNT_KEY, header);
        i.putExtra("staff", mLoggedInStaff);
        startActivity(i);
    }
}
