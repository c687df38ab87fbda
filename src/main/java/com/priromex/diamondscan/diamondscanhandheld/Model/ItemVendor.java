/*
 * Holds one vendor's supply terms for an inventory item (unit cost, pack size, case deposit,
 * reorder number and whether it is the primary vendor) together with the Vendor it refers to.
 * Instances are built from a row of SELECT_BY_INV_ID, whose joined vendor columns feed a nested
 * Vendor, or from a Parcel when passed between Android components. UPDATE_QUERY writes back the
 * four editable terms, keyed by the row id. writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package com.priromex.diamondscan.diamondscanhandheld.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ItemVendor implements Parcelable {
    /**
     * SELECT_BY_INV_ID takes the inventory id as its only parameter, and the left outer join keeps
     * item-vendor rows that have no matching Vendor, leaving the vendor columns null. UPDATE_QUERY
     * expects its parameters in this order: primary flag, unit cost, pack, reorder number, then
     * itemVendorSysid.
     */
    public static final String
            SELECT_BY_INV_ID = "SELECT A.itemVendorSysid, A.unitCost, A.pack, A.caseDeposit, A.primaryVendor, A.reorderNo, A.vendorSysid, B.nbr, B.name, B.custNbr, B.addr, B.city, B.st, B.zip, B.phone, B.contact FROM ItemVendor A LEFT OUTER JOIN Vendor B ON A.vendorSysid = B.vendorSysid WHERE A.invSysid = ?",
            UPDATE_QUERY = "UPDATE ItemVendor SET primaryVendor = ?, unitCost = ?, pack = ?, reorderNo = ? WHERE itemVendorSysid = ?";
    private static final String TAG = "Item Vendor";
    public static final Parcelable.Creator<ItemVendor> CREATOR = new Parcelable.Creator<ItemVendor>() {
        @Override
        public ItemVendor createFromParcel(Parcel in) {
            return new ItemVendor(in);
        }

        @Override
        public ItemVendor[] newArray(int size) {
            return new ItemVendor[size];
        }
    };
    private int mId;
    private double mCost;
    private double mPack;
    private boolean mIsPrimary;
    private Vendor mVendor;
    private String mReorderNumber;
    private double mCaseDeposit;

    /**
     * Reads one row of SELECT_BY_INV_ID, so these column labels must stay in that query's select
     * list. The nested Vendor is built from the same row at its current position.
     */
    public ItemVendor(ResultSet set) throws SQLException {
        this(set.getInt("itemVendorSysid"), set.getDouble("unitCost"), set.getDouble("pack"), set.getString("reorderNo"), set.getBoolean("primaryVendor"), new Vendor(set), set.getDouble("caseDeposit"));
    }

    public ItemVendor(int id, double cost, double pack, String reorderNo, boolean isPrimary, Vendor mVendor, double caseDeposit) {
        this.mCaseDeposit = caseDeposit;
        mId = id;
        mCost = cost;
        mPack = pack;
        mReorderNumber = Utils.trim(reorderNo);
        mIsPrimary = isPrimary;
        this.mVendor = mVendor;
    }

    public ItemVendor() {
    }

    protected ItemVendor(Parcel in) {
        mId = in.readInt();
        mCost = in.readDouble();
        mPack = in.readDouble();
        // Fields must be read in exactly the order writeToParcel writes them. The boolean travels
        // as one byte, where non-zero means primary.
        mIsPrimary = in.readByte() != 0;
        mVendor = in.readParcelable(Vendor.class.getClassLoader());
        mReorderNumber = in.readString();
        mCaseDeposit = in.readDouble();
    }

    public int getId() {
        return mId;
    }

    public double getCost() {
        return mCost;
    }

    public void setCost(double cost) {
        mCost = cost;
    }

    public double getPack() {
        return mPack;
    }

    public void setPack(double pack) {
        mPack = pack;
    }

    public boolean isPrimary() {
        return mIsPrimary;
    }

    public void setIsPrimary(boolean mIsPrimary) {
        this.mIsPrimary = mIsPrimary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mId);
        out.writeDouble(mCost);
        out.writeDouble(mPack);
        out.writeByte((byte) (mIsPrimary ? 1 : 0));
        out.writeParcelable(mVendor, 0);
        out.writeString(mReorderNumber);
        out.writeDouble(mCaseDeposit);
    }

    public Vendor getVendor() {
        return mVendor;
    }

    public void setVendor(Vendor mVendor) {
        this.mVendor = mVendor;
    }

    public String getReorderNumber() {
        return mReorderNumber;
    }

    public void setReorderNumber(String mReorderNumber) {
        this.mReorderNumber = mReorderNumber;
    }

    @Override
    public String toString() {
        // Shows the vendor's name, so a vendor must be set before this is called.
        return mVendor.getName();
    }

    public double getCaseDeposit() {
        return mCaseDeposit;
    }

    public void setCaseDeposit(double mCaseDeposit) {
        this.mCaseDeposit = mCaseDeposit;
    }

}
