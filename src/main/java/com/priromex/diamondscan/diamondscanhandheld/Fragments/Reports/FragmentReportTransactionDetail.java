package com.priromex.diamondscan.diamondscanhandheld.Fragments.Reports;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.SqlDriver;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the lines of one transaction, with the clerk and date of that transaction in the header.
 */
public class FragmentReportTransactionDetail extends Fragment {

    private final String TAG = "Transaction Report Frag";

    ListView                m_transactionsListView;
    ArrayList<HashMap<String, String>>
                            m_transactionsData;
    TextView                m_clerkIdTextView;
    TextView                m_clerkNameTextView;
    TextView                m_dateTextView;

    /**
     * Creates a new instance of this fragment.
     *
     * @param transHeadID       Transaction ID of interest.
     * @return                  A newly created instance of this class.
     */
    public static FragmentReportTransactionDetail newInstance(String transHeadID) {
        FragmentReportTransactionDetail fragment = new FragmentReportTransactionDetail();
        Bundle args = new Bundle();
        // The key written here must match the one read in onResume.
        args.putString("transheadSysID", transHeadID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_transactionsData = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report_transaction_detail, container, false);

        m_transactionsListView = (ListView) rootView.findViewById(R.id.transactionsListView);
        // The header views use the same ids as the row layout: the clerk id goes into
        // quantityTextView, the name into descriptionTextView and the date into dateTextView.
        m_clerkIdTextView = (TextView) rootView.findViewById(R.id.quantityTextView);
        m_clerkNameTextView = (TextView) rootView.findViewById(R.id.descriptionTextView);
        m_dateTextView = (TextView) rootView.findViewById(R.id.dateTextView);

        return rootView;
    }


    /**
     * Loading here instead of in onCreateView runs the query again each time the fragment resumes,
     * including on return from the back stack.
     */
    @Override
    public void onResume() {
        super.onResume();
        Bundle args = getArguments();
        String transactionID = args.getString("transheadSysID");

        GetTransactionAsyncTask task = new GetTransactionAsyncTask();
        task.execute(transactionID);
    }

    /**
     * Async task to get the details of a transaction
     *
     */
    private class GetTransactionAsyncTask extends AsyncTask<String, Void, String> {

        ProgressDialog m_progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Display progress dialog
            m_progress = ProgressDialog.show(getActivity(),
                    "Please Wait", "Getting Transaction Details", true);
            // Empty list
            m_transactionsListView.setAdapter(null);
        }

        @Override
        protected String doInBackground(String... transID) {
            Log.d(TAG, "Get Transaction Details ASYNC");

            String transHeadID = transID[0];
            // The LEFT OUTER JOIN keeps lines that have no department, and COALESCE shows a blank
            // for them. The inner joins drop lines with no matching TransHead or staff row. Lines
            // whose transtype is 'C' are excluded.
            String transInfoQuery = "select TD.TRANSHEADSYSID, " +
                    "TD.DESCRIPTION, " +
                    "TD.EXTENDEDPRICE, " +
                    "TD.QTYSOLD, " +
                    "COALESCE(D.Description, ' ') AS department, " +
                    "CONVERT(VARCHAR(19),TH.DATEADDED) AS DATEADDED, " +
                    "S.DisplayName, " +
                    "S.clerkid " +
                    "FROM " +
                    "transdetail TD LEFT OUTER JOIN Department D " +
                    "ON TD.DEPARTMENTSYSID = D.DepartmentSysID " +
                    "JOIN TransHead TH ON TD.TRANSHEADSYSID = TH.TRANSHEADSYSID " +
                    "JOIN staff S ON TD.CLERKSYSID = S.staffsysid " +
                    "WHERE TD.transtype != 'C' " +
                    "AND TD.transheadsysid = ?";

            Log.d(TAG, transInfoQuery);

            // On an SQLException the error is only logged, and the rows read before it stay in the
            // list.
            m_transactionsData.clear();
            try {
                // Get the database driver
                SqlDriver driver = SqlDriver.getInstance();
                // Plug the SQL command into a statement builder
                PreparedStatement statementBuilder = driver.prepareStatement(transInfoQuery);
                // Bind the transaction ID
                statementBuilder.setString(1, transHeadID);
                // Run the query
                ResultSet results = statementBuilder.executeQuery();
                // Read the metadata describing the returned columns
                ResultSetMetaData statementInfo = results.getMetaData();
                // Read the information about how many columns there are in the results
                int columnCount = statementInfo.getColumnCount();

                // Format the result rows
                while (results.next()) {
                    // Keys are the reported column names: "DESCRIPTION", "EXTENDEDPRICE",
                    // "QTYSOLD", "department", "DATEADDED", "DisplayName" and "clerkid".
                    HashMap<String, String> row = new HashMap<>();

                    for (int i = 1; i <= columnCount; i++) {
                        // Get the name of the current column
                        String columnName = statementInfo.getColumnName(i);

                        // Note that we're driving the column
                        // iteration off of the actual metadata.
                        // Use that to read the correct column's data from the
                        // result row.
                        String data = results.getString(columnName);

                        // Add the data to our row
                        row.put(columnName, Utils.trim(data));
                    }
                    // Add the row to the list
                    m_transactionsData.add(row);
                }

                driver.close();

            }
            catch (SQLException sqlException) {
                Log.e(TAG, "" + sqlException.toString());
            }
            return null;

        }

        /**
         * The from and to arrays pair up by position, so EXTENDEDPRICE is shown in the row's
         * dateTextView.
         */
        @Override
        protected void onPostExecute(String result) {
            // Close progress dialog
            m_progress.dismiss();

            // When talking to SimpleAdapter, a layout file needs to be specified with
            // a listing of GUI components to insert data into.
            int listlayout = R.layout.listview_item_transaction_details;

            // These represent the column names to pull from in the result rows
            String from[] = new String[]{"DESCRIPTION", "EXTENDEDPRICE", "QTYSOLD", "department"};

            // And these represent the GUI components to load that data into
            // (from the listlayout layout file)
            int[] to = new int[]{R.id.descriptionTextView, R.id.dateTextView, R.id.quantityTextView, R.id.departmentTextView};

            // Construction the adapter with all the information specify how data is to be pulled
            // from where in the result rows and loaded into which GUI components in the layout.
            SimpleAdapter adapter = new SimpleAdapter(getActivity(), m_transactionsData, listlayout, from, to);
            // Assign adapter to ListView
            m_transactionsListView.setAdapter(adapter);

            // With no rows the header keeps its layout text; the check keeps get(0) from running
            // on an empty list.
            if (!m_transactionsData.isEmpty()) {
                // The header uses the first row only. The date is the same for every row because
                // all rows share one TransHead, but the clerk is taken from that first line.
                m_clerkIdTextView.setText(m_transactionsData.get(0).get("clerkid"));
                m_clerkNameTextView.setText(m_transactionsData.get(0).get("DisplayName"));
                m_dateTextView.setText(m_transactionsData.get(0).get("DATEADDED"));
            }
        }
    }
}
