/*
 * Models a sale event header (vendor, name, begin and end timestamps, three status flags and its
 * list of SaleEventDetail lines) plus the SQL text for the SaleEvent table. The ResultSet
 * constructor fills only header columns and starts with an empty detail list, so details have to
 * be set separately. containsUpc searches that list. The Parcelable methods carry the header and
 * its whole detail list between Android components, rebuilding each detail through
 * SaleEventDetail.CREATOR.
 */
package com.priromex.diamondscan.diamondscanhandheld.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

public class SaleEventHeader implements Parcelable {

    private static final String TAG = "Sale Event Header";
    public static final String SELECT = "SELECT saleEventSysid, vendorSysid, eventName, beginDateTime, endDateTime, isActive, superEvent, permanentChange FROM SaleEvent ";
    /**
     * The id expression comes from Utils.autoInc, evaluated once at class initialisation and
     * embedded in the SQL text. The seven placeholders follow the column order from vendorSysid to
     * permanentChange, and OUTPUT returns the new saleEventSysid.
     */
    public static final String INSERT = "INSERT INTO SaleEvent (saleEventSysid, vendorSysid, eventName, beginDateTime, endDateTime, isActive, superEvent, permanentChange) "+
            "OUTPUT INSERTED.saleEventSysid VALUES (" + Utils.autoInc("SaleEvent", "saleEventSysid") + ", "+
            "?, ?, ?, ?, ?, ?, ?)";
    /**
     * Takes eight parameters: the seven editable columns in the listed order, then the
     * saleEventSysid of the row to change.
     */
    public static final String UPDATE = "UPDATE SaleEvent SET vendorSysid = ?, eventName = ?, beginDateTime = ?, endDateTime = ?, "+
            "isActive = ?, superEvent = ?, permanentChange = ? WHERE saleEventSysid = ?";
    /**
     * A WHERE fragment to append to SELECT, which ends with a space so the two concatenate
     * directly. Only dates are compared, so an event ending at 09:00 today still passes at 15:00
     * today and drops out from tomorrow.
     */
    public static final String NOT_EXPIRED = "WHERE cast(endDateTime as date) >= cast(GETDATE() as date) ";

    private int mId;
    private int mVendorId;
    private String mEventName;
    private boolean mIsActive;
    private boolean mIsSuper;
    private boolean mIsPermanent;
    private Timestamp mBeginDate;
    private Timestamp mEndDate;
    private ArrayList<SaleEventDetail> mSaleEventDetails;

    /**
     * Constructor for creating a Sale Event Header via an SQL Result Set
     * @param rs Executed SQL Result Set (must contain all fields necessary for creating a Sale Event Header)
     * @throws SQLException Formatted SQL Exception thrown to handle open / close methods
     */
    public SaleEventHeader(ResultSet rs) throws SQLException {
        // The detail list starts empty because this query carries no SalesDetail columns.
        this(rs.getInt("saleEventSysid"), rs.getInt("vendorSysid"), rs.getString("eventName"), rs.getBoolean("isActive"),
        rs.getBoolean("superEvent"), rs.getBoolean("permanentChange"), rs.getTimestamp("beginDateTime"), rs.getTimestamp("endDateTime"), new ArrayList<SaleEventDetail>());
    }

    /**
     * Public Constructor for Sales Event Header
     * @param id Sales Event Header System Id
     * @param vendorId Related Vendor Id
     * @param eventName Name of Sale Event given by Vendor
     * @param isActive Active status
     * @param isSuper True if the Event takes priority during sales
     * @param isPermanent True if the Event pricing is permanent
     * @param beginDate Event start time
     * @param endDate Event end time
     * @param saleEventDetails Sale Event Details as an ArrayList
     */
    public SaleEventHeader(int id, int vendorId, String eventName, boolean isActive, boolean isSuper, boolean isPermanent, Timestamp beginDate,
                           Timestamp endDate, ArrayList<SaleEventDetail> saleEventDetails) {
        mId = id;
        mVendorId = vendorId;
        mEventName = Utils.trim(eventName);
        mIsActive = isActive;
        mIsSuper = isSuper;
        mIsPermanent = isPermanent;
        mBeginDate = beginDate;
        mEndDate = endDate;
        mSaleEventDetails = saleEventDetails;

    }

    public SaleEventHeader() {
        // Both dates default to new Timestamp(0), the epoch, rather than null, so writeToParcel
        // can call getTime on them.
        this(0, 0, "", false, false, false, new Timestamp(0), new Timestamp(0), new ArrayList<SaleEventDetail>());
    }

    public int getVendorId() {
        return mVendorId;
    }

    public void setVendorId(int vendorId) {
        mVendorId = vendorId;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getEventName() {
        return mEventName;
    }

    public void setEventName(String eventName) {
        mEventName = eventName;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public void setActive(boolean active) {
        mIsActive = active;
    }

    public boolean isSuper() {
        return mIsSuper;
    }

    public void setSuper(boolean aSuper) {
        mIsSuper = aSuper;
    }

    public boolean isPermanent() {
        return mIsPermanent;
    }

    public void setPermanent(boolean permanent) {
        mIsPermanent = permanent;
    }

    public Timestamp getBeginDate() {
        return mBeginDate;
    }

    public void setBeginDate(Timestamp beginDate) {
        mBeginDate = beginDate;
    }

    public Timestamp getEndDate() {
        return mEndDate;
    }

    public void setEndDate(Timestamp endDate) {
        mEndDate = endDate;
    }

    public ArrayList<SaleEventDetail> getSaleEventDetails() {
        return mSaleEventDetails;
    }

    public void setSaleEventDetails(ArrayList<SaleEventDetail> saleEventDetails) {
        mSaleEventDetails = saleEventDetails;
    }

    public boolean containsUpc(String upc) {
        Log.d(TAG, "containsUpc: " + mSaleEventDetails.size());
        for (SaleEventDetail detail : mSaleEventDetails) {
            Log.d(TAG, "containsUpc: detail: " + detail.getUpc() + " input: " + upc);
            // String.matches treats upc as a regular expression that must match the whole stored
            // UPC. For digit-only input this acts as equality: stored "012345" matches input
            // "012345" but not "01234". An empty detail list returns false.
            if (detail.getUpc().matches(upc)) return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mId);
        dest.writeInt(this.mVendorId);
        dest.writeString(this.mEventName);
        dest.writeByte(this.mIsActive ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsSuper ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsPermanent ? (byte) 1 : (byte) 0);
        // Timestamps travel as epoch milliseconds, so sub-millisecond nanos are not kept when the
        // Parcel constructor rebuilds them.
        dest.writeLong(this.mBeginDate.getTime());
        dest.writeLong(this.mEndDate.getTime());
        // This must stay the last write, matching createTypedArrayList at the end of the Parcel
        // constructor. Each detail is written through its own writeToParcel.
        dest.writeTypedList(this.mSaleEventDetails);
    }

    protected SaleEventHeader(Parcel in) {
        this.mId = in.readInt();
        this.mVendorId = in.readInt();
        this.mEventName = in.readString();
        this.mIsActive = in.readByte() != 0;
        this.mIsSuper = in.readByte() != 0;
        this.mIsPermanent = in.readByte() != 0;
        this.mBeginDate = new Timestamp(in.readLong());
        this.mEndDate = new Timestamp(in.readLong());
        this.mSaleEventDetails = in.createTypedArrayList(SaleEventDetail.CREATOR);
    }

    public static final Creator<SaleEventHeader> CREATOR = new Creator<SaleEventHeader>() {
        @Override
        public SaleEventHeader createFromParcel(Parcel source) {
            return new SaleEventHeader(source);
        }

        @Override
        public SaleEventHeader[] newArray(int size) {
            return new SaleEventHeader[size];
        }
    };
}
