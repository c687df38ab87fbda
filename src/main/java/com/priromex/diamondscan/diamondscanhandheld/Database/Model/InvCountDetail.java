/*
 * Holds one counted line of an inventory count: its id, the header id it belongs to, the counting
 * staff id, the inventory item id, the counted quantity and the count time, plus an optional
 * InvItem. Rows read from a ResultSet leave the InvItem null until setInvItem attaches one, while
 * the Parcel form carries it along. InvCount matches lines to items by comparing getInvId with
 * InvItem.getId.
 */
package com.priromex.diamondscan.diamondscanhandheld.Database.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class InvCountDetail implements Parcelable {
    private int mId;
    private int mHeadId;
    private int mStaffId;
    private int mInvId;
    private double mCounted;
    private Timestamp mCountedDate;

    private InvItem mInvItem;

    /**
     * A null countedDate becomes Timestamp(0) so that writeToParcel can call getTime. invItem may
     * be null.
     */
    public InvCountDetail(int id, int headId, int staffId, int invId, double counted, Timestamp countedDate, InvItem invItem) {

        mId = id;
        mHeadId = headId;
        mStaffId = staffId;
        mInvId = invId;
        mCounted = counted;
        mCountedDate = countedDate;
        mInvItem = invItem;

        if(countedDate == null){
            mCountedDate = new Timestamp(0);
        }
    }

    /**
     * Reads the cursor's current row, and a NULL "countedDateTimeSql" becomes time 0 through the
     * constructor. The InvItem is never loaded here and starts as null.
     */
    public InvCountDetail(ResultSet response) throws SQLException{
        this(response.getInt("sysid"),
                response.getInt("invCountHeader_sysid"),
                response.getInt("counted_staffsysid"),
                response.getInt("invsysid"),
                response.getDouble("totalCounted"),
                response.getTimestamp("countedDateTimeSql"),
                null);
    }

    public int getId() {
        return mId;
    }

    public int getHeadId() {
        return mHeadId;
    }

    public void setHeadId(int headId) {
        mHeadId = headId;
    }

    public int getStaffId() {
        return mStaffId;
    }

    public void setStaffId(int staffId) {
        mStaffId = staffId;
    }

    public int getInvId() {
        return mInvId;
    }

    public void setInvId(int invId) {
        mInvId = invId;
    }

    public double getCounted() {
        return mCounted;
    }

    public void setCounted(double counted) {
        mCounted = counted;
    }

    public Timestamp getCountedDate() {
        return mCountedDate;
    }

    public void setCountedDate(Timestamp countedDate) {
        mCountedDate = countedDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mId);
        dest.writeInt(this.mHeadId);
        dest.writeInt(this.mStaffId);
        dest.writeInt(this.mInvId);
        dest.writeDouble(this.mCounted);
        // The date goes out as epoch milliseconds and is rebuilt as a new Timestamp, which drops
        // sub-millisecond nanos. An absent InvItem is written as a null marker.
        dest.writeLong(this.mCountedDate.getTime());
        dest.writeParcelable(this.mInvItem, 0);
    }

    /**
     * Must read the fields in writeToParcel's order. InvItem's class loader lets readParcelable
     * find InvItem.CREATOR.
     */
    protected InvCountDetail(Parcel in) {
        this.mId = in.readInt();
        this.mHeadId = in.readInt();
        this.mStaffId = in.readInt();
        this.mInvId = in.readInt();
        this.mCounted = in.readDouble();
        this.mCountedDate = new Timestamp(in.readLong());
        this.mInvItem = in.readParcelable(InvItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<InvCountDetail> CREATOR = new Parcelable.Creator<InvCountDetail>() {
        @Override
        public InvCountDetail createFromParcel(Parcel source) {
            return new InvCountDetail(source);
        }

        @Override
        public InvCountDetail[] newArray(int size) {
            return new InvCountDetail[size];
        }
    };

    public InvItem getInvItem() {
        return mInvItem;
    }

    public void setInvItem(InvItem invItem) {
        mInvItem = invItem;
    }
}
