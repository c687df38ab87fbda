/*
 * Carries a lightweight inventory match: the item id, its trimmed description and an extra string
 * supplied by the caller. Each of the four search queries selects invSysid and description and
 * takes one parameter. The description and extended-description searches match rows whose text
 * contains the parameter, using CHARINDEX. The UPC and reorder-number searches need an exact
 * match. Results are Parcelable so they can be passed between components.
 */
package com.priromex.diamondscan.diamondscanhandheld.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.sql.ResultSet;
import java.sql.SQLException;

public class InvSmall implements Parcelable {

    public static final String SEARCH_BY_DESCRIPTION = "SELECT A.invSysid, A.description FROM Inv A WHERE CHARINDEX(?, A.description) > 0 ";

    public static final String SEARCH_BY_EXTENDED_DESCRIPTION = "SELECT A.invSysid, A.description FROM Inv A JOIN ExtendedInv B ON A.invSysid = B.invSysid " +
            "WHERE CHARINDEX(?, B.extDescription) > 0";

    public static final String SEARCH_BY_UPC = "SELECT A.invSysid, A.description FROM Inv A JOIN Upc B ON A.invSysid = B.invSysid " +
            "WHERE B.upcno = ?";

    public static final String SEARCH_BY_REORDER = "SELECT A.invSysid, A.description FROM Inv A JOIN ItemVendor B ON A.invSysid = B.invSysid " +
            "WHERE B.reorderNo = ?";

    private int mId;
    private String mDescription;
    private String mExtra;

    /**
     * Reads only invSysid and description from the row, which all four queries select; extra does
     * not come from the database.
     */
    public InvSmall(ResultSet rs, String extra) throws SQLException {
        mId = rs.getInt("invSysid");
        mDescription = Utils.trim(rs.getString("description"));
        mExtra = extra;
    }

    public int getId() {
        return mId;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getExtra() {
        return mExtra;
    }

    /**********************************************************************************************
     * Parcelable interface methods and data
     */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor below.
        dest.writeInt(mId);
        dest.writeString(mDescription);
        dest.writeString(mExtra);
    }

    protected InvSmall(Parcel in) {
        mId = in.readInt();
        mDescription = in.readString();
        mExtra = in.readString();
    }

    public static final Creator<InvSmall> CREATOR = new Creator<InvSmall>() {
        @Override
        public InvSmall createFromParcel(Parcel in) {
            return new InvSmall(in);
        }

        @Override
        public InvSmall[] newArray(int size) {
            return new InvSmall[size];
        }
    };
}
