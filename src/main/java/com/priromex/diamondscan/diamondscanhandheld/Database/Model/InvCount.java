/*
 * Holds an inventory count header: id, description, the creating and posting staff ids with
 * optional Staff objects, create and post timestamps, and a list of InvCountDetail lines. A
 * ResultSet row starts with an empty detail list, which the caller fills through setDetails or the
 * list from getDetails. A Parcel carries the Staff objects and every detail along with the scalar
 * fields. findDetailWithInvItem searches the details by inventory item id.
 */
package com.priromex.diamondscan.diamondscanhandheld.Database.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class InvCount implements Parcelable {
    private int mId;
    private String mDescription;
    private int mCreateStaffId;
    private int mPostedStaffId;
    private List<InvCountDetail> mDetails;
    private Timestamp mCreateDate;
    private Timestamp mPostedDate;

    private Staff mCreateStaff;
    private Staff mPostedStaff;

    /**
     * Null timestamps become Timestamp(0), zero milliseconds from the epoch, so writeToParcel can
     * call getTime safely after construction. The details list is kept by reference.
     */
    public InvCount(int id, String description, int createStaffId, int postedStaffId,
                    List<InvCountDetail> details, Timestamp createDate, Timestamp postedDate) {

        mId = id;
        mDescription = description;
        mCreateStaffId = createStaffId;
        mPostedStaffId = postedStaffId;
        mDetails = details;
        mCreateDate = createDate;
        mPostedDate = postedDate;

        if(createDate == null){
            mCreateDate = new Timestamp(0);
        }

        if(mPostedDate == null){
            mPostedDate = new Timestamp(0);
        }
    }

    /**
     * Only the staff ids come from the row, and getInt gives 0 for a NULL column. The Staff fields
     * stay null until setCreateStaff or setPostedStaff is called. A NULL "invCountPostDateTime"
     * becomes Timestamp(0) through the constructor.
     */
    public InvCount(ResultSet response) throws SQLException{
        this(response.getInt("sysid"),
                response.getString("description"),
                response.getInt("create_staffSysid"),
                response.getInt("invCountPost_staffSysid"),
                new ArrayList<InvCountDetail>(),
                response.getTimestamp("invCountCreateDateTime"),
                response.getTimestamp("invCountPostDateTime"));
    }

    public int getId() {
        return mId;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public Staff getCreateStaff() {
        return mCreateStaff;
    }

    public void setCreateStaff(Staff createStaff) {
        mCreateStaff = createStaff;
    }

    public Staff getPostedStaff() {
        return mPostedStaff;
    }

    public void setPostedStaff(Staff postedStaff) {
        mPostedStaff = postedStaff;
    }

    public List<InvCountDetail> getDetails() {
        return mDetails;
    }

    public void setDetails(List<InvCountDetail> details) {
        mDetails = details;
    }

    public Timestamp getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(Timestamp createDate) {
        mCreateDate = createDate;
    }

    public Timestamp getPostedDate() {
        return mPostedDate;
    }

    public void setPostedDate(Timestamp postedDate) {
        mPostedDate = postedDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mId);
        dest.writeString(this.mDescription);
        dest.writeInt(this.mCreateStaffId);
        dest.writeInt(this.mPostedStaffId);
        // writeParcelable writes a null marker for an unset Staff, and readParcelable returns null
        // for it, so null Staff objects survive the round trip.
        dest.writeParcelable(this.mCreateStaff, 0);
        dest.writeParcelable(this.mPostedStaff, 0);
        // Each detail is written through InvCountDetail.writeToParcel, including its nested
        // InvItem. A null list is written as a marker that createTypedArrayList turns back into
        // null.
        dest.writeTypedList(this.mDetails);
        // Dates travel as epoch milliseconds, so any sub-millisecond nanos of a Timestamp are lost
        // on the way back.
        dest.writeLong(this.mCreateDate.getTime());
        dest.writeLong(this.mPostedDate.getTime());
    }

    /**
     * Reads in exactly the order writeToParcel writes. Staff's class loader lets readParcelable
     * locate the Staff type.
     */
    protected InvCount(Parcel in) {
        this.mId = in.readInt();
        this.mDescription = in.readString();
        this.mCreateStaffId = in.readInt();
        this.mPostedStaffId = in.readInt();
        this.mCreateStaff = in.readParcelable(Staff.class.getClassLoader());
        this.mPostedStaff = in.readParcelable(Staff.class.getClassLoader());
        this.mDetails = in.createTypedArrayList(InvCountDetail.CREATOR);
        this.mCreateDate = new Timestamp(in.readLong());
        this.mPostedDate = new Timestamp(in.readLong());
    }

    public static final Parcelable.Creator<InvCount> CREATOR = new Parcelable.Creator<InvCount>() {
        @Override
        public InvCount createFromParcel(Parcel source) {
            return new InvCount(source);
        }

        @Override
        public InvCount[] newArray(int size) {
            return new InvCount[size];
        }
    };

    public int getPostedStaffId() {
        return mPostedStaffId;
    }

    public void setPostedStaffId(int postedStaffId) {
        mPostedStaffId = postedStaffId;
    }

    public int getCreateStaffId() {
        return mCreateStaffId;
    }

    public void setCreateStaffId(int createStaffId) {
        mCreateStaffId = createStaffId;
    }

    /**
     * Scans the details in list order and returns the first whose invId equals the item's id, or
     * null when none match or the list is empty. Both item and the details list must be non-null,
     * or the loop throws NullPointerException.
     */
    public InvCountDetail findDetailWithInvItem(InvItem item) {
        for(InvCountDetail detail : mDetails){
            if(detail.getInvId() == item.getId()){

                return detail;
            }
        }

        return null;
    }
}
