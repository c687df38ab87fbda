/*
 * Holds one department row, with tax, foodstamp, refund and markdown flags, an age restriction
 * byte and two limit doubles. Rows come from SELECT_ALL through the ResultSet constructor, which
 * looks up columns by name, and the other constructors fill in defaults. The Parcelable methods
 * let a Department pass between Android components by writing and reading every field in one fixed
 * order.
 */
package com.priromex.diamondscan.diamondscanhandheld.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.sql.ResultSet;
import java.sql.SQLException;

public class Department implements Parcelable {

    /**
     * Aliases description as deptDescription, which is the label the ResultSet constructor reads,
     * and sorts by that alias.
     */
    public static final String SELECT_ALL = "SELECT departmentSysid, deptNumber, description as deptDescription, tax1, tax2, tax3, foodstamp, refund, ristrictAge, highlo, lalo, markdown " +
            "FROM Department ORDER BY deptDescription";

    private int mId;
    private String mDeptNumber;
    private String mDescription;
    private boolean mTax1;
    private boolean mTax2;
    private boolean mTax3;
    private boolean mFoodstampable;
    private boolean mRefund;
    private boolean mMarkdown;
    /**
     * Stored and parcelled as a byte, so it holds values from -128 to 127.
     */
    private byte mRestrictAge;
    private double mHighLo;
    private double mLoLo;

    /**
     * Number and description are trimmed with Utils.trim here, but the setters below store values
     * as given.
     */
    public Department(int id, String number, String description, boolean tax1, boolean tax2, boolean tax3,
                      boolean foodstampable, boolean refund, boolean markdown, double highLo, double loLo, byte restrictAge) {
        mId = id;
        mDeptNumber = Utils.trim(number);
        mDescription = Utils.trim(description);
        mTax1 = tax1;
        mTax2 = tax2;
        mTax3 = tax3;
        mFoodstampable = foodstampable;
        mRefund = refund;
        mMarkdown = markdown;
        mHighLo = highLo;
        mLoLo = loLo;
        mRestrictAge = restrictAge;
    }

    public Department(int id, String number, String description) {
        // All flags are false, both doubles are 0 and restrictAge is 0.
        this(id, number, description, false, false, false, false, false, false, 0, 0, (byte)0);
    }

    public Department() {
        // Placeholder department with id 0, number "0000" and description "No Department".
        this(0, "0000", "No Department");
    }

    /**
     * Columns are read by label, so the order of the SELECT list does not matter, but every label
     * read here must appear in the query.
     */
    public Department(ResultSet rs) throws SQLException {
        this(rs.getInt("departmentSysid"),
                rs.getString("deptNumber"),
                rs.getString("deptDescription"),
                rs.getBoolean("tax1"),
                rs.getBoolean("tax2"),
                rs.getBoolean("tax3"),
                rs.getBoolean("foodstamp"),
                rs.getBoolean("refund"),
                rs.getBoolean("markdown"),
                rs.getDouble("highLo"),
                rs.getDouble("laLo"),
                rs.getByte("ristrictAge"));
    }

    public int getId() {
        return mId;
    }

    public String getDeptNumber() {
        return mDeptNumber;
    }

    public String getDescription() {
        return mDescription;
    }

    public boolean isTax1() {
        return mTax1;
    }

    public boolean isTax2() {
        return mTax2;
    }

    public boolean isTax3() {
        return mTax3;
    }

    public boolean isFoodstampable() {
        return mFoodstampable;
    }

    public boolean isRefund() {
        return mRefund;
    }

    public boolean isMarkdown() {
        return mMarkdown;
    }

    public double getHighLo() {
        return mHighLo;
    }

    public double getLoLo() {
        return mLoLo;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setDeptNumber(String deptNumber) {
        this.mDeptNumber = deptNumber;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setTax1(boolean tax1) {
        this.mTax1 = tax1;
    }

    public void setTax2(boolean tax2) {
        this.mTax2 = tax2;
    }

    public void setTax3(boolean tax3) {
        this.mTax3 = tax3;
    }

    public void setFoodstampable(boolean foodstampable) {
        this.mFoodstampable = foodstampable;
    }

    public void setRefund(boolean refund) {
        this.mRefund = refund;
    }

    public void setMarkdown(boolean markdown) {
        this.mMarkdown = markdown;
    }

    public void setHighLo(double highLo) {
        this.mHighLo = highLo;
    }

    public void setLoLo(double loLo) {
        this.mLoLo = loLo;
    }

    public byte getRestrictAge() {
        return mRestrictAge;
    }

    public void setRestrictAge(byte restrictAge) {
        this.mRestrictAge = restrictAge;
    }

    /*************************************************************************************************
     * Parcelable interface methods and data
     */

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly; each boolean is written
        // as byte 1 or 0.
        dest.writeInt(mId);
        dest.writeString(mDeptNumber);
        dest.writeString(mDescription);
        dest.writeByte((byte) (mTax1 ? 1 : 0));
        dest.writeByte((byte) (mTax2 ? 1 : 0));
        dest.writeByte((byte) (mTax3 ? 1 : 0));
        dest.writeByte((byte) (mFoodstampable ? 1 : 0));
        dest.writeByte((byte) (mRefund ? 1 : 0));
        dest.writeByte((byte) (mMarkdown ? 1 : 0));
        dest.writeDouble(mHighLo);
        dest.writeDouble(mLoLo);
        dest.writeByte(mRestrictAge);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the order writeToParcel writes, and any nonzero byte becomes true; strings are kept
     * as read, with no trimming.
     */
    protected Department(Parcel in) {
        mId = in.readInt();
        mDeptNumber = in.readString();
        mDescription = in.readString();
        mTax1 = in.readByte() != 0;
        mTax2 = in.readByte() != 0;
        mTax3 = in.readByte() != 0;
        mFoodstampable = in.readByte() != 0;
        mRefund = in.readByte() != 0;
        mMarkdown = in.readByte() != 0;
        mHighLo = in.readDouble();
        mLoLo = in.readDouble();
        mRestrictAge = in.readByte();
    }

    /**
     * Used by Android to rebuild Departments, and arrays of them, from a Parcel.
     */
    public static final Creator<Department> CREATOR = new Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel in) {
            return new Department(in);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };
}
