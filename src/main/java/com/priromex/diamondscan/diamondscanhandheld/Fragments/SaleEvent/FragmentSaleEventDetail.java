/*
 * Lists the details of one sale event and lets the user edit, add and remove them. Tapping a row
 * opens DialogFragmentSaleItemDetail, and the floating button opens DialogFragmentAddItemToSale.
 * Both dialogs use this fragment as their target, so their onDialogDismiss callback refreshes the
 * adapter. A long press asks for confirmation and then runs DeleteFromSaleEvent, which deletes the
 * row by sysid on a background thread. The detail is removed from the adapter only if that delete
 * succeeds.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments.SaleEvent;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priromex.diamondscan.diamondscanhandheld.Adapter.AdapterSaleDetail;
import com.priromex.diamondscan.diamondscanhandheld.Database.DbHelper;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.SaleDetail;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.SaleEvent;
import com.priromex.diamondscan.diamondscanhandheld.Interfaces.DialogDismissListener;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.SqlDriver;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class FragmentSaleEventDetail extends Fragment implements DialogDismissListener, AdapterView.OnItemClickListener,
        View.OnClickListener, AdapterView.OnItemLongClickListener {

    private final String TAG = "Sale Details";
    /**
     * This key is shared by newInstance and onCreate, so the fragment must be created through
     * newInstance.
     */
    public static final String EVENT_KEY = "event";
    SaleEvent m_saleEvent;
    DbHelper m_dbHelper;
    ListView m_saleDetailsListView;
    TextView m_eventNameTextView;
    FloatingActionButton m_fab;
    AdapterSaleDetail m_adapter;

    public static FragmentSaleEventDetail newInstance(SaleEvent event){
        FragmentSaleEventDetail f = new FragmentSaleEventDetail();
        Bundle args = new Bundle();
        args.putParcelable(EVENT_KEY, event);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_saleEvent = getArguments().getParcelable(EVENT_KEY);
        m_dbHelper = new DbHelper();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sale_event_detail, container, false);
        m_saleDetailsListView = (ListView) v.findViewById(R.id.saleDetailsListView);
        m_eventNameTextView = (TextView) v.findViewById(R.id.eventNameTextView);
        m_fab = (FloatingActionButton) v.findViewById(R.id.fabBtn);
        m_eventNameTextView.setText(m_saleEvent.getEventName());
        m_saleDetailsListView.setOnItemClickListener(this);
        m_saleDetailsListView.setOnItemLongClickListener(this);
        m_fab.setOnClickListener(this);
        // The adapter is built over the list returned by getAllDetails. It uses container's
        // context, so this view must be inflated into a parent.
        m_adapter = new AdapterSaleDetail(container.getContext(), 0, m_saleEvent.getAllDetails());
        m_saleDetailsListView.setAdapter(m_adapter);
        return v;
    }

    @Override
    public void onDialogDismiss(SaleEvent event) {
        // The event argument is ignored, since both child dialogs pass null; only a list redraw is
        // needed.
        m_adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DialogFragmentSaleItemDetail detail = DialogFragmentSaleItemDetail.newInstance(m_saleEvent.getDetailAt(position));
        // Request code 1 is used for both dialogs and is not read here; the target link is what
        // routes onDialogDismiss back.
        detail.setTargetFragment(this, 1);
        detail.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        detail.show(getFragmentManager(), null);
    }

    @Override
    public void onClick(View v) {
        DialogFragmentAddItemToSale addItemToSale = DialogFragmentAddItemToSale.newInstance(m_saleEvent);
        addItemToSale.setTargetFragment(this, 1);
        addItemToSale.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        addItemToSale.show(getFragmentManager(), null);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The sysid is captured as a string when the long press happens; the YES handler looks the
        // detail up again at the same position.
        final String sysid = Integer.toString(m_saleEvent.getDetailAt(position).getSysid());
        new AlertDialog.Builder(getActivity()).setMessage("Remove From Sale Event?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new DeleteFromSaleEvent(m_saleEvent.getDetailAt(position)).execute(sysid);
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }

    /**
     * A non-static inner class, so onPostExecute can reach the fragment's adapter and activity.
     */
    private class DeleteFromSaleEvent extends AsyncTask<String, Void, Boolean>{

        ProgressDialog m_progress;
        SaleDetail m_detail;

        DeleteFromSaleEvent(SaleDetail detail) {
            m_detail = detail;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // An indeterminate progress dialog is shown on the UI thread before the delete starts
            // and is dismissed in onPostExecute whatever the outcome.
            m_progress = ProgressDialog.show(getActivity(), "Please Wait", "Deleting Item From Sale", true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String sysid = params[0];
            Log.d(TAG, "sysid: " + sysid);
            SqlDriver driver = null;
            PreparedStatement statement = null;
            try{
                driver = SqlDriver.getInstance();
                statement = driver.prepareStatement("DELETE FROM SalesDetail WHERE salesDetailSysid = ?");
                // The sysid is bound as a string parameter, not concatenated into the SQL.
                statement.setString(1, sysid);
                statement.execute();
            } catch (SQLException sqlEx) {
                Log.e(TAG, sqlEx.toString() + "");
                // On an SQL error the method returns false, which leaves the row in the list and
                // shows "Item Not Removed".
                return false;
            } finally {
                try {
                    if (driver != null) {
                        driver.close();
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (statement != null) {
                        statement.close();
                    }
                } catch (Exception ignored) {
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean deleted) {
            m_progress.dismiss();
            if (deleted) {
                // The row disappears from the list only after the database delete has succeeded.
                m_adapter.remove(m_detail);
            } else {
                Toast.makeText(getActivity(), "Item Not Removed", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
