/*
 * Lists the unposted receiver headers and opens ActivityReceiverHeader, either for one of them or
 * with no header. onCreate wires the list and the floating button, then starts a
 * SelectUnpostedReceiversTask. When the task completes, its headers are wrapped in an
 * AdapterReceiverHeader and set on the list. A row tap passes the tapped header under the
 * "receiverKey" extra, while the button starts the same activity without that extra.
 */
package com.priromex.diamondscan.diamondscanhandheld.Activity.Receiving;

import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priromex.diamondscan.diamondscanhandheld.Activity.AsyncActivity;
import com.priromex.diamondscan.diamondscanhandheld.Adapter.AdapterReceiverHeader;
import com.priromex.diamondscan.diamondscanhandheld.Model.ReceiverHeader;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.Select.SelectUnpostedReceiversTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.Task;

import java.util.ArrayList;

public class ActivityBrowseReceivingHeaders extends AsyncActivity implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener{

    private ListView mReceiversListView;
    private FloatingActionButton mFab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_receiving_headers);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Comes after setSupportActionBar, so the toolbar is already the action bar when the up
        // arrow is enabled on it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mReceiversListView = (ListView) findViewById(R.id.receiversListView);
        mReceiversListView.setOnItemClickListener(this);
        mReceiversListView.setLongClickable(true);
        mReceiversListView.setOnItemLongClickListener(this);
        // The empty view shows while the adapter is null or empty, so it is visible until the task
        // completes and stays visible if no headers come back.
        mReceiversListView.setEmptyView(findViewById(R.id.emptyTextView));

        mFab = (FloatingActionButton) findViewById(R.id.fabBtn);
        mFab.setOnClickListener(this);

        // Until this task completes, the list has no adapter and shows only the empty view.
        getAsyncTaskManager().setupTask(new SelectUnpostedReceiversTask(this));
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_browse_receiving_headers, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds because AdapterReceiverHeader, built from the task's headers, is the only
        // adapter this class sets on the list.
        ReceiverHeader header =  (ReceiverHeader) mReceiversListView.getItemAtPosition(position);
        Intent intent = new Intent(this, ActivityReceiverHeader.class);
        // The header object goes into the intent whole, so ReceiverHeader must be Serializable or
        // Parcelable for this putExtra overload to apply.
        intent.putExtra("receiverKey", header);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.fabBtn) {
            // Unlike a row tap, this attaches no receiverKey extra.
            Intent intent = new Intent(this, ActivityReceiverHeader.class);
            startActivity(intent);
        }
    }

    @Override
    public void onTaskComplete(Task task) {
        super.onTaskComplete(task);
        if(task instanceof SelectUnpostedReceiversTask) {
            onSelectUnpostedReceiversTaskComplete(task);
        }
    }

    private void onSelectUnpostedReceiversTaskComplete(Task task) {
        ArrayList<ReceiverHeader> headers = ((SelectUnpostedReceiversTask) task).getReceiverHeaders();
        // A new adapter replaces any earlier one each time this task completes.
        AdapterReceiverHeader adapter = new AdapterReceiverHeader(this, 0, headers);

        mReceiversListView.setAdapter(adapter);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so the row's click handler does not also run and
        // a long press does nothing.
        return true;
    }
}
