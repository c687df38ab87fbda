/*
 * Home screen for competitor price comparison. Each time the view is built, a background task
 * fetches every competitor's latest prices and division from the database and fills the spinner;
 * on success it caches the rows to "offlineCompetitors" for the entry dialog. Picking a competitor
 * shows its prices on the card. The floating button opens DialogFragmentCompetitorEntry with this
 * fragment as target; loadNewEntries lists the entries it writes to "offlineEntries", both on
 * resume and after each save. Upload starts one AddEntryAsyncTask per pending entry: a success
 * removes that entry and rewrites or deletes the file, while a failure keeps it.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments.CompetitorComparison;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.cardview.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.SqlDriver;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class FragmentCompetitorHome extends Fragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

    public final static String TAG = "Competitor Home";

    TextView m_unleadedPriceTextView;
    TextView m_PlusPriceTextView;
    TextView m_SuperPriceTextView;
    TextView m_DieselPriceTextView;
    TextView m_kerosenePriceTextView;

    FloatingActionButton m_fab;

    CardView m_competitorCard;
    ListView m_newEntriesListView;

    /**
     * Rows from the competitors query, keyed by column name. Spinner positions index this list.
     */
    ArrayList<HashMap<String, String>> m_competitorsList;
    /**
     * Pending entries, replaced by each successful loadNewEntries read. Upload iterates this list,
     * and successful tasks remove from it.
     */
    ArrayList<HashMap<String, String>> m_offlineEntries;
    /**
     * Filled by the background task with every row of the competitorDivision table.
     */
    ArrayList<HashMap<String, String>> m_divisionList;

    SimpleAdapter m_entriesAdapter;
    SimpleAdapter m_competitorsAdapter;
    Button m_uploadButton;

    Spinner m_competitorsSpinner;
    /**
     * Set in onAttach to the host activity, so it is available before onCreateView starts the
     * task.
     */
    Context m_context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_competitor_home,
                container, false);

        m_fab = (FloatingActionButton) rootView.findViewById(R.id.fabBtn);
        m_fab.setOnClickListener(this);

        m_competitorCard = (CardView) rootView.findViewById(R.id.card_competitor);
        m_unleadedPriceTextView = (TextView) m_competitorCard.findViewById(R.id.compUnleadedPrice);
        m_PlusPriceTextView = (TextView) m_competitorCard.findViewById(R.id.plusPriceTextView);
        m_SuperPriceTextView = (TextView) m_competitorCard.findViewById(R.id.superPriceTextView);
        m_DieselPriceTextView = (TextView) m_competitorCard.findViewById(R.id.dieselPriceTextView);
        m_kerosenePriceTextView = (TextView) m_competitorCard.findViewById(R.id.keroPriceTextView);

        m_newEntriesListView = (ListView) rootView.findViewById(R.id.newEntriesListView);
        m_newEntriesListView.setOnItemClickListener(this);

        m_competitorsSpinner = (Spinner) rootView.findViewById(R.id.competitorsSpinner);
        m_competitorsSpinner.setOnItemSelectedListener(this);

        TextView emptyView = new TextView(getActivity());
        emptyView.setText("No Competitors");
        m_competitorsSpinner.setEmptyView(emptyView);

        m_uploadButton = (Button) rootView.findViewById(R.id.uploadButton);
        m_uploadButton.setOnClickListener(this);

        // The lists are created before the task starts, because its onPreExecute clears
        // m_competitorsList.
        m_offlineEntries = new ArrayList<HashMap<String, String>>();
        m_competitorsList = new ArrayList<HashMap<String, String>>();
        m_divisionList = new ArrayList<HashMap<String, String>>();

        new GetCompetitorsAsyncTask().execute();

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        m_context = activity;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Shows entries the dialog saved. If the file is missing, the error is caught and the list
        // view keeps its previous adapter.
        loadNewEntries();

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        switch (id) {

            case R.id.fabBtn:
                DialogFragment dialogFragment = new DialogFragmentCompetitorEntry();
                dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                // The target lets the dialog call loadNewEntries after it saves.
                dialogFragment.setTargetFragment(this, 0);
                dialogFragment.show(getFragmentManager(), "");
                break;

            case R.id.uploadButton:
                Log.d(TAG, "Num new entries " + m_offlineEntries.size());
                // Each entry gets its own task, and all tasks are started in this loop. Each task
                // receives its entry map so it can remove that exact entry on success.
                for (HashMap<String, String> offlineEntry : m_offlineEntries) {
                    String date = offlineEntry.get("date");
                    String unleaded = offlineEntry.get(DialogFragmentCompetitorEntry.UNLEADED_KEY);
                    String plus = offlineEntry.get(DialogFragmentCompetitorEntry.PLUS_KEY);
                    String _super = offlineEntry.get(DialogFragmentCompetitorEntry.SUPER_KEY);
                    String diesel = offlineEntry.get(DialogFragmentCompetitorEntry.DIESEL_KEY);
                    String kerosene = offlineEntry.get(DialogFragmentCompetitorEntry.KEROSENE_KEY);
                    String compID = offlineEntry.get("competitorSysID");
                    // The argument order must match params[0] to params[6] in doInBackground.
                    new AddEntryAsyncTask(offlineEntry).execute(unleaded, plus, _super, diesel, kerosene, compID,
                            date);
                }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Position indexes m_competitorsList because the adapter is built on that list.
        HashMap<String, String> hash = m_competitorsList.get(position);
        m_unleadedPriceTextView.setText(hash.get("UNLEADEDPRICE"));
        m_PlusPriceTextView.setText(hash.get("PLUSPRICE"));
        m_SuperPriceTextView.setText(hash.get("SUPERPRICE"));
        m_DieselPriceTextView.setText(hash.get("DIESELPRICE"));
        m_kerosenePriceTextView.setText(hash.get("KEROSENEPRICE"));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Loads competitors and divisions on a background thread, then refreshes the spinner and, on
     * success, the offline cache.
     */
    private class GetCompetitorsAsyncTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progress;
        /**
         * This is set by any exception. When it is set, the cache file is left unchanged, so the
         * dialog keeps the previously cached competitors.
         */
        boolean m_failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress = ProgressDialog.show(getActivity(), "Please Wait", "Getting Competitors", true);
            // The spinner has no adapter while the background thread adds rows to the list;
            // onPostExecute reattaches one.
            m_competitorsSpinner.setAdapter(null);
            m_competitorsList.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {

            Log.d(TAG, "Get Competitors Async");
            SqlDriver driver = null;
            ResultSet rs = null;
            PreparedStatement stmt = null;

            try {
                driver = SqlDriver.getInstance();

                // Latest price entry of each competitor, with its division name
                String query = "SELECT A.COMPETITORSYSID, " +
                        "A.name, " +
                        "A.location, " +
                        "C.NAME as DIVISION, " +
                        "B.UNLEADEDPRICE, " +
                        "B.PLUSPRICE, " +
                        "B.SUPERPRICE, " +
                        "B.DIESELPRICE, " +
                        "B.KEROSENEPRICE, " +
                        "B.datetimesql " +
                        "FROM competitors A " +
                        "  JOIN CompetitorComparison B ON A.COMPETITORSYSID = B.COMPETITORSYSID " +
                        "  JOIN CompetitorDivision C ON A.DIVISIONSYSID = C.DIVISIONSYSID " +
                        "WHERE B.DATETIMESQL =    " +
                        "(SELECT max(datetimesql) FROM CompetitorComparison C WHERE C.COMPETITORSYSID = A.COMPETITORSYSID)" +
                        " ORDER BY COMPETITORSYSID";
                // The query returns one row per competitor whose comparison row has that
                // competitor's maximum datetimesql. Ties at the maximum give several rows. The
                // inner joins drop competitors with no comparison row or no matching division.
                stmt = driver.prepareStatement(query);
                rs = stmt.executeQuery();

                ResultSetMetaData rsMetaData = rs.getMetaData();
                int numColumns = rsMetaData.getColumnCount();

                while (rs.next()) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();

                    // JDBC columns are 1-based. Each value is stored under its column name after
                    // passing through Utils.trim.
                    for (int i = 1; i <= numColumns; ++i) {
                        String column_name = rsMetaData.getColumnName(i);
                        hashMap.put(column_name, Utils.trim(rs.getString(column_name)));
                    }
                    m_competitorsList.add(hashMap);
                }

                rs.close();
                stmt.close();

                // stmt and rs are reused for the second query, so the finally block closes these
                // latest objects.
                stmt = driver.prepareStatement("SELECT * " +
                        "FROM competitorDivision");
                rs = stmt.executeQuery();

                ResultSetMetaData rsMetaData2 = rs.getMetaData();

                int numColumns2 = rsMetaData2.getColumnCount();
                while (rs.next()) {
                    HashMap<String, String> hashMap2 = new HashMap<String, String>();

                    for (int i = 1; i <= numColumns2; ++i) {
                        String colName2 = rsMetaData2.getColumnName(i);
                        hashMap2.put(colName2, Utils.trim(rs.getString(colName2)));
                    }
                    m_divisionList.add(hashMap2);
                }

            } catch (Exception e) {
                e.printStackTrace();
                m_failed = true;
            } finally {
                // Each close swallows its own exception, so one failed close does not stop the
                // others.
                if (driver != null) {
                    try {
                        driver.close();
                    } catch (Exception e) {
                    }
                }
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (Exception e) {
                    }
                }
                if (stmt != null) {
                    try {
                        stmt.close();
                    } catch (Exception e) {
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The adapter is reattached even after a failure, so it shows any rows read before the
            // error.
            progress.dismiss();
            setSpinnerAdapter();
            if (m_failed)
                Toast.makeText(m_context, "Could not get competitors", Toast.LENGTH_LONG).show();
            else
                saveCompetitorsForOffline();
        }
    }

    private void setSpinnerAdapter() {
        int resource = R.layout.listview_item_competitor;

        // Same keys as the dialog's spinner, but bound into this screen's own row layout.
        String[] fromKeys = new String[]{"name", "location", "DIVISION"};
        int[] toIds = new int[]{R.id.name, R.id.location, R.id.divisionTextView};

        m_competitorsAdapter = new SimpleAdapter(m_context,
                m_competitorsList, resource, fromKeys, toIds);

        m_competitorsSpinner.setAdapter(m_competitorsAdapter);
    }

    /**
     * Uploads one pending entry and, on success, drops it from the list and the offline file.
     */
    private class AddEntryAsyncTask extends AsyncTask<String, Void, Boolean> {

        ProgressDialog progress;
        HashMap<String, String> m_entry;

        AddEntryAsyncTask(HashMap<String, String> entry) {
            m_entry = entry;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress = ProgressDialog.show(m_context, "Please Wait", "Adding Entry", true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Log.d(TAG, "Add Entry ASYNC");
            String unleaded = params[0];
            String plus = params[1];
            String _super = params[2];
            String diesel = params[3];
            String kerosene = params[4];
            String compID = params[5];
            String date = params[6];

            PreparedStatement stmt = null;
            SqlDriver driver = null;
            try {
                driver = SqlDriver.getInstance();

                // The new entry id is one past the current highest
                String query = "INSERT INTO CompetitorComparison VALUES " +
                        "(COALESCE((select top 1 competitorentrySysid from competitorComparison order by COMPETITORentrySYSID desc), 0) + 1, " +
                        "?, ?, ?, ?, ?, ?, ?)";

                // COALESCE makes the id 1 on an empty table; if the highest is 41, the new id is
                // 42. The seven placeholders fill the remaining columns in table order, since no
                // column list is given.
                stmt = driver.prepareStatement(query);

                // Every value, including prices and the date text, is bound as a string.
                stmt.setString(1, compID);
                stmt.setString(2, unleaded);
                stmt.setString(3, plus);
                stmt.setString(4, _super);
                stmt.setString(5, diesel);
                stmt.setString(6, kerosene);
                stmt.setString(7, date);

                stmt.executeUpdate();
                driver.close();

            } catch (SQLException e) {
                // Only SQLException is caught here. It reports failure so onPostExecute keeps the
                // entry.
                Log.e("Competitor Home", e.toString() + "");
                return false;
            }
            return true;

        }

        @Override
        protected void onPostExecute(Boolean added) {
            super.onPostExecute(added);

            progress.dismiss();
            // On failure the entry stays in both the list and the file for a later upload.
            if (!added) {
                Toast.makeText(m_context, "Entry not uploaded, kept for later", Toast.LENGTH_LONG).show();
                return;
            }
            // The entry leaves the offline file once it is in the database
            m_offlineEntries.remove(m_entry);
            // remove() matches by map equality, so of two entries with identical fields only the
            // first goes. Once the list is empty, the file is deleted and the list view cleared
            // directly, because loadNewEntries could no longer open the file.
            if (m_offlineEntries.isEmpty()) {
                m_context.deleteFile("offlineEntries");
                m_newEntriesListView.setAdapter(null);
                return;
            }
            try {
                // Rewrites the remaining entries, then reloads them to refresh the list view.
                ObjectOutputStream outputStream = new ObjectOutputStream(m_context.openFileOutput("offlineEntries", Context.MODE_PRIVATE));
                outputStream.writeObject(m_offlineEntries);
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadNewEntries();
        }
    }

    /**
     * Package-private so the entry dialog can call it after saving. It replaces m_offlineEntries
     * with the file contents and binds the lowercase "division" key used by entry maps. If the
     * read fails, the list and view keep their previous contents.
     */
    void loadNewEntries() {

        try {
            FileInputStream fileIn = m_context.openFileInput("offlineEntries");
            ObjectInputStream is = new ObjectInputStream(fileIn);
            m_offlineEntries = (ArrayList<HashMap<String, String>>) is.readObject();

            int resource = R.layout.listview_item_competitor_new_entry;
            String[] fromKeys = new String[]{"name", "location", "division"};
            int[] toIds = new int[]{R.id.nameTextView, R.id.locationTextView, R.id.divisionTextView};
            m_entriesAdapter = new SimpleAdapter(m_context,
                    m_offlineEntries, resource, fromKeys, toIds);
            m_newEntriesListView.setAdapter(m_entriesAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites "offlineCompetitors" with the full fetched list that the entry dialog reads when
     * it opens. It is called only after a successful fetch.
     */
    private void saveCompetitorsForOffline() {

        try {
            FileOutputStream fileOut = m_context.openFileOutput("offlineCompetitors",
                    Context.MODE_PRIVATE);
            ObjectOutputStream outputStream = new ObjectOutputStream(fileOut);
            outputStream.writeObject(m_competitorsList);
            outputStream.close();
            fileOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
