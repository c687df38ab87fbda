/*
 * Represents one line of a received invoice: the item, the vendor terms it was bought on,
 * quantities ordered, shipped and received, and the costs. Quantity and unit-cost setters
 * recompute the extended cost, and getExtendedCost recomputes it again on every read, so the
 * stored value always follows the current quantity, unit cost, pack and flags. Lines are built
 * from an item plus an optional ItemVendor, or from a database row that then overrides the
 * description and costs. They also travel inside a Receiver's Parcel.
 */
package com.priromex.diamondscan.diamondscanhandheld.Database.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Class containing details for an invoice
 */
public class ReceiverDetail implements Parcelable {
    private int sysid;
    private int receiverSysid;
    private String description;
    private String UPCScanned;
    private double quantityOrdered;
    private double quantityShipped;
    private double quantityReceived;
    private double newUnitCost;
    /**
     * Cached result of calcExtendedCost; any value set directly is replaced on the next
     * getExtendedCost call.
     */
    private double extendedCost;
    private double deposit;
    private boolean isEach;
    private boolean isFree;
    private boolean isReturned;
    private InvItem invItem;
    private ItemVendor itemVendor;

    /**
     * Constructs a detail for an item, using a blank vendor when none is given
     * @param sysid int - Receiver Detail Sysid
     * @param receiverSysid int - Receiver Header Sysid
     */
    public ReceiverDetail(int sysid, int receiverSysid, InvItem invItem, ItemVendor itemVendor) {
        // invItem must not be null, and it must have a primary UPC, since its description and
        // deposit are read here.
        this.sysid = sysid;
        this.receiverSysid = receiverSysid;
        this.invItem = invItem;
        this.description = invItem.getDescription();
        this.itemVendor = itemVendor;
        if(itemVendor == null) {
            this.itemVendor = new ItemVendor(0, "", "", "", 0, 1, 0, false);
        }
        this.newUnitCost = this.itemVendor.getCost();
        // Deposit comes from the item's primary UPC, not from the vendor.
        this.deposit = invItem.getPrimaryUpc().getDeposit();

    }

    /**
     * Constructs a detail with an SQL ResultSet
     * @param rs ResultSet - ResultSet of all the values for the invoice detail
     * @throws SQLException
     */
    public ReceiverDetail(ResultSet rs, InvItem invItem, ItemVendor itemVendor) throws SQLException {
        // After the delegated constructor, the row's description and newUnitCost replace the
        // values taken from the item and vendor.
        this(rs.getInt("receiverDetailSysid"), rs.getInt("receiverHeadSysid"), invItem, itemVendor);
        this.UPCScanned = rs.getString("upcScanned");
        this.description = rs.getString("description").trim();
        this.quantityOrdered = rs.getDouble("qty_ordered");
        this.quantityShipped = rs.getDouble("qty_shipped");
        this.quantityReceived = rs.getDouble("qty_received");
        this.isEach = rs.getBoolean("each");
        this.isReturned = rs.getBoolean("credit");
        this.isFree = rs.getBoolean("isFree");
        this.newUnitCost = rs.getDouble("newUnitCost");
        this.extendedCost = rs.getDouble("ext_cost");
    }

    public int getSysid() {
        return sysid;
    }

    public void setSysid(int sysid) {
        this.sysid = sysid;
    }

    public int getReceiverSysid() {
        return receiverSysid;
    }

    public double addQuantityReceived(double value) {
        // Adds to, rather than replaces, the received count (a negative value lowers it), then
        // refreshes the cost.
        quantityReceived += value;
        calcExtendedCost();
        return quantityReceived;
    }

    /**
     * Example: 12 received at 6.00 gives 72.00; flagged each with pack 24 gives 72/24 = 3.00;
     * flagged returned gives -3.00; flagged free gives 0 whatever the rest.
     */
    private void calcExtendedCost() {
        if(isFree) {
            extendedCost = 0;
        } else {
            extendedCost = quantityReceived * newUnitCost;
            if (isEach) {
                // A pack of 0 here would make the double result infinite or NaN.
                extendedCost = (extendedCost / itemVendor.getPack());
            }
            if (isReturned) {
                // Forces the result negative even if the quantity or cost was already negative, so
                // a return is never a positive amount.
                extendedCost = Math.abs(extendedCost) * -1;
            }
        }
    }

    public void setReceiverSysid(int receiverSysid) {
        this.receiverSysid = receiverSysid;
    }

    public String getUpcScanned() {
        return UPCScanned;
    }

    public void setUpcScanned(String UPCScanned) {
        this.UPCScanned = UPCScanned;
    }

    public ItemVendor getItemVendor() {
        return itemVendor;
    }

    public void setItemVendor(ItemVendor itemVendor) {
        this.itemVendor = itemVendor;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public InvItem getInvItem() {
        return invItem;
    }

    public void setInvItem(InvItem invItem) {
        this.invItem = invItem;
    }

    public double getQuantityOrdered() {
        return quantityOrdered;
    }

    public void setQuantityOrdered(double quantityOrdered) {
        this.quantityOrdered = quantityOrdered;
    }

    public double getQuantityShipped() {
        return quantityShipped;
    }

    public void setQuantityShipped(double quantityShipped) {
        this.quantityShipped = quantityShipped;
    }

    public double getQuantityReceived() {
        return quantityReceived;
    }

    public void setQuantityReceived(double quantityReceived) {
        this.quantityReceived = quantityReceived;
        calcExtendedCost();
    }

    public double getNewUnitCost() {
        return newUnitCost;
    }

    public void setNewUnitCost(double newUnitCost) {
        this.newUnitCost = newUnitCost;
        calcExtendedCost();
    }

    public double getExtendedCost() {
        // Recalculating on read picks up flag changes made through setIsEach, setIsFree or
        // setIsReturned, which do not recalculate themselves.
        calcExtendedCost();
        return extendedCost;
    }

    public void setExtendedCost(double extendedCost) {
        this.extendedCost = extendedCost;
    }

    public boolean isEach() {
        return isEach;
    }

    public void setIsEach(boolean isEach) {
        this.isEach = isEach;
    }

    public boolean isCredit() {
        // Returns the returned flag read from the credit column.
        return isReturned;
    }

    public void setIsReturned(boolean isReturned) {
        this.isReturned = isReturned;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sysid);
        dest.writeInt(this.receiverSysid);
        dest.writeString(this.UPCScanned);
        dest.writeString(this.description);
        // Item and vendor are nested Parcelables; the order of all fields here must match the
        // Parcel constructor.
        dest.writeParcelable(this.invItem, 0);
        dest.writeDouble(this.quantityOrdered);
        dest.writeDouble(this.quantityShipped);
        dest.writeDouble(this.quantityReceived);
        dest.writeDouble(this.newUnitCost);
        dest.writeDouble(this.extendedCost);
        dest.writeDouble(this.deposit);
        dest.writeByte(this.isEach ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isReturned ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFree ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.itemVendor, 0);
    }

    protected ReceiverDetail(Parcel in) {
        this.sysid = in.readInt();
        this.receiverSysid = in.readInt();
        this.UPCScanned = in.readString();
        this.description = in.readString();
        this.invItem = in.readParcelable(InvItem.class.getClassLoader());
        this.quantityOrdered = in.readDouble();
        this.quantityShipped = in.readDouble();
        this.quantityReceived = in.readDouble();
        this.newUnitCost = in.readDouble();
        this.extendedCost = in.readDouble();
        this.deposit = in.readDouble();
        this.isEach = in.readByte() != 0;
        this.isReturned = in.readByte() != 0;
        this.isFree = in.readByte() != 0;
        // Class loaders are needed so the nested objects can be rebuilt through their own
        // CREATORs.
        this.itemVendor = in.readParcelable(ItemVendor.class.getClassLoader());
    }

    public static final Creator<ReceiverDetail> CREATOR = new Creator<ReceiverDetail>() {
        @Override
        public ReceiverDetail createFromParcel(Parcel source) {
            return new ReceiverDetail(source);
        }

        @Override
        public ReceiverDetail[] newArray(int size) {
            return new ReceiverDetail[size];
        }
    };

    public boolean isFree() {
        return isFree;
    }

    public void setIsFree(boolean isFree) {
        this.isFree = isFree;
    }

    public double getDeposit() {
        return deposit;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }
}
