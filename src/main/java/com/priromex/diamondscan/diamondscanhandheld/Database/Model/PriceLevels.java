package com.priromex.diamondscan.diamondscanhandheld.Database.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Hold all price levels for an Item or UPC
 */
public class PriceLevels implements Parcelable {
    public double retail[];
    public double qty[];

    /**
     * Constructor
     * @param retail double[] with all five retail amounts
     * @param qty double[] with all five quantity maximums
     */
    public PriceLevels(double[] retail, double[] qty) {
        // The given arrays are stored, not copied, so later changes by the caller show up here.
        // Their lengths are not checked against five.
        this.retail = retail;
        this.qty = qty;
    }

    /**
     * Sets the retail and qty arrays to length 5
     */
    public PriceLevels() {
        retail = new double[5];
        qty = new double[5];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each array is written with its length, so an array of any length comes back at that
        // length.
        dest.writeDoubleArray(this.retail);
        dest.writeDoubleArray(this.qty);
    }

    protected PriceLevels(Parcel in) {
        this.retail = in.createDoubleArray();
        this.qty = in.createDoubleArray();
    }

    public static final Creator<PriceLevels> CREATOR = new Creator<PriceLevels>() {
        @Override
        public PriceLevels createFromParcel(Parcel source) {
            return new PriceLevels(source);
        }

        @Override
        public PriceLevels[] newArray(int size) {
            return new PriceLevels[size];
        }
    };
}
