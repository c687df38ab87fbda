package com.priromex.diamondscan.diamondscanhandheld.Utilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.priromex.diamondscan.diamondscanhandheld.R;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    public static String formatQuantity(double quantity) {
        // Up to three decimals with trailing zeros dropped (2.5 reads 2.5, 3.0 reads 3, 1.23456
        // reads 1.235); US symbols keep '.' as the decimal point on any device locale.
        return new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.US)).format(quantity);
    }

    public static String formatMoney(double amount) {
        return formatMoney(amount, true);
    }

    /** A sum that is zero to the cent reads 0.00, not its floating-point error's -0.00 */
    public static String formatMoney(double amount, boolean withSymbol) {
        // Locale.US keeps '.' as the decimal point; with withSymbol false the same text comes
        // without the "$".
        return (withSymbol ? "$" : "") + String.format(Locale.US, "%.2f", amount).replace("-0.00", "0.00");
    }

    public static String formatDate(Date date) {
        // A new formatter on each call, since SimpleDateFormat keeps state while it formats; a
        // null date gives an empty string.
        return date == null ? "" : new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(date);
    }

    /**
     * Trims a column value; null becomes empty
     */
    public static String trim(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * The number in a field; empty or not a number reads 0
     */
    public static double parseNumber(TextView field) {
        try {
            // Text like "." or "-" fails to parse and reads 0, the same as an empty field.
            return Double.parseDouble(field.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Empty reads as 0; other text that is not a number is marked with the error and not saved
     */
    public static boolean isNumber(TextView field, String error) {
        try {
            // Only non-empty text is parsed, so an empty field passes; the error stays on the
            // field until something clears it.
            if (field.getText().length() > 0) Double.parseDouble(field.getText().toString());
            return true;
        } catch (NumberFormatException e) {
            field.setError(error);
            return false;
        }
    }

    public static Timestamp today() {
        // Holds the current moment with its time of day, not the start of the day.
        return new Timestamp(System.currentTimeMillis());
    }

    /**
     * True for the key a scanner sends after a barcode
     */
    public static boolean isValidSuffix(int keyCode) {
        // Enter from either key block or Tab ends a scan.
        return keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
                || keyCode == KeyEvent.KEYCODE_TAB;
    }

    /**
     * The next id of a table whose key is not an identity column
     */
    public static String autoInc(String table, String column) {
        // Gives SQL text to use as a value, with both arguments written into it as they are. With
        // the highest id at 41 it gives 42, and on an empty table 1. UPDLOCK with HOLDLOCK keeps
        // the read locked until the enclosing transaction ends, so two inserts at once can't both
        // read 41.
        return "coalesce((select top 1 " + column + " from " + table + " WITH (UPDLOCK, HOLDLOCK) order by " + column + " desc), 0) + 1";
    }

    public static void hideKeyboard(Activity activity) {
        // Without a focused view there is no window token, and the call does nothing.
        View view = activity.getCurrentFocus();
        if (view != null)
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity) {
        // Without a focused view there is nothing to show the keyboard for.
        View view = activity.getCurrentFocus();
        if (view != null)
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showInputMethodPicker(Activity activity) {
        showInputMethodPicker(activity, false);
    }

    /**
     * @param delayed wait for the click that asked for it to settle, or the picker closes with it
     */
    public static void showInputMethodPicker(Activity activity, boolean delayed) {
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        Runnable show = new Runnable() {
            @Override
            public void run() {
                imm.showInputMethodPicker();
            }
        };
        // Runs 300 ms later on the UI thread through the decor view.
        if (delayed)
            activity.getWindow().getDecorView().postDelayed(show, 300);
        else
            show.run();
    }

    public static void restrictPhoneOrientation(Activity activity) {
        // Only where the onPhone resource is true; elsewhere the requested orientation is left as
        // it is.
        if (activity.getResources().getBoolean(R.bool.onPhone))
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void makeSnackbar(View view, String text, Context context) {
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
    }
}
