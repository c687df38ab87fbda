/*
 * Holds one inventory item: id, on-hand and counted quantities, description, last sale and last
 * received times, its Department, and lists of UpcItem barcodes and ItemVendor links. The main
 * constructor replaces a null department or date with a default Department or Timestamp(0). When
 * nothing is flagged primary, the primary lookups fall back to the first entry, or to a fresh
 * placeholder when the list is empty. setDepartment also passes the department to every current
 * UPC item. The whole object graph, including UPC items, vendors and department, travels through a
 * Parcel.
 */
package com.priromex.diamondscan.diamondscanhandheld.Database.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.priromex.diamondscan.diamondscanhandheld.Utilities.UpcConverter;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;

public class InvItem implements Parcelable {
    private int mId;
    private double mOnHand;
    private double mCounted;
    private String mDescription;
    private Timestamp mLastSaleDate;
    private Timestamp mLastReceivedDate;
    private Department mDepartment;
    private ArrayList<UpcItem> mUpcItems;
    private ArrayList<ItemVendor> mItemVendors;

    /**
     * The lists are kept by reference, so addUpcItem and addItemVendor change the caller's lists.
     * A null department becomes the placeholder Department, and null dates become Timestamp(0).
     */
    public InvItem(int id, double onHand, double counted, String description, Timestamp lastSaleDate,
                   Timestamp lastReceived, Department department, ArrayList<UpcItem> upcItems,
                   ArrayList<ItemVendor> itemVendors) {
        mId = id;
        mOnHand = onHand;
        mCounted = counted;
        mDescription = description;
        mLastSaleDate = lastSaleDate;
        mLastReceivedDate = lastReceived;
        mDepartment = department;
        mUpcItems = upcItems;
        mItemVendors = itemVendors;

        if(department == null){
            mDepartment = new Department();
        }

        if(mLastReceivedDate == null){
            mLastReceivedDate = new Timestamp(0);
        }

        if(mLastSaleDate == null){
            mLastSaleDate = new Timestamp(0);
        }
    }

    /**
     * Argument order differs from the full constructor: here lastReceived comes before
     * lastSaleDate. It supplies fresh empty lists and a placeholder Department.
     */
    public InvItem(int id, String description, Timestamp lastReceived, Timestamp lastSaleDate,
                   double onHand, double counted){
        this(   id,
                onHand,
                counted,
                description,
                lastSaleDate,
                lastReceived,
                new Department(),
                new ArrayList<UpcItem>(),
                new ArrayList<ItemVendor>()
                );
    }
    /**
     * Gives id 0 and zero quantities. The null dates are turned into Timestamp(0) by the full
     * constructor.
     */
    public InvItem(String description){
        this(0,description,null,null,0,0);
    }

    public InvItem(){
        this("");
    }

    public InvItem(ResultSet response){
        // Fields are not populated from the result set
    }


    public int getId() {
        return mId;
    }

    public String getDescription() {
        return mDescription;
    }

    public ArrayList<UpcItem> getUpcItems() {
        return mUpcItems;
    }

    public ArrayList<ItemVendor> getItemVendors() {
        return mItemVendors;
    }

    public Timestamp getLastReceivedDate() {
        return mLastReceivedDate;
    }

    public Timestamp getLastSaleDate() {
        return mLastSaleDate;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setLastReceivedDate(Timestamp lastReceivedDate) {
        mLastReceivedDate = lastReceivedDate;
    }

    public void setLastSaleDate(Timestamp lastSaleDate) {
        mLastSaleDate = lastSaleDate;
    }

    public void addItemVendor(ItemVendor itemVendor){
        mItemVendors.add(itemVendor);
    }
    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size minus 1.
     */
    public ItemVendor getItemVendor(int index){
        return mItemVendors.get(index);
    }
    public ArrayList<ItemVendor> getAllItemVendors(){
        return mItemVendors;
    }

    public void addUpcItem(UpcItem upc){
        mUpcItems.add(upc);
    }
    public UpcItem getUpcItem(int index){
        return mUpcItems.get(index);
    }
    public ArrayList<UpcItem> getAllUpcItems(){
        return mUpcItems;
    }

    public double getOnHand() {
        return mOnHand;
    }

    public void setOnHand(double onHand) {
        mOnHand = onHand;
    }

    public double getCounted() {
        return mCounted;
    }

    public void setCounted(double counted) {
        mCounted = counted;
    }

    /**
     * Returns the first vendor flagged primary. If none is flagged, it returns the first vendor,
     * and if the list is empty, a new placeholder ItemVendor that is not added to the list. For
     * example, [A, B(primary), C(primary)] yields B, and [A, B] with no primary yields A.
     */
    public ItemVendor getPrimaryItemVendor(){
        ItemVendor primaryVendor = null;
        for(ItemVendor itemVendor: mItemVendors){
            if(itemVendor.isPrimary()) {
                primaryVendor = itemVendor;
                break;
            }
        }

        if(mItemVendors.isEmpty()){
            return new ItemVendor(0, "", "", "", 0, 1, 0, false);
        }

        return primaryVendor==null?mItemVendors.get(0):primaryVendor;
    }

    /**
     * String.matches treats the converted input as a regular expression that must match the whole
     * trimmed stored code, so this is not a plain equality test. Returns the first match or null,
     * and upc must be non-null.
     */
    public UpcItem getUpcItemWithUpc(String upc) {
        for(UpcItem upcItem: mUpcItems){
                if(upcItem.getUpcCode().trim().matches(UpcConverter.convert(upc.trim())))
                return upcItem;
        }

        return null;
    }

    /**
     * Uses the same fallback as getPrimaryItemVendor: the first primary, otherwise the first item,
     * otherwise a new UpcItem that is not added to the list.
     */
    public UpcItem getPrimaryUpc() {
        for(UpcItem item: mUpcItems){
            if(item.isPrimary()){
                return item;
            }
        }

        if(mUpcItems.isEmpty()){
            return new UpcItem();
        }

        return mUpcItems.get(0);
    }

    /**
     * The loop does not stop at a match, so the last of several vendors with the same id wins.
     * Returns null when none match.
     */
    public ItemVendor getItemVendorWithVendorId(int vendorId) {
        ItemVendor vendor = null;
        for(ItemVendor temp : mItemVendors){
            if(temp.getVendorSysID() == vendorId){
                vendor = temp;
            }
        }

        return vendor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here, including the typed lists written by each element's own
        // writeToParcel, must match the Parcel constructor exactly.
        dest.writeInt(this.mId);
        dest.writeDouble(this.mOnHand);
        dest.writeDouble(this.mCounted);
        dest.writeString(this.mDescription);
        dest.writeTypedList(this.mUpcItems);
        dest.writeTypedList(this.mItemVendors);
        // The received date is written before the sale date, and the Parcel constructor reads them
        // back in that same order.
        dest.writeLong(this.mLastReceivedDate.getTime());
        dest.writeLong(this.mLastSaleDate.getTime());
        dest.writeParcelable(this.mDepartment, 0);
    }

    protected InvItem(Parcel in) {
        this.mId = in.readInt();
        this.mOnHand = in.readDouble();
        this.mCounted = in.readDouble();
        this.mDescription = in.readString();
        this.mUpcItems = in.createTypedArrayList(UpcItem.CREATOR);
        this.mItemVendors = in.createTypedArrayList(ItemVendor.CREATOR);
        this.mLastReceivedDate = new Timestamp(in.readLong());
        this.mLastSaleDate = new Timestamp(in.readLong());
        // readParcelable returns null when a null department was written, and getDepartment then
        // supplies the placeholder.
        this.mDepartment = in.readParcelable(Department.class.getClassLoader());
    }

    public static final Parcelable.Creator<InvItem> CREATOR = new Parcelable.Creator<InvItem>() {
        @Override
        public InvItem createFromParcel(Parcel source) {
            return new InvItem(source);
        }

        @Override
        public InvItem[] newArray(int size) {
            return new InvItem[size];
        }
    };

    /**
     * Lazily replaces a null department with the placeholder Department, so callers always get a
     * non-null value.
     */
    public Department getDepartment() {
        if(mDepartment == null){
            mDepartment = new Department();
        }

        return mDepartment;
    }

    /**
     * Passes the department to setDepartmentFlags on each UPC item present now. Items added later
     * with addUpcItem do not get that call.
     */
    public void setDepartment(Department department) {
        mDepartment = department;

        for(UpcItem item : mUpcItems){
            item.setDepartmentFlags(department);
        }
    }
}
