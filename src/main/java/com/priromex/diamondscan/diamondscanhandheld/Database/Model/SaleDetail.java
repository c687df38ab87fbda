/*
 * Holds one product line of a sales event: its row keys, UPC, description and five price levels
 * stored as two parallel arrays of retail prices and quantities. The ResultSet constructor reads
 * five retail columns and five quantity columns into those arrays and leaves the UpcItem empty, so
 * a caller that needs the full UPC record must attach it with setUpcItem. Parcelling writes the
 * fields, both arrays and the possibly null UpcItem in a fixed order that the Parcel constructor
 * reads back.
 */
package com.priromex.diamondscan.diamondscanhandheld.Database.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Class that holds all the information for a detail of a Sales Event
 */
public class SaleDetail implements Parcelable {
    private int sysid;
    private int saleEventSysid;
    private int upcSysid;
    private String upc;
    private String description;
    private double[] retails;
    /**
     * Index i of quantities pairs with index i of retails; from a database row both have exactly 5
     * entries.
     */
    private double[] quantities;
    private UpcItem upcItem;

    public SaleDetail(int sysid, int saleEventSysid, int upcSysid, String upc, String description, double[] retails, double[] quantities, UpcItem upcItem) {
        this.sysid = sysid;
        this.saleEventSysid = saleEventSysid;
        this.upcSysid = upcSysid;
        this.upc = upc;
        this.description = description;
        this.retails = retails;
        this.quantities = quantities;
        this.upcItem = upcItem;
    }

    public SaleDetail(ResultSet rs) throws SQLException {
        // Maps retail, retail2 to retail5 into retails, and pricelevel1qty to pricelevel5qty into
        // quantities, both in index order 0 to 4. The upc and description columns are trimmed, and
        // the UpcItem starts as null.
        this(   rs.getInt("salesDetailSysid"),
                rs.getInt("saleEventSysid"),
                rs.getInt("upcSysid"),
                rs.getString("upc").trim(),
                rs.getString("description").trim(),
                new double[]{   rs.getDouble("retail"),
                                rs.getDouble("retail2"),
                                rs.getDouble("retail3"),
                                rs.getDouble("retail4"),
                                rs.getDouble("retail5")},
                new double[]{   rs.getDouble("pricelevel1qty"),
                                rs.getDouble("pricelevel2qty"),
                                rs.getDouble("pricelevel3qty"),
                                rs.getDouble("pricelevel4qty"),
                                rs.getDouble("pricelevel5qty"),},
                null);
    }

    public int getSysid() {
        return sysid;
    }

    public void setSysid(int sysid) {
        this.sysid = sysid;
    }

    public int getSaleEventSysid() {
        return saleEventSysid;
    }

    public void setSaleEventSysid(int saleEventSysid) {
        this.saleEventSysid = saleEventSysid;
    }

    public int getUpcSysid() {
        return upcSysid;
    }

    public void setUpcSysid(int upcSysid) {
        this.upcSysid = upcSysid;
    }

    public String getUpc() {
        return upc;
    }

    public void setUpc(String upc) {
        this.upc = upc;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double[] getRetails() {
        // Returns the stored array itself, so writes into it change this detail.
        return retails;
    }

    public void setRetails(double[] retails) {
        this.retails = retails;
    }

    public double[] getQuantities() {
        return quantities;
    }

    public void setQuantities(double[] quantities) {
        this.quantities = quantities;
    }

    /**
     * Null for details built from a database row until setUpcItem is called.
     */
    public UpcItem getUpcItem() {
        return upcItem;
    }

    public void setUpcItem(UpcItem upcItem) {
        this.upcItem = upcItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sysid);
        dest.writeInt(this.saleEventSysid);
        dest.writeInt(this.upcSysid);
        dest.writeString(this.upc);
        dest.writeString(this.description);
        // The arrays keep their lengths when parcelled, and the reader recreates them with
        // createDoubleArray.
        dest.writeDoubleArray(this.retails);
        dest.writeDoubleArray(this.quantities);
        // Android's writeParcelable accepts null, and readParcelable then returns null, so a
        // detail without a UpcItem parcels without error.
        dest.writeParcelable(this.upcItem, 0);
    }

    protected SaleDetail(Parcel in) {
        this.sysid = in.readInt();
        this.saleEventSysid = in.readInt();
        this.upcSysid = in.readInt();
        this.upc = in.readString();
        this.description = in.readString();
        this.retails = in.createDoubleArray();
        this.quantities = in.createDoubleArray();
        // UpcItem's class loader lets the nested object be rebuilt through its CREATOR.
        this.upcItem = in.readParcelable(UpcItem.class.getClassLoader());
    }

    public static final Creator<SaleDetail> CREATOR = new Creator<SaleDetail>() {
        @Override
        public SaleDetail createFromParcel(Parcel source) {
            return new SaleDetail(source);
        }

        @Override
        public SaleDetail[] newArray(int size) {
            return new SaleDetail[size];
        }
    };
}
