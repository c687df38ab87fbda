/*
 * Shows and edits up to five price levels for one item, each a retail price with a quantity.
 * Values arrive through one of two factories, taking either a PriceLevels object or a string map.
 * They are read back by getValues as a string map with the same keys, or by getPriceLevels as a
 * new PriceLevels. A seek bar sets how many level rows are visible, and that count is saved in
 * shared preferences as a string and restored on resume. When the impliedDecimal preference is on,
 * each price field gets an ImpliedDecimalTextWatcher.
 */
package com.priromex.diamondscan.diamondscanhandheld.Fragments.PriceVerify;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.priromex.diamondscan.diamondscanhandheld.Database.Model.PriceLevels;
import com.priromex.diamondscan.diamondscanhandheld.Listener.ShowKeyboardFocusChangeListener;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.ImpliedDecimalTextWatcher;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.util.HashMap;

public class FragmentPriceLevels extends Fragment implements SeekBar.OnSeekBarChangeListener {

    public static final String PRICELEVELS_KEY = "pricelevels";
    public static final String DESCRIPTION_KEY = "description";
    EditText mPriceEditText;
    EditText mPrice2EditText;
    EditText mPrice3EditText;
    EditText mPrice4EditText;
    EditText mPrice5EditText;
    EditText mQuantityEditText;
    EditText mQuantity2EditText;
    EditText mQuantity3EditText;
    EditText mQuantity4EditText;
    EditText mQuantity5EditText;
    TextView mDescriptionTextView;
    SeekBar mSeekBar;
    SharedPreferences mPrefs;
    PriceLevels mPriceLevels;
    String mDescription;
    /**
     * Holds the row views for levels 1 to 5 at indexes 0 to 4; changeShownPriceLevels toggles
     * their visibility.
     */
    View[] mPriceLevelContainer;

    /**
     * Builds PriceLevels from string values keyed RETAIL, RETAIL2 to RETAIL5 and PRICELEVEL1QTY to
     * PRICELEVEL5QTY, and takes the text under DESCRIPTION.
     */
    public static FragmentPriceLevels newInstance(HashMap<String, String> itemInfo) {
        FragmentPriceLevels fragment = new FragmentPriceLevels();
        Bundle args = new Bundle();
        PriceLevels priceLevels = new PriceLevels();
        for (int x = 0; x < 5; x++) {
            // Level 1 uses the bare RETAIL key, so x = 0 reads RETAIL and x = 2 reads RETAIL3; a
            // missing key or non-numeric text makes Double.parseDouble throw.
            priceLevels.retail[x] = Double.parseDouble(itemInfo.get(x == 0 ? "RETAIL" : "RETAIL" + (x + 1)));
            priceLevels.qty[x] = Double.parseDouble(itemInfo.get("PRICELEVEL" + (x + 1) + "QTY"));
        }
        args.putParcelable(PRICELEVELS_KEY, priceLevels);
        args.putString(DESCRIPTION_KEY, itemInfo.get("DESCRIPTION"));
        fragment.setArguments(args);
        return fragment;
    }

    public static FragmentPriceLevels newInstance(PriceLevels priceLevels, String description) {
        FragmentPriceLevels fragment = new FragmentPriceLevels();
        Bundle args = new Bundle();
        args.putParcelable(PRICELEVELS_KEY, priceLevels);
        args.putString(DESCRIPTION_KEY, description);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // With readAgain false, the XML defaults are applied only if they have not been applied
        // before, so they do not overwrite values the user has saved.
        PreferenceManager.setDefaultValues(getActivity(), R.xml.preferences, false);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mPriceLevels = getArguments().getParcelable(PRICELEVELS_KEY);
        mDescription = getArguments().getString(DESCRIPTION_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_price_levels, container, false);
        initViews(view);
        // setPriceListeners runs after initViews has filled the fields, so the starting text set
        // there does not pass through the implied-decimal watchers.
        setPriceListeners();
        return view;
    }

    /**
     * Expects a non-null description; an empty or blank one hides its view rather than leaving an
     * empty line.
     */
    private void initViews(View v) {
        mDescriptionTextView = (TextView) v.findViewById(R.id.descriptionTextView);
        mDescriptionTextView.setText(mDescription);
        if (mDescription.trim().length() == 0) {
            mDescriptionTextView.setVisibility(View.GONE);
        }

        mSeekBar = (SeekBar) v.findViewById(R.id.seekBar);
        mSeekBar.setOnSeekBarChangeListener(this);
        mPriceEditText = (EditText) v.findViewById(R.id.price1EditText);
        mPrice2EditText = (EditText) v.findViewById(R.id.price2EditText);
        mPrice3EditText = (EditText) v.findViewById(R.id.price3EditText);
        mPrice4EditText = (EditText) v.findViewById(R.id.price4EditText);
        mPrice5EditText = (EditText) v.findViewById(R.id.price5EditText);

        mPriceEditText.setText(Utils.formatMoney(mPriceLevels.retail[0], false));
        mPrice2EditText.setText(Utils.formatMoney(mPriceLevels.retail[1], false));
        mPrice3EditText.setText(Utils.formatMoney(mPriceLevels.retail[2], false));
        mPrice4EditText.setText(Utils.formatMoney(mPriceLevels.retail[3], false));
        mPrice5EditText.setText(Utils.formatMoney(mPriceLevels.retail[4], false));

        mQuantityEditText = (EditText) v.findViewById(R.id.quantity1EditText);
        mQuantity2EditText = (EditText) v.findViewById(R.id.quantity2EditText);
        mQuantity3EditText = (EditText) v.findViewById(R.id.quantity3EditText);
        mQuantity4EditText = (EditText) v.findViewById(R.id.quantity4EditText);
        mQuantity5EditText = (EditText) v.findViewById(R.id.quantity5EditText);

        mQuantityEditText.setText(Utils.formatQuantity(mPriceLevels.qty[0]));
        mQuantity2EditText.setText(Utils.formatQuantity(mPriceLevels.qty[1]));
        mQuantity3EditText.setText(Utils.formatQuantity(mPriceLevels.qty[2]));
        mQuantity4EditText.setText(Utils.formatQuantity(mPriceLevels.qty[3]));
        mQuantity5EditText.setText(Utils.formatQuantity(mPriceLevels.qty[4]));

        // One shared listener instance serves all five quantity fields, while the price fields get
        // none.
        ShowKeyboardFocusChangeListener listener = new ShowKeyboardFocusChangeListener();
        mQuantityEditText.setOnFocusChangeListener(listener);
        mQuantity2EditText.setOnFocusChangeListener(listener);
        mQuantity3EditText.setOnFocusChangeListener(listener);
        mQuantity4EditText.setOnFocusChangeListener(listener);
        mQuantity5EditText.setOnFocusChangeListener(listener);

        mPriceLevelContainer = new View[5];
        mPriceLevelContainer[0] = v.findViewById(R.id.priceLevel1);
        mPriceLevelContainer[1] = v.findViewById(R.id.priceLevel2);
        mPriceLevelContainer[2] = v.findViewById(R.id.priceLevel3);
        mPriceLevelContainer[3] = v.findViewById(R.id.priceLevel4);
        mPriceLevelContainer[4] = v.findViewById(R.id.priceLevel5);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The count is stored as a string with a default of 5. This explicit call sets the rows
        // even when the seek bar already holds that value, because setting an unchanged progress
        // does not fire onProgressChanged.
        changeShownPriceLevels(Integer.parseInt(mPrefs.getString("shownPriceLevels", "5")));
        mSeekBar.setProgress(Integer.parseInt(mPrefs.getString("shownPriceLevels", "5")));
    }

    /**
     * Hides every row, then shows rows 0 to seekVal - 1, so seekVal 3 leaves levels 1 to 3
     * visible. seekVal must be 0 to 5, because a larger value indexes past the five rows.
     */
    private void changeShownPriceLevels(int seekVal) {
        for (View v : mPriceLevelContainer) {
            v.setVisibility(View.GONE);
        }

        for (int x = 0; x < seekVal; x++) {
            mPriceLevelContainer[x].setVisibility(View.VISIBLE);
        }
    }

    private void setPriceListeners() {
        // This defaults to true, so the watchers are added unless the user has turned the
        // preference off.
        boolean autoDecimal = mPrefs.getBoolean("impliedDecimal", true);
        if (autoDecimal) {
            mPriceEditText.addTextChangedListener(new ImpliedDecimalTextWatcher(mPriceEditText));
            mPrice2EditText.addTextChangedListener(new ImpliedDecimalTextWatcher(mPrice2EditText));
            mPrice3EditText.addTextChangedListener(new ImpliedDecimalTextWatcher(mPrice3EditText));
            mPrice4EditText.addTextChangedListener(new ImpliedDecimalTextWatcher(mPrice4EditText));
            mPrice5EditText.addTextChangedListener(new ImpliedDecimalTextWatcher(mPrice5EditText));
        }
    }

    /**
     * Returns the fields' raw text rather than parsed numbers, under the same keys the map-based
     * newInstance reads, plus the description received at creation.
     */
    public HashMap<String, String> getValues() {
        // Clearing focus first fires the focus-change listeners on the quantity fields before any
        // text is read.
        callFocusChange();

        HashMap<String, String> valMap = new HashMap<>();
        valMap.put("DESCRIPTION", mDescription);
        valMap.put("RETAIL", mPriceEditText.getText().toString());
        valMap.put("RETAIL2", mPrice2EditText.getText().toString());
        valMap.put("RETAIL3", mPrice3EditText.getText().toString());
        valMap.put("RETAIL4", mPrice4EditText.getText().toString());
        valMap.put("RETAIL5", mPrice5EditText.getText().toString());

        valMap.put("PRICELEVEL1QTY", mQuantityEditText.getText().toString());
        valMap.put("PRICELEVEL2QTY", mQuantity2EditText.getText().toString());
        valMap.put("PRICELEVEL3QTY", mQuantity3EditText.getText().toString());
        valMap.put("PRICELEVEL4QTY", mQuantity4EditText.getText().toString());
        valMap.put("PRICELEVEL5QTY", mQuantity5EditText.getText().toString());

        return valMap;
    }

    public PriceLevels getPriceLevels() {
        callFocusChange();
        // Prices form the first array and quantities the second, each ordered level 1 to 5, with
        // every field parsed by Utils.parseNumber.
        return new PriceLevels(
                new double[] {
                        Utils.parseNumber(mPriceEditText),
                        Utils.parseNumber(mPrice2EditText),
                        Utils.parseNumber(mPrice3EditText),
                        Utils.parseNumber(mPrice4EditText),
                        Utils.parseNumber(mPrice5EditText)
                },

                new double[] {
                        Utils.parseNumber(mQuantityEditText),
                        Utils.parseNumber(mQuantity2EditText),
                        Utils.parseNumber(mQuantity3EditText),
                        Utils.parseNumber(mQuantity4EditText),
                        Utils.parseNumber(mQuantity5EditText)
                });
    }

    /**
     * Clears focus from all ten fields so any focus-loss handling finishes before their values are
     * read.
     */
    private void callFocusChange() {
        mPriceEditText.clearFocus();
        mPrice2EditText.clearFocus();
        mPrice3EditText.clearFocus();
        mPrice4EditText.clearFocus();
        mPrice5EditText.clearFocus();
        mQuantityEditText.clearFocus();
        mQuantity2EditText.clearFocus();
        mQuantity3EditText.clearFocus();
        mQuantity4EditText.clearFocus();
        mQuantity5EditText.clearFocus();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Updates the visible rows live while dragging, and also when onResume sets the progress
        // to a different value.
        changeShownPriceLevels(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The count is saved only when the drag ends, and as a string because onResume reads it
        // with getString; storing an int would make that read fail.
        mPrefs.edit().putString("shownPriceLevels", "" + mSeekBar.getProgress()).apply();
    }

}
