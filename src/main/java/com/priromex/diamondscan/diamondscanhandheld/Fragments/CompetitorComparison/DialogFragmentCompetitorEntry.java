/*
 * Records a competitor's fuel prices while offline. When the view is built, it reads the
 * competitor rows that the home screen cached in the private file "offlineCompetitors" and shows
 * them in the spinner. If the "newEntry" preference is set, it also reads the pending entries from
 * "offlineEntries". Picking a competitor pre-fills the five price fields with that competitor's
 * latest prices. Save appends a timestamped entry map to the pending list, rewrites the whole list
 * to "offlineEntries", asks the target FragmentCompetitorHome to reload its list, and dismisses
 * the dialog.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments.CompetitorComparison;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priromex.diamondscan.diamondscanhandheld.Listener.ImpliedDecimalFocusChangeListener;
import com.priromex.diamondscan.diamondscanhandheld.Listener.ShowKeyboardFocusChangeListener;
import com.priromex.diamondscan.diamondscanhandheld.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class DialogFragmentCompetitorEntry extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    public final String TAG = "Competitor Entry";

    EditText m_unleadedEditText;
    EditText m_plusEditText;
    EditText m_superEditText;
    EditText m_dieselEditText;
    EditText m_keroseneEditText;

    Button m_saveButton;

    Context m_context;
    Spinner m_competitorsSpinner;
    SimpleAdapter m_adapter;

    /**
     * Rows read from "offlineCompetitors", keyed by the home query's column names such as
     * COMPETITORSYSID, name, location, DIVISION and UNLEADEDPRICE. Spinner positions index this
     * list directly because the adapter is built on it.
     */
    ArrayList<HashMap<String, String>> m_competitorsList;
    /**
     * Pending entries not yet uploaded. Save rewrites the whole file from this list, so it must
     * already hold every earlier unsent entry before a new one is added.
     */
    ArrayList<HashMap<String, String>> m_offlineEntries;

    ArrayList<HashMap<String, String>> m_divisionList;

    /**
     * The "offline" preferences file holds the "impliedDecimal" and "newEntry" flags read and
     * written here.
     */
    SharedPreferences m_prefs;

    /**
     * These keys name both the saved-state Bundle values and the price fields of each offline
     * entry map. FragmentCompetitorHome reads uploaded entries with the same keys.
     */
    public static final String UNLEADED_KEY = "unleaded";
    public static final String PLUS_KEY = "plus";
    public static final String SUPER_KEY = "super";
    public static final String DIESEL_KEY = "diesel";
    public static final String KEROSENE_KEY = "kerosene";

    /**
     * The fragment framework needs a public no-argument constructor to recreate the dialog.
     */
    public DialogFragmentCompetitorEntry() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The application context serves the preferences, private files, adapters and toasts.
        m_context = getActivity().getApplicationContext();
        m_prefs = m_context.getSharedPreferences("offline", Context.MODE_PRIVATE);

        View rootView = inflater.inflate(R.layout.fragment_enter_competitors,
                container, false);

        // The views must exist first, because loadDataFromFile attaches an adapter to the spinner
        // found in initViews.
        initViews(rootView);
        loadDataFromFile();

        return rootView;
    }

    private void initViews(View view) {

        m_unleadedEditText = (EditText) view.findViewById(R.id.unleadedEditText);
        m_plusEditText = (EditText) view.findViewById(R.id.plusEditText);
        m_superEditText = (EditText) view.findViewById(R.id.superEditText);
        m_dieselEditText = (EditText) view.findViewById(R.id.dieselEditText);
        m_keroseneEditText = (EditText) view.findViewById(R.id.keroseneEditText);

        // This listener is only the initial one; setPriceListeners replaces it on every resume.
        ShowKeyboardFocusChangeListener changeListener = new ShowKeyboardFocusChangeListener();
        m_unleadedEditText.setOnFocusChangeListener(changeListener);
        m_plusEditText.setOnFocusChangeListener(changeListener);
        m_superEditText.setOnFocusChangeListener(changeListener);
        m_dieselEditText.setOnFocusChangeListener(changeListener);
        m_keroseneEditText.setOnFocusChangeListener(changeListener);

        m_saveButton = (Button) view.findViewById(R.id.saveButton);
        m_saveButton.setOnClickListener(this);

        m_competitorsSpinner = (Spinner) view.findViewById(R.id.competitorsSpinner);
        m_competitorsSpinner.setOnItemSelectedListener(this);

        TextView emptyView = new TextView(m_context);
        emptyView.setText("No Competitors");
        m_competitorsSpinner.setEmptyView(emptyView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateView, so these lists exist when loadDataFromFile runs. If a
        // file read fails, they simply stay empty.
        m_offlineEntries = new ArrayList<HashMap<String, String>>();
        m_competitorsList = new ArrayList<HashMap<String, String>>();
        m_divisionList = new ArrayList<HashMap<String, String>>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores prices typed before the dialog was recreated. The EditTexts exist here because
        // onActivityCreated runs after onCreateView.
        if (savedInstanceState != null) {
            m_unleadedEditText.setText(savedInstanceState.getString(UNLEADED_KEY));
            m_plusEditText.setText(savedInstanceState.getString(PLUS_KEY));
            m_superEditText.setText(savedInstanceState.getString(SUPER_KEY));
            m_dieselEditText.setText(savedInstanceState.getString(DIESEL_KEY));
            m_keroseneEditText.setText(savedInstanceState.getString(KEROSENE_KEY));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebinding on each resume lets a changed "impliedDecimal" preference take effect when the
        // dialog comes back to the foreground.
        setPriceListeners();
    }

    private void setPriceListeners() {
        // The default is true when the preference has never been written.
        boolean boolImp = m_prefs.getBoolean("impliedDecimal", true);

        if (boolImp) {

            // One listener is shared by all five fields. On each focus change it runs a fresh
            // ImpliedDecimalFocusChangeListener built with 3, then the superclass's keyboard
            // handling.
            ShowKeyboardFocusChangeListener focusListener = new ShowKeyboardFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    ImpliedDecimalFocusChangeListener listener = new ImpliedDecimalFocusChangeListener(3);
                    listener.onFocusChange(v, hasFocus);
                    super.onFocusChange(v, hasFocus);
                }
            };

            m_unleadedEditText.setOnFocusChangeListener(focusListener);
            m_plusEditText.setOnFocusChangeListener(focusListener);
            m_superEditText.setOnFocusChangeListener(focusListener);
            m_dieselEditText.setOnFocusChangeListener(focusListener);
            m_keroseneEditText.setOnFocusChangeListener(focusListener);
        } else {

            // Each field gets its own listener with only the plain show-keyboard behaviour.
            m_unleadedEditText.setOnFocusChangeListener(new ShowKeyboardFocusChangeListener());
            m_plusEditText.setOnFocusChangeListener(new ShowKeyboardFocusChangeListener());
            m_superEditText.setOnFocusChangeListener(new ShowKeyboardFocusChangeListener());
            m_dieselEditText.setOnFocusChangeListener(new ShowKeyboardFocusChangeListener());
            m_keroseneEditText.setOnFocusChangeListener(new ShowKeyboardFocusChangeListener());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        Log.d(TAG, "saving instance state");
        // These values are read back in onActivityCreated under the same keys.
        savedInstanceState.putString(UNLEADED_KEY, m_unleadedEditText.getText().toString());
        savedInstanceState.putString(PLUS_KEY, m_plusEditText.getText().toString());
        savedInstanceState.putString(SUPER_KEY, m_superEditText.getText().toString());
        savedInstanceState.putString(DIESEL_KEY, m_dieselEditText.getText().toString());
        savedInstanceState.putString((KEROSENE_KEY), m_keroseneEditText.getText().toString());
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        switch (id) {

            case R.id.saveButton:
                // Disabling the button stops a second tap from saving a duplicate before dismiss.
                // resetViews re-enables it only after a successful write.
                m_saveButton.setEnabled(false);
                saveNewEntry();
                ((FragmentCompetitorHome) getTargetFragment()).loadNewEntries();
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // For example, position 2 takes the third cached row and copies its UNLEADEDPRICE and the
        // other four prices into the fields, replacing anything typed.
        HashMap<String, String> hash = m_competitorsList.get(position);
        m_unleadedEditText.setText(hash.get("UNLEADEDPRICE"));
        m_plusEditText.setText(hash.get("PLUSPRICE"));
        m_superEditText.setText(hash.get("SUPERPRICE"));
        m_dieselEditText.setText(hash.get("DIESELPRICE"));
        m_keroseneEditText.setText(hash.get("KEROSENEPRICE"));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void setSpinnerAdapter() {
        int resource = R.layout.listview_item_competitors2;

        // These keys match the home query's name, location and DIVISION alias columns.
        String[] fromKeys = new String[]{"name", "location", "DIVISION"};
        int[] toIds = new int[]{R.id.nameTextView, R.id.locationTextView, R.id.divisionTextView};

        m_adapter = new SimpleAdapter(m_context,
                m_competitorsList, resource, fromKeys, toIds);

        m_competitorsSpinner.setAdapter(m_adapter);
    }

    private void saveNewEntry() {
        // With an empty list the spinner has no selection and returns INVALID_POSITION (-1). In
        // that case the method shows a toast and writes nothing.
        if (m_competitorsSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
            Toast.makeText(m_context, "No Competitors", Toast.LENGTH_SHORT).show();
            return;
        }
        // The flag is set before the write so the next dialog loads "offlineEntries" and appends
        // to it instead of starting over. apply() stores it asynchronously.
        m_prefs.edit().putBoolean("newEntry", true).apply();
        Calendar calendar = Calendar.getInstance();
        // Timestamp.toString gives local time in the form yyyy-mm-dd hh:mm:ss.fffffffff. The home
        // screen later sends this text unchanged as the entry's date.
        Timestamp ts = new Timestamp(calendar.getTimeInMillis());
        String date = ts.toString();
        Log.d(TAG, date);

        String unleaded = m_unleadedEditText.getText().toString();
        String plus = m_plusEditText.getText().toString();
        String _super = m_superEditText.getText().toString();
        String diesel = m_dieselEditText.getText().toString();
        String kerosene = m_keroseneEditText.getText().toString();
        // All four lookups use the same selected position, so they describe one competitor row.
        String compID =
                m_competitorsList.get(m_competitorsSpinner.getSelectedItemPosition())
                        .get("COMPETITORSYSID");
        String name = m_competitorsList.get(m_competitorsSpinner.getSelectedItemPosition())
                .get("name");
        String location = m_competitorsList.get(m_competitorsSpinner.getSelectedItemPosition())
                .get("location");
        String division = m_competitorsList.get(m_competitorsSpinner.getSelectedItemPosition())
                .get("DIVISION");
        // The entry uses a lowercase "division" key, unlike the row's "DIVISION". The home
        // screen's pending list binds "division".
        HashMap<String, String> offlineEntry = new HashMap<String, String>();
        offlineEntry.put("competitorSysID", compID);
        offlineEntry.put("name", name);
        offlineEntry.put("location", location);
        offlineEntry.put("division", division);
        offlineEntry.put(UNLEADED_KEY, unleaded);
        offlineEntry.put(PLUS_KEY, plus);
        offlineEntry.put(SUPER_KEY, _super);
        offlineEntry.put(DIESEL_KEY, diesel);
        offlineEntry.put(KEROSENE_KEY, kerosene);
        offlineEntry.put("date", date);
        // The entry is added in memory before the write. If the write throws, it stays in the
        // list, and resetViews is skipped, so the button stays disabled.
        m_offlineEntries.add(offlineEntry);
        try {
            // MODE_PRIVATE truncates the file, so each save replaces it with the full list.
            FileOutputStream fileOut = m_context.openFileOutput("offlineEntries", Context.MODE_PRIVATE);
            ObjectOutputStream outputStream = new ObjectOutputStream(fileOut);
            outputStream.writeObject(m_offlineEntries);
            outputStream.close();
            fileOut.close();

            resetViews();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the competitor rows cached by the home screen's saveCompetitorsForOffline. If that
     * file is missing or unreadable, the exception is caught, no adapter is set, the spinner stays
     * empty, and pending entries are not read.
     */
    private void loadDataFromFile() {
        try {
            FileInputStream fileIn = m_context.openFileInput("offlineCompetitors");
            ObjectInputStream is = new ObjectInputStream(fileIn);
            // This is an unchecked cast. The file must hold the ArrayList of HashMap written by
            // the home screen.
            m_competitorsList = (ArrayList<HashMap<String, String>>) is.readObject();
            is.close();
            fileIn.close();

            setSpinnerAdapter();

            // When the flag is false, m_offlineEntries stays the empty list from onCreate. If the
            // flag is true but the home screen has deleted the file, openFileInput throws, the
            // list stays empty, and the next save starts a new file.
            boolean newEnt = m_prefs.getBoolean("newEntry", false);


            if (newEnt) {
                Log.d(TAG, "Entries exists");
                FileInputStream fileIn2 = m_context.openFileInput("offlineEntries");
                ObjectInputStream is2 = new ObjectInputStream(fileIn2);
                m_offlineEntries = (ArrayList<HashMap<String, String>>) is2.readObject();
                Log.d(TAG, "entries: " + m_offlineEntries.size());
                is2.close();
                fileIn2.close();
            } else
                Log.d(TAG, "Entries do not exists");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-enables Save and returns focus to the first price field.
     */
    private void resetViews() {
        m_saveButton.setEnabled(true);
        m_unleadedEditText.requestFocus();
    }
}
