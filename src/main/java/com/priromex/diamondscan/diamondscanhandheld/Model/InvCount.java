/*
 * Holds the inventory count row for one item and the SQL to load, update and insert it. The
 * ResultSet constructor reads a row from SELECT_QUERY, while UPDATE_QUERY and INSERT are
 * parameterised for the caller to bind. The item's invSysid is not stored on the object, so
 * callers must supply it when selecting or inserting.
 */
package com.priromex.diamondscan.diamondscanhandheld.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.sql.ResultSet;
import java.sql.SQLException;

public class InvCount implements Parcelable {

    /**
     * Takes one parameter, the item's invSysid.
     */
    public static final String SELECT_QUERY = "SELECT invCountSysid, invSysid, onHand, counted, min, max, reOrderFactor, excludeFromAutoReorder "
            + "FROM invCount WHERE invSysid = ?";

    /**
     * Takes seven parameters in this order: onHand, counted, max, min, reorderFactor,
     * excludeFromAutoReorder, then invCountSysid.
     */
    public static final String UPDATE_QUERY = "UPDATE InvCount SET onHand = ?, counted = ?, max = ?, min = ?, reorderFactor = ?, excludeFromAutoReorder = ? " +
            "WHERE invCountSysid = ?";

    /**
     * invCountSysid is filled by the Utils.autoInc expression built into the string when the class
     * loads. The seven placeholders take invSysid, onHand, counted, min, max, reorderFactor and
     * excludeFromAutoReorder, with min before max, unlike UPDATE_QUERY.
     */
    public static final String INSERT = "INSERT INTO InvCount(invCountSysid, invSysid, onHand, counted, min, max, reorderFactor, excludeFromAutoReorder) " +
            "VALUES ("+ Utils.autoInc("InvCount", "invCountSysid")+", ?, ?, ?, ?, ?, ?, ?)";

    private int mId;
    private double mOnHand;
    private double mCounted;
    private double mMax;
    private double mMin;
    private double mReorderFactor;
    private boolean mExcludeFromAutoReorder;

    /**
     * Takes max before min, the same order as UPDATE_QUERY.
     */
    public InvCount(int id, double onHand, double counted, double max, double min, double reorderFactor, boolean excludeFromAutoReorder) {
        mId = id;
        mOnHand = onHand;
        mCounted = counted;
        mMax = max;
        mMin = min;
        mReorderFactor = reorderFactor;
        mExcludeFromAutoReorder = excludeFromAutoReorder;
    }

    public InvCount(ResultSet rs) throws SQLException {
        this(rs.getInt("invCountSysid"),
                rs.getDouble("onHand"),
                rs.getDouble("counted"),
                rs.getDouble("max"),
                rs.getDouble("min"),
                rs.getDouble("reOrderFactor"),
                rs.getBoolean("excludeFromAutoReorder"));
    }

    /**
     * Every amount is zero and the item is not excluded from auto reorder.
     */
    public InvCount() {
        this(0, 0, 0, 0, 0, 0, false);
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public double getOnHand() {
        return mOnHand;
    }

    public void setOnHand(double onHand) {
        mOnHand = onHand;
    }

    public double getCounted() {
        return mCounted;
    }

    public void setCounted(double counted) {
        mCounted = counted;
    }

    public double getMax() {
        return mMax;
    }

    public void setMax(double max) {
        mMax = max;
    }

    public double getMin() {
        return mMin;
    }

    public void setMin(double min) {
        mMin = min;
    }

    public double getReorderFactor() {
        return mReorderFactor;
    }

    public void setReorderFactor(double reorderFactor) {
        mReorderFactor = reorderFactor;
    }

    public boolean isExcludedFromAutoReorder() {
        return mExcludeFromAutoReorder;
    }

    public void setExcludeFromAutoReorder(boolean excludeFromAutoReorder) {
        mExcludeFromAutoReorder = excludeFromAutoReorder;
    }

    /************************************************************************
     * Parcelable interface methods and data
     */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor; the flag is written as byte 1 or 0.
        dest.writeInt(mId);
        dest.writeDouble(mOnHand);
        dest.writeDouble(mCounted);
        dest.writeDouble(mMax);
        dest.writeDouble(mMin);
        dest.writeDouble(mReorderFactor);
        dest.writeByte((byte) (mExcludeFromAutoReorder ? 1 : 0));
    }

    protected InvCount(Parcel in) {
        mId = in.readInt();
        mOnHand = in.readDouble();
        mCounted = in.readDouble();
        mMax = in.readDouble();
        mMin = in.readDouble();
        mReorderFactor = in.readDouble();
        mExcludeFromAutoReorder = in.readByte() != 0;
    }

    public static final Creator<InvCount> CREATOR = new Creator<InvCount>() {
        @Override
        public InvCount createFromParcel(Parcel in) {
            return new InvCount(in);
        }

        @Override
        public InvCount[] newArray(int size) {
            return new InvCount[size];
        }
    };
}
