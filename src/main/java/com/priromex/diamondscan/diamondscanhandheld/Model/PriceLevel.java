/*
 * Holds up to five quantity price levels for an item as three parallel arrays, where index i gives
 * the retail price, quantity and mix description of level i+1. The arrays come from a row's
 * retail, priceLevelNQty and mixDescriptionN columns, from the caller, or from a Parcel.
 */
package com.priromex.diamondscan.diamondscanhandheld.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PriceLevel implements Parcelable {
    public static final Creator<PriceLevel> CREATOR = new Creator<PriceLevel>() {
        @Override
        public PriceLevel createFromParcel(Parcel in) {
            return new PriceLevel(in);
        }

        @Override
        public PriceLevel[] newArray(int size) {
            return new PriceLevel[size];
        }
    };
    /**
     * Index 0 holds the base retail column and indexes 1 to 4 hold retail2 to retail5. qty and
     * description use the same indexing.
     */
    public double[] retail;
    public double[] qty;
    public String[] description;

    public PriceLevel(double[] retail, double[] qty, String[] description) {
        this.retail = retail;
        this.qty = qty;
        this.description = description;
    }

    public PriceLevel() {
        // Gives five slots each, matching the ResultSet constructor. Prices and quantities start
        // at 0 and descriptions at null.
        retail = new double[5];
        qty = new double[5];
        description = new String[5];
    }

    public PriceLevel(ResultSet set) throws SQLException {
        this(new double[]{set.getDouble("retail"), set.getDouble("retail2"), set.getDouble("retail3"), set.getDouble("retail4"), set.getDouble("retail5")}, new double[]{set.getDouble("priceLevel1Qty"), set.getDouble("priceLevel2Qty"), set.getDouble("priceLevel3Qty"), set.getDouble("priceLevel4Qty"), set.getDouble("priceLevel5Qty")}, new String[]{set.getString("mixDescription1"), set.getString("mixDescription2"), set.getString("mixDescription3"), set.getString("mixDescription4"), set.getString("mixDescription5")});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDoubleArray(retail);
        dest.writeDoubleArray(qty);
        dest.writeStringArray(description);
    }

    protected PriceLevel(Parcel in) {
        // Each array is read back in the order written, with its length taken from the Parcel.
        retail = in.createDoubleArray();
        qty = in.createDoubleArray();
        description = in.createStringArray();
    }
}
