/*
 * Describes one UPC code for an item: five retail prices with the quantity at which each level
 * applies, three tax-table flags, food-stamp and WIC flags, pack quantity, deposit, price group,
 * and mix-and-match and primary flags. It is filled either from explicit values, where prices and
 * flags start at zero or false, or from a database row. Department tax and food-stamp flags can be
 * laid over it later with setDepartmentFlags. Prices move in and out together as a PriceLevels
 * pair of arrays, and the object travels between components as a Parcelable.
 */
package com.priromex.diamondscan.diamondscanhandheld.Database.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.sql.ResultSet;
import java.sql.SQLException;

public class UpcItem implements Parcelable {

    private int mSysId;
    private double mQty;
    private boolean mIsPrimary;
    private boolean mIsMixAndMatch;
    private int mPriceGroupId;

    /**
     * Fills all five price levels and their quantities with zero and all three tax flags with
     * false; these array lengths set how many levels and tables other code can index. The UPC code
     * is trimmed.
     */
    public UpcItem(int sysId, String upcCode, double unitQty, boolean isPrimary, boolean isMixAndMatch, int priceGroupId, double deposit) {
        mSysId = sysId;
        mQty = unitQty;
        mIsPrimary = isPrimary;
        mIsMixAndMatch = isMixAndMatch;
        mPriceGroupId = priceGroupId;
        mDeposit = deposit;
        mUpcCode = upcCode.trim();
        mRetail = new double[]{0, 0, 0, 0, 0};
        mRetailLevelQuantity = new double[]{0, 0, 0, 0, 0};
        mTaxTable = new boolean[]{false, false, false};
        mIsWICable = false;
        mIsFoodstampable = false;
    }

    private double mDeposit;

    /**
     * Reads only the current row. Column retail maps to level index 0 through retail5 at index 4,
     * and pricelevel1qty through pricelevel5qty line up index by index with them; the UPC number
     * is trimmed.
     */
    public UpcItem(ResultSet resultSet) throws SQLException {
        mSysId = resultSet.getInt("upcsysid");
        mUpcCode = resultSet.getString("upcno").trim();
        mRetail = new double[]{
                resultSet.getDouble("retail"),
                resultSet.getDouble("retail2"),
                resultSet.getDouble("retail3"),
                resultSet.getDouble("retail4"),
                resultSet.getDouble("retail5")};
        mRetailLevelQuantity = new double[]{
                resultSet.getDouble("pricelevel1qty"),
                resultSet.getDouble("pricelevel2qty"),
                resultSet.getDouble("pricelevel3qty"),
                resultSet.getDouble("pricelevel4qty"),
                resultSet.getDouble("pricelevel5qty")};
        mTaxTable = new boolean[]{
                resultSet.getBoolean("tax_tbl1"),
                resultSet.getBoolean("tax_tbl2"),
                resultSet.getBoolean("tax_tbl3")};
        mIsFoodstampable = resultSet.getBoolean("foodstampable");
        mIsWICable = resultSet.getBoolean("wic");
        mQty = resultSet.getDouble("qty");
        mIsPrimary = resultSet.getBoolean("primaryUpc");
        mPriceGroupId = resultSet.getInt("pricegroupSysid");
        mIsMixAndMatch = resultSet.getBoolean("mixNMatch");
        mDeposit = resultSet.getDouble("deposit");
    }

    /**
     * Gives an empty UPC with quantity 1 and every other value zero or false.
     */
    public UpcItem() {
        this(0, "", 1, false, false, 0, 0);
    }

    public PriceLevels getPriceLevels() {
        return new PriceLevels(mRetail, mRetailLevelQuantity);
    }

    public int getSysId() {
        return mSysId;
    }

    public double[] getRetail() {

        return mRetail;
    }

    public boolean[] getTaxTable() {
        return mTaxTable;
    }

    public double[] getRetailLevelQuantity() {
        return mRetailLevelQuantity;
    }

    public boolean isWicable() {
        return mIsWICable;
    }

    public boolean isFoodstampable() {
        return mIsFoodstampable;
    }

    public String getUpcCode() {
        return mUpcCode;
    }

    double[] mRetail;
    double[] mRetailLevelQuantity;
    private boolean[] mTaxTable;
    private boolean mIsWICable;
    private boolean mIsFoodstampable;
    private String mUpcCode;

    public void setRetail(double[] retail) {
        mRetail = retail;
    }

    public void setRetailLevelQuantity(double[] retailLevelQuantity) {
        mRetailLevelQuantity = retailLevelQuantity;
    }

    public void setTaxTable(boolean[] taxTable) {
        mTaxTable = taxTable;
    }

    public void setWICable(boolean WICable) {
        mIsWICable = WICable;
    }

    public void setFoodstampable(boolean foodstampable) {
        mIsFoodstampable = foodstampable;
    }

    /**
     * Stores the string as given, without the trim the constructors apply.
     */
    public void setUpcCode(String upcCode) {
        mUpcCode = upcCode;
    }

    /**
     * Replaces both arrays at once so each price stays paired by index with its level quantity.
     */
    public void setPriceLevels(PriceLevels levels) {
        mRetail = levels.retail;
        mRetailLevelQuantity = levels.qty;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in an order that the Parcel constructor reads back exactly; adding or moving a
     * field means changing both. Each boolean travels as one byte, 1 for true, and the arrays
     * carry their own lengths.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSysId);
        dest.writeDoubleArray(mRetail);
        dest.writeDoubleArray(mRetailLevelQuantity);
        dest.writeBooleanArray(mTaxTable);
        dest.writeByte((byte) (mIsWICable ? 1 : 0));
        dest.writeByte((byte) (mIsFoodstampable ? 1 : 0));
        dest.writeString(mUpcCode);
        dest.writeDouble(mQty);
        dest.writeInt(mPriceGroupId);
        dest.writeByte((byte) (mIsMixAndMatch ? 1 : 0));
        dest.writeDouble(mDeposit);
        dest.writeByte((byte) (mIsPrimary ? 1 : 0));
    }

    public static final Parcelable.Creator<UpcItem> CREATOR = new Parcelable.Creator<UpcItem>() {
        @Override
        public UpcItem createFromParcel(Parcel in) {
            return new UpcItem(in);
        }

        @Override
        public UpcItem[] newArray(int size) {
            return new UpcItem[size];
        }
    };

    protected UpcItem(Parcel in) {
        mSysId = in.readInt();
        mRetail = in.createDoubleArray();
        mRetailLevelQuantity = in.createDoubleArray();
        mTaxTable = in.createBooleanArray();
        mIsWICable = in.readByte() != 0;
        mIsFoodstampable = in.readByte() != 0;
        mUpcCode = in.readString();
        mQty = in.readDouble();
        mPriceGroupId = in.readInt();
        mIsMixAndMatch = in.readByte() != 0;
        mDeposit = in.readDouble();
        mIsPrimary = in.readByte() != 0;
    }

    public double getQty() {
        return mQty;
    }

    public void setQty(double qty) {
        mQty = qty;
    }

    public boolean isPrimary() {
        return mIsPrimary;
    }

    public void setIsPrimary(boolean isPrimary) {
        mIsPrimary = isPrimary;
    }

    public int getPriceGroupId() {
        return mPriceGroupId;
    }

    public void setPriceGroupId(int priceGroupId) {
        mPriceGroupId = priceGroupId;
    }

    public boolean isMixAndMatch() {
        return mIsMixAndMatch;
    }

    public void setIsMixAndMatch(boolean isMixAndMatch) {
        mIsMixAndMatch = isMixAndMatch;
    }

    /**
     * Overwrites the three tax flags and the food-stamp flag from the department, leaving WIC and
     * prices as they were. It writes into the existing tax array, so that array needs at least
     * three entries, as both value constructors give.
     */
    public void setDepartmentFlags(Department department) {
        mTaxTable[0] = department.isTax1();
        mTaxTable[1] = department.isTax2();
        mTaxTable[2] = department.isTax3();
        mIsFoodstampable = department.isFoodstampable();
    }

    public double getDeposit() {
        return mDeposit;
    }

    public void setDeposit(double deposit) {
        mDeposit = deposit;
    }
}
