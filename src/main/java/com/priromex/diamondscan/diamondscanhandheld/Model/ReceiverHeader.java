/*
 * Holds one receiving invoice header together with its list of ReceiverDetail lines. It is built
 * from a JDBC row joined with the vendor's name, keeps the detail lines in a list that callers
 * fill, search and clear, and writes itself plus every detail into an Android Parcel. The SQL
 * strings select headers that have no posted time and insert or update a header's own columns.
 */
package com.priromex.diamondscan.diamondscanhandheld.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

public class ReceiverHeader implements Parcelable {
    private int sysid, vendorSysid;
    private String invoiceNumber, poNumber;
    private double invoiceAmount, invoiceInPieceCount, invoiceOutPieceCount;
    private Timestamp postedDateTime, receivedDateTime;
    private String vendorName;

    /**
     * Set non-null by every constructor, and getAllDetails hands out this same list, so changes
     * made through it change the header.
     */
    ArrayList<ReceiverDetail> mDetails;

    /**
     * SELECT_UNPOSTED takes no parameters and returns headers whose postedDateTimeSQL is null,
     * with the vendor's name joined in as vendorName; because the join is inner, a header without
     * a matching Vendor row is left out. UPDATE binds six fields, then receiverHeadSysid as its
     * seventh parameter, and does not touch poNumber. INSERT binds the same six values in the same
     * order, takes its key from Utils.autoInc and returns it through OUTPUT INSERTED.
     */
    public static final String
        SELECT_UNPOSTED =
    "SELECT A.receiverHeadSysid, A.vendorSysid, A.invoiceNO, A.invoiceAmt, A.poNumber, A.postedDateTimeSQL, A.receiveDateTimeSQL, " +
            "A.receiverPieceCnt, A.outPieceCount, B.name AS vendorName " +
            "FROM ReceiverHeader A JOIN Vendor B " +
            "ON A.vendorSysid = B.vendorSysid " +
        "WHERE postedDateTimeSQL IS NULL",
        UPDATE =
    "UPDATE ReceiverHeader " +
    "SET vendorSysid = ?, " +
        "invoiceNo = ?," +
        "invoiceAmt = ?, " +
        "receiveDateTimeSQL = ?, " +
        "receiverPieceCnt = ?, " +
        "outPieceCount = ? " +
        "WHERE receiverHeadSysid = ?",

    INSERT =
        "INSERT INTO ReceiverHeader (" +
                "receiverHeadSysid, " +
                "vendorSysid," +
                " invoiceNo," +
                " invoiceAmt," +
                " receiveDateTimeSQL," +
                " receiverPieceCnt," +
                " outPieceCount" +
        ") " +
        "OUTPUT INSERTED.receiverHeadSysid " +
        "VALUES (" + Utils.autoInc("ReceiverHeader", "receiverHeadSysid") +
                ", " +
                "?, " +
                "?, " +
                "?, " +
                "?, " +
                "?, " +
                "?" +
        ")";

    public ReceiverHeader() {
        mDetails = new ArrayList<>();
    }

    /**
     * Calls this() first so the detail list exists before any detail is added. invoiceNO and
     * vendorName must be non-null because both are trimmed. A null posted time becomes
     * Timestamp(0), the epoch, and a null received time becomes Utils.today(), so both fields are
     * non-null after loading; rows from SELECT_UNPOSTED therefore end with a posted time of 0.
     */
    public ReceiverHeader(ResultSet rs) throws SQLException {
        this();
        sysid = rs.getInt("receiverHeadSysid");
        vendorSysid = rs.getInt("vendorSysid");
        invoiceNumber = rs.getString("invoiceNO").trim();
        postedDateTime = rs.getTimestamp("postedDateTimeSQL");
        receivedDateTime = rs.getTimestamp("receiveDateTimeSQL");
        invoiceAmount = rs.getDouble("invoiceAmt");
        invoiceInPieceCount = rs.getDouble("receiverPieceCnt");
        invoiceOutPieceCount = rs.getDouble("outPieceCount");
        vendorName = rs.getString("vendorName").trim();
        poNumber = rs.getString("poNumber");

        if(postedDateTime == null) {
            postedDateTime = new Timestamp(0);
        }

        if(receivedDateTime == null) {
            receivedDateTime = Utils.today();
        }
    }

    public int getNumberDetails() {
        return mDetails.size();
    }

    public int getId() {
        return sysid;
    }

    public void setId(int id) {
        this.sysid = id;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public int getVendorId() {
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

    public void setReceivedDateTime(Timestamp receivedDateTime) {
        this.receivedDateTime = receivedDateTime;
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

    public ArrayList<ReceiverDetail> getAllDetails() {
        return mDetails;
    }

    public ReceiverDetail getDetail(int index) {
        return mDetails.get(index);
    }

    public void addDetail(ReceiverDetail d) {
        mDetails.add(d);
    }

    public void addAllDetails(ArrayList<ReceiverDetail> list) {
        mDetails.addAll(list);
    }

    /**
     * Scans in insertion order and returns the first line whose invId matches, so with duplicate
     * invIds the earliest added wins; it returns null when nothing matches or the list is empty.
     */
    public ReceiverDetail getDetailWithInvId(int id) {
        for(ReceiverDetail rd : mDetails) {
            if(rd.getInvId() == id) {
                return rd;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sysid);
        dest.writeInt(vendorSysid);
        dest.writeString(invoiceNumber);
        dest.writeString(poNumber);
        dest.writeDouble(invoiceAmount);
        dest.writeDouble(invoiceInPieceCount);
        dest.writeDouble(invoiceOutPieceCount);
        dest.writeLong((postedDateTime == null) ? 0 : postedDateTime.getTime());
        dest.writeLong((receivedDateTime == null) ? 0 : receivedDateTime.getTime());
        dest.writeTypedList(mDetails);
        dest.writeString(vendorName);
    }

    public static final Creator<ReceiverHeader> CREATOR = new Creator<ReceiverHeader>() {
        @Override
        public ReceiverHeader createFromParcel(Parcel in) {
            return new ReceiverHeader(in);
        }

        @Override
        public ReceiverHeader[] newArray(int size) {
            return new ReceiverHeader[size];
        }
    };

    /**
     * Does not call this(); mDetails comes from createTypedArrayList, which rebuilds each line
     * through ReceiverDetail.CREATOR.
     */
    protected ReceiverHeader(Parcel in) {
        sysid = in.readInt();
        vendorSysid = in.readInt();
        invoiceNumber = in.readString();
        poNumber = in.readString();
        invoiceAmount = in.readDouble();
        invoiceInPieceCount = in.readDouble();
        invoiceOutPieceCount = in.readDouble();
        postedDateTime = new Timestamp(in.readLong());
        receivedDateTime = new Timestamp(in.readLong());
        mDetails = in.createTypedArrayList(ReceiverDetail.CREATOR);
        vendorName = in.readString();
    }

    /**
     * Clears the list in place, so a list obtained earlier from getAllDetails is emptied as well.
     */
    public void deleteAllDetails() {
        mDetails.clear();
    }
}
