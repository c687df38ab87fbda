/*
 * Lists the inventory counts that have not been posted, and opens one in FragmentInvCountDetail
 * when it is tapped. Each onStart shows a progress dialog and asks DbHelper for the counts. The
 * result comes back through onInvCountsDownloaded, which closes the dialog and sets a new adapter.
 * A tap replaces the main container with the detail fragment and adds it to the back stack, so
 * pressing back returns here and onStart loads the list again.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments.InventoryCount;

import android.app.ProgressDialog;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.priromex.diamondscan.diamondscanhandheld.Adapter.AdapterInvCount;
import com.priromex.diamondscan.diamondscanhandheld.Database.DbHelper;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.InvCount;
import com.priromex.diamondscan.diamondscanhandheld.R;

import java.util.List;

public class FragmentBrowseInvCounts extends Fragment implements DbHelper.OnExceptionThrownListener,
        DbHelper.OnInvCountsDownloaded, AdapterView.OnItemClickListener {

    private static final String TAG = "Browse Inv Counts";

    ListView mCountsListView;

    AdapterInvCount mAdapter;

    DbHelper mDbHelper;

    ProgressDialog mProgress;

    public FragmentBrowseInvCounts(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The helper gets this fragment so that errors come back through onExceptionThrown.
        mDbHelper = new DbHelper(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstancestate){
        View rootView = inflater.inflate(R.layout.fragment_browse_inv_counts, container, false);

        mCountsListView = (ListView) rootView.findViewById(R.id.countsListView);
        // The "no counts" view is shown while the list has no adapter or an empty one, which
        // includes the time before the first download finishes.
        mCountsListView.setEmptyView(rootView.findViewById(R.id.noCountsTextView));
        mCountsListView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();

        // The fetch runs on every start, not just the first, so the list is reloaded after
        // returning from a detail screen.
        if(isAdded()) {
            mProgress = ProgressDialog.show(getActivity(), "Please Wait...", "Fetching Counts", true);
            mDbHelper.getInvCountsUnposted(this);
        }
    }

    @Override
    public void onExceptionThrown(Exception ex) {
        Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onInvCountsDownloaded(List<InvCount> invCounts) {
        // The progress dialog is closed first, so it goes away even if the fragment has been
        // detached since the request.
        mProgress.dismiss();
        // The result may arrive after the fragment has been detached, and then no adapter can be
        // built without an activity.
        if(getActivity() == null) {
            return;
        }
        mAdapter = new AdapterInvCount(getActivity(), 0, invCounts);
        mCountsListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "on item click");
        // mAdapter is set only after a download, and clicks can only come from rows that adapter
        // provides.
        FragmentInvCountDetail detail = FragmentInvCountDetail.newInstance(mAdapter.getItem(position));
        getFragmentManager().beginTransaction()
                .replace(R.id.container_body, detail)
                .addToBackStack(null)
                .commit();
    }
}
