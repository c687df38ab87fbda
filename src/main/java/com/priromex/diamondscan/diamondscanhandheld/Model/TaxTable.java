package com.priromex.diamondscan.diamondscanhandheld.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Three parallel arrays indexed by tax slot. Every constructor here except the array one builds
 * them with length 3, so indexes are 0 to 2.
 */
public class TaxTable implements Parcelable {

    private boolean[] mTaxable;
    private String[] mDescription;
    private double[] mRate;

    /**
     * Constructor for TaxTable object
     * @param taxable Array of tax types
     * @param rate Array of applicable tax rates
     * @param description Array of corresponding tax descriptions
     */
    public TaxTable(boolean[] taxable, double[] rate, String[] description) {
        // The arrays are stored by reference, so later changes made by the caller show through.
        mTaxable = taxable;
        mRate = rate;
        mDescription = description;
    }

    /**
     * Constructor for TaxTable object
     * @param rs Result Set from applicable SQL query
     * @throws SQLException Formatted Exception thrown by SQL calls
     */
    public TaxTable(ResultSet rs) throws SQLException {
        // Only the taxable flags come from the row, with tax_tbl1 to tax_tbl3 at indexes 0 to 2.
        // Rates stay 0.0 and descriptions stay empty, and no rate setter exists.
        this(new boolean[]{rs.getBoolean("tax_tbl1"), rs.getBoolean("tax_tbl2"), rs.getBoolean("tax_tbl3")},
                new double[]{0.0, 0.0, 0.0}, new String[]{"", "", ""});
    }

    /**
     * Constructor for TaxTable object
     */
    public TaxTable() {
        this(new boolean[]{false, false, false}, new double[]{0.0, 0.0, 0.0}, new String[]{"", "", ""});
    }

    /**
     * An index outside the array length throws ArrayIndexOutOfBoundsException.
     */
    public boolean getTax(int index) {
        return mTaxable[index];
    }

    public void setTaxable(boolean taxable, int index) {
        mTaxable[index] = taxable;
    }

    public String getDescription(int index) {
        return mDescription[index];
    }

    public void setDescription(String description, int index) {
        mDescription[index] = description;
    }

    public double getRate(int index) {
        return mRate[index];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three arrays must be read back in this same order.
        dest.writeBooleanArray(this.mTaxable);
        dest.writeStringArray(this.mDescription);
        dest.writeDoubleArray(this.mRate);
    }

    protected TaxTable(Parcel in) {
        this.mTaxable = in.createBooleanArray();
        this.mDescription = in.createStringArray();
        this.mRate = in.createDoubleArray();
    }

    public static final Creator<TaxTable> CREATOR = new Creator<TaxTable>() {
        @Override
        public TaxTable createFromParcel(Parcel source) {
            return new TaxTable(source);
        }

        @Override
        public TaxTable[] newArray(int size) {
            return new TaxTable[size];
        }
    };
}
