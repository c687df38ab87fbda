/*
 * Holds one vendor row: its key, vendor number, name, customer number, address fields, phone and
 * contact. It also holds the SQL to list all vendors or fetch one by key. Instances come from a
 * query row, from explicit values, or from a Parcel. Every constructor except the Parcel one
 * passes through the ten-argument constructor.
 */
package com.priromex.diamondscan.diamondscanhandheld.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Vendor class
 */

public class Vendor implements Parcelable {

    /**
     * Lists the columns in the names the ResultSet constructor reads. The trailing space lets
     * SELECT_BY_ID append its WHERE clause.
     */
    public static final String SELECT_ALL = "SELECT vendorSysid, nbr, name, " +
                                             "custNbr, addr, city, " +
                                             "st, zip, phone, contact " +
                                             "FROM Vendor ";

    /**
     * Takes one parameter, the vendorSysid key.
     */
    public static final String SELECT_BY_ID = SELECT_ALL + " WHERE vendorSysid = ?";




    /**
     * Android uses this to rebuild vendors and vendor arrays from a Parcel.
     */
    public static final Parcelable.Creator<Vendor> CREATOR = new Parcelable.Creator<Vendor>(){

        @Override
        public Vendor createFromParcel( final Parcel source )
        {
            return new Vendor( source );
        }


        @Override
        public Vendor[] newArray( final int size )
        {
            return new Vendor[size];
        }
    };

    private int mId;
    private String mNumber;
    private String mName;
    private String mCustomerNumber;
    private String mAddress;
    private String mCity;
    private String mState;
    private String mZip;
    private String mPhone;
    private String mContact;

    /**
     * Builds a vendor with key 0, number "0000000" and name "ERROR", with all other fields empty
     * strings.
     */
    public Vendor (){
        this(0, "0000000", "ERROR");
    }

    /**
     * Passes every text column through Utils.trim before storing it. The key is read as an int.
     */
    public Vendor (ResultSet resultSet) throws SQLException{
        this(resultSet.getInt("vendorSysid"),
             Utils.trim(resultSet.getString("nbr")),
             Utils.trim(resultSet.getString("name")),
             Utils.trim(resultSet.getString("custNbr")),
             Utils.trim(resultSet.getString("addr")),
             Utils.trim(resultSet.getString("city")),
             Utils.trim(resultSet.getString("st")),
             Utils.trim(resultSet.getString("zip")),
             Utils.trim(resultSet.getString("phone")),
             Utils.trim(resultSet.getString("contact")));
    }

    /**
     * Fills customer number, address, city, state, zip, phone and contact with empty strings.
     */
    public Vendor (int id, String number, String name){
        this(id, number, name, "", "", "", "", "", "", "");
    }

    public Vendor(int id, String number, String name, String custNo, String address, String city,
                  String state, String zip, String phone, String contact){
        this.mId = id;
        this.mNumber = number;
        this.mName = name;
        this.mCustomerNumber = custNo;
        this.mAddress = address;
        this.mCity = city;
        this.mState = state;
        this.mZip = zip;
        this.mPhone = phone;
        this.mContact = contact;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        this.mNumber = number;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getCustomerNumber() {
        return mCustomerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.mCustomerNumber = customerNumber;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        this.mState = state;
    }

    public String getZip() {
        return mZip;
    }

    public void setZip(String zip) {
        this.mZip = zip;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    public String getContact() {
        return mContact;
    }

    public void setContact(String contact) {
        this.mContact = contact;
    }

    @Override
    public int describeContents(){
        return 0;
    }

    /**
     * Writes the key and then the nine strings. The Parcel constructor must read them back in this
     * same order.
     */
    @Override
    public void writeToParcel( final Parcel dest, final int flags )
    {
        dest.writeInt( mId );
        dest.writeString( mNumber );
        dest.writeString( mName );
        dest.writeString( mCustomerNumber );
        dest.writeString( mAddress );
        dest.writeString( mCity );
        dest.writeString( mState );
        dest.writeString( mZip );
        dest.writeString( mPhone );
        dest.writeString( mContact );
    }

    /**
     * Reads the key and then the nine strings, in the same order writeToParcel writes them.
     */
    protected Vendor( Parcel in )
    {
        mId = in.readInt();
        mNumber = in.readString();
        mName = in.readString();
        mCustomerNumber = in.readString();
        mAddress = in.readString();
        mCity = in.readString();
        mState = in.readString();
        mZip = in.readString();
        mPhone = in.readString();
        mContact = in.readString();
    }
}
