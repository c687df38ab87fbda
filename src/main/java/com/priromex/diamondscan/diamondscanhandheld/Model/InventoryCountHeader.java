/*
 * Represents an inventory count session with its description, creating and posting staff, dates
 * and list of counted lines. Rows from SELECT_UNPOSTED pass through the ResultSet constructor,
 * which starts with an empty detail list for the caller to fill. findDetailWithInvItem then finds
 * the line for a given item. The whole header, including its staff objects and details, can pass
 * between Android components as a Parcel.
 */
package com.priromex.diamondscan.diamondscanhandheld.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class InventoryCountHeader implements Parcelable {
    /**
     * Selects only counts whose invCountPosted flag is 0; the column names must match those the
     * ResultSet constructor reads.
     */
    public final static String SELECT_UNPOSTED = "SELECT sysid, description, invCountCreateDateTime, invCountPostDateTime, create_staffSysid, invCountPost_staffSysid, invCountPosted FROM InvCountHeader WHERE invCountPosted = 0";

    private int mId;
    private String mDescription;
    private List<InventoryCountDetail> mDetails;
    private int mCreateStaffId;
    private int mPostedStaffId;
    private Timestamp mCreateDate;
    private Timestamp mPostedDate;
    private Staff mCreateStaff;
    private Staff mPostedStaff;

    public InventoryCountHeader(int id, String description, int createStaffId, int postedStaffId, List<InventoryCountDetail> details, Timestamp createDate, Timestamp postedDate) {
        this.mId = id;
        // The description is trimmed, and one that trims to empty is stored as "No Description";
        // setDescription below does neither.
        this.mDescription = Utils.trim(description);
        if(mDescription.isEmpty()) mDescription = "No Description";
        this.mCreateStaffId = createStaffId;
        this.mPostedStaffId = postedStaffId;
        this.mDetails = details;
        this.mCreateDate = createDate;
        this.mPostedDate = postedDate;

        // Null dates become the epoch (time 0) so writeToParcel can call getTime; a null posted
        // date therefore reads back as time 0, not null.
        if (mCreateDate == null) this.mCreateDate = new Timestamp(0);
        if (mPostedDate == null) this.mPostedDate = new Timestamp(0);
    }

    /**
     * Details start as a new empty ArrayList, so findDetailWithInvItem returns null until lines
     * are added.
     */
    public InventoryCountHeader(ResultSet rs) throws SQLException {
        this(rs.getInt("sysid"),
                rs.getString("description"),
                rs.getInt("create_staffSysid"),
                rs.getInt("invCountPost_staffSysid"),
                new ArrayList<>(),
                rs.getTimestamp("invCountCreateDateTime"),
                rs.getTimestamp("invCountPostDateTime"));

    }

    public int getId() {
        return mId;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public Staff getCreateStaff() {
        return mCreateStaff;
    }

    public void setCreateStaff(Staff createStaff) {
        this.mCreateStaff = createStaff;
    }

    public Staff getPostedStaff() {
        return mPostedStaff;
    }

    public void setPostedStaff(Staff postedStaff) {
        this.mPostedStaff = postedStaff;
    }

    public List<InventoryCountDetail> getDetails() {
        return mDetails;
    }

    public void setDetails(List<InventoryCountDetail> details) {
        this.mDetails = details;
    }

    public Timestamp getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(Timestamp createDate) {
        this.mCreateDate = createDate;
    }

    public Timestamp getPostedDate() {
        return mPostedDate;
    }

    public void setPostedDate(Timestamp postedDate) {
        this.mPostedDate = postedDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order exactly. Staff objects may be
        // null, which writeParcelable records and readParcelable restores as null, and each detail
        // is written without its InventoryItem. Dates must be non-null here: the constructors make
        // sure of that, but the date setters do not.
        dest.writeInt(this.mId);
        dest.writeString(this.mDescription);
        dest.writeInt(this.mCreateStaffId);
        dest.writeInt(this.mPostedStaffId);
        dest.writeParcelable(this.mCreateStaff, 0);
        dest.writeParcelable(this.mPostedStaff, 0);
        dest.writeTypedList(this.mDetails);
        dest.writeLong(this.mCreateDate.getTime());
        dest.writeLong(this.mPostedDate.getTime());
    }

    protected InventoryCountHeader(Parcel in) {
        this.mId = in.readInt();
        this.mDescription = in.readString();
        this.mCreateStaffId = in.readInt();
        this.mPostedStaffId = in.readInt();
        this.mCreateStaff = in.readParcelable(Staff.class.getClassLoader());
        this.mPostedStaff = in.readParcelable(Staff.class.getClassLoader());
        // Rebuilds the details with InventoryCountDetail.CREATOR, giving an ArrayList whatever
        // list type was written.
        this.mDetails = in.createTypedArrayList(InventoryCountDetail.CREATOR);
        this.mCreateDate = new Timestamp(in.readLong());
        this.mPostedDate = new Timestamp(in.readLong());
    }

    public static final Creator<InventoryCountHeader> CREATOR = new Creator<InventoryCountHeader>() {
        @Override
        public InventoryCountHeader createFromParcel(Parcel source) {
            return new InventoryCountHeader(source);
        }

        @Override
        public InventoryCountHeader[] newArray(int size) {
            return new InventoryCountHeader[size];
        }
    };

    public int getPostedStaffId() {
        return mPostedStaffId;
    }

    public void setPostedStaffId(int postedStaffId) {
        this.mPostedStaffId = postedStaffId;
    }

    public int getCreateStaffId() {
        return mCreateStaffId;
    }

    public void setCreateStaffId(int createStaffId) {
        this.mCreateStaffId = createStaffId;
    }

    /**
     * Returns the first detail whose inventory id equals the item's id, or null when none matches.
     * The match is by id only, so if two details hold the same item, the earlier one is returned.
     */
    public InventoryCountDetail findDetailWithInvItem(InventoryItem invItem) {
        for (InventoryCountDetail detail : mDetails) {
            if(detail.getInvId() == invItem.getId()){
                return detail;
            }
        }
        return null;
    }
}
