/*
 * Models a linked item, made up of an id, a number, a description and an amount taken from the
 * item's retail column. It is loaded from the LinkedItems table or rebuilt from a Parcel.
 * SELECT_ALL lists every linked item and SELECT_BY_ID fetches one by its sysid, both sorted by
 * ascending retail. Their column aliases are what the ResultSet constructor reads.
 */
package com.priromex.diamondscan.diamondscanhandheld.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.sql.ResultSet;
import java.sql.SQLException;

public class LinkedItem implements Parcelable {
    /**
     * The aliases linkedItemDescription and deposit rename description and retail so they match
     * the labels read in the ResultSet constructor. Renaming either side alone breaks that lookup.
     */
    public static final String
            SELECT_ALL = "SELECT A.linkItemSysId, A.linkItemNbr, A.description as linkedItemDescription, A.retail as deposit, A.departmentSysid FROM LinkedItems A LEFT OUTER JOIN Department B ON A.departmentsysid = B.departmentSysid ORDER BY A.retail ASC",
            SELECT_BY_ID = "SELECT A.linkItemSysId, A.linkItemNbr, A.description as linkedItemDescription, A.retail as deposit, A.departmentSysid FROM LinkedItems A LEFT OUTER JOIN Department B ON A.departmentsysid = B.departmentSysid WHERE A.linkItemSysid = ? ORDER BY A.retail ASC";
    public static final Creator<LinkedItem> CREATOR = new Creator<LinkedItem>() {
        @Override
        public LinkedItem createFromParcel(Parcel in) {
            return new LinkedItem(in);
        }

        @Override
        public LinkedItem[] newArray(int size) {
            return new LinkedItem[size];
        }
    };
    private int mId;
    private String mNumber;
    private String mDescription;
    /**
     * Holds the value selected as deposit when the item is built from a query row.
     */
    private double mRetail;

    public LinkedItem(int id, String number, String description, double retail) {

        mId = id;
        mNumber = number;
        mDescription = description;
        mRetail = retail;
    }

    public LinkedItem(ResultSet set) throws SQLException {
        // Number and description pass through Utils.trim before storage, while the setters store
        // values as given.
        this(set.getInt("linkItemSysId"), Utils.trim(set.getString("linkItemNbr")),
                Utils.trim(set.getString("linkedItemDescription")), set.getDouble("deposit"));
    }

    public LinkedItem() {
        this(0, "", "", 0);
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String mNumber) {
        this.mNumber = mNumber;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public double getRetail() {
        return mRetail;
    }

    public void setRetail(double mRetail) {
        this.mRetail = mRetail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mNumber);
        dest.writeString(mDescription);
        dest.writeDouble(mRetail);
    }

    protected LinkedItem(Parcel in) {
        // Reads in the same order writeToParcel writes: id, number, description, amount.
        mId = in.readInt();
        mNumber = in.readString();
        mDescription = in.readString();
        mRetail = in.readDouble();
    }
}
