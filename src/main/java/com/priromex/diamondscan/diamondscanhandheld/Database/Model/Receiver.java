/*
 * Represents a received invoice header together with its list of ReceiverDetail lines. A header is
 * built from a database row, and lines are added afterwards with addDetail or addAllDetails.
 * Parcelling writes the header fields, then the whole detail list through ReceiverDetail's own
 * Parcelable code, then the vendor name. Timestamps never come back null from either constructor
 * that fills them: missing values become the epoch instant.
 */
package com.priromex.diamondscan.diamondscanhandheld.Database.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Class that contains all the information for an invoice
 */
public class Receiver implements Parcelable {
    private int sysid;
    private int vendorSysid;
    private double invoiceInPieceCount;
    private double invoiceAmount;
    private double invoiceOutPieceCount;
    private String invoiceNumber;
    private String poNumber;
    private String vendorName;
    private Timestamp receivedDateTime;
    private Timestamp postedDateTime;
    /**
     * Package-private so other classes in this package can reach it; the constructors shown create
     * it, so it is never null after construction.
     */
    ArrayList<ReceiverDetail> details;

    /**
     * Empty Constructor to create the Details ArrayList
     */
    public Receiver() {
        // Every other constructor relies on this to start with an empty, non-null list.
        details = new ArrayList<>();
    }

    /**
     * Constructs an invoice from a ResultSet
     * @param rs ResultSet with all invoice information
     * @throws SQLException
     */
    public Receiver(ResultSet rs) throws SQLException {
        // Must run first so details exists before any line is added.
        this();
        sysid = rs.getInt("receiverHeadSysid");
        vendorSysid = rs.getInt("vendorSysid");
        // Invoice number and vendor name are trimmed of padding; poNumber is stored as read.
        invoiceNumber = rs.getString("invoiceNO").trim();
        postedDateTime = rs.getTimestamp("postedDateTimeSQL");
        receivedDateTime = rs.getTimestamp("receiveDateTimeSQL");
        invoiceAmount = rs.getDouble("invoiceAmt");
        invoiceInPieceCount = rs.getDouble("receiverPieceCnt");
        invoiceOutPieceCount = rs.getDouble("outPieceCount");
        vendorName = rs.getString("vendorName").trim();
        poNumber = rs.getString("poNumber");
        // A null posted or received time is replaced with Timestamp(0), so getters can call
        // getTime without a null check.
        if(postedDateTime == null) {
            postedDateTime = new Timestamp(0);
        }
        if(receivedDateTime == null) {
            receivedDateTime = new Timestamp(0);
        }

    }

    /**
     * Returns the number of details for an Invoice
     * @return int - Number of details
     */
    public int getNumberDetails() {
        // Counts the lines currently held, not the count stored on the invoice.
        return details.size();
    }

    public int getSysid() {
        return sysid;
    }

    public void setSysid(int sysid) {
        this.sysid = sysid;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public int getVendorSysid() {
        return vendorSysid;
    }

    public void setVendorSysid(int vendorSysid) {
        this.vendorSysid = vendorSysid;
    }

    public String getPoNumber() {
        return poNumber;
    }

    public void setPoNumber(String poNumber) {
        this.poNumber = poNumber;
    }

    public double getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(double invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public double getInvoiceInPieceCount() {
        return invoiceInPieceCount;
    }

    public void setInvoiceInPieceCount(double invoiceInPieceCount) {
        this.invoiceInPieceCount = invoiceInPieceCount;
    }

    public double getInvoiceOutPieceCount() {
        return invoiceOutPieceCount;
    }

    public void setInvoiceOutPieceCount(double invoiceOutPieceCount) {
        this.invoiceOutPieceCount = invoiceOutPieceCount;
    }

    public Timestamp getReceivedDateTime() {
        return receivedDateTime;
    }

    public void setReceivedDateTime(Timestamp receivedDate) {
        this.receivedDateTime = receivedDate;
    }

    public Timestamp getPostedDateTime() {
        return postedDateTime;
    }

    public void setPostedDateTime(Timestamp postedDateTime) {
        this.postedDateTime = postedDateTime;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    /**
     * Returns the live list itself, so changes made by the caller change this invoice.
     */
    public ArrayList<ReceiverDetail> getAllDetails() {
        return details;
    }

    /**
     * Returns a certain detail
     * @param position The index number to return
     * @return ReceiverDetail - The detail requested
     */
    public ReceiverDetail getDetail(int position) {
        // Throws IndexOutOfBoundsException when position is below 0 or not less than
        // getNumberDetails().
        return details.get(position);
    }

    public void addDetail(ReceiverDetail detail) {
        details.add(detail);
    }

    public void addAllDetails(ArrayList<ReceiverDetail> detailsArray) {
        // Appends after any existing lines; duplicates are kept.
        details.addAll(detailsArray);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sysid);
        dest.writeInt(this.vendorSysid);
        dest.writeString(this.invoiceNumber);
        dest.writeString(this.poNumber);
        dest.writeDouble(this.invoiceAmount);
        dest.writeDouble(this.invoiceInPieceCount);
        dest.writeDouble(this.invoiceOutPieceCount);
        // Null times are sent as 0 so the reader always gets a long to read.
        dest.writeLong(this.postedDateTime == null ? 0 : this.postedDateTime.getTime());
        dest.writeLong(this.receivedDateTime == null ? 0 : this.receivedDateTime.getTime());
        // Each line is written with ReceiverDetail.writeToParcel; vendorName follows the list, so
        // the reader must take it last.
        dest.writeTypedList(this.details);
        dest.writeString(this.vendorName);
    }

    protected Receiver(Parcel in) {
        this.sysid = in.readInt();
        this.vendorSysid = in.readInt();
        this.invoiceNumber = in.readString();
        this.poNumber = in.readString();
        this.invoiceAmount = in.readDouble();
        this.invoiceInPieceCount = in.readDouble();
        this.invoiceOutPieceCount = in.readDouble();
        // Always builds a Timestamp, so a time that was null before parcelling comes back as the
        // epoch instant.
        this.postedDateTime =  new Timestamp(in.readLong());
        this.receivedDateTime =  new Timestamp(in.readLong());
        // Rebuilds the lines through ReceiverDetail.CREATOR into a new ArrayList.
        this.details = in.createTypedArrayList(ReceiverDetail.CREATOR);
        this.vendorName = in.readString();
    }

    public static final Creator<Receiver> CREATOR = new Creator<Receiver>() {
        @Override
        public Receiver createFromParcel(Parcel source) {
            return new Receiver(source);
        }

        @Override
        public Receiver[] newArray(int size) {
            return new Receiver[size];
        }
    };
}
