/*
 * Holds one UPC barcode row for an inventory item: its flags, pack quantity, description and
 * deposit, plus nested price level, tax table, price group and linked item objects. Rows are read
 * with SELECT_UPC_BY_INV_ID and mapped by the ResultSet constructor, which passes the same row on
 * to each nested type's constructor. A new, unsaved barcode starts from the inventory-id
 * constructor. INSERT and UPDATE_QUERY hold the SQL for writing back. The Parcelable members let
 * an instance pass between Android components, and writeToParcel and the Parcel constructor share
 * one fixed field order.
 */
package com.priromex.diamondscan.diamondscanhandheld.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * UpcItem class
 */

public class UpcItem implements Parcelable {

    /**
     * Returns every barcode for one inventory id, bound to the single parameter. Because the joins
     * are LEFT OUTER, a UPC with no linked item or price group still comes back, with the B, C and
     * D columns null. The department is joined through the linked item, not the UPC, so it is null
     * whenever the linked item is. The linked item's retail is aliased as deposit, which is the
     * column the ResultSet constructor reads.
     */
    public static final String SELECT_UPC_BY_INV_ID = "SELECT A.upcSysid, A.invSysid, A.priceGroupSysid, A.upcno, " +
                                                      "A.retail, " +
                                                      "A.retail2, " +
                                                      "A.retail3, " +
                                                      "A.retail4, " +
                                                      "A.retail5, " +
                                                      "A.pricelevel1qty, " +
                                                      "A.pricelevel2qty, " +
                                                      "A.pricelevel3qty, " +
                                                      "A.pricelevel4qty, " +
                                                      "A.pricelevel5qty, " +
                                                      "A.mixDescription1, " +
                                                      "A.mixDescription2, " +
                                                      "A.mixDescription3, " +
                                                      "A.mixDescription4, " +
                                                      "A.mixDescription5, " +
                                                      "A.qty, " +
                                                      "A.packDescription, " +
                                                      "A.primaryUpc, " +
                                                      "A.tax_tbl1, " +
                                                      "A.tax_tbl2, " +
                                                      "A.tax_tbl3, " +
                                                      "A.foodStampable, " +
                                                      "A.wic, " +
                                                      "A.restrictAge, " +
                                                      "A.menuCode, " +
                                                      "A.popUp, " +
                                                      "A.mixNMatch, " +
                                                      "A.scaleItem, " +
                                                      "A.linkItemSysId, " +
                                                      "B.linkItemNbr, " +
                                                      "B.departmentSysid, " +
                                                      "B.description as linkedItemDescription, " +
                                                      "B.retail as deposit, " +
                                                      "C.groupNbr, " +
                                                      "C.groupName, " +
                                                      "D.deptNumber, " +
                                                      "D.description AS deptDescription " +
                                                      "FROM Upc A " +
                                                      "LEFT OUTER JOIN LinkedItems B ON A.linkItemSysid = B.linkItemSysid " +
                                                      "LEFT OUTER JOIN PriceGroup C ON A.priceGroupSysid = C.priceGroupSysid " +
                                                      "LEFT OUTER JOIN Department D ON B.departmentSysid = D.departmentSysid " +
                                                      "WHERE A.invSysid = ?";

    /**
     * Parameters bind in the order of the column list, so invSysid is parameter 1 and upcNo is
     * last. The key is not bound: the VALUES list starts with the expression from Utils.autoInc
     * for upcSysid. OUTPUT INSERTED.upcSysid makes the statement return the new key as a one-row
     * result, which can be stored with setId.
     */
    public static final String INSERT = "INSERT INTO Upc " +
                                        "( upcSysid, invSysid" +
                                         ", priceGroupSysid, linkItemSysid" +
                                         ", tax_tbl1, tax_tbl2" +
                                         ", tax_tbl3, foodstampable" +
                                         ", wic, retail, retail2" +
                                         ", retail3, retail4" +
                                         ", retail5, pricelevel1qty, pricelevel2qty" +
                                         ", pricelevel3qty, pricelevel4qty, pricelevel5qty, mixDescription1" +
                                        ", mixDescription2, mixDescription3, mixDescription4" +
                                        ", mixDescription5, qty, packDescription" +
                                        ", primaryUpc, restrictAge, menuCode, popUp, " +
                                            "mixNMatch, scaleItem, upcNo) " +
                                        "OUTPUT INSERTED.upcSysid " +
                                        "VALUES (" + Utils.autoInc("Upc", "upcSysid") + ", ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

    /**
     * Binds the SET columns in the order written and binds upcSysid as the final parameter. The
     * barcode number and the inventory id are not in the SET list, so this statement never changes
     * them.
     */
    public static final  String UPDATE_QUERY = "UPDATE Upc" +
                                                " SET priceGroupSysid = ?, linkItemSysid = ?, tax_tbl1 = ?, " +
                                                "tax_tbl2 = ?, tax_tbl3 = ?, foodstampable = ?, wic" +
                                                " = ?, retail = ?, retail2 = ?, retail3 = ?, retail4" +
                                                " = ?, retail5 = ?, pricelevel1qty = ?, pricelevel2qty = ?, " +
                                                "pricelevel3qty = ?, pricelevel4qty = ?, pricelevel5qty = ?, " +
                                                "mixDescription1 = ?, mixDescription2 = ?, mixDescription3 = ?, mixDescription4" +
                                                " = ?, mixDescription5 = ?, qty = ?, packDescription" +
                                                " = ?, primaryUpc = ?, restrictAge = ?, menuCode = ?, " +
                                                "popUp = ?, mixNMatch = ?, scaleItem = ? " +
                                                "WHERE upcSysid = ?";



    /**
     * Android uses this to rebuild instances and arrays of instances from a Parcel, including when
     * a UpcItem is nested inside another parcel.
     */
    public static final Parcelable.Creator<UpcItem> CREATOR = new Parcelable.Creator<UpcItem>()
    {

        @Override
        public UpcItem createFromParcel( final Parcel source )
        {
            return new UpcItem( source );
        }


        @Override
        public UpcItem[] newArray( final int size )
        {
            return new UpcItem[size];
        }
    };
    /**
     * Holds the upcSysid key. It stays 0 for an item built with the inventory-id constructor until
     * a key is set.
     */
    private int mId;
    private int mInvId;
    private byte mRestrictAge;
    /**
     * Holds the number of units this barcode represents. Code here replaces a zero value with 1 on
     * load and on read.
     */
    private double mInvQty;
    /**
     * Holds the linked item's retail price, read through the deposit alias.
     */
    private double mDeposit;
    private boolean mIsPrimary;
    private boolean mIsWICable;
    private boolean mIsFoodStampable;
    private boolean mIsMixAndMatch;
    private boolean mIsPopup;
    private boolean mIsScaleItem;
    private String mUpcCode;
    /**
     * Holds the packDescription column, not an item name.
     */
    private String mDescription;
    private String mMenuLetter;
    /**
     * These nested objects are built from the same joined row, or empty for a new barcode, and are
     * written to the parcel in declaration order.
     */
    private PriceLevel mPriceLevel;
    private TaxTable mTaxTable;
    private PriceGroup mPriceGroup;
    private LinkedItem mLinkedItem;

    /**
     * Expects a row shaped like SELECT_UPC_BY_INV_ID, because it reads the aliased deposit column.
     * Under JDBC, SQL NULL numbers read as 0 and NULL booleans as false, so a UPC with no linked
     * item gets a deposit of 0.
     */
    public UpcItem (ResultSet resultSet)throws SQLException{
        mId = resultSet.getInt("upcSysid");
        mInvId = resultSet.getInt("invSysid");
        mRestrictAge = resultSet.getByte("restrictAge");
        mInvQty = resultSet.getDouble("qty");
        // Treats a zero quantity, including one read from NULL, as a single unit. For example, qty
        // 0 becomes 1 and qty 12 stays 12.
        if(mInvQty == 0){
            mInvQty = 1;
        }
        mDeposit = resultSet.getDouble("deposit");
        mIsPrimary = resultSet.getBoolean("primaryUpc");
        mIsWICable = resultSet.getBoolean("wic");
        mIsFoodStampable = resultSet.getBoolean("foodStampable");
        mIsMixAndMatch = resultSet.getBoolean("mixNMatch");
        mIsPopup = resultSet.getBoolean("popUp");
        mIsScaleItem = resultSet.getBoolean("scaleItem");
        // Removes padding from the barcode so that comparisons against scanned codes match.
        mUpcCode = resultSet.getString("upcno").trim();
        mDescription = resultSet.getString("packDescription");
        mMenuLetter = resultSet.getString("menuCode");
        // Each nested type reads its own columns from the current row, so the cursor must not be
        // moved before these four calls finish.
        mPriceLevel = new PriceLevel(resultSet);
        mTaxTable = new TaxTable(resultSet);
        mPriceGroup = new PriceGroup(resultSet);
        mLinkedItem = new LinkedItem(resultSet);
    }
    /**
     * Reads values in exactly the order writeToParcel wrote them. Adding or reordering a field
     * here without the same change there makes every later value read wrongly.
     */
    protected UpcItem( Parcel in )
    {
        mId = in.readInt();
        mInvId = in.readInt();
        mRestrictAge = in.readByte();
        mInvQty = in.readDouble();
        mDeposit = in.readDouble();
        // Booleans travel as single bytes, and any non-zero byte reads back as true.
        mIsPrimary = in.readByte() != 0;
        mIsWICable = in.readByte() != 0;
        mIsFoodStampable = in.readByte() != 0;
        mIsMixAndMatch = in.readByte() != 0;
        mIsPopup = in.readByte() != 0;
        mIsScaleItem = in.readByte() != 0;
        mUpcCode = in.readString();
        mDescription = in.readString();
        mMenuLetter = in.readString();
        // Each nested object is read with its own class's loader so that its Parcelable creator
        // can be found.
        mPriceLevel = in.readParcelable( PriceLevel.class.getClassLoader() );
        mTaxTable = in.readParcelable( TaxTable.class.getClassLoader() );
        mPriceGroup = in.readParcelable( PriceGroup.class.getClassLoader() );
        mLinkedItem = in.readParcelable( LinkedItem.class.getClassLoader() );
    }

    /**
     * Builds a blank, unsaved barcode for the given inventory item. It gets id 0, quantity 1, no
     * deposit and empty strings, and is marked primary. Its nested objects come from their
     * no-argument constructors.
     */
    public UpcItem (int invId){
        mId = 0;
        mInvId = invId;
        mRestrictAge = 0;
        mInvQty = 1;
        mDeposit = 0.00;
        mIsPrimary = true;
        mIsWICable = false;
        mIsFoodStampable = false;
        mIsMixAndMatch = false;
        mIsPopup = false;
        mIsScaleItem = false;
        mUpcCode = "";
        mDescription = "";
        mMenuLetter = "";
        mPriceLevel = new PriceLevel();
        mTaxTable = new TaxTable();
        mPriceGroup = new PriceGroup();
        mLinkedItem = new LinkedItem();
    }

    public boolean isScaleItem(){
        return this.mIsScaleItem;
    }

    public void setIsScaleItem(boolean isScaleItem){
        this.mIsScaleItem = isScaleItem;
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public int getInvId() {
        return mInvId;
    }

    public void setInvId(int mInvId) {
        this.mInvId = mInvId;
    }

    public byte getRestrictAge(){
        return this.mRestrictAge;
    }

    public void setRestrictAge(byte b){
        this.mRestrictAge = b;
    }

    public String getMenuLetter(){
        return this.mMenuLetter;
    }

    public void setMenuLetter(String s){
        this.mMenuLetter = s;
    }

    /**
     * Also writes the value back: if setInvQty stored 0, the first read changes the field to 1 and
     * returns 1.
     */
    public double getInvQty (){
        if(mInvQty == 0){
            mInvQty = 1;
        }
        return this.mInvQty;
    }

    /**
     * Stores the value as given, including 0. Only getInvQty and the ResultSet constructor turn a
     * zero into 1.
     */
    public void setInvQty(double qty){
       this.mInvQty = qty;
    }

    public double getDeposit(){
        return this.mDeposit;
    }

    public void setDeposit(double d){
        this.mDeposit = d;
    }
    public boolean isPrimary (){
        return this.mIsPrimary;
    }

    public void setIsPrimary(boolean b){
        this.mIsPrimary = b;
    }
    public boolean isWICable(){
        return this.mIsWICable;
    }
    public void setIsWICable(boolean b){
        this.mIsWICable=b;
    }

    public boolean isFoodStampable(){
        return this.mIsFoodStampable;
    }

    public void setIsFoodstampable(boolean b){
        this.mIsFoodStampable = b;
    }

    public boolean isMixAndMatch(){
        return this.mIsMixAndMatch;
    }
    public void setIsMixAndMatch(boolean b){
        this.mIsMixAndMatch = b;
    }

    public boolean isPopup (){
        return this.mIsPopup;
    }

    public void setIsPopup(boolean b){
        this.mIsPopup = b;
    }

    public String getUpcCode(){
        return this.mUpcCode;
    }
    public void setUpcCode (String c){
        this.mUpcCode = c;
    }

    public String getDescription(){
        return this.mDescription;
    }

    public void setDescription(String d){
        this.mDescription = d;
    }

    public PriceLevel getPriceLevel (){
        return this.mPriceLevel;
    }

    public void setPriceLevel (PriceLevel level){
        this.mPriceLevel = level;
    }

    public TaxTable getTaxTable(){
        return this.mTaxTable;
    }

    public void setTaxTable (TaxTable table){
        this.mTaxTable = table;
    }

    public PriceGroup getPriceGroup (){
        return this.mPriceGroup;
    }

    public void setPriceGroup (PriceGroup priceGroup){
        this.mPriceGroup = priceGroup;
    }

    public LinkedItem getLinkedItem(){
        return this.mLinkedItem;
    }

    public void setLinkedItem (LinkedItem linkedItem){
        this.mLinkedItem = linkedItem;
    }

    @Override
    public int describeContents(){
        return 0;
    }

    /**
     * Writes the fields in the same order the Parcel constructor reads them. Booleans are written
     * as 1 or 0.
     */
    @Override
    public void writeToParcel( final Parcel dest, final int flags )
    {
        dest.writeInt( mId );
        dest.writeInt( mInvId );
        dest.writeByte( mRestrictAge );
        dest.writeDouble( mInvQty );
        dest.writeDouble( mDeposit );
        dest.writeByte( (byte) ( mIsPrimary ? 1 : 0 ) );
        dest.writeByte( (byte) ( mIsWICable ? 1 : 0 ) );
        dest.writeByte( (byte) ( mIsFoodStampable ? 1 : 0 ) );
        dest.writeByte( (byte) ( mIsMixAndMatch ? 1 : 0 ) );
        dest.writeByte( (byte) ( mIsPopup ? 1 : 0 ) );
        dest.writeByte( (byte) ( mIsScaleItem ? 1 : 0 ) );
        dest.writeString( mUpcCode );
        dest.writeString( mDescription );
        dest.writeString( mMenuLetter );
        // The nested objects are written with flags 0 rather than with the incoming flags.
        dest.writeParcelable( mPriceLevel, 0 );
        dest.writeParcelable( mTaxTable, 0 );
        dest.writeParcelable( mPriceGroup, 0 );
        dest.writeParcelable( mLinkedItem, 0 );
    }
}
