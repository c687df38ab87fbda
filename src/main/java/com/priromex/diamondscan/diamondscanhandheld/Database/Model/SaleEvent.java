/*
 * Holds one sale event read from a database row, with its name, active flag, begin and end
 * timestamps and a list of SaleDetail entries, and lets it move between Android components as a
 * Parcelable. The ResultSet constructor reads the current row's columns and hands them to the
 * field constructor, which starts the detail list empty. Details are then added one at a time or
 * the whole list is replaced. containsItem scans that list for a UPC.
 */
package com.priromex.diamondscan.diamondscanhandheld.Database.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

public class SaleEvent implements Parcelable {
    private int sysid;
    private String eventName;

    public SaleEvent(int sysid, String eventName, boolean isActive, Timestamp beginDate, Timestamp endDate) {
        this.sysid = sysid;
        this.eventName = eventName;
        this.isActive = isActive;
        this.beginDate = beginDate;
        this.endDate = endDate;
        details = new ArrayList<>();
    }

    /**
     * Reads only the row the cursor is on and does not advance it; the event name is trimmed of
     * surrounding whitespace.
     */
    public SaleEvent(ResultSet resultSet) throws SQLException {
        this(
                resultSet.getInt("saleEventSysid"),
                resultSet.getString("eventName").trim(),
                resultSet.getBoolean("isActive"),
                resultSet.getTimestamp("beginDateTime"),
                resultSet.getTimestamp("endDateTime")
        );
    }

    public int getSysid() {

        return sysid;
    }

    public void setSysid(int sysid) {
        this.sysid = sysid;
    }

    public String getEventName() {
        return eventName;
    }

    public boolean isActive() {
        return isActive;
    }

    public Timestamp getBeginDate() {
        return beginDate;
    }

    public Timestamp getEndDate() {
        return endDate;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public void setBeginDate(Timestamp beginDate) {
        this.beginDate = beginDate;
    }

    public void setEndDate(Timestamp endDate) {
        this.endDate = endDate;
    }

    private boolean isActive;
    private Timestamp beginDate, endDate;
    private ArrayList<SaleDetail> details;

    /**
     * Returns the list this event holds, so any change the caller makes to it shows up here too.
     */
    public ArrayList<SaleDetail> getAllDetails()
    {
        return details;
    }
    public SaleDetail getDetailAt(int index)
    {
        return details.get(index);
    }
    public void addDetail(SaleDetail d)
    {
        details.add(d);
    }

    public void setDetails(ArrayList<SaleDetail> details) {
        this.details = details;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back in the same order, so
     * both must change together; the timestamps travel as epoch milliseconds and the flag as one
     * byte, 1 for true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sysid);
        dest.writeString(eventName);
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeLong(beginDate.getTime());
        dest.writeLong(endDate.getTime());
        dest.writeTypedList(details);
    }

    public static final Parcelable.Creator<SaleEvent> CREATOR = new Parcelable.Creator<SaleEvent>() {
        @Override
        public SaleEvent createFromParcel(Parcel in) {
            return new SaleEvent(in);
        }

        @Override
        public SaleEvent[] newArray(int size) {
            return new SaleEvent[size];
        }
    };

    protected SaleEvent(Parcel in) {
        sysid = in.readInt();
        eventName = in.readString();
        isActive = in.readByte() != 0;
        beginDate = new Timestamp(in.readLong());
        endDate = new Timestamp(in.readLong());
        details = in.createTypedArrayList(SaleDetail.CREATOR);
    }

    /**
     * Returns true at the first detail whose UPC matches, and false on an empty list.
     * String.matches treats the argument as a regular expression that must match the whole UPC, so
     * a plain digit string matches only an identical code.
     */
    public boolean containsItem(String upc)
    {
        for(SaleDetail detail : details)
        {
            if (detail.getUpc().matches(upc))
            {
                return true;
            }
        }
        return false;
    }
}
