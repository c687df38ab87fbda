/*
 * Edits up to five quantity and price tiers for one item. The tiers arrive as a PriceLevel in the
 * fragment arguments and are written into the fields when the view is built. A seek bar sets how
 * many tier rows are visible, and that count is kept in shared preferences as "shownPriceLevels"
 * so onResume can restore it. getPriceLevel reads all five rows back, hidden ones included, into a
 * new PriceLevel.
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

import com.priromex.diamondscan.diamondscanhandheld.Listener.ShowKeyboardFocusChangeListener;
import com.priromex.diamondscan.diamondscanhandheld.Model.PriceLevel;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.ImpliedDecimalTextWatcher;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

public class FragmentPriceLevels_v2 extends Fragment implements SeekBar.OnSeekBarChangeListener {
    public final static String PRICELEVELS_KEY = "pricelevels";

    /**
     * Tiers read from the arguments in onCreate; initViews indexes retail and qty from 0 to 4, so
     * both arrays need at least five entries.
     */
    PriceLevel mPriceLevels;



    /**
     * Row containers in tier order: index i holds the views for level i+1, and
     * changeShownPriceLevels toggles them by index.
     */
    View[] mPriceLevelContainer;
    EditText mQuantity1EditText;
    EditText mQuantity2EditText;
    EditText mQuantity3EditText;
    EditText mQuantity4EditText;
    EditText mQuantity5EditText;
    EditText mPrice1EditText;
    EditText mPrice2EditText;
    EditText mPrice3EditText;
    EditText mPrice4EditText;
    EditText mPrice5EditText;
    SharedPreferences mPrefs;
    SeekBar mSeekBar;
    TextView mDescriptionTextView;




    /**
     * Stores the tiers as a Parcelable under PRICELEVELS_KEY, so onCreate can read them back
     * whenever the framework recreates the fragment.
     */
    public static FragmentPriceLevels_v2 newInstance(PriceLevel mPriceLevels){
        FragmentPriceLevels_v2 ret = new FragmentPriceLevels_v2();

        Bundle args = new Bundle();
        args.putParcelable(PRICELEVELS_KEY, mPriceLevels);

        ret.setArguments(args);

        return ret;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // With readAgain false, the XML defaults are applied only if they have not been applied
        // before, so values the user already chose are kept.
        PreferenceManager.setDefaultValues(getActivity(), R.xml.preferences,
                false);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Must run before onCreateView, because initViews reads mPriceLevels straight away to fill
        // the fields.
        mPriceLevels = getArguments().getParcelable(PRICELEVELS_KEY);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_price_levels, container, false);

        initViews(ret);
        // Runs after initViews has set the starting text, so the implied-decimal watchers are
        // added only after those values are written.
        setPriceListeners();

        return ret;
    }

    private void initViews(View view){

        mDescriptionTextView = (TextView)view.findViewById(R.id.descriptionTextView);
        mSeekBar = (SeekBar)view.findViewById(R.id.seekBar);
        mSeekBar.setOnSeekBarChangeListener(this);

        mPrice1EditText = (EditText)view.findViewById(R.id.price1EditText);
        mPrice2EditText = (EditText)view.findViewById(R.id.price2EditText);
        mPrice3EditText = (EditText)view.findViewById(R.id.price3EditText);
        mPrice4EditText = (EditText)view.findViewById(R.id.price4EditText);
        mPrice5EditText = (EditText)view.findViewById(R.id.price5EditText);

        mPrice1EditText.setText(Utils.formatMoney(mPriceLevels.retail[0], false));
        mPrice2EditText.setText(Utils.formatMoney(mPriceLevels.retail[1], false));
        mPrice3EditText.setText(Utils.formatMoney(mPriceLevels.retail[2], false));
        mPrice4EditText.setText(Utils.formatMoney(mPriceLevels.retail[3], false));
        mPrice5EditText.setText(Utils.formatMoney(mPriceLevels.retail[4], false));


        mQuantity1EditText = (EditText)view.findViewById(R.id.quantity1EditText);
        mQuantity2EditText = (EditText)view.findViewById(R.id.quantity2EditText);
        mQuantity3EditText = (EditText)view.findViewById(R.id.quantity3EditText);
        mQuantity4EditText = (EditText)view.findViewById(R.id.quantity4EditText);
        mQuantity5EditText = (EditText)view.findViewById(R.id.quantity5EditText);

        mQuantity1EditText.setText(Utils.formatQuantity(mPriceLevels.qty[0]));
        mQuantity2EditText.setText(Utils.formatQuantity(mPriceLevels.qty[1]));
        mQuantity3EditText.setText(Utils.formatQuantity(mPriceLevels.qty[2]));
        mQuantity4EditText.setText(Utils.formatQuantity(mPriceLevels.qty[3]));
        mQuantity5EditText.setText(Utils.formatQuantity(mPriceLevels.qty[4]));

        // One listener instance is shared by all five quantity fields; the price fields get no
        // focus listener here.
        ShowKeyboardFocusChangeListener focusChangeListener = new ShowKeyboardFocusChangeListener();
        mQuantity1EditText.setOnFocusChangeListener(focusChangeListener);
        mQuantity2EditText.setOnFocusChangeListener(focusChangeListener);
        mQuantity3EditText.setOnFocusChangeListener(focusChangeListener);
        mQuantity4EditText.setOnFocusChangeListener(focusChangeListener);
        mQuantity5EditText.setOnFocusChangeListener(focusChangeListener);

        mPriceLevelContainer = new View[5];
        mPriceLevelContainer[0] = view.findViewById(R.id.priceLevel1);
        mPriceLevelContainer[1] = view.findViewById(R.id.priceLevel2);
        mPriceLevelContainer[2] = view.findViewById(R.id.priceLevel3);
        mPriceLevelContainer[3] = view.findViewById(R.id.priceLevel4);
        mPriceLevelContainer[4] = view.findViewById(R.id.priceLevel5);





    }

    @Override
    public void onResume() {
        super.onResume();

        // The count is stored as a string, with "5" when unset, so it is parsed before use; the
        // matching write is in onStopTrackingTouch.
        changeShownPriceLevels(Integer.parseInt(mPrefs.getString("shownPriceLevels", "5")));
        // If this changes the seek bar's value, onProgressChanged fires with fromUser false and
        // applies the same count again.
        mSeekBar.setProgress(Integer.parseInt(mPrefs.getString("shownPriceLevels", "5")));
    }

    /**
     * Shows the specified number of price level views and hides the rest
     * @param numberOf Price Levels to show
     */
    private void changeShownPriceLevels(int numberOf){

        // Hides every row first, so lowering the count from 5 to 2 leaves only rows 0 and 1
        // visible instead of leaving the old ones shown.
        for(View v : mPriceLevelContainer){
            v.setVisibility(View.GONE);
        }

        // numberOf must be from 0 to 5, the length of mPriceLevelContainer; 0 hides every row.
        for(int i = 0; i < numberOf; i++){
            mPriceLevelContainer[i].setVisibility(View.VISIBLE);
        }
    }

    private void setPriceListeners(){
        // The "impliedDecimal" preference defaults to true, and only price fields get the watcher;
        // quantity fields are never affected.
        if(mPrefs.getBoolean("impliedDecimal", true)){
            mPrice1EditText.addTextChangedListener(new ImpliedDecimalTextWatcher(mPrice1EditText));
            mPrice2EditText.addTextChangedListener(new ImpliedDecimalTextWatcher(mPrice2EditText));
            mPrice3EditText.addTextChangedListener(new ImpliedDecimalTextWatcher(mPrice3EditText));
            mPrice4EditText.addTextChangedListener(new ImpliedDecimalTextWatcher(mPrice4EditText));
            mPrice5EditText.addTextChangedListener(new ImpliedDecimalTextWatcher(mPrice5EditText));
        }
    }

    /**
     * Returns all five tiers even when the seek bar hides some, so hidden rows still send back
     * whatever their fields hold.
     */
    public PriceLevel getPriceLevel(){
        // Clears focus first, so any focus-loss handling on the fields runs before their text is
        // parsed.
        callFocusChange();

        // Prices become the first array and quantities the second, in row order; the third
        // argument is a new array of five null strings.
        return new PriceLevel(
                new double[]{
                        Utils.parseNumber(mPrice1EditText),
                        Utils.parseNumber(mPrice2EditText),
                        Utils.parseNumber(mPrice3EditText),
                        Utils.parseNumber(mPrice4EditText),
                        Utils.parseNumber(mPrice5EditText)
                },
                new double[]{
                        Utils.parseNumber(mQuantity1EditText),
                        Utils.parseNumber(mQuantity2EditText),
                        Utils.parseNumber(mQuantity3EditText),
                        Utils.parseNumber(mQuantity4EditText),
                        Utils.parseNumber(mQuantity5EditText)
                },
                new String[5]
        );
    }

    private void callFocusChange(){
        mPrice1EditText.clearFocus();
        mPrice2EditText.clearFocus();
        mPrice3EditText.clearFocus();
        mPrice4EditText.clearFocus();
        mPrice5EditText.clearFocus();

        mQuantity1EditText.clearFocus();
        mQuantity2EditText.clearFocus();
        mQuantity3EditText.clearFocus();
        mQuantity4EditText.clearFocus();
        mQuantity5EditText.clearFocus();
    }

    /**
     * Fires on every step of a drag and on programmatic changes alike, so the visible rows follow
     * the bar at once.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        changeShownPriceLevels(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saved only when the drag ends, as a string so onResume can parse it; apply writes it in
        // the background.
        mPrefs.edit().putString("shownPriceLevels", "" + mSeekBar.getProgress()).apply();
    }
}
