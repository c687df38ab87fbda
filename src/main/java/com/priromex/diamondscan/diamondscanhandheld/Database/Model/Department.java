/*
 * Holds one department record: number, description, three tax flags, food-stamp, refund and
 * markdown flags, and two double thresholds. It can be built from explicit values, from the
 * current row of a JDBC ResultSet, or from an Android Parcel. Every constructor except the Parcel
 * one ends in the full eleven-argument constructor, so the defaults live in the shorter ones.
 * writeToParcel and the Parcel constructor must keep the same field order, because Parcel data
 * carries no field names.
 */
package com.priromex.diamondscan.diamondscanhandheld.Database.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.sql.ResultSet;
import java.sql.SQLException;

public class Department implements Parcelable {
    private int mId;
    private String mDeptNumber;
    private String mDescription;
    private boolean mTax1;
    private boolean mTax2;
    private boolean mTax3;
    private boolean mFoodstampable;
    private boolean mRefund;
    private boolean mMarkdown;
    private double mHighLo;
    private double mLoLo;

    public Department(int id, String deptNumber, String description, boolean tax1, boolean tax2, boolean tax3,
                      boolean foodstampable, boolean refund, boolean markdown, double highLo, double loLo) {

        mId = id;
        mDeptNumber = deptNumber;
        mDescription = description;
        mTax1 = tax1;
        mTax2 = tax2;
        mTax3 = tax3;
        mFoodstampable = foodstampable;
        mRefund = refund;
        mMarkdown = markdown;
        mHighLo = highLo;
        mLoLo = loLo;
    }

    /**
     * Sets only the id, number and description. Every flag is left false and both thresholds are
     * 0.
     */
    public Department(int deptId, String deptNumber, String description){
        this(deptId,deptNumber,description,false,false,false,false,false,false,0,0);
    }

    /**
     * Placeholder with id 0, number "0000" and description "No Department". InvItem substitutes
     * this object whenever it is given or holds a null department.
     */
    public Department(){
        this(0,"0000","No Department");
    }

    /**
     * Reads only the row the cursor is on, so the caller must first position the ResultSet, for
     * example with next(). Column names must match the query exactly, including "departmentSysid"
     * for the id and "laLo" for the second threshold; a missing column throws SQLException. For
     * SQL NULL, getBoolean returns false, getDouble returns 0 and getString returns null.
     */
    public Department(ResultSet response) throws SQLException{
        this(response.getInt("departmentSysid"),
                response.getString("deptNumber"),
                response.getString("description"),
                response.getBoolean("tax1"),
                response.getBoolean("tax2"),
                response.getBoolean("tax3"),
                response.getBoolean("foodstamp"),
                response.getBoolean("refund"),
                response.getBoolean("markdown"),
                response.getDouble("highLo"),
                response.getDouble("laLo")
        );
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
        mDeptNumber = deptNumber;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setTax1(boolean tax1) {
        mTax1 = tax1;
    }

    public void setTax2(boolean tax2) {
        mTax2 = tax2;
    }

    public void setTax3(boolean tax3) {
        mTax3 = tax3;
    }

    public void setFoodstampable(boolean foodstampable) {
        mFoodstampable = foodstampable;
    }

    public void setRefund(boolean refund) {
        mRefund = refund;
    }

    public void setMarkdown(boolean markdown) {
        mMarkdown = markdown;
    }

    public void setHighLo(double highLo) {
        mHighLo = highLo;
    }

    public void setLoLo(double loLo) {
        mLoLo = loLo;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format and must match the Parcel constructor exactly. A
        // new field has to be added at the same position in both.
        dest.writeInt(this.mId);
        dest.writeString(this.mDeptNumber);
        dest.writeString(this.mDescription);
        // Parcel has no boolean write here, so each flag goes out as a single byte, 1 for true and
        // 0 for false.
        dest.writeByte(this.mTax1 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mTax2 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mTax3 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mFoodstampable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mRefund ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mMarkdown ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.mHighLo);
        dest.writeDouble(this.mLoLo);
    }

    protected Department(Parcel in) {
        this.mId = in.readInt();
        this.mDeptNumber = in.readString();
        this.mDescription = in.readString();
        // Any non-zero byte reads back as true, so the 1/0 bytes written above restore each flag.
        this.mTax1 = in.readByte() != 0;
        this.mTax2 = in.readByte() != 0;
        this.mTax3 = in.readByte() != 0;
        this.mFoodstampable = in.readByte() != 0;
        this.mRefund = in.readByte() != 0;
        this.mMarkdown = in.readByte() != 0;
        this.mHighLo = in.readDouble();
        this.mLoLo = in.readDouble();
    }

    /**
     * Android finds this static CREATOR field by name when rebuilding a Department from a Parcel,
     * for example one passed in an Intent or Bundle. newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<Department> CREATOR = new Parcelable.Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel source) {
            return new Department(source);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };
}
