/*
 * Represents a price group, with a fixed id plus a number and a name, read from the PriceGroup
 * table through SELECT_ALL or restored from a Parcel. An empty group with id 0 is turned into a
 * visible "No Price Group" entry, so the no-argument constructor yields that placeholder.
 */
package com.priromex.diamondscan.diamondscanhandheld.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PriceGroup implements Parcelable {
    public static final String SELECT_ALL = "SELECT [PRICEGROUPSYSID], [GROUPNBR], [GROUPNAME] FROM [dbo].[PriceGroup] ORDER BY [GROUPNAME]";
    public static final Creator<PriceGroup> CREATOR = new Creator<PriceGroup>() {
        @Override
        public PriceGroup createFromParcel(Parcel in) {
            return new PriceGroup(in);
        }

        @Override
        public PriceGroup[] newArray(int size) {
            return new PriceGroup[size];
        }
    };
    private final int mId;
    private String mNumber;
    private String mDescription;

    public PriceGroup(int id, String number, String description) {

        mId = id;
        mNumber = number;
        mDescription = description;
        // Example: PriceGroup() passes (0, "", ""), so the number becomes "0000000" and the
        // description "No Price Group". The length checks run only when id is 0, and in that case
        // both strings must be non-null.
        if (mId == 0 && mNumber.length() == 0 && mDescription.length() == 0) {
            mNumber = "0000000";
            mDescription = "No Price Group";
        }
    }

    public PriceGroup(ResultSet set) throws SQLException {
        // JDBC matches column labels case-insensitively, so these mixed-case names find the
        // bracketed upper-case columns of SELECT_ALL.
        this(set.getInt("priceGroupSysid"), Utils.trim(set.getString("groupNbr")), Utils.trim(set.getString("groupName")));
    }

    public PriceGroup() {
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
        dest.writeInt(mId);
        dest.writeString(mNumber);
        dest.writeString(mDescription);
    }

    protected PriceGroup(Parcel in) {
        // Restores the written values directly, so the placeholder check in the main constructor
        // does not run here.
        mId = in.readInt();
        mNumber = in.readString();
        mDescription = in.readString();
    }
}
