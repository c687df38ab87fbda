/*
 * Holds one line of an inventory count: how much of one inventory item was counted, by which staff
 * member and when, under a given count header. Rows come from SELECT_BY_HEAD through the ResultSet
 * constructor, which reads columns by the names that query selects. UPDATE and INSERT are
 * parameter templates that the caller binds and runs. The object can pass between Android
 * components as a Parcel, and addToCounted lets repeated scans build up the total.
 */
package com.priromex.diamondscan.diamondscanhandheld.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class InventoryCountDetail implements Parcelable {
    /**
     * Takes the header id as its only parameter; the join with inv supplies the item description,
     * and the column list matches what the ResultSet constructor reads.
     */
    public final static String SELECT_BY_HEAD = "SELECT sysid, invCountHeader_sysid, A.invsysid, totalCounted, counted_staffsysid, countedDateTimeSql, description FROM InvCountDetail A JOIN inv B on A.invsysid = B.invsysid WHERE invCountHeader_sysid = ? ORDER BY description";
    /**
     * Binds totalCounted, staff id and sysid in that order; the count time comes from the server
     * clock, not from mCountedDate.
     */
    public final static String UPDATE = "UPDATE InvCountDetail SET totalCounted = ?, [COUNTED_STAFFSYSID] = ?, [COUNTEDDATETIMESQL] = getDate() WHERE [SYSID] = ? ";
    /**
     * Binds seven values in order: header id, staff id, total counted, inventory id, item
     * description, primary UPC sysid and primary UPC. The SQL text from Utils.autoInc fills sysid,
     * and OUTPUT returns the new sysId as a one-row result.
     */
    public final static String INSERT = "INSERT INTO InvCountDetail (sysid, invCountHeader_sysid, counted_staffsysid, countedDateTimeSql, totalCounted,invsysid, invDescription, primaryUpcSysid,primaryUpc)  OUTPUT INSERTED.sysId VALUES(" + Utils.autoInc("InvCountDetail", "sysid") + ", ?,?,GETDATE(),?,?,?,?,?)";

    private int mId;
    private int mHeadId;
    private int mStaffId;
    private int mInvId;
    private double mCounted;
    private Timestamp mCountedDate;
    private InventoryItem mInvItem;
    private String mDescription;

    /**
     * Leaves every other field at its default, so the count date stays null until it is set;
     * writeToParcel puts the epoch there if it is still null.
     */
    public InventoryCountDetail(int headId) {
        this.mHeadId = headId;

    }

    public InventoryCountDetail(int id, int headId, int staffId, int invId, double counted, Timestamp countedDate, InventoryItem invItem, String description) {
        this.mId = id;
        this.mHeadId = headId;
        this.mStaffId = staffId;
        this.mInvId = invId;
        this.mCounted = counted;
        this.mDescription = description;
        this.mCountedDate = countedDate;
        this.mInvItem = invItem;

        // A missing date becomes the epoch (time 0), so getTime can be called on it without a null
        // check.
        if(countedDate == null){
            this.mCountedDate = new Timestamp(0);
        }

    }

    /**
     * mInvItem is left null because the row carries only the item's id, not an item object.
     */
    public InventoryCountDetail(ResultSet rs) throws SQLException {
        this(rs.getInt("sysid"), rs.getInt("invCountHeader_sysid"), rs.getInt("counted_staffsysid"), rs.getInt("invsysid"), rs.getDouble("totalCounted"), rs.getTimestamp("countedDateTimeSql"),null, rs.getString("description"));
    }


    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getHeadId() {
        return mHeadId;
    }

    public void setHeadId(int headId) {
        this.mHeadId = headId;
    }

    public int getStaffId() {
        return mStaffId;
    }

    public void setStaffId(int staffId) {
        this.mStaffId = staffId;
    }

    public int getInvId() {
        return mInvId;
    }

    public void setInvId(int invId) {
        this.mInvId = invId;
    }

    public double getCounted() {
        return mCounted;
    }

    public void setCounted(double counted) {
        this.mCounted = counted;
    }

    public Timestamp getCountedDate() {
        return mCountedDate;
    }

    public void setCountedDate(Timestamp countedDate) {
        this.mCountedDate = countedDate;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields must be written in the same order the Parcel constructor reads them; mInvItem is
        // not written, so a copy read back from a parcel has a null item.
        dest.writeInt(this.mId);
        dest.writeInt(this.mHeadId);
        dest.writeInt(this.mStaffId);
        dest.writeInt(this.mInvId);
        dest.writeDouble(this.mCounted);
        // Replaces a null date with the epoch on this object itself before writing, because
        // getTime needs a value.
        if (mCountedDate == null){
            mCountedDate = new Timestamp(0);
        }
        dest.writeLong(this.mCountedDate.getTime());
        dest.writeString(this.mDescription);
    }

    protected InventoryCountDetail(Parcel in) {
        this.mId = in.readInt();
        this.mHeadId = in.readInt();
        this.mStaffId = in.readInt();
        this.mInvId = in.readInt();
        this.mCounted = in.readDouble();
        this.mCountedDate = new Timestamp(in.readLong());
        this.mDescription = in.readString();
    }

    public static final Creator<InventoryCountDetail> CREATOR = new Creator<InventoryCountDetail>() {
        @Override
        public InventoryCountDetail createFromParcel(Parcel source) {
            return new InventoryCountDetail(source);
        }

        @Override
        public InventoryCountDetail[] newArray(int size) {
            return new InventoryCountDetail[size];
        }
    };

    public InventoryItem getInvItem() {
        return mInvItem;
    }

    public void setInvItem(InventoryItem invItem) {
        this.mInvItem = invItem;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    /**
     * Adds the argument to the running total and returns the new total, so 3.0 counted plus 2.5
     * gives 5.5; a negative argument lowers it.
     */
    public double addToCounted(double mCounted) {
        this.mCounted += mCounted;
        return this.mCounted;
    }
}
