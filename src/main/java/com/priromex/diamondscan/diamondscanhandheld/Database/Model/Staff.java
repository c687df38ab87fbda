/*
 * Holds a staff member's identity and permissions, built either directly or from a query whose
 * rows each carry the same staff columns plus one permission. The ResultSet constructor folds
 * every row from the current one to the end into a map from permission name to description.
 * hasPermission checks that map's keys. The object is Parcelable and carries the map as a
 * serialized value.
 */
package com.priromex.diamondscan.diamondscanhandheld.Database.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class Staff implements Parcelable{
    int sysid;
    String clerkId;
    String firstName;
    String lastName;

    public HashMap<String, String> getPermissions() {
        return permissions;
    }

    HashMap<String, String> permissions;
    public int getSysid() {
        return sysid;
    }

    public String getClerkId() {
        return clerkId;
    }

    public String getDisplayName() {
        return displayName;
    }

    String displayName;

    /**
     * firstName and lastName stay null when built this way.
     */
    public Staff(int sysid, String clerkId, String displayName, HashMap<String, String> permissions) {
        this.sysid = sysid;
        this.clerkId = clerkId;
        this.displayName = displayName;
        this.permissions = permissions;
    }
    /**
     * Expects the cursor already on the first row. It reads the staff columns from that row once,
     * then adds that row's permission and each later row's, leaving the cursor past the last row.
     * A repeated permission name keeps the later description, and staff columns on later rows are
     * not read.
     */
    public Staff(ResultSet resultSet) throws SQLException {
        sysid = resultSet.getInt("staffSysid");
        clerkId = resultSet.getString("clerkId");
        firstName = resultSet.getString("firstName");
        lastName = resultSet.getString("lastName");
        displayName = resultSet.getString("displayName").trim();
        permissions = new HashMap<>();
        permissions.put(resultSet.getString("permissionName"), resultSet.getString("permissionDescription"));
        while(resultSet.next())
        {
            permissions.put(resultSet.getString("permissionName"), resultSet.getString("permissionDescription"));
        }
    }

    /**
     * Only names are checked; descriptions play no part.
     */
    public boolean hasPermission(String permissionName)
    {
        return permissions.containsKey(permissionName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sysid);
        dest.writeString(clerkId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(displayName);
        dest.writeSerializable(permissions);
    }

    public static final Parcelable.Creator<Staff> CREATOR = new Parcelable.Creator<Staff>() {
        @Override
        public Staff createFromParcel(Parcel in) {
            return new Staff(in);
        }

        @Override
        public Staff[] newArray(int size) {
            return new Staff[size];
        }
    };

    protected Staff(Parcel in) {
        sysid = in.readInt();
        clerkId = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        displayName = in.readString();
        permissions = (HashMap<String, String>) in.readSerializable();
    }
}
