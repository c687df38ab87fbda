package com.priromex.diamondscan.diamondscanhandheld.Fragments.Reports;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists every department with its sales total for one date range. Tapping a department opens its
 * line-level report with the same filter.
 */
public class FragmentReportFlash extends Fragment implements AdapterView.OnItemClickListener {

    private final String TAG = "Flash Report Frag";

    /**
     * Each filter is inserted verbatim after WHERE, so it has to be a whole SQL condition on
     * C.DATEADDED. C is the TransHead alias in this fragment's query and in
     * FragmentReportDepartment's.
     */
    public static final String DATE_FILTER_KEY = "dateFilter";
    /**
     * Keeps every row whose DATEADDED compares greater than 0.
     */
    public static final String ALL_FILTER = "C.DATEADDED > 0";
    public static final String TODAY_FILTER = "cast(C.DATEADDED as date) = cast(GETDATE() as date)";
    public static final String YESTERDAY_FILTER = "cast(C.DATEADDED as date) = cast(GETDATE() - 1 as date)";
    /**
     * Month and year are both matched so that the same month of another year is excluded. DATEADD
     * by 0 months leaves the current date.
     */
    public static final String THIS_MONTH_FILTER = "datepart(m, C.DATEADDED) = DATEPART(m, DATEADD(m, 0, getdate())) and datepart(yyyy, C.DATEADDED) = DATEPART(yyyy, DATEADD(m, 0, getdate()))";
    /**
     * Month and year come from the same date shifted back one month, so in January this selects
     * December of the previous year.
     */
    public static final String LAST_MONTH_FILTER = "datepart(m, C.DATEADDED) = DATEPART(m, DATEADD(m, -1, getdate())) and datepart(yyyy, C.DATEADDED) = DATEPART(yyyy, DATEADD(m, -1, getdate()))";

    Context                 m_context;
    ListView                m_departmentListView;
    ArrayList<HashMap<String, String>>
                            m_departmentsInfoList;
    String                  m_dateFilter;
    TextView                m_totalTextView;

    /**
     * Creates a new instance of this fragment
     * @return                  The created instance
     */
    public static FragmentReportFlash newInstance(String dateFilter) {
        FragmentReportFlash fragment = new FragmentReportFlash();
        Bundle args = new Bundle();
        args.putString(FragmentReportFlash.DATE_FILTER_KEY, dateFilter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per instance; the task clears and refills it on each run.
        m_departmentsInfoList = new ArrayList<HashMap<String, String>>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup Menu
        setHasOptionsMenu(true);

        // This context is also used by the task to show its progress dialog.
        m_context = container.getContext();
        View rootView = inflater.inflate(R.layout.fragment_report_flash, container, false);
        m_totalTextView = (TextView) rootView.findViewById(R.id.totalTextView);
        m_departmentListView = (ListView) rootView.findViewById(R.id.departmentListView);
        m_departmentListView.setOnItemClickListener(this);

        // Without arguments the report defaults to today's sales.
        if (getArguments() == null) {
            // Without arguments default to today's sales
            m_dateFilter = TODAY_FILTER;
        }
        else {
            Bundle args = getArguments();
            m_dateFilter = args.getString(DATE_FILTER_KEY);
        }


        // Async task to collect department sales data
        GetDepartmentsSalesAsyncTask task = new GetDepartmentsSalesAsyncTask();
        // The stored filter is kept so that onItemClick can pass the same range on to the
        // department report.
        task.execute(m_dateFilter);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle saveData) {
        // ArrayList and HashMap are both Serializable, so the list can be stored in the Bundle as
        // a whole.
        saveData.putSerializable("deptInfo", m_departmentsInfoList);
        super.onSaveInstanceState(saveData);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Get Department ID of clicked item
        HashMap<String, String> dept = m_departmentsInfoList.get(position);
        // "DepartmentSysID" and "Descr" are the column names from the query (Descr is an alias),
        // so renaming them in the SQL breaks this lookup.
        String deptID = dept.get("DepartmentSysID");
        String deptName = dept.get("Descr");
        // The date filter is passed on so the drill-down covers the same period as this list.
        FragmentReportDepartment newFragment = FragmentReportDepartment.newInstance(deptID, m_dateFilter, deptName);
        FragmentManager manager = getFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        trans.replace(R.id.container_body, newFragment).addToBackStack(null).commit();

        android.content.res.Resources resources = m_context.getResources();
        resources.getBoolean(R.bool.onPhone);
    }

    // Get Departments List Task

    /**
     * Async task to get the information on the departments
     *
     */
    private class GetDepartmentsSalesAsyncTask extends AsyncTask<String, Void, Void> {

        ProgressDialog m_progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Display progress dialog
            m_progress = ProgressDialog.show(m_context,
                    "Please Wait", "Getting Info", true);
            // Empty list
            m_departmentListView.setAdapter(null);
        }

        @Override
        protected Void doInBackground(String... filter) {
            Log.d(TAG, " Get Departments Sales Async");

            // Build a query to get a list of the departments along with their total
            // sales values.

            String dateFilter = filter[0];

            // DepartmentSysID is in the GROUP BY so that departments sharing a number and
            // description still get separate rows. ORDER BY Total DESC puts the largest seller
            // first, which is also the click position order. COALESCE turns a sum of only nulls
            // into 0, so the total loop can parse it.
            String departmentInfoQuery = "SELECT B.DepartmentSysID, B.DeptNumber as Dept, B.Description as Descr," +
                    " COALESCE(sum(A.ExtendedPrice), 0) as Total FROM TransDetail A " +
                    "JOIN Department B ON A.DEPARTMENTSYSID = B.DepartmentSysID " +
                    "JOIN TransHead C on A.TRANSHEADSYSID = C.TRANSHEADSYSID " +
                    "WHERE " + dateFilter + " and A.Voided = 0 and A.refunded = 0 " +
                    "GROUP BY B.DeptNumber, B.Description, B.DepartmentSysID ORDER BY Total DESC";

            // Any error is only logged, so on failure the list keeps whatever rows were read
            // before it.
            m_departmentsInfoList.clear();
            try {
                // Get the database driver
                SqlDriver driver = SqlDriver.getInstance();
                // Plug the SQL command into a statement builder
                PreparedStatement statementBuilder = driver.prepareStatement(departmentInfoQuery);
                // Run the query
                ResultSet results = statementBuilder.executeQuery();
                // Read the metadata describing the returned columns
                ResultSetMetaData statementInfo = results.getMetaData();
                // Read the information about how many columns there are in the results
                int columnCount = statementInfo.getColumnCount();

                // Format the result rows
                while (results.next()) {
                    // Keys are the reported column names: "DepartmentSysID", "Dept", "Descr" and
                    // "Total".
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
                    m_departmentsInfoList.add(row);
                }

                driver.close();

            }
            catch (SQLException sqlException) {
                Log.e(TAG, "" + sqlException.toString());
            }
            return null;

        }

        /**
         * The from and to arrays pair up by position: department number, then name, then total.
         */
        @Override
        protected void onPostExecute(Void result) {
            // Close progress dialog
            m_progress.dismiss();

            // When talking to SimpleAdapter, a layout file needs to be specified with
            // a listing of GUI components to insert data into.
            int listlayout = R.layout.listview_item_department;

            // These represent the column names to pull from in the result rows
            String from[] = new String[]{"Dept", "Descr", "Total"};

            // And these represent the GUI components to load that data into
            // (from the listlayout layout file)
            int[] to = new int[]{R.id.departmentIDTextView, R.id.departmentNameTextView, R.id.totalTextView};

            // Construction the adapter with all the information specify how data is to be pulled
            // from where in the result rows and loaded into which GUI components in the layout.
            SimpleAdapter adapter = new SimpleAdapter(m_context, m_departmentsInfoList, listlayout, from, to);
            // Assign adapter to ListView
            m_departmentListView.setAdapter(adapter);

            // Sums the per-department totals. For example, 120.50 plus 80.25 shows 200.75 in the
            // locale's currency format.
            float total = 0;
            for (HashMap<String, String> item : m_departmentsInfoList) {
                // Convert from string to float
                float price = Float.parseFloat(item.get("Total"));
                total += price;
            }

            NumberFormat nf = NumberFormat.getCurrencyInstance();
            m_totalTextView.setText(nf.format(total));

        }


    }
}
