/*
 * Models one vendor's supply terms for an item: the vendor's item number, reorder number, unit
 * cost, pack size and whether this vendor is the primary one. Instances are built either from a
 * database row through the ResultSet constructor or from explicit values, and can travel between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must read and write
 * the same fields in the same order, or values land in the wrong fields.
 */
package com.priromex.diamondscan.diamondscanhandheld.Database.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Holds the information linking an item to a vendor
 */
public class ItemVendor implements Parcelable {
    /**
     * Row key of this item-vendor link; 0 when built with the no-argument constructor.
     */
    private int sysID;
    private int vendorSysID;
    private String description;
    private String number;
    private String reorderNumber;
    private String customerNumber;
    private double cost;
    /**
     * Units per pack; ReceiverDetail divides by this when a line is received by the each, so it
     * should not be 0 there.
     */
    private double pack;
    private boolean isPrimary;

    /**
     * Only sysID is assigned; the strings stay null, the numbers 0 and isPrimary false.
     */
    public ItemVendor() {
        sysID = 0;
    }

    /**
     * Note the argument order: description, then reorderNumber, then number, which callers must
     * match.
     */
    public ItemVendor(int sysID, String description, String reorderNumber, String number, double cost, double pack, int vendorSysID, boolean isPrimary) {
        this.sysID = sysID;
        this.description = description;
        this.reorderNumber = reorderNumber;
        this.number = number;
        this.cost = cost;
        this.pack = pack;
        this.vendorSysID = vendorSysID;
        this.isPrimary = isPrimary;
    }

    /**
     * Maps columns name, reorderNo and nbr to description, reorderNumber and number;
     * customerNumber has no column here and stays null.
     */
    public ItemVendor(ResultSet rs) throws SQLException {
        this(rs.getInt("itemvendorsysid"), rs.getString("name"), rs.getString("reorderNo"), rs.getString("nbr"),
                rs.getDouble("unitCost"), rs.getDouble("pack"), rs.getInt("vendorsysid"), rs.getBoolean("primaryVendor"));
    }


    public String getDescription() {
        return description;
    }

    public int getSysID() {
        return sysID;
    }

    public String getNumber() {
        return number;
    }

    public String getReorderNumber() {
        return reorderNumber;
    }

    public double getPack() {
        return pack;
    }

    public double getCost() {
        return cost;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setReorderNumber(String reorderNumber) {
        this.reorderNumber = reorderNumber;
    }

    public void setPack(double pack) {
        this.pack = pack;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public int getVendorSysID() {
        return vendorSysID;
    }

    public void setVendorSysID(int vendorSysID) {
        this.vendorSysID = vendorSysID;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format read back by the Parcel constructor below.
        dest.writeInt(this.sysID);
        dest.writeInt(this.vendorSysID);
        dest.writeString(this.description);
        dest.writeString(this.number);
        dest.writeString(this.reorderNumber);
        dest.writeString(this.customerNumber);
        dest.writeDouble(this.cost);
        dest.writeDouble(this.pack);
        // The boolean is sent as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isPrimary ? (byte) 1 : (byte) 0);
    }

    protected ItemVendor(Parcel in) {
        this.sysID = in.readInt();
        this.vendorSysID = in.readInt();
        this.description = in.readString();
        this.number = in.readString();
        this.reorderNumber = in.readString();
        this.customerNumber = in.readString();
        this.cost = in.readDouble();
        this.pack = in.readDouble();
        // Any nonzero byte reads back as true, mirroring the 1 or 0 written above.
        this.isPrimary = in.readByte() != 0;
    }

    public static final Creator<ItemVendor> CREATOR = new Creator<ItemVendor>() {
        @Override
        public ItemVendor createFromParcel(Parcel source) {
            return new ItemVendor(source);
        }

        @Override
        public ItemVendor[] newArray(int size) {
            return new ItemVendor[size];
        }
    };

    public boolean isPrimary() {
        return isPrimary;
    }

    public void setIsPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
    }
}
