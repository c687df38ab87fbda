package com.priromex.diamondscan.diamondscanhandheld.Fragments.Reports;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.priromex.diamondscan.diamondscanhandheld.Fragments.Graphs.GraphDepartmentFragment;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.SqlDriver;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows one department's sale lines for a date filter, with their summed value; tapping a line
 * opens that transaction's detail and the button opens a graph of the same rows.
 */
public class FragmentReportDepartment extends Fragment implements
        AdapterView.OnItemClickListener, Button.OnClickListener {

    private final String TAG = "Department Report Frag";

    Context                 m_context;
    Button                  m_graphButton;
    ListView                m_transactionsListView;
    ArrayList<HashMap<String, String>>
                            m_transactionsList;

    TextView                m_departmentTextView;
    TextView                m_totalTextView;

    /**
     * Creates a new instance of this fragment
     * @return                  The created instance
     */
    public static FragmentReportDepartment newInstance(String deptID, String dateFilter, String dept) {
        // The argument keys written here must match the ones read back in onCreateView.
        FragmentReportDepartment fragment = new FragmentReportDepartment();
        Bundle args = new Bundle();
        args.putString("deptID", deptID);
        args.putString("dateFilter", dateFilter);
        // The department name is only displayed; the query selects by deptID alone.
        args.putString("department", dept);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment instance, so the list outlives view recreation; the task
        // clears it before every reload.
        m_transactionsList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup Menu
        setHasOptionsMenu(true);

        m_context = inflater.getContext();
        View rootView = inflater.inflate(R.layout.fragment_report_department, container, false);

        m_graphButton = (Button) rootView.findViewById(R.id.graphButton);
        m_graphButton.setOnClickListener(this);
        m_totalTextView = (TextView) rootView.findViewById(R.id.totalTextView);
        m_departmentTextView = (TextView) rootView.findViewById(R.id.departmentTextView);
        m_transactionsListView = (ListView) rootView.findViewById(R.id.transactionsListView);
        m_transactionsListView.setOnItemClickListener(this);

        Bundle args = getArguments();
        String deptID = args.getString("deptID");
        String dateFilter = args.getString("dateFilter");
        String dept = args.getString("department");
        m_departmentTextView.setText(dept);

        // Async task to collect the department's transactions
        GetDepartmentTransactionsAsyncTask task = new GetDepartmentTransactionsAsyncTask();
        // Arguments are deptID, then dateFilter; doInBackground reads them by that position.
        task.execute(deptID, dateFilter);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Get Transaction ID of clicked item
        HashMap<String, String> trans = m_transactionsList.get(position);
        // The position indexes the backing list directly, which holds because the adapter is built
        // over this same list in the same order.
        String transheadSysID = trans.get("transheadsysid");
        FragmentReportTransactionDetail newFragment = FragmentReportTransactionDetail.newInstance(transheadSysID);
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container_body, newFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Async task to get the transactions of a department
     *
     */
    private class GetDepartmentTransactionsAsyncTask extends AsyncTask<String, Void, String> {

        ProgressDialog m_progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Display progress dialog
            m_progress = ProgressDialog.show(getActivity(),
                    "Please Wait", "Getting Info", true);
            // Empty list
            m_transactionsListView.setAdapter(null);
        }

        @Override
        protected String doInBackground(String... filter) {
            Log.d(TAG, "Get Department Transactions ASYNC");

            String deptID = filter[0];
            String dateFilter = filter[1];

            // dateFilter is pasted in as SQL text, so it must be a complete condition on C, the
            // TransHead alias, such as the FragmentReportFlash filter constants. COALESCE keeps
            // price and QTYSOLD non-null so the total loop can parse them. Besides voided and
            // refunded lines, lines of sub-type 'CN' are left out.
            String deptTransactionsQuery = "SELECT A.description, COALESCE(A.price, 0) AS price, COALESCE(A.QTYSOLD, 0) AS QTYSOLD, A.transheadsysid"
                    + " FROM TransDetail A JOIN transhead C "
                    + "ON A.transheadsysid = C.transheadsysid WHERE "
                    + dateFilter + " AND A.voided = 0 AND A.refunded = 0 AND A.transsubtype != 'CN' "
                    + "AND DEPARTMENTSYSID = ?";

            // Rows from a previous run are dropped; if the query fails partway, the rows read
            // before the failure stay in the list.
            m_transactionsList.clear();
            try {
                // Get the database driver
                SqlDriver driver = SqlDriver.getInstance();
                // Plug the SQL command into a statement builder
                PreparedStatement statementBuilder = driver.prepareStatement(deptTransactionsQuery);
                // Bind the department ID
                statementBuilder.setString(1, deptID);
                // Run the query
                ResultSet results = statementBuilder.executeQuery();
                // Read the metadata describing the returned columns
                ResultSetMetaData statementInfo = results.getMetaData();
                // Read the information about how many columns there are in the results
                int columnCount = statementInfo.getColumnCount();

                // Format the result rows
                while (results.next()) {
                    // Keys are the column names as the metadata reports them, so "description",
                    // "price", "QTYSOLD" and "transheadsysid" must stay spelled as in the SELECT
                    // for the adapter, the total and onItemClick.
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
                    m_transactionsList.add(row);
                }

                // Reached only on success; after an SQLException the driver is not closed here.
                driver.close();

            }
            catch (SQLException sqlException) {
                Log.e(TAG, "" + sqlException.toString());
                // A non-null result carries the error message for onPostExecute to show; null
                // means the query succeeded.
                return sqlException.getMessage();
            }
            return null;

        }

        /**
         * The from and to arrays are matched by position: quantity, description, then price, which
         * goes into the view with id dateTextView.
         */
        @Override
        protected void onPostExecute(String result) {
            // Close progress dialog
            m_progress.dismiss();
            // On failure the list is still bound, showing any rows read before the error.
            if (result != null)
                Toast.makeText(m_context, result, Toast.LENGTH_LONG).show();

            // When talking to SimpleAdapter, a layout file needs to be specified with
            // a listing of GUI components to insert data into.
            int listlayout = R.layout.listview_item_department_sales;

            // These represent the column names to pull from in the result rows
            String[] from = new String[]{"QTYSOLD", "description", "price"};

            // And these represent the GUI components to load that data into
            // (from the listlayout layout file)
            int[] to = new int[]{R.id.quantityTextView, R.id.descriptionTextView, R.id.dateTextView};

            // Construction the adapter with all the information specify how data is to be pulled
            // from where in the result rows and loaded into which GUI components in the layout.
            SimpleAdapter adapter = new SimpleAdapter(m_context, m_transactionsList, listlayout, from, to);
            // Assign adapter to ListView
            m_transactionsListView.setAdapter(adapter);

            // Sums price times quantity over every line. For example, 2.50 × 3 plus 1.25 × 2 gives
            // 10.00.
            float total = 0;
            for (HashMap<String, String> item : m_transactionsList) {
                // Convert from string to float
                float price = Float.parseFloat(item.get("price"));
                total += price * Float.parseFloat(item.get("QTYSOLD"));
            }

            // The symbol and grouping follow the device's default locale.
            NumberFormat nf = NumberFormat.getCurrencyInstance();
            m_totalTextView.setText(nf.format(total));

        }


    }

    @Override
    public void onClick(View v) {
        // Create a new fragment and replace the old reports fragment
        GraphDepartmentFragment newFragment = GraphDepartmentFragment.newInstance(m_transactionsList);
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container_body, newFragment)
                .addToBackStack(null)
                .commit();
    }
}
