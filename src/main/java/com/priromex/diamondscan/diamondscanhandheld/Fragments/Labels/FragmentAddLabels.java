/*
 * Queues labels for inventory items and manages the list of queued labels. A child input fragment
 * reports a matched item. That shows its description, enables Add and moves focus to the quantity
 * field. Add, Done or a suffix key then passes the input text and quantity to AsyncAddLabel.
 * GetLabelsAsync reads every row of the labels table through SqlDriver into m_labels and binds
 * them to the list. Tapping a row offers to delete it by its SYSID, which is followed by a reload.
 * Both background tasks clear m_labels and detach the adapter on the UI thread before filling or
 * deleting, because the list is appended to off the UI thread.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments.Labels;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.AsyncTasks.AsyncAddLabel;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.InvItem;
import com.priromex.diamondscan.diamondscanhandheld.Fragments.FragmentInput;
import com.priromex.diamondscan.diamondscanhandheld.Listener.ShowKeyboardFocusChangeListener;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.SqlDriver;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class FragmentAddLabels extends Fragment implements TextView.OnEditorActionListener, View.OnKeyListener, AdapterView.OnItemClickListener, View.OnClickListener, FragmentInput.OnInvItemFoundListener {

    public static final String TAG = "Add Labels";

    FragmentInput m_inputFragment;

    EditText m_qtyEditText;
    Button m_addButton;

    TextView m_descriptionTextView;

    ListView m_labelsListView;

    Context m_context;

    /**
     * Rows of the labels table, each a map from column name to trimmed string value. The same list
     * backs the SimpleAdapter, so positions in the ListView index it directly.
     */
    ArrayList<HashMap<String, String>> m_labels;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        m_context = container.getContext();
        m_labels = new ArrayList<>();

        View v = inflater.inflate(R.layout.fragment_add_labels, container, false);

        initViews(v);

        m_inputFragment = new FragmentInput();
        m_inputFragment.setInvItemSelectedListener(this);

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.inputFragment, m_inputFragment);
        fragmentTransaction.commit();

        // Initial load of the label list.
        new GetLabelsAsync().execute();

        return v;
    }

    private void initViews(View v){
        m_labelsListView = (ListView)v.findViewById(R.id.lablesListView);
        m_labelsListView.setOnItemClickListener(this);

        m_qtyEditText = (EditText)v.findViewById(R.id.quantityEditText);
        m_qtyEditText.setOnEditorActionListener(this);
        m_qtyEditText.setOnFocusChangeListener(new ShowKeyboardFocusChangeListener());

        m_addButton = (Button)v.findViewById(R.id.addButton);
        m_addButton.setOnClickListener(this);
        // Add stays disabled until the input fragment reports an item.
        m_addButton.setEnabled(false);

        m_descriptionTextView = (TextView)v.findViewById(R.id.descriptionTextView);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
        // Pressing Done in the quantity field submits the label directly.
        if(actionId == EditorInfo.IME_ACTION_DONE){
            switch (v.getId()){
                case R.id.quantityEditText:
                    addLabel();
                    break;
            }
        }
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events for keys that Utils.isValidSuffix accepts are handled. In the
        // quantity field such a key submits the label, and the upcEditText case does nothing.
        // Returning false lets the key be processed normally as well.
        if(event.getAction() == KeyEvent.ACTION_DOWN && Utils.isValidSuffix(keyCode)){
            switch (v.getId()){
                case R.id.upcEditText:
                    break;
                case R.id.quantityEditText:
                    addLabel();
                    break;
            }
        }
        return false;
    }

    /**
     * Prepares the screen for the next item. It resets the quantity to 1, hides the description,
     * disables Add, and focuses and selects the scan input so a new scan replaces the old text.
     */
    public void reset(){
        m_qtyEditText.setText("1");
        m_descriptionTextView.setVisibility(View.GONE);
        m_addButton.setEnabled(false);
        m_inputFragment.requestFocus();
        m_inputFragment.selectAll();
    }

    /**
     * Public way to reload the list from the database.
     */
    public void getAllLabels(){
        new GetLabelsAsync().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row is captured before the dialog opens, so the deletion uses it even though
        // the list is cleared afterwards.
        final HashMap<String, String> curLabel = m_labels.get(position);

        AlertDialog deleteDialog = new AlertDialog.Builder(m_context)
                .setMessage("Delete Label?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The id comes from the SYSID column of the row. A missing or non-numeric
                        // value makes Long.parseLong throw here.
                        String mapId = curLabel.get("SYSID");
                        new DeleteLabelAsync().execute(Long.parseLong(mapId));
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        deleteDialog.show();

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.addButton){
            addLabel();
        }
    }

    private void addLabel(){
        String qty = m_qtyEditText.getText().toString();
        AsyncAddLabel aal = new AsyncAddLabel(this);
        // The quantity string is passed exactly as typed, together with the current scan input.
        aal.execute(m_inputFragment.getInput(), qty);
    }

    @Override
    public void onInvItemFound(InvItem item) {
        // Shows the matched item's description and moves focus to the quantity so the user can
        // type it next.
        m_descriptionTextView.setText(item.getDescription());
        m_descriptionTextView.setVisibility(View.VISIBLE);
        m_addButton.setEnabled(true);
        m_qtyEditText.requestFocus();
    }

    /**
     * Loads all labels behind a progress dialog that cannot be cancelled. m_failed records whether
     * the query threw.
     */
    private class GetLabelsAsync extends AsyncTask<Void, Void, Void>{

        ProgressDialog progress;
        boolean m_failed;

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            progress = ProgressDialog.show(m_context, "Please Wait", "Getting Labels", true);

            // Clearing and detaching on the UI thread keeps the list from showing rows while
            // doInBackground appends to them.
            m_labels.clear();
            m_labelsListView.setAdapter(null);
        }

        @Override
        protected Void doInBackground(Void... params) {
            SqlDriver sql = null;
            ResultSet resultSet = null;
            PreparedStatement preparedStatement = null;

            try{
                // Every column is copied into the row maps, so the adapter headers below must
                // match column names as the driver reports them.
                String query = "SELECT * FROM labels";
                sql = SqlDriver.getInstance();
                preparedStatement = sql.prepareStatement(query);
                resultSet = preparedStatement.executeQuery();

                ResultSetMetaData rsmd = resultSet.getMetaData();
                int columnCount = rsmd.getColumnCount();

                while(resultSet.next()){
                    HashMap<String, String> curItem = new HashMap<>();
                    // JDBC column indexes start at 1, hence 1 through columnCount inclusive.
                    for(int i = 1; i <= columnCount; i++){
                        String colName = rsmd.getColumnName(i);
                        String string = resultSet.getString(colName);

                        // Padding is trimmed from values, while null values stay null.
                        if(string != null) string = string.trim();

                        curItem.put(colName, string);
                    }

                    m_labels.add(curItem);
                }
            }
            catch (SQLException e){
                // Rows read before the failure stay in m_labels.
                Log.e(TAG, "" + e.toString());
                m_failed = true;
            }
            finally {
                // Each resource is closed on its own, and close errors are ignored so the rest
                // still get closed.
                if(sql != null){
                    try{
                        sql.close();
                    }
                    catch (Exception e){

                    }
                }
                if(resultSet != null){
                    try{
                        resultSet.close();
                    }
                    catch (Exception e){

                    }
                }
                if(preparedStatement != null){
                    try{
                        preparedStatement.close();
                    }
                    catch (Exception e){

                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v){
            super.onPostExecute(v);
            progress.dismiss();
            // On failure a snackbar is shown, but whatever rows were read are still bound below.
            if(m_failed)
                Snackbar.make(getView().findViewById(R.id.snackbar), "Could Not Get Labels", Snackbar.LENGTH_LONG).show();

            // Maps the DESCRIPTION, PRICE1 and QTYTOPRINT columns to the description, retail and
            // quantity views of each row.
            String[] headers = {"DESCRIPTION", "PRICE1", "QTYTOPRINT"};
            int layout = R.layout.listview_item_label;
            int[] ids = {R.id.descriptionTextView, R.id.retailTextView, R.id.quantityTextView};

            SimpleAdapter sa = new SimpleAdapter(m_context, m_labels, layout, headers, ids);
            m_labelsListView.setAdapter(sa);
            m_inputFragment.requestFocus();
            // The quantity field goes back to 1 after every reload.
            m_qtyEditText.setText("1");
        }
    }

    /**
     * Deletes one label by id behind a progress dialog, then reloads the list.
     */
    private class DeleteLabelAsync extends AsyncTask<Long, Void, Void>{

        ProgressDialog progress;

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            progress = ProgressDialog.show(m_context, "Please Wait", "Deleteing Label", true);

            // The list is emptied here because the reload that follows rebuilds it.
            m_labels.clear();
            m_labelsListView.setAdapter(null);
        }

        @Override
        protected Void doInBackground(Long... labelIds) {
            // Only the first id passed to execute is used.
            long labelId = labelIds[0];
            SqlDriver sql = null;
            PreparedStatement preparedStatement = null;

            try{
                String query = "DELETE labels WHERE sysid = ?";
                sql = SqlDriver.getInstance();
                preparedStatement = sql.prepareStatement(query);
                preparedStatement.setLong(1, labelId);
                preparedStatement.execute();
            }
            catch (SQLException e){
                // Errors are only logged. The reload still runs, so the list shows what the
                // database actually holds.
                Log.e(TAG, "" + e.toString());
            }
            finally {
                if(sql != null){
                    try{
                        sql.close();
                    }
                    catch (Exception e){

                    }
                }
                if(preparedStatement != null){
                    try{
                        preparedStatement.close();
                    }
                    catch (Exception e){

                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v){
            super.onPostExecute(v);
            progress.dismiss();

            // A fresh task reloads the list after the delete, whether or not it succeeded.
            new GetLabelsAsync().execute();
        }
    }
}
