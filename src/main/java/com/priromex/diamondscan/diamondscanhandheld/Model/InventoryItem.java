/*
 * Models a stock item with its department, UPC codes, vendors, count data, dates and sale flags.
 * An item is built from a row of SELECT_BY_ID, created blank for entry, or read back from a
 * Parcel; INSERT and UPDATE are parameter templates the caller binds from the getters. Lookups by
 * UPC code or reorder number fall back to the primary entry, which is the first one flagged
 * primary or else the first in the list. setDepartment can copy the department's defaults onto the
 * item's own flags and onto every UPC it holds.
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

public class InventoryItem implements Parcelable {
    /**
     * Takes the item id as its one parameter. The LEFT OUTER JOINs keep the item even when it has
     * no department or count row, and some department columns are aliased (departmentSysid,
     * deptDescription).
     */
    public final static String SELECT_BY_ID = "BEGIN TRANSACTION SELECT A.invSysid, A.description, A.lastSaleDate, A.lastReceived, A.dateAdded, A.dateChanged, A.department_sysid AS departmentSysid, A.ave_cost, A.qtyRequired, A.negativePlu, A.allowZero, A.refundOk, A.markdownOk, A.fluidDry, B.deptNumber, B.description AS deptDescription, B.tax1, B.tax2, B.tax3, B.foodstamp, B.refund, B.ristrictAge, B.highlo, B.lalo, B.markdown, C.onHand, C.min, C.max, C.reorderFactor, C.excludeFromAutoReorder, C.counted FROM Inv A LEFT OUTER JOIN Department B ON A.department_sysid = B.departmentSysid LEFT OUTER JOIN InvCount C ON A.invsysid = C.invsysid WHERE A.invsysid = ? COMMIT ";
    /**
     * Binds description, department id and the six flags qtyRequired through fluidDry, in that
     * order. The new id is the highest existing invSysid plus one (a highest id of 1041 gives
     * 1042), and OUTPUT returns it as a one-row result. Both dates come from the server clock.
     */
    public final static String INSERT = "INSERT INTO Inv ( invSysid, description, department_sysid, qtyRequired, negativePlu, allowZero, refundOk, markdownOk, fluidDry , dateChanged,dateAdded)OUTPUT INSERTED.invsysid VALUES ((SELECT TOP 1 invSysid FROM Inv ORDER BY invSysid DESC) + 1, ?, ?, ?, ?, ?, ?, ?, ?, GETDATE(), GETDATE()) ";
    /**
     * Binds the same eight values as INSERT, then the item id as the ninth parameter; dateChanged
     * is set by the server.
     */
    public final static String UPDATE = "BEGIN TRANSACTION UPDATE Inv SET description = ?, department_sysid = ?, qtyRequired = ?, negativePlu = ?, allowZero = ?, refundOk = ?, markdownOk = ?, fluidDry = ?, dateChanged = getDate() WHERE invSysid = ? COMMIT";
    private int mId;
    private String mDescription;
    private Department mDepartment;
    private double mAverageCost;
    private ArrayList<UpcItem> mUpcItems;
    private ArrayList<ItemVendor> mItemVendors;
    private InvCount mInvCount;
    private Timestamp mLastSaleDate;
    private Timestamp mLastReceivedDate;
    private Timestamp mCreatedDate;
    private Timestamp mEditedDate;
    private static final String TAG = "InventoryItem";
    /**
     * Each flag maps to the Inv column of the same name that the ResultSet constructor reads.
     */
    private boolean mQuantityRequired, mNegativePlu, mAllowZero, mFluidDry, mRefundOk, mMarkdownOk;

    public InventoryItem(ResultSet rs) throws SQLException {

        this.mId = rs.getInt("invSysid");
        this.mAverageCost = rs.getDouble("ave_cost");
        this.mDescription = Utils.trim(rs.getString("description"));
        // Each null date column is replaced with the epoch (time 0), so writeToParcel can call
        // getTime on all four dates.
        this.mLastSaleDate = rs.getTimestamp("lastSaleDate");
        if(mLastSaleDate == null) mLastSaleDate = new Timestamp(0);
        this.mLastReceivedDate = rs.getTimestamp("lastReceived");
        if(mLastReceivedDate == null) mLastReceivedDate = new Timestamp(0);
        this.mCreatedDate = rs.getTimestamp("dateAdded");
        if(mCreatedDate == null) mCreatedDate = new Timestamp(0);
        this.mEditedDate = rs.getTimestamp("dateChanged");
        if(mEditedDate == null) mEditedDate = new Timestamp(0);
        this.mQuantityRequired = rs.getBoolean("qtyRequired");
        this.mNegativePlu = rs.getBoolean("negativePlu");
        this.mAllowZero = rs.getBoolean("allowZero");
        this.mRefundOk = rs.getBoolean("refundOk");
        this.mMarkdownOk = rs.getBoolean("markdownOk");
        this.mFluidDry = rs.getBoolean("fluidDry");


        // The same row is handed to Department. mInvCount starts as a new InvCount instead of
        // being read from the row's count columns, and the UPC and vendor lists start empty for
        // the caller to fill.
        this.mDepartment = new Department(rs);
        this.mInvCount = new InvCount();
        this.mUpcItems = new ArrayList<>();
        this.mItemVendors = new ArrayList<>();

    }

    /**
     * Builds an unsaved item with id 0, zero cost, last sale and receive dates at the epoch,
     * created and edited dates of today, every flag false and empty lists. The description is
     * stored as given, without the default that setDescription applies.
     */
    public InventoryItem(String description){
        this.mDescription = description;
        this.mAverageCost = 0;
        this.mLastSaleDate = new Timestamp(0);
        this.mLastReceivedDate = new Timestamp(0);
        this.mCreatedDate = Utils.today();
        this.mEditedDate = Utils.today();
        this.mQuantityRequired = false;
        this.mNegativePlu = false;
        this.mAllowZero = false;
        this.mRefundOk = false;
        this.mMarkdownOk = false;
        this.mFluidDry = false;


        this.mDepartment = new Department();
        this.mInvCount = new InvCount();
        this.mUpcItems = new ArrayList<>();
        this.mItemVendors = new ArrayList<>();

    }

    public InventoryItem() {
        this("NO DESCRIPTION");
        // The placeholder vendor, built from zeros, empty strings and a "No Vendor" vendor, keeps
        // the vendor list non-empty, so getPrimaryItemVendor has an entry to return.
        addItemVendor(new ItemVendor(0, 0.00, 0.00, "", true, new Vendor(0,"","No Vendor"), 0.00));
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public double getAverageCost() {
        return mAverageCost;
    }

    public void setAverageCost(double averageCost) {
        this.mAverageCost = averageCost;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
        // Null or empty input is stored as "NO DESCRIPTION"; text made only of whitespace is kept
        // as it is.
        if(description == null || description.length() == 0){
            this.mDescription = "NO DESCRIPTION";
        }
    }

    public Timestamp getLastSaleDate() {
        return mLastSaleDate;
    }

    public void setLastSaleDate(Timestamp lastSaleDate) {
        this.mLastSaleDate = lastSaleDate;
    }

    public Timestamp getLastReceivedDate() {
        return mLastReceivedDate;
    }

    public void setLastReceivedDate(Timestamp lastReceivedDate) {
        this.mLastReceivedDate = lastReceivedDate;
    }

    public Timestamp getCreatedDate() {
        return mCreatedDate;
    }

    public void setCreatedDate(Timestamp createdDate) {
        this.mCreatedDate = createdDate;
    }

    public Timestamp getEditedDate() {
        return mEditedDate;
    }

    public void setEditedDate(Timestamp editedDate) {
        this.mEditedDate = editedDate;
    }

    public Department getDepartment() {
        return mDepartment;
    }

    public void setDepartment(Department department, boolean changeToDefaults) {
        this.mDepartment = department;
        // With changeToDefaults, the markdown and refund flags are copied from the department.
        // Each current UPC takes its age restriction, tax slots 0 to 2 from tax1 to tax3, and its
        // foodstamp flag; UPCs added later are not updated. Without changeToDefaults, only the
        // department reference changes.
        if(changeToDefaults){
            this.mMarkdownOk = department.isMarkdown();
            this.mRefundOk = mDepartment.isRefund();
            for (UpcItem ui : mUpcItems) {
                ui.setRestrictAge(mDepartment.getRestrictAge());
                ui.getTaxTable().setTaxable(mDepartment.isTax1(), 0);
                ui.getTaxTable().setTaxable(mDepartment.isTax2(), 1);
                ui.getTaxTable().setTaxable( mDepartment.isTax3(), 2);
                ui.setIsFoodstampable(mDepartment.isFoodstampable());
            }
        }
    }

    public UpcItem getUpcItem(int i) {
        return mUpcItems.get(i);
    }

    public ItemVendor getItemVendor(int i) {
        return mItemVendors.get(i);
    }

    /**
     * Returns the first UPC flagged primary, else the first in the list; an empty list makes
     * get(0) throw IndexOutOfBoundsException.
     */
    public UpcItem getPrimaryUpcItem(){
        for (UpcItem ui : mUpcItems) {
            if(ui.isPrimary()){
                return ui;
            }
        }
        return mUpcItems.get(0);
    }
    /**
     * Follows the same rule as getPrimaryUpcItem, applied to vendors.
     */
    public ItemVendor getPrimaryItemVendor(){
        for (ItemVendor iv : mItemVendors) {
            if(iv.isPrimary()){
                return iv;
            }
        }
        return mItemVendors.get(0);
    }

    public ArrayList<UpcItem> getUpcItems() {
        return mUpcItems;
    }

    public void setUpcItems(ArrayList<UpcItem> upcItems) {
        this.mUpcItems = upcItems;
    }

    public ArrayList<ItemVendor> getItemVendors() {
        return mItemVendors;
    }

    public void setItemVendors(ArrayList<ItemVendor> itemVendors) {
        this.mItemVendors = itemVendors;
    }

    public void addUpcItem(UpcItem upcItem) {
        mUpcItems.add(upcItem);
    }

    public void addItemVendor(ItemVendor itemVendor) {
        mItemVendors.add(itemVendor);
    }

    /**
     * Logs each code it checks at debug level and returns the first exact match. With no match it
     * returns the primary UPC, not null: searching codes A (primary) and B for C gives A, so
     * callers cannot tell a miss from a hit on the primary.
     */
    public UpcItem getUpcItem(String upcCode) {

        for (UpcItem ui : mUpcItems) {
            Log.d(TAG, "getUpcItem: "+ui.getUpcCode());
            if (ui.getUpcCode().equals(upcCode)) {
                return ui;
            }
        }
        return getPrimaryUpcItem();
    }

    public InvCount getInvCount() {
        return mInvCount;
    }

    public void setInvCount(InvCount invCount) {
        this.mInvCount = invCount;
    }

    /**
     * Matches the reorder number exactly and, like getUpcItem, falls back to the primary vendor on
     * a miss.
     */
    public ItemVendor getItemVendorWithReorder(String number) {
        for (ItemVendor iv : mItemVendors) {
            if(iv.getReorderNumber().equals(number)){
                return iv;
            }
        }
        return getPrimaryItemVendor();
    }

    /**
     * Unlike the other lookups, returns null when no vendor has the given vendor id.
     */
    public ItemVendor getItemVendorWithVendorId(int mVenSysId) {
        for (ItemVendor iv : mItemVendors) {
            if(iv.getVendor().getId() == mVenSysId)
                return iv;
        }
        return null;
    }

    public boolean isQuantityRequired() {
        return mQuantityRequired;
    }

    public void setQuantityRequired(boolean quantityRequired) {
        this.mQuantityRequired = quantityRequired;
    }

    public boolean isNegativePlu() {
        return mNegativePlu;
    }

    public void setNegativePlu(boolean negativePlu) {
        this.mNegativePlu = negativePlu;
    }

    public boolean isAllowZero() {
        return mAllowZero;
    }

    public void setAllowZero(boolean allowZero) {
        this.mAllowZero = allowZero;
    }

    public boolean isFluidDry() {
        return mFluidDry;
    }

    public void setFluidDry(boolean fluidDry) {
        mFluidDry = fluidDry;
    }

    public boolean isRefundOk() {
        return mRefundOk;
    }

    public void setRefundOk(boolean refundOk) {
        mRefundOk = refundOk;
    }

    public boolean isMarkdownOk() {
        return mMarkdownOk;
    }

    public void setMarkdownOk(boolean markdownOk) {
        mMarkdownOk = markdownOk;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order. Each boolean is written as
        // one byte, 1 or 0, and any non-zero byte reads back as true. All four dates must be
        // non-null here; the constructors make sure of that, but the date setters do not.
        dest.writeInt(this.mId);
        dest.writeDouble(this.mAverageCost);
        dest.writeString(this.mDescription);
        dest.writeLong(this.mLastSaleDate.getTime());
        dest.writeLong(this.mLastReceivedDate.getTime());
        dest.writeLong(this.mCreatedDate.getTime());
        dest.writeLong(this.mEditedDate.getTime());
        dest.writeByte(this.mQuantityRequired ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mNegativePlu ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mAllowZero ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mFluidDry ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mRefundOk ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mMarkdownOk ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.mDepartment, 0);
        dest.writeParcelable(this.mInvCount, 0);
        dest.writeTypedList(this.mUpcItems);
        dest.writeTypedList(this.mItemVendors);
    }

    protected InventoryItem(Parcel in) {
        this.mId = in.readInt();
        this.mAverageCost = in.readDouble();
        this.mDescription = in.readString();
        this.mLastSaleDate = new Timestamp(in.readLong());
        this.mLastReceivedDate = new Timestamp(in.readLong());
        this.mCreatedDate = new Timestamp(in.readLong());
        this.mEditedDate = new Timestamp(in.readLong());
        this.mQuantityRequired = in.readByte() != 0;
        this.mNegativePlu = in.readByte() != 0;
        this.mAllowZero = in.readByte() != 0;
        this.mFluidDry = in.readByte() != 0;
        this.mRefundOk = in.readByte() != 0;
        this.mMarkdownOk = in.readByte() != 0;
        this.mDepartment = in.readParcelable(Department.class.getClassLoader());
        this.mInvCount = in.readParcelable(InvCount.class.getClassLoader());
        // The lists come back as new ArrayLists built with each element type's CREATOR.
        this.mUpcItems = in.createTypedArrayList(UpcItem.CREATOR);
        this.mItemVendors = in.createTypedArrayList(ItemVendor.CREATOR);
    }

    public static final Creator<InventoryItem> CREATOR = new Creator<InventoryItem>() {
        @Override
        public InventoryItem createFromParcel(Parcel source) {
            return new InventoryItem(source);
        }

        @Override
        public InventoryItem[] newArray(int size) {
            return new InventoryItem[size];
        }
    };
}
