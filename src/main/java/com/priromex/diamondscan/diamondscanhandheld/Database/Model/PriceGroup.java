/*
 * Holds one price group (row key, group number and group name), filled either from a database row
 * or from a Parcel. The default constructor produces an empty group with id 0 and blank strings.
 * The id has no setter, so it is fixed once built.
 */
package com.priromex.diamondscan.diamondscanhandheld.Database.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Class to store Price Group information
 */
public class PriceGroup implements Parcelable {
    private int mId;
    private String mNumber;
    private String mDescription;

    public PriceGroup(int mId, String number, String description) {
        this.mId = mId;
        this.mNumber = number;
        this.mDescription = description;
    }

    public PriceGroup(ResultSet rs) throws SQLException{
        // Reads PRICEGROUPSYSID, GROUPNBR and GROUPNAME; the strings are not trimmed.
        this(rs.getInt("PRICEGROUPSYSID"), rs.getString("GROUPNBR"), rs.getString("GROUPNAME"));
    }

    public PriceGroup() {
        // Uses empty strings rather than null, so getNumber and getDescription return "" on a new
        // group.
        this(0, "", "");
    }

    public int getId() {
        return mId;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String mNumber) {
        this.mNumber = mNumber;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as int, string, string; the Parcel constructor must read in this same order.
        dest.writeInt(this.mId);
        dest.writeString(this.mNumber);
        dest.writeString(this.mDescription);
    }

    protected PriceGroup(Parcel in) {
        this.mId = in.readInt();
        this.mNumber = in.readString();
        this.mDescription = in.readString();
    }

    public static final Creator<PriceGroup> CREATOR = new Creator<PriceGroup>() {
        @Override
        public PriceGroup createFromParcel(Parcel source) {
            return new PriceGroup(source);
        }

        @Override
        public PriceGroup[] newArray(int size) {
            return new PriceGroup[size];
        }
    };
}
