/*
 * Holds one item line of a sale event (ids, UPC, description, cost, pack size and a PriceLevel)
 * together with the SQL text for the SalesDetail table. Rows come in through the ResultSet
 * constructor, which expects the columns named by SELECT or SELECT_CURRENT_UPC. INSERT and UPDATE
 * take the price fields as positional parameters, with the row id last in UPDATE. As a Parcelable,
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.priromex.diamondscan.diamondscanhandheld.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SaleEventDetail implements Parcelable {

    /**
     * The new salesDetailSysid is computed in SQL as the highest existing id plus one, so an empty
     * table starts at 1 because COALESCE turns the missing row into 0. The 15 placeholders bind,
     * in order, saleEventSysid, upcSysid, upc, description, unitCost, the five retail prices and
     * the five price-level quantities. The OUTPUT clause returns the generated id as a one-column
     * result.
     */
    public static final String INSERT = "INSERT INTO SalesDetail ( salesDetailSysid, saleEventSysid, upcSysid, upc, description," +
            "unitCost,retail, retail2, retail3, retail4, retail5, pricelevel1qty, pricelevel2qty, pricelevel3qty, pricelevel4qty, pricelevel5qty) OUTPUT INSERTED.salesDetailSysid "+
            "VALUES ( COALESCE((SELECT top 1 salesdetailsysid FROM SalesDetail ORDER BY salesdetailsysid desc), 0) + 1, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    public static final String DELETE = "DELETE FROM SalesDetail WHERE salesDetailSysid = ?";
    /**
     * Only cost, the five retails and the five quantities change. The twelfth parameter is the
     * salesDetailSysid of the row to update, and pack, upc and description are left as stored.
     */
    public static final String UPDATE = "UPDATE SalesDetail SET unitCost = ?, retail = ?, retail2 = ?, retail3 = ?, retail4 = ?, retail5 = ?, pricelevel1qty = ?, pricelevel2qty = ?, pricelevel3qty = ?, pricelevel4qty = ?, pricelevel5qty = ? WHERE salesDetailSysid = ? ";
    /**
     * Returns every detail line of one sale event, bound by saleEventSysid and sorted by
     * description. pack is cast to real so the ResultSet constructor can read it with getDouble.
     */
    public static final String SELECT = "SELECT A.salesDetailSysid, A.saleEventSysid, A.upcSysid, A.upc, A.description, cast(A.pack as real) as pack, A.unitCost, " +
            "A.retail, A.retail2, A.retail3, A.retail4, A.retail5, A.priceLevel1Qty, A.priceLevel2Qty, A.priceLevel3Qty, A.priceLevel4Qty, A.priceLevel5Qty," +
            " A.mixDescription1, A.mixDescription2, A.mixDescription3, A.mixDescription4, A.mixDescription5 "+
            "FROM SalesDetail A "+
            "WHERE saleEventSysid = ? "+
            "ORDER BY description ";
    /**
     * Finds the detail lines for one UPC whose event spans the database server's current time,
     * excluding events with isActive 2 and permanent changes. The ordering puts super events
     * first, then the most recently begun, then higher isActive, so the first row is the preferred
     * match when events overlap.
     */
    public static final String SELECT_CURRENT_UPC = "SELECT A.salesDetailSysid, A.saleEventSysid, A.upcSysid, A.upc, A.description, cast(A.pack as real) as pack, A.unitCost, "+
            "A.retail, A.retail2, A.retail3, A.retail4, A.retail5, A.priceLevel1Qty, A.priceLevel2Qty, A.priceLevel3Qty, A.priceLevel4Qty, A.priceLevel5Qty, "+
            "A.mixDescription1, A.mixDescription2, A.mixDescription3, A.mixDescription4, A.mixDescription5 "+
            "FROM SalesDetail A "+
            "JOIN SaleEvent B ON A.saleEventSysid = B.saleEventSysid "+
            "WHERE GETDATE() BETWEEN B.beginDateTime AND B.endDateTime AND A.upc = ? AND B.isActive <> 2 AND B.permanentChange = 0 "+
            "ORDER BY B.superEvent DESC, B.beginDateTime DESC, B.isActive DESC ";

    private int mId; // Sale detail system id
    private int mHeadId; // Sales Header System Id (saleEventSysid)
    private int mUpcId;
    private String mUpc;
    private String mDescription;
    private double mSalesCost;
    /**
     * Filled from the pack column on reads; neither INSERT nor UPDATE writes it.
     */
    private double mSalesPack;
    private PriceLevel mPriceLevel;

    /**
     * Public constructor for Sale Event Detail
     * @param id Sale Event Detail System Id
     * @param headId Sales Event Header System Id
     * @param upcId UPC System Id
     * @param upc UPC number
     * @param description Item name
     * @param salesCost Sales item cost
     * @param salesPack Sales item pack size
     * @param priceLevel Price level for related item
     */
    public SaleEventDetail(int id, int headId, int upcId, String upc, String description, double salesCost, double salesPack, PriceLevel priceLevel) {
        mId = id;
        mHeadId = headId;
        mUpcId = upcId;
        mUpc = upc;
        // Only the description goes through Utils.trim here; setDescription and the Parcel
        // constructor store their value unchanged.
        mDescription = Utils.trim(description);
        mSalesCost = salesCost;
        mSalesPack = salesPack;
        mPriceLevel = priceLevel;
    }

    /**
     * Constructor to create Sale Event Detail from a Result Set.
     * @param rs Result from executed query (must contain all corresponding fields of a Sale Event Detail)
     * @throws SQLException Formatted SQL Exception
     */
    public SaleEventDetail(ResultSet rs) throws SQLException {
        // Reads by column name, so the query must supply the aliases used by SELECT, including
        // pack. The PriceLevel is built from the same current row.
        this(rs.getInt("salesDetailSysid"), rs.getInt("saleEventSysid"), rs.getInt("upcSysid"), rs.getString("upc"),
                rs.getString("description"), rs.getDouble("unitCost"), rs.getDouble("pack"), new PriceLevel(rs));
    }

    /**
     * Constructor to create a blank Sale Event Detail object, typically during deletion and insert operations
     * @param headId Sales Head Id
     */
    public SaleEventDetail(int headId) {
        // Id 0 and empty strings are placeholders. INSERT computes its own id, and the value
        // returned by its OUTPUT clause can be stored with setId.
        this(0, headId, 0, "", "", 0, 0, new PriceLevel());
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

    public int getUpcId() {
        return mUpcId;
    }

    public void setUpcId(int upcId) {
        mUpcId = upcId;
    }

    public String getUpc() {
        return mUpc;
    }

    public void setUpc(String upc) {
        mUpc = upc;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public double getSalesCost() {
        return mSalesCost;
    }

    public void setSalesCost(double salesCost) {
        mSalesCost = salesCost;
    }

    public double getSalesPack() {
        return mSalesPack;
    }

    public void setSalesPack(double salesPack) {
        mSalesPack = salesPack;
    }

    public PriceLevel getPriceLevel() {
        return mPriceLevel;
    }

    public void setPriceLevel(PriceLevel priceLevel) {
        mPriceLevel = priceLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly, since Parcel data carries no
        // field names. A new field has to go in the same position in both.
        dest.writeInt(this.mId);
        dest.writeInt(this.mHeadId);
        dest.writeInt(this.mUpcId);
        dest.writeString(this.mUpc);
        dest.writeString(this.mDescription);
        dest.writeDouble(this.mSalesCost);
        dest.writeDouble(this.mSalesPack);
        dest.writeParcelable(this.mPriceLevel, 0);
    }

    protected SaleEventDetail(Parcel in) {
        this.mId = in.readInt();
        this.mHeadId = in.readInt();
        this.mUpcId = in.readInt();
        this.mUpc = in.readString();
        this.mDescription = in.readString();
        this.mSalesCost = in.readDouble();
        this.mSalesPack = in.readDouble();
        // The PriceLevel class loader lets the nested Parcelable, written with writeParcelable, be
        // re-created as its own type.
        this.mPriceLevel = in.readParcelable(PriceLevel.class.getClassLoader());
    }

    public static final Creator<SaleEventDetail> CREATOR = new Creator<SaleEventDetail>() {
        @Override
        public SaleEventDetail createFromParcel(Parcel source) {
            return new SaleEventDetail(source);
        }

        @Override
        public SaleEventDetail[] newArray(int size) {
            return new SaleEventDetail[size];
        }
    };

}
