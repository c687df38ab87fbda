/*
 * Represents a staff member found by password or by id, along with a permission map keyed by
 * permission name. Both queries join through StaffPermissions, which gives one row per permission,
 * and the ResultSet constructor folds all those rows into one object. hasPermission then checks
 * names against that map.
 */
package com.priromex.diamondscan.diamondscanhandheld.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class Staff implements Parcelable {
    /**
     * The LEFT OUTER joins keep the staff row even with no permissions. In that case
     * permissionName and permissionDescription come back NULL.
     */
    public static final String SELECT_BY_PASSWORD = "SELECT A.staffSysid, A.clerkId, A.firstName, A.lastName, A.displayName, " +
            "C.permissionName, C.permissionDescription FROM Staff A LEFT OUTER " +
            "JOIN StaffPermissions B ON B.staffSysid = A.staffSysid " +
            "LEFT OUTER JOIN PermissionTable C ON C.permissionTableSysid = B.permissionTableSysid " +
            "WHERE A.password = ?";
    public static final String SELECT_BY_ID = "SELECT A.staffSysid, A.clerkId, A.firstName, A.lastName, A.displayName, " +
            "C.permissionName, C.permissionDescription FROM Staff A LEFT OUTER " +
            "JOIN StaffPermissions B ON B.staffSysid = A.staffSysid " +
            "LEFT OUTER JOIN PermissionTable C ON C.permissionTableSysid = B.permissionTableSysid " +
            "WHERE A.staffsysid = ?";
    private int mId;
    private String mClerkId;
    private String mFirstName;
    private String mLastName;
    private String mDisplayName;
    private HashMap<String, String> mPermissions;

    /**
     * Constructor to create a Staff object through an SQL Result Set
     * @param rs An SQL Result Set, must contain applicable fields from select query
     * @throws SQLException Formatted SQL Exception thrown to handle open / close methods
     */
    public Staff(ResultSet rs) throws SQLException {
        // The cursor must already be on the first row. Scalar fields come from that row only, and
        // the loop below reads every later row, leaving the cursor past the last.
        mId = rs.getInt("staffSysid");
        mClerkId = Utils.trim(rs.getString("clerkId"));
        mFirstName = rs.getString("firstName");
        mLastName = rs.getString("lastName");
        // displayName is trimmed with String.trim and clerkId with Utils.trim; first and last
        // names are stored as returned.
        mDisplayName = rs.getString("displayName").trim();
        mPermissions = new HashMap<>();
        // A staff member without permissions ends up with a single null key. A repeated
        // permissionName keeps the description from its last row.
        mPermissions.put(rs.getString("permissionName"), rs.getString("permissionDescription"));
        while (rs.next()) {
            mPermissions.put(rs.getString("permissionName"), rs.getString("permissionDescription"));
        }
    }

    public HashMap<String, String> getPermissions() {
        return mPermissions;
    }

    public int getId() {
        return mId;
    }

    public String getClerkId() {
        return mClerkId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public boolean hasPermission(String permName) {
        // Only the name is checked; the stored description plays no part.
        return mPermissions.containsKey(permName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mId);
        dest.writeString(this.mClerkId);
        dest.writeString(this.mFirstName);
        dest.writeString(this.mLastName);
        dest.writeString(this.mDisplayName);
        dest.writeSerializable(this.mPermissions);
    }

    protected Staff(Parcel in) {
        this.mId = in.readInt();
        this.mClerkId = in.readString();
        this.mFirstName = in.readString();
        this.mLastName = in.readString();
        this.mDisplayName = in.readString();
        // The map travels through Java serialization, so a new HashMap is rebuilt here under an
        // unchecked cast.
        this.mPermissions = (HashMap<String, String>) in.readSerializable();
    }

    public static final Parcelable.Creator<Staff> CREATOR = new Parcelable.Creator<Staff>() {
        @Override
        public Staff createFromParcel(Parcel source) {
            return new Staff(source);
        }

        @Override
        public Staff[] newArray(int size) {
            return new Staff[size];
        }
    };

}
