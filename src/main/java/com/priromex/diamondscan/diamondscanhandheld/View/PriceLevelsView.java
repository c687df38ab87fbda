/*
 * Shows up to five price/quantity rows for one price level and turns what was typed in them back
 * into a PriceLevel. A seek bar sets how many rows are visible, and that count is kept in default
 * shared preferences under "shownPriceLevels", so it is read back each time the view is inflated.
 * Callers fill the rows with setUpc or setPriceLevels and read them back with getPriceLevel.
 * setPriceLevels must run before getPriceLevel, because the description is taken from the level
 * that was stored. When the "impliedDecimal" preference is on, the price fields also get
 * implied-decimal text watchers.
 */
package com.priromex.diamondscan.diamondscanhandheld.View;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.priromex.diamondscan.diamondscanhandheld.Model.PriceLevel;
import com.priromex.diamondscan.diamondscanhandheld.Model.UpcItem;
import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.ImpliedDecimalTextWatcher;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

public class PriceLevelsView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    private SharedPreferences mPrefs;

    private SeekBar mSeekBar;

    private EditText mPrice1EditText;
    private EditText mPrice2EditText;
    private EditText mPrice3EditText;
    private EditText mPrice4EditText;
    private EditText mPrice5EditText;

    private EditText mQuantity1EditText;
    private EditText mQuantity2EditText;
    private EditText mQuantity3EditText;
    private EditText mQuantity4EditText;
    private EditText mQuantity5EditText;

    /**
     * Row containers in display order, so index i is price level i+1; changeShownPriceLevels
     * relies on this order when it shows a leading run of rows.
     */
    private View mPriceLevelContainer[];

    /**
     * Last level passed to setPriceLevels; getPriceLevel reuses only its description, as prices
     * and quantities are always read back from the fields.
     */
    private PriceLevel mPriceLevels;

    public PriceLevelsView(Context context) {
        super(context);
        initializeView();
    }

    public PriceLevelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    public PriceLevelsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeView();
    }

    private void initializeView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this view as its root, so the child lookups in onFinishInflate
        // search this view's own children.
        inflater.inflate(R.layout.view_price_levels, this);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up here and not in the constructors, because this runs only after
        // the view's XML content has been inflated.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mSeekBar.setOnSeekBarChangeListener(this);

        mPrice1EditText = (EditText) findViewById(R.id.price1EditText);
        mPrice2EditText = (EditText) findViewById(R.id.price2EditText);
        mPrice3EditText = (EditText) findViewById(R.id.price3EditText);
        mPrice4EditText = (EditText) findViewById(R.id.price4EditText);
        mPrice5EditText = (EditText) findViewById(R.id.price5EditText);

        mQuantity1EditText = (EditText) findViewById(R.id.quantity1EditText);
        mQuantity2EditText = (EditText) findViewById(R.id.quantity2EditText);
        mQuantity3EditText = (EditText) findViewById(R.id.quantity3EditText);
        mQuantity4EditText = (EditText) findViewById(R.id.quantity4EditText);
        mQuantity5EditText = (EditText) findViewById(R.id.quantity5EditText);

        mPriceLevelContainer = new View[5];
        mPriceLevelContainer[0] = findViewById(R.id.priceLevel1);
        mPriceLevelContainer[1] = findViewById(R.id.priceLevel2);
        mPriceLevelContainer[2] = findViewById(R.id.priceLevel3);
        mPriceLevelContainer[3] = findViewById(R.id.priceLevel4);
        mPriceLevelContainer[4] = findViewById(R.id.priceLevel5);

        //default to 5 price levels
        int shownPriceLevels = Integer.parseInt(mPrefs.getString("shownPriceLevels", "5"));

        changeShownPriceLevels(shownPriceLevels);
        // The seek bar is zero-based, so 3 levels sets progress 2; if this changes the progress,
        // onProgressChanged runs and applies the same count again.
        mSeekBar.setProgress(shownPriceLevels - 1); //set slider button to number of shown price levels

        setPriceListeners();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for code changes as well as drags, so visibility always tracks the slider; for
        // example, progress 0 leaves only the first row visible.
        changeShownPriceLevels(progress + 1);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The count is saved only when the user releases the slider, not on every step of a drag
        // and not for progress set from code.
        int priceLevelsToShow = mSeekBar.getProgress() + 1;
        mPrefs.edit().putString("shownPriceLevels", priceLevelsToShow + "").apply();
    }

    private void changeShownPriceLevels(int levelsToShow) {
        // All rows are hidden first, so shrinking the count also removes rows that were visible
        // before.
        for (View view : mPriceLevelContainer) {
            view.setVisibility(View.GONE);
        }

        // Shows rows 0 to levelsToShow-1; with levelsToShow 3, rows 1-3 are visible and rows 4-5
        // stay gone.
        for (int i = 0; i < levelsToShow; i++) {
            mPriceLevelContainer[i].setVisibility(View.VISIBLE);
        }
    }

    public void setUpc(UpcItem upcItem) {
        setPriceLevels(upcItem.getPriceLevel());
    }

    public void setPriceLevels(PriceLevel pl) {
        // Kept so that getPriceLevel can carry its description forward; qty and retail must each
        // hold at least five entries, since indexes 0-4 are read.
        mPriceLevels = pl;
        mQuantity1EditText.setText(Utils.formatQuantity(mPriceLevels.qty[0]));
        mQuantity2EditText.setText(Utils.formatQuantity(mPriceLevels.qty[1]));
        mQuantity3EditText.setText(Utils.formatQuantity(mPriceLevels.qty[2]));
        mQuantity4EditText.setText(Utils.formatQuantity(mPriceLevels.qty[3]));
        mQuantity5EditText.setText(Utils.formatQuantity(mPriceLevels.qty[4]));

        // Prices are formatted through Utils.formatMoney with false as the flag, for every row.
        mPrice1EditText.setText(Utils.formatMoney(mPriceLevels.retail[0], false));
        mPrice2EditText.setText(Utils.formatMoney(mPriceLevels.retail[1], false));
        mPrice3EditText.setText(Utils.formatMoney(mPriceLevels.retail[2], false));
        mPrice4EditText.setText(Utils.formatMoney(mPriceLevels.retail[3], false));
        mPrice5EditText.setText(Utils.formatMoney(mPriceLevels.retail[4], false));
    }

    public PriceLevel getPriceLevel() {
        // All five fields are read whether or not their rows are visible, so hidden rows still add
        // their current values to the result.
        double[] retail = {Utils.parseNumber(mPrice1EditText),
                Utils.parseNumber(mPrice2EditText),
                Utils.parseNumber(mPrice3EditText),
                Utils.parseNumber(mPrice4EditText),
                Utils.parseNumber(mPrice5EditText)};

        double[] qty = {Utils.parseNumber(mQuantity1EditText),
                Utils.parseNumber(mQuantity2EditText),
                Utils.parseNumber(mQuantity3EditText),
                Utils.parseNumber(mQuantity4EditText),
                Utils.parseNumber(mQuantity5EditText)};
        // Builds a new PriceLevel from what is on screen, paired with the description of the level
        // last set.
        return new PriceLevel(retail, qty, mPriceLevels.description);
    }

    /**
     * Adds an ImpliedDecimalTextWatcher to each price field when the implied decimal preference is on.
     */
    public void setPriceListeners() {
        if (mPrefs.getBoolean("impliedDecimal", true)) {
            mPrice1EditText.addTextChangedListener(new ImpliedDecimalTextWatcher(mPrice1EditText));
            mPrice2EditText.addTextChangedListener(new ImpliedDecimalTextWatcher(mPrice2EditText));
            mPrice3EditText.addTextChangedListener(new ImpliedDecimalTextWatcher(mPrice3EditText));
            mPrice4EditText.addTextChangedListener(new ImpliedDecimalTextWatcher(mPrice4EditText));
            mPrice5EditText.addTextChangedListener(new ImpliedDecimalTextWatcher(mPrice5EditText));
        }
    }
}
