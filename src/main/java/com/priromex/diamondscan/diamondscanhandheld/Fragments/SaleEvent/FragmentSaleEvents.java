/*
 * Lists sale events in a list view and reloads them from DbHelper when the fragment resumes, when
 * the show-expired checkbox is toggled, or when the add dialog reports back. Each load calls
 * getAllSaleEvents if the checkbox is ticked and getAllSaleEventsExcludeExpired otherwise, passing
 * this fragment as the callback. onSaleEventsDownloaded then dismisses the progress dialog and
 * builds a new adapter. m_allEvents holds the list delivered last, so a tap looks up its event by
 * position in it. Tapping an event or dismissing the add dialog swaps FragmentSaleEventDetail into
 * container_body and adds that change to the back stack.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments.SaleEvent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.priromex.diamondscan.diamondscanhandheld.Adapter.AdapterSaleEvent;
import com.priromex.diamondscan.diamondscanhandheld.Database.DbHelper;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.SaleEvent;
import com.priromex.diamondscan.diamondscanhandheld.Interfaces.DialogDismissListener;
import com.priromex.diamondscan.diamondscanhandheld.R;

import java.util.ArrayList;

public class FragmentSaleEvents extends Fragment implements AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener, View.OnClickListener, DialogDismissListener, DbHelper.OnSaleEventsDownloadedListener {

    private final String TAG = "Sale Events";

    /**
     * Created in onCreate, before any load runs; every fetch goes through it with this fragment as
     * the listener.
     */
    DbHelper m_dbHelper;
    Context m_context;
    /**
     * Host activity saved in onAttach; it is the context for the adapter built in
     * onSaleEventsDownloaded.
     */
    Activity activity;
    ListView m_saleEventsListView;
    /**
     * The same list the adapter shows, so list positions index straight into it; null until the
     * first download arrives.
     */
    ArrayList<SaleEvent> m_allEvents;
    AdapterSaleEvent m_adapter;
    CheckBox m_showExpiredCheckBox;
    FloatingActionButton m_fab;

    /**
     * Shown before a fetch in onResume and onCheckedChanged, and dismissed by
     * onSaleEventsDownloaded.
     */
    ProgressDialog m_progressDialog;

    public FragmentSaleEvents() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_dbHelper = new DbHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context comes from the parent container, not from the activity saved in onAttach.
        m_context = container.getContext();
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_sale_events, container, false);
        m_saleEventsListView = (ListView)v.findViewById(R.id.saleEventsListView);
        m_showExpiredCheckBox = (CheckBox)v.findViewById(R.id.showExpiredCheckBox);
        m_fab = (FloatingActionButton)v.findViewById(R.id.fabBtn);

        m_showExpiredCheckBox.setOnCheckedChangeListener(this);
        m_saleEventsListView.setOnItemClickListener(this);
        m_fab.setOnClickListener(this);

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped while detached, because the progress dialog needs an activity.
        if(getActivity() != null) {
            // Opens a dialog only when none is on screen, so resuming again while one is showing
            // does not stack a second.
            if(m_progressDialog == null || !m_progressDialog.isShowing()) {
                m_progressDialog = ProgressDialog.show(getActivity(), "Please Wait", "Fetching Sale Events", true);
            }

            if (m_showExpiredCheckBox.isChecked()) {
                m_dbHelper.getAllSaleEvents(this);
            } else {
                m_dbHelper.getAllSaleEventsExcludeExpired(this);
            }
        }
    }

    /*******************************************************************************************
     * REGION: Listener Overrides
     * onItemClick - When a sale event is selected from the list view
     * onCheckedChanged - When the checkbox "show expired" is selected
     * onClick - When the floating action button is clicked
     * onDialogDismiss - When the add dialog is dismissed
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The detail fragment is built from the event at the tapped position in m_allEvents.
        FragmentSaleEventDetail fragment = FragmentSaleEventDetail.newInstance(m_allEvents.get(position));
        getFragmentManager().beginTransaction().replace(R.id.container_body, fragment)
                .addToBackStack(null).commit();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Opens a new dialog on every toggle; b is the new checked state and chooses which query
        // runs.
        m_progressDialog = ProgressDialog.show(getActivity(), "Please Wait", "Fetching Sale Events", true);
        if (b) {
            m_dbHelper.getAllSaleEvents(this);
        } else {
            m_dbHelper.getAllSaleEventsExcludeExpired(this);
        }
    }

    @Override
    public void onClick(View v) {
        DialogFragmentAddSaleEvent dialog = new DialogFragmentAddSaleEvent();
        // Sets this fragment as the dialog's target with request code 1; this fragment implements
        // DialogDismissListener.
        dialog.setTargetFragment(this, 1);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void onDialogDismiss(SaleEvent event) {
        Log.d(TAG, "Dialog dismiss");
        // Reloads with the same checkbox rule as onResume but without opening a progress dialog,
        // then opens the detail view for the event passed back.
        if(m_showExpiredCheckBox.isChecked()) {
            m_dbHelper.getAllSaleEvents(this);
        } else {
            m_dbHelper.getAllSaleEventsExcludeExpired(this);
        }

        FragmentSaleEventDetail fragment = FragmentSaleEventDetail.newInstance(event);
        getFragmentManager().beginTransaction().replace(R.id.container_body, fragment)
                .addToBackStack(null).commit();
    }


    /**
     * REGION: Database Interface Overrides
     * onSaleEventsDownloaded - Called when the database object retrieves the sale events from the
     * database.
     */
    @Override
    public void onSaleEventsDownloaded(ArrayList<SaleEvent> events) {
        // Dismisses whichever progress dialog was stored last, then replaces both the list and the
        // adapter instead of updating the old adapter.
        m_progressDialog.dismiss();
        m_allEvents = events;
        m_adapter = new AdapterSaleEvent(activity, 0, m_allEvents);
        m_saleEventsListView.setAdapter(m_adapter);
    }
}
