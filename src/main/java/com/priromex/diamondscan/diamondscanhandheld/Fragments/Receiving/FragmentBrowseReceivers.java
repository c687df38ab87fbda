/*
 * Lists receivers fetched through DbHelper and navigates from that list either to a new-receiver
 * header screen or to one receiver's detail screen. Each start sends a fetch request and shows a
 * blocking progress dialog, and the download callback builds the adapter and dismisses that
 * dialog. Both navigations replace container_body and are added to the back stack.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments.Receiving;

import android.app.ProgressDialog;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priromex.diamondscan.diamondscanhandheld.Adapter.AdapterReceiver;
import com.priromex.diamondscan.diamondscanhandheld.Database.DbHelper;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.Receiver;
import com.priromex.diamondscan.diamondscanhandheld.R;

import java.util.ArrayList;

public class FragmentBrowseReceivers extends Fragment implements DbHelper.OnReceiversDownloadedListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private DbHelper mDbHelper;
    private AdapterReceiver mAdapter;
    private ListView mReceiversListView;
    private ProgressDialog mProgressDialog;
    private FloatingActionButton mFab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDbHelper = new DbHelper();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browse_receivers, container, false);

        mReceiversListView = (ListView)view.findViewById(R.id.receiversListView);
        mReceiversListView.setOnItemClickListener(this);

        // ListView shows this label while it has no adapter or the adapter is empty, which covers
        // the time before the first download returns.
        mReceiversListView.setEmptyView(view.findViewById(R.id.emptyTextView));

        mFab = (FloatingActionButton)view.findViewById(R.id.fabBtn);
        mFab.setOnClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the list is fetched again when the user comes back from a screen
        // pushed on the back stack.
        if(isAdded()) {
            mDbHelper.getReceivers(false, this);
            // Indeterminate, non-cancelable dialog that stays up until onReceiversDownloaded
            // dismisses it.
            mProgressDialog = ProgressDialog.show(getActivity(), "Please Wait", "Fetching Receivers", true);
        }

    }

    @Override
    public void onReceiversDownloaded(ArrayList<Receiver> receiverList) {

        // The adapter is rebuilt only while the fragment is attached, since it needs
        // getActivity(), but the progress dialog is dismissed in either case.
        if(isAdded()) {
            mAdapter = new AdapterReceiver(getActivity(), 0, receiverList);
            mReceiversListView.setAdapter(mAdapter);
        }

        mProgressDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.fabBtn) {
            FragmentReceivingHeader fragment = new FragmentReceivingHeader();
            // Added to the back stack so Back returns to this list, which then refetches in
            // onStart.
            getFragmentManager().beginTransaction()
                    .replace(R.id.container_body, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Rows exist only once an adapter has been set, so mAdapter is present here, and position
        // i picks the matching Receiver from the latest download.
        FragmentReceivingDetail fragment = FragmentReceivingDetail.newInstance(mAdapter.getItem(i));
        getFragmentManager().beginTransaction()
                .replace(R.id.container_body, fragment)
                .addToBackStack(null)
                .commit();
    }
}
