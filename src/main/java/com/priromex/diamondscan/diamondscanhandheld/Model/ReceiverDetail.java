/*
 * Represents one line of a receiving record. It maps a ReceiverDetail row read through JDBC into
 * fields, carries the SQL used to select, insert and update such rows, and flattens itself into an
 * Android Parcel so it can pass between components. Callers set quantities, prices, pack, deposit
 * and the each, free and credit flags. getExtendedCost and addQuantityReceived then rerun
 * calcExtendedCost, so the cost they report is derived from those current values rather than from
 * the loaded ext_cost. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.priromex.diamondscan.diamondscanhandheld.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ReceiverDetail implements Parcelable{
    private static final String TAG = "Receiver Detail";

    /**
     * SELECT_ALL_HEAD_ID takes the receiverHeadSysid and returns each column the ResultSet
     * constructor reads. INSERT draws its key from Utils.autoInc and hands the new key back
     * through OUTPUT INSERTED, so the caller reads it from a result set. INSERT binds 19
     * parameters; the 14th is the invSysid again, used by the subquery that copies retail from
     * that item's Upc row whose primaryUpc sorts highest. UPDATE binds seven editable fields, then
     * the receiverDetailSysid as the eighth.
     */
    public static final String
            SELECT_ALL_HEAD_ID =
        "SELECT receiverDetailsysid, receiverHeadSysid, vendorSysid, invSysid, " +
            "itemVendorSysid, upcScanned, description, qty_ordered, qty_shipped, qty_received, " +
            "credit, each, depositAmt, caseDeposit, oldUnitCost, newUnitCost, ext_Cost, pack, reorderNumber, isFree " +
            "FROM ReceiverDetail " +
        "WHERE receiverHeadSysid = ?",

            INSERT =
        "INSERT INTO ReceiverDetail ( receiverDetailSysid, receiverHeadSysid, invSysid, upcScanned, " +
                "description, qty_received, each, isFree, credit, oldUnitCost, newUnitCost, " +
                "vendorsysid, itemVendorSysid, pack, currentRetail, reorderNumber, depositAmt, " +
                "week4dollar, week3dollar, caseDeposit) " +
        "OUTPUT INSERTED.receiverDetailSysid " +
        "VALUES ( " +
                Utils.autoInc("receiverDetail", "receiverDetailSysid") + ", " +
            "?, ?, ?, " +
            "?, ?, ?, ?, " +
            "?, ?, ?, ?, " +
            "?, ?, (SELECT TOP 1 retail FROM Upc WHERE Upc.invSysid = ? ORDER BY primaryUpc DESC), " +
            "?, ?, ?, ?, ?" +
        ")",

            UPDATE =
        "UPDATE ReceiverDetail " +
        "SET qty_received = ?, " +
            "each = ?, " +
            "isFree = ?, " +
            "newUnitCost = ?, " +
            "credit = ?, " +
            "pack = ?, " +
            "reorderNumber = ? " +
        "WHERE receiverDetailSysid = ?";

    /**
     * Key receiverDetailSysid; 0 until loaded from a row or given through setId.
     */
    private int mId;
    private int mHeadId;
    private int mVendorId;
    private int mItemVendorId;
    private int mInvId;
    private String mUpcScanned;
    private String mDescription;
    private double mQuantityOrdered;
    private double mQuantityShipped;
    private double mQuantityReceived;
    private double mNewUnitCost;
    private double mOldUnitCost;
    private double mExtendedCost;
    private double mDeposit;
    private double mPack;
    private boolean mIsEach;
    /**
     * Mapped to the credit column; when true, calcExtendedCost makes both the cost and the deposit
     * negative.
     */
    private boolean mIsReturned;
    private boolean mIsFree;
    /**
     * Not part of any statement here; when non-zero it replaces mNewUnitCost as the price in
     * calcExtendedCost.
     */
    private double mSaleCost;
    private String mReorderNumber;
    /**
     * mPricelevel1qty and mUpcQty travel only through the Parcel; no statement in this class reads
     * or writes them.
     */
    private double mPricelevel1qty;
    private double mUpcQty;
    /**
     * Loaded from caseDeposit and carried through the Parcel, but calcExtendedCost uses mDeposit,
     * not this value.
     */
    private double mCaseDeposit;

    public ReceiverDetail() {
    }

    /**
     * Reads the row the cursor of rs is on, so the caller must advance it first. The description
     * column must be non-null because it is trimmed. saleCost, pricelevel1qty and upcQty are not
     * in the SELECT and stay 0.
     */
    public ReceiverDetail(ResultSet rs) throws SQLException {
        mId = rs.getInt("receiverDetailSysid");
        mHeadId = rs.getInt("receiverHeadSysid");
        mVendorId = rs.getInt("vendorSysid");
        mInvId = rs.getInt("invSysid");
        mItemVendorId = rs.getInt("itemVendorSysid");
        mUpcScanned = rs.getString("upcScanned");
        mDescription = rs.getString("description").trim();
        mQuantityOrdered = rs.getDouble("qty_ordered");
        mQuantityShipped = rs.getDouble("qty_shipped");
        mQuantityReceived = rs.getDouble("qty_received");
        mIsEach = rs.getBoolean("each");
        mIsReturned = rs.getBoolean("credit");
        mIsFree = rs.getBoolean("isFree");
        mOldUnitCost = rs.getDouble("oldUnitCost");
        mNewUnitCost = rs.getDouble("newUnitCost");
        mExtendedCost = rs.getDouble("ext_cost");
        mPack = rs.getDouble("pack");
        mDeposit = rs.getDouble("depositAmt");
        mCaseDeposit = rs.getDouble("caseDeposit");
        mReorderNumber = rs.getString("reorderNumber");
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Each boolean comes back from
     * one byte, where any non-zero byte means true.
     */
    protected ReceiverDetail(Parcel in) {
        mId = in.readInt();
        mHeadId = in.readInt();
        mVendorId = in.readInt();
        mInvId = in.readInt();
        mItemVendorId = in.readInt();
        mUpcScanned = in.readString();
        mDescription = in.readString();
        mQuantityOrdered = in.readDouble();
        mQuantityShipped = in.readDouble();
        mQuantityReceived = in.readDouble();
        mNewUnitCost = in.readDouble();
        mOldUnitCost = in.readDouble();
        mExtendedCost = in.readDouble();
        mDeposit = in.readDouble();
        mPack = in.readDouble();
        mIsEach = in.readByte() != 0;
        mIsReturned = in.readByte() != 0;
        mIsFree = in.readByte() != 0;
        mSaleCost = in.readDouble();
        mReorderNumber = in.readString();
        mPricelevel1qty = in.readDouble();
        mUpcQty = in.readDouble();
        mCaseDeposit = in.readDouble();
    }

    /**
     * Android looks this up to rebuild instances, including the typed list of details written by
     * ReceiverHeader.
     */
    public static final Creator<ReceiverDetail> CREATOR = new Creator<ReceiverDetail>() {
        @Override
        public ReceiverDetail createFromParcel(Parcel in) {
            return new ReceiverDetail(in);
        }

        @Override
        public ReceiverDetail[] newArray(int size) {
            return new ReceiverDetail[size];
        }
    };

    public int getItemVendorId() {
        return mItemVendorId;
    }

    public void setItemVendorId(int itemVendorId) {
        mItemVendorId = itemVendorId;
    }

    /**
     * Adds numToAdd to the received quantity (a negative value lowers it), recomputes the extended
     * cost and returns the new total; for example, 2 already received plus 3 returns 5.
     */
    public double addQuantityReceived(double numToAdd) {
        this.mQuantityReceived = mQuantityReceived + numToAdd;
        calcExtendedCost();
        return mQuantityReceived;
    }

    /**
     * Prices with the sale cost when it is non-zero, else with the new unit cost. A free line
     * costs 0. Otherwise the deposit is quantity × deposit × pack and the cost is price ×
     * quantity, divided by pack when sold each. For example, price 12, quantity 3, pack 6, deposit
     * 0.05 and each set give a deposit of 0.9 and a cost of 36 / 6 = 6, for a total of 6.9. With
     * each set and a pack of 0, the division yields infinity or NaN.
     */
    private void calcExtendedCost() {
        double sellUnit = (mSaleCost != 0.0) ? mSaleCost : mNewUnitCost;
        double deposit = 0.0;

        if(mIsFree) {
            mExtendedCost = 0.0;
        }
        else {
            deposit = (mQuantityReceived * mDeposit) * mPack;
            mExtendedCost = sellUnit * mQuantityReceived;

            if(mIsEach) {
                mExtendedCost = mExtendedCost / mPack;
            }

            if(mIsReturned) {
                // Taking abs before negating keeps an already negative cost, such as one from a
                // negative quantity, negative instead of flipping it positive; the returned
                // example above becomes -6 - 0.9 = -6.9.
                mExtendedCost = Math.abs(mExtendedCost) * -1.0;
                deposit = Math.abs(deposit) * -1.0;
            }

            mExtendedCost = mExtendedCost + deposit;
        }
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getHeadId() {
        return mHeadId;
    }

    public void setHeadId(int headId) {
        mHeadId = headId;
    }

    public int getVendorId() {
        return mVendorId;
    }

    public void setVendorId(int vendorId) {
        mVendorId = vendorId;
    }

    public int getInvId() {
        return mInvId;
    }

    public void setInvId(int invId) {
        mInvId = invId;
    }

    public String getUpcScanned() {
        return mUpcScanned;
    }

    public void setUpcScanned(String upcScanned) {
        mUpcScanned = upcScanned;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public double getQuantityOrdered() {
        return mQuantityOrdered;
    }

    public void setQuantityOrdered(double quantityOrdered) {
        mQuantityOrdered = quantityOrdered;
    }

    public double getQuantityShipped() {
        return mQuantityShipped;
    }

    public void setQuantityShipped(double quantityShipped) {
        mQuantityShipped = quantityShipped;
    }

    public double getQuantityReceived() {
        return mQuantityReceived;
    }

    /**
     * Does not recompute mExtendedCost; getExtendedCost does that when read.
     */
    public void setQuantityReceived(double quantityReceived) {
        mQuantityReceived = quantityReceived;
    }

    public double getNewUnitCost() {
        return mNewUnitCost;
    }

    public void setNewUnitCost(double newItemCost) {
        mNewUnitCost = newItemCost;
    }

    public double getOldUnitCost() {
        return mOldUnitCost;
    }

    public void setOldUnitCost(double oldUnitCost) {
        mOldUnitCost = oldUnitCost;
    }

    /**
     * Recomputes before returning, so a value loaded from ext_cost or given to setExtendedCost is
     * replaced by the derived cost on every call.
     */
    public double getExtendedCost() {
        calcExtendedCost();
        return mExtendedCost;
    }

    public void setExtendedCost(double extendedCost) {
        mExtendedCost = extendedCost;
    }

    public double getDeposit() {
        return mDeposit;
    }

    public void setDeposit(double deposit) {
        mDeposit = deposit;
    }

    public double getPack() {
        return mPack;
    }

    public void setPack(double pack) {
        mPack = pack;
    }

    public boolean isEach() {
        return mIsEach;
    }

    public void setEach(boolean each) {
        mIsEach = each;
    }

    public boolean isReturned() {
        return mIsReturned;
    }

    public void setReturned(boolean returned) {
        mIsReturned = returned;
    }

    public boolean isFree() {
        return mIsFree;
    }

    public void setFree(boolean free) {
        mIsFree = free;
    }

    public double getSaleCost() {
        return mSaleCost;
    }

    public void setSaleCost(double saleCost) {
        Log.d(TAG, "setSaleCost: " + saleCost);
        mSaleCost = saleCost;
    }

    public String getReorderNumber() {
        return mReorderNumber;
    }

    public void setReorderNumber(String reorderNumber) {
        mReorderNumber = reorderNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(mHeadId);
        dest.writeInt(mVendorId);
        dest.writeInt(mInvId);
        dest.writeInt(mItemVendorId);
        dest.writeString(mUpcScanned);
        dest.writeString(mDescription);
        dest.writeDouble(mQuantityOrdered);
        dest.writeDouble(mQuantityShipped);
        dest.writeDouble(mQuantityReceived);
        dest.writeDouble(mNewUnitCost);
        dest.writeDouble(mOldUnitCost);
        dest.writeDouble(mExtendedCost);
        dest.writeDouble(mDeposit);
        dest.writeDouble(mPack);
        dest.writeByte((byte) (mIsEach ? 1 : 0));
        dest.writeByte((byte) (mIsReturned ? 1 : 0));
        dest.writeByte((byte) (mIsFree ? 1 : 0));
        dest.writeDouble(mSaleCost);
        dest.writeString(mReorderNumber);
        dest.writeDouble(mPricelevel1qty);
        dest.writeDouble(mUpcQty);
        dest.writeDouble(mCaseDeposit);
    }


    public double getUpcQty() {
        return mUpcQty;
    }

    public void setUpcQty(double mUpcQty) {
        this.mUpcQty = mUpcQty;
    }

    public double getPricelevel1qty() {
        return mPricelevel1qty;
    }

    public void setPricelevel1qty(double mPricelevel1qty) {
        this.mPricelevel1qty = mPricelevel1qty;
    }

    public double getCaseDeposit() {
        return mCaseDeposit;
    }

    public void setCaseDeposit(double mCaseDeposit) {
        this.mCaseDeposit = mCaseDeposit;
    }
}
