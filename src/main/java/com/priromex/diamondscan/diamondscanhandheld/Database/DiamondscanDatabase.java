/*
 * Gives the handheld app read and write access to a SQL Server back office through the shared
 * SqlDriver: inventory items with their UPCs and vendors, departments, receiving invoices and
 * their lines, sale events, price groups, staff logins and inventory counts. Read methods turn
 * each row into a model object whose constructor reads the current ResultSet row. Several loaders
 * nest, so loading one receiver, sale event or count detail starts further queries per row while
 * the outer cursor is still open. Each upsert sends a single T-SQL batch that updates by id,
 * inserts with the next highest id when nothing matched, and writes the id it gets back into the
 * passed object. Most methods log SQL errors and return null, an empty list or whatever was
 * collected so far; updateInvCount and updateInvCountDetail rethrow.
 */
package com.priromex.diamondscan.diamondscanhandheld.Database;

import android.util.Log;

import com.priromex.diamondscan.diamondscanhandheld.Database.Model.Department;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.InvCount;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.InvCountDetail;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.InvItem;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.InvItemSmall;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.ItemVendor;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.PriceGroup;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.Receiver;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.ReceiverDetail;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.SaleDetail;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.SaleEvent;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.Staff;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.UpcItem;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.Vendor;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.SqlDriver;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.UpcConverter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class DiamondscanDatabase {
    private static final String TAG = "Diamondscan Database";
    /**
     * Shared driver used by every query. Some methods refresh it from SqlDriver.getInstance()
     * before use, while others use whatever the field already holds. getInvItemWithUpc,
     * updateInvCount, updateInvItem and getStaffByPassword call close() on it in their finally
     * blocks.
     */
    SqlDriver mSqlDriver;
    /**
     * Set to the SQLException caught in getInvCountDetails, getInvCounts or updateInvCountDetail.
     * The last two clear it to null first, but getInvCountDetails does not, so an older error can
     * remain. Nothing in this class reads it.
     */
    private Exception mException;

    /**
     * Gets the shared driver instance up front. Any SQLException from getInstance reaches the
     * caller, and no object is created.
     */
    public DiamondscanDatabase() throws SQLException
    {
        mSqlDriver = SqlDriver.getInstance();
    }

    /**
     * Looks up the item in two steps: an exact match on upc.upcno gives invsysid, and
     * getInvItemWithSysid then loads the full item. Only the first matching UPC row is used.
     * Returns null when the code is unknown or a SQL error is logged.
     */
    public InvItem getInvItemWithUpc(String upcno) {
        InvItem invItem = null;

        ResultSet rs = null;
        PreparedStatement stmt = null;

        int invid;
        try {
            // The field is refreshed here, and the finally block below calls close() on it after
            // the nested getInvItemWithSysid call has already finished its queries.
            mSqlDriver = SqlDriver.getInstance();
            stmt = mSqlDriver.prepareStatement("SELECT invsysid FROM upc WHERE upcno = ?");
            stmt.setString(1, upcno);
            rs = stmt.executeQuery();

            if(rs.next()){
                invid = rs.getInt("invsysid");
                invItem = getInvItemWithSysid(invid);
            }
        } catch (SQLException sqle){
            Log.e(TAG, sqle.toString());
        } finally {
            if (mSqlDriver != null) try {
                mSqlDriver.close();
            } catch (Exception e) {
            }
            if (stmt != null) try {
                stmt.close();
            } catch (Exception e) {
            }
            if (rs != null) try {
                rs.close();
            } catch (Exception e) {
            }
        }

        return invItem;
    }

    /**
     * Builds a full item from three queries run one after another on the same connection: the
     * inventory row with its count, then every UPC row, then every vendor link. Returns null if
     * there is no inventory row. If a later query fails, the error is logged and the partly filled
     * item is still returned, because invItem is assigned before the UPC and vendor queries run.
     */
    public InvItem getInvItemWithSysid(int invSysid){
        Log.d(TAG, "get inv item with sysid");
        InvItem invItem = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;

        int invID;
        String desc;
        Timestamp lastRec;
        Timestamp lastSale;
        double onHand;
        double counted;
        try{
            mSqlDriver = SqlDriver.getInstance();
            // The LEFT OUTER JOIN on invCount keeps items that have never been counted. For such
            // items onHand and counted come back as SQL NULL, which getDouble reads as 0.0.
            stmt = mSqlDriver.prepareStatement("SELECT A.invsysid, A.description, A.lastSaleDate, A.lastReceived, A.department_sysid, C.onHand, C.counted FROM inv A LEFT OUTER JOIN invCount C on A.invsysid = C.invsysid WHERE A.invsysid = ?");

            stmt.setLong(1, invSysid);

            rs = stmt.executeQuery();
            if(rs.next()) {
                // The id comes from the parameter rather than the column. Both are the same
                // because of the WHERE clause.
                invID = invSysid;

                desc = rs.getString("description").trim();
                lastRec = rs.getTimestamp("lastReceived");
                lastSale = rs.getTimestamp("lastSaleDate");
                onHand = rs.getDouble("onHand");
                counted = rs.getDouble("counted");

                invItem = new InvItem(
                        invID,
                        desc,
                        lastRec,
                        lastSale,
                        onHand,
                        counted);

                // This must run before rs.close() below because it reads department_sysid from the
                // current row. getDepartment uses its own statement, so it does not disturb this
                // cursor.
                invItem.setDepartment(getDepartment(rs.getInt("department_sysid")));

                // stmt and rs are reused for each query, so each pair is closed here before being
                // reassigned. The finally block only sees the last pair.
                rs.close();
                stmt.close();
                /**
                 Retrieve UPC ITEMS
                 */
                stmt = mSqlDriver.prepareStatement("SELECT upc.upcsysid, upc.pricegroupSysid, upc.upcno, upc.retail, upc.retail2, upc.retail3, upc.retail4, upc.retail5, upc.pricelevel1qty, upc.pricelevel2qty, upc.pricelevel3qty, upc.pricelevel4qty, upc.pricelevel5qty, upc.qty, upc.primaryUpc, upc.tax_tbl1, upc.tax_tbl2, upc.tax_tbl3, upc.foodstampable, upc.wic, upc.mixNMatch, department.description, LinkedItems.retail AS deposit, department.deptNumber FROM upc LEFT OUTER JOIN department ON upc.department_sysid = department.departmentsysid LEFT OUTER JOIN LinkedItems ON upc.linkItemSysid = LinkedItems.linkItemSysid WHERE invsysid = ?");

                stmt.setLong(1, invSysid);

                rs = stmt.executeQuery();
                while(rs.next()){
                    invItem.addUpcItem( new UpcItem( rs )
                    );
                }
                rs.close();
                stmt.close();

                /**
                 Retrieve vendors
                 */
                stmt = mSqlDriver.prepareStatement("SELECT A.itemvendorsysid, B.vendorsysid, B.name, B.nbr, B.custNbr, A.unitcost, A.pack, A.primaryVendor, A.reorderNo FROM itemvendor A LEFT OUTER JOIN vendor B ON A.vendorsysid = B.vendorsysid WHERE A.invsysid = ?");

                stmt.setLong(1, invSysid);

                rs = stmt.executeQuery();
                while (rs.next()){
                    invItem.addItemVendor(new ItemVendor(rs));
                }
                rs.close();
                stmt.close();
            }
        } catch (SQLException sqle){
            Log.e(TAG, "getInvWSysid"+sqle.toString());
        } finally {
            if (stmt != null) try {
                stmt.close();
            } catch (Exception e) {
            }
            if (rs != null) try {
                rs.close();
            } catch (Exception e) {
            }
        }
        return invItem;
    }


    /**
     * Joins four searches in a fixed order: the exact UPC after UpcConverter.convert, then
     * description substring, then extended description substring, then exact vendor reorder
     * number. Duplicates are not removed, so an item whose description and reorder number both
     * match appears twice. SQLExceptions from the three private searches propagate. The UPC lookup
     * logs and swallows its own errors.
     */
    public ArrayList<InvItem> searchInvItems(String searchText) throws SQLException {
        ArrayList<InvItem> results = new ArrayList<>();

        InvItem upcLookup = getInvItemWithUpc(UpcConverter.convert(searchText));
        if(upcLookup != null)
            results.add(upcLookup);
        results.addAll(searchInvItemsWithDescriptionContaining(searchText));
        results.addAll(searchInvItemsWithExtendedDescriptionContaining(searchText));
        results.addAll(getInvItemsWithVendorReorder(searchText));

        return results;
    }

    /**
     * Searches only when the text is longer than three characters. For example, "milk" runs the
     * query, while "egg" returns an empty list. charindex(?, description) > 0 is the T-SQL
     * substring test. Results are sorted by description.
     */
    private ArrayList<InvItem> searchInvItemsWithDescriptionContaining(String searchText) throws SQLException {
        mSqlDriver = SqlDriver.getInstance();
        ArrayList<InvItem> searchResults = new ArrayList<>();
        if (searchText.length() > 3){
            PreparedStatement itemSearch = mSqlDriver.prepareStatement("SELECT invsysid FROM Inv WHERE charindex(?, description) > 0 ORDER BY description");
            itemSearch.setString(1,searchText);

            ResultSet result = itemSearch.executeQuery();
            while(result.next()){
                // Each hit loads the full item through getInvItemWithSysid, which runs three more
                // queries per row while this cursor stays open.
                searchResults.add(getInvItemWithSysid(result.getInt(1)));
            }
        }
        return searchResults;
    }

    /**
     * Uses the same length rule and substring test as the description search, but on
     * ExtendedInv.extDescription. The inner JOIN means items without an extended row are never
     * found here.
     */
    private ArrayList<InvItem> searchInvItemsWithExtendedDescriptionContaining(String searchText) throws SQLException {
        mSqlDriver = SqlDriver.getInstance();
        ArrayList<InvItem> searchResults = new ArrayList<>();
        if (searchText.length() > 3){
            PreparedStatement itemSearch = mSqlDriver.prepareStatement("SELECT A.invsysid FROM Inv A JOIN ExtendedInv B ON A.invsysid = B.invsysid WHERE charindex(?, B.extDescription) > 0 ORDER BY description");
            itemSearch.setString(1,searchText);

            ResultSet result = itemSearch.executeQuery();
            while(result.next()){
                searchResults.add(getInvItemWithSysid(result.getInt(1)));
            }
        }
        return searchResults;
    }

    /**
     * Uses an exact match on ItemVendor.reorderNo with no minimum length. An item linked to
     * several vendors that share the reorder number is returned once per link.
     */
    private ArrayList<InvItem> getInvItemsWithVendorReorder(String searchText) throws SQLException {
        mSqlDriver = SqlDriver.getInstance();
        ArrayList<InvItem> searchResults = new ArrayList<>();
        PreparedStatement itemSearch = mSqlDriver.prepareStatement("SELECT invsysid FROM ItemVendor WHERE reorderNo = ?");
        itemSearch.setString(1,searchText);

        ResultSet result = itemSearch.executeQuery();
        while(result.next()){
            searchResults.add(getInvItemWithSysid(result.getInt(1)));
        }
        return searchResults;
    }

    /**
     * A light search that returns only id and description and does no per-row lookups. The text is
     * wrapped as a LIKE pattern, so "cola" becomes "%cola%". An empty string becomes "%%", which
     * matches every non-null description. Any % or _ typed by the user acts as a wildcard.
     */
    public ArrayList<InvItemSmall> getInvItemSmall(String searchText) throws SQLException {
        mSqlDriver = SqlDriver.getInstance();
        ArrayList<InvItemSmall> searchResults = new ArrayList<>();

        PreparedStatement sqlStatement = mSqlDriver.prepareStatement(
                "SELECT invsysid, description FROM inv where description LIKE ? " +
                        "ORDER BY description");
        sqlStatement.setString(1, "%" + searchText + "%");

        ResultSet result = sqlStatement.executeQuery();
        while(result.next()){
            searchResults.add(new InvItemSmall(result.getInt(1), result.getString(2)));
        }

        return searchResults;
    }

    /**
     * Returns the department with this id, or null when there is no such row or a SQL error is
     * logged. It selects the same column list as getAllDepartments, which the
     * Department(ResultSet) constructor reads.
     */
    public Department getDepartment(int departmentId){
        Log.d(TAG, "get Department");
        Department department = null;

        PreparedStatement stmt = null;
        ResultSet rs = null;

        /**
         getDeptartment Information
         */
        try {
            mSqlDriver = SqlDriver.getInstance();
            stmt = mSqlDriver.prepareStatement("SELECT departmentSysid, deptNumber, description, tax1, tax2, tax3, foodstamp, refund, markdown, highLo, laLo, ristrictAge  FROM Department WHERE departmentSysid = ?");

            stmt.setInt(1, departmentId);

            rs = stmt.executeQuery();
            if(rs.next()) {
                department = new Department(rs);
            }
        } catch (SQLException sqle){
            Log.e(TAG, "getInvWSysid"+sqle.toString());
        } finally {
            if (stmt != null) try {
                stmt.close();
            } catch (Exception e) {}
            if (rs != null) try {
                rs.close();
            } catch (Exception e) {}
        }

        return department;
    }

    /**
     * With showPosted true, returns every receiving header. With false, returns only headers whose
     * postedDateTimeSQL is NULL. The inner JOIN on vendor drops headers whose vendor row is
     * missing. Detail lines are not loaded here; getReceiver fills them.
     */
    public ArrayList<Receiver> getReceivers(boolean showPosted) {
        ArrayList<Receiver> receivers = new ArrayList<>();

        ResultSet rs = null;

        try{
            PreparedStatement stmt;
            if(showPosted) {
                stmt = mSqlDriver.prepareStatement("SELECT A.receiverHeadSysid, A.vendorSysid, A.invoiceNO, A.invoiceAmt, A.poNumber, A.postedDateTimeSQL, A.receiveDateTimeSQL, A.receiverPieceCnt, A.outPieceCount, B.name AS vendorName FROM receiverHeader A JOIN vendor B ON A.vendorSysid = B.vendorSysid ");
            } else {
                stmt = mSqlDriver.prepareStatement("SELECT A.receiverHeadSysid, A.vendorSysid, A.invoiceNO, A.invoiceAmt, A.poNumber, A.postedDateTimeSQL, A.receiveDateTimeSQL, A.receiverPieceCnt, A.outPieceCount, B.name AS vendorName FROM receiverHeader A JOIN vendor B ON A.vendorSysid = B.vendorSysid WHERE postedDateTimeSQL IS NULL");
            }
            rs = stmt.executeQuery();

            while(rs.next()) {
                Receiver r = new Receiver(rs);
                receivers.add(r);
            }
        } catch (SQLException sqle){
            sqle.printStackTrace();
        }

        return receivers;
    }

    /**
     * Loads the lines of one receiver sorted by description. Each line gets an inventory item and
     * the item's link to the receiver's vendor. The LEFT OUTER JOIN on itemVendor attaches cost
     * and pack where the item and vendor are linked, and leaves those columns NULL otherwise.
     */
    private ArrayList<ReceiverDetail> getReceiverDetails(Receiver r){
        ArrayList<ReceiverDetail> list = new ArrayList<>();

        ResultSet rs = null;
        PreparedStatement stmt = null;

        try{
            stmt = mSqlDriver.prepareStatement("SELECT A.receiverDetailSysid, A.receiverHeadSysid, A.vendorSysid, A.invSysid, A.upcScanned, A.itemVendorSysid, A.description, A.qty_ordered, A.qty_shipped, A.qty_received, A.each, A.credit, A.isFree, A.newUnitCost, A.ext_cost, B.itemVendorSysid, B.unitCost, B.pack FROM receiverDetail A LEFT OUTER JOIN itemVendor B ON A.invsysid = B.invsysid AND A.vendorsysid = B.vendorsysid WHERE receiverHeadSysid = ? ORDER BY A.description");

            stmt.setInt(1, r.getSysid());

            rs = stmt.executeQuery();
            while(rs.next()){
                //create invItem
                InvItem i = getInvItemWithSysid(rs.getInt("invSysid"));
                // When no inventory row exists for the line, a placeholder item is built from the
                // line's description and scanned UPC. The line still gets an item to show.
                if(i == null){
                    i = new InvItem(rs.getString("description"));
                    i.addUpcItem(new UpcItem(0, rs.getString("upcScanned"), 1.0, true, false, 0, 0.0));
                }
                //create item vendor from invitem
                ItemVendor v = i.getItemVendorWithVendorId(r.getVendorSysid());

                //create receiver detail
                ReceiverDetail d = new ReceiverDetail(rs, i, v);
                list.add(d);
            }
        }catch (SQLException sqle) {
            sqle.printStackTrace();
            Log.e(TAG, ""+sqle.toString());
        } finally {
            if(stmt != null) try {stmt.close();} catch(Exception e) { }
            if(rs != null) try {rs.close();} catch(Exception e) { }
        }
        return list;
    }

    /**
     * Finds the header by vendor and invoice number and uses only the first match. It closes the
     * header statement and cursor before loading lines. Under JDBC, the repeat close in finally
     * has no effect on a closed object. Returns null when nothing matches or on a logged error.
     */
    public Receiver getReceiverWithInvoiceNumAndVendorId(String invoiceNum, int vendorSysid) {
        ResultSet rs = null;
        PreparedStatement stmt = null;
        Receiver receiver = null;

        try {
            stmt = mSqlDriver.prepareStatement("SELECT receiverHeadSysid, vendorSysid, invoiceNO, invoiceAmt, postedDateTimeSQL, receiveDateTimeSQL, receiverPieceCnt, outPieceCount FROM receiverHeader WHERE vendorSysid = ? AND invoiceNO = ?");

            stmt.setInt(1, vendorSysid);
            stmt.setString(2, invoiceNum);

            rs = stmt.executeQuery();

            if(rs.next()){
                receiver = new Receiver(rs);
                stmt.close();
                rs.close();
                receiver.addAllDetails(getReceiverDetails(receiver));
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, ""+e.toString());
        } finally {
            if(stmt != null) try {stmt.close();} catch(Exception e) { }
            if(rs != null) try {rs.close();} catch(Exception e) { }
        }

        return receiver;
    }

    /**
     * Returns every vendor sorted by vendor number in ascending order. On a logged error, it
     * returns the vendors read so far.
     */
    public ArrayList<Vendor> getAllVendors(){
        ArrayList<Vendor> vendors = new ArrayList<>();

        ResultSet rs = null;
        PreparedStatement stmt = null;

        try {
            stmt = mSqlDriver.prepareStatement("SELECT vendorSysid, name, nbr, custNbr FROM vendor ORDER BY nbr ASC");
            rs = stmt.executeQuery();

            while(rs.next()) {
                Vendor v = new Vendor(rs);
                vendors.add(v);
            }
        } catch (SQLException e) {
            Log.e(TAG, ""+e.toString());
        } finally {
            if(stmt != null) try {stmt.close();} catch(Exception e) { }
            if(rs != null) try {rs.close();} catch(Exception e) { }
        }

        return vendors;
    }

    /**
     * Returns every sale event, newest beginDateTime first. Each event triggers a separate detail
     * query while this cursor is open, so n events cost n + 1 queries.
     */
    public ArrayList<SaleEvent> getAllSaleEvents(){
        ArrayList<SaleEvent> events = new ArrayList<>();

        ResultSet rs = null;
        PreparedStatement stmt = null;

        try {
            stmt = mSqlDriver.prepareStatement("SELECT saleEventSysid, eventName, beginDateTime, endDateTime, isActive FROM SaleEvent ORDER BY beginDateTime DESC");
            rs = stmt.executeQuery();

            while(rs.next()) {
                SaleEvent event = new SaleEvent(rs);
                event.setDetails(getAllDetailWithEventSysid(event.getSysid()));
                events.add(event);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if(stmt != null) try {stmt.close();} catch(Exception e) { }
            if(rs != null) try {rs.close();} catch(Exception e) { }
        }

        return events;
    }

    /**
     * GETDATE() compares against the database server's clock. Events ending now or later are kept,
     * including ones that have not begun yet. Events with a NULL endDateTime fail the comparison
     * and are left out.
     */
    public ArrayList<SaleEvent> getAllSaleEventsExcludeExpired(){
        ArrayList<SaleEvent> events = new ArrayList<>();

        ResultSet rs = null;
        PreparedStatement stmt = null;

        try {
            stmt = mSqlDriver.prepareStatement("SELECT saleEventSysid, eventName, beginDateTime, endDateTime, isActive FROM SaleEvent WHERE endDateTime >= GETDATE() ORDER BY beginDateTime DESC");
            rs = stmt.executeQuery();

            while(rs.next()) {
                SaleEvent event = new SaleEvent(rs);
                event.setDetails(getAllDetailWithEventSysid(event.getSysid()));
                events.add(event);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if(stmt != null) try {stmt.close();} catch(Exception e) { }
            if(rs != null) try {rs.close();} catch(Exception e) { }
        }

        return events;
    }

    /**
     * Returns the sale lines of one event sorted by description. If there are none, or an error is
     * logged, the list is empty.
     */
    public ArrayList<SaleDetail> getAllDetailWithEventSysid(int eventSysid){
        ArrayList<SaleDetail> details = new ArrayList<>();

        ResultSet rs = null;
        PreparedStatement stmt = null;

        try {
            stmt = mSqlDriver.prepareStatement("SELECT salesDetailSysid, saleEventSysid, upcSysid, upc, description, retail, retail2, retail3, retail4, retail5, pricelevel1qty, pricelevel2qty, pricelevel3qty, pricelevel4qty, pricelevel5qty FROM SalesDetail WHERE saleEventSysid = ? ORDER BY description ");

            stmt.setInt(1, eventSysid);

            rs = stmt.executeQuery();

            while(rs.next()) {
                SaleDetail detail = new SaleDetail(rs);
                details.add(detail);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if(stmt != null) try {stmt.close();} catch(Exception e) { }
            if(rs != null) try {rs.close();} catch(Exception e) { }
        }

        return details;
    }

    /**
     * The list always starts with a placeholder group with id 0, so it is never empty, and pickers
     * get a "no group" choice ahead of the groups sorted by name. After a logged error, the list
     * holds the placeholder and any rows read so far.
     */
    public ArrayList<PriceGroup> getAllPriceGroups(){
        ArrayList<PriceGroup> priceGroups = new ArrayList<>();
        priceGroups.add(new PriceGroup(0, "0000", "No PriceGroup"));

        ResultSet rs = null;
        PreparedStatement stmt = null;

        try {
            stmt = mSqlDriver.prepareStatement("SELECT [PRICEGROUPSYSID], [GROUPNBR], [GROUPNAME] FROM [dbo].[PriceGroup] ORDER BY [GROUPNAME]");
            rs = stmt.executeQuery();

            while(rs.next()) {
                PriceGroup pg = new PriceGroup(rs);
                priceGroups.add(pg);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if(stmt != null) try {stmt.close();} catch(Exception e) { }
            if(rs != null) try {rs.close();} catch(Exception e) { }
        }

        return priceGroups;
    }

    /**
     * Never returns null. If no group has this id, the default-constructed PriceGroup is returned.
     * The while loop keeps the last row read, and the id match means there is at most one row when
     * ids are unique.
     */
    public PriceGroup getPriceGroupWithId(int priceGroupId){
        PriceGroup priceGroup = new PriceGroup();
        ResultSet rs = null;
        PreparedStatement stmt = null;

        try {
            stmt = mSqlDriver.prepareStatement("SELECT [PRICEGROUPSYSID], [GROUPNBR], [GROUPNAME] FROM [dbo].[PriceGroup] WHERE [PRICEGROUPSYSID] = ?");

            stmt.setInt(1, priceGroupId);

            rs = stmt.executeQuery();

            while(rs.next()) {
                priceGroup = new PriceGroup(rs);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if(stmt != null) try {stmt.close();} catch(Exception e) { }
            if(rs != null) try {rs.close();} catch(Exception e) { }
        }

        return priceGroup;
    }

    public void upsertSaleDetail(SaleDetail saleDetail) {
        ResultSet rs = null;
        PreparedStatement stmt = null;

        try {
            stmt = mSqlDriver.prepareStatement("UPDATE SalesDetail SET retail = ?, retail2 = ?, retail3 = ?, retail4 = ?, retail5 = ?, pricelevel1qty = ?, pricelevel2qty = ?, pricelevel3qty = ?, pricelevel4qty = ?, pricelevel5qty = ? OUTPUT INSERTED.salesDetailSysid WHERE salesDetailSysid = ? IF @@ROWCOUNT = 0 INSERT INTO SalesDetail ( salesDetailSysid, saleEventSysid, upcSysid, upc, description,retail, retail2, retail3, retail4, retail5, pricelevel1qty, pricelevel2qty, pricelevel3qty, pricelevel4qty, pricelevel5qty) OUTPUT INSERTED.salesDetailSysid VALUES ( coalesce((SELECT top 1 salesdetailsysid FROM SalesDetail ORDER BY salesdetailsysid desc), 0) + 1, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            //update statement
            stmt.setDouble(1, saleDetail.getRetails()[0]);
            stmt.setDouble(2, saleDetail.getRetails()[1]);
            stmt.setDouble(3, saleDetail.getRetails()[2]);
            stmt.setDouble(4, saleDetail.getRetails()[3]);
            stmt.setDouble(5, saleDetail.getRetails()[4]);
            stmt.setDouble(6, saleDetail.getQuantities()[0]);
            stmt.setDouble(7, saleDetail.getQuantities()[1]);
            stmt.setDouble(8, saleDetail.getQuantities()[2]);
            stmt.setDouble(9, saleDetail.getQuantities()[3]);
            stmt.setDouble(10, saleDetail.getQuantities()[4]);
            stmt.setInt(11, saleDetail.getSysid());

            //insert statement
            stmt.setInt(12, saleDetail.getSaleEventSysid());
            stmt.setInt(13, saleDetail.getUpcSysid());
            stmt.setString(14, saleDetail.getUpc());
            stmt.setString(15, saleDetail.getDescription());

            stmt.setDouble(16, saleDetail.getRetails()[0]);
            stmt.setDouble(17, saleDetail.getRetails()[1]);
            stmt.setDouble(18, saleDetail.getRetails()[2]);
            stmt.setDouble(19, saleDetail.getRetails()[3]);
            stmt.setDouble(20, saleDetail.getRetails()[4]);
            stmt.setDouble(21, saleDetail.getQuantities()[0]);
            stmt.setDouble(22, saleDetail.getQuantities()[1]);
            stmt.setDouble(23, saleDetail.getQuantities()[2]);
            stmt.setDouble(24, saleDetail.getQuantities()[3]);
            stmt.setDouble(25, saleDetail.getQuantities()[4]);

            boolean isResultSet = stmt.execute();

            // The UPDATE's OUTPUT yields a result set even when it matched nothing, and the INSERT
            // may add a second one. Each result set with a row overwrites the sysid, so the last
            // one with a row wins. The loop stops when getMoreResults reports no further result
            // set.
            while(isResultSet) {

                //Get latest result set
                rs = stmt.getResultSet();

                if (rs.next()) {
                    saleDetail.setSysid(rs.getInt(1));
                }

                isResultSet = stmt.getMoreResults();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if(stmt != null) try {stmt.close();} catch(Exception e) { }
            if(rs != null) try {rs.close();} catch(Exception e) { }
        }

    }

    /**
     * Sets the counted quantity on every invCount row of this item. If there is none, it inserts
     * one with the next highest invcountsysid. That new row has NULL store, item-vendor and UPC
     * ids and onhand 0. Errors are logged and then rethrown to the caller.
     */
    public void updateInvCount(InvItem invItem) throws SQLException {
        PreparedStatement stmt = null;

        try {
            stmt = mSqlDriver.prepareStatement("UPDATE invCount SET counted = ? WHERE invsysid = ? IF @@ROWCOUNT = 0 INSERT INTO invCount (invcountsysid, store_id, itemvendorsysid, invsysid, upcsysid, onhand, counted) VALUES ((coalesce((SELECT TOP 1 invcountsysid FROM invCount ORDER BY invcountsysid DESC), 0) + 1), ?, ?, ?, ?, ?, ?)");
            stmt.setDouble(1, invItem.getCounted());
            stmt.setLong(2, invItem.getId());

            stmt.setNull(3, java.sql.Types.INTEGER);
            stmt.setNull(4, java.sql.Types.BIGINT);
            stmt.setLong(5, invItem.getId());
            stmt.setNull(6, java.sql.Types.BIGINT);
            stmt.setInt(7, 0);
            stmt.setDouble(8, invItem.getCounted());

            stmt.execute();

        } catch (SQLException sqle){
            Log.e(TAG, ""+sqle.toString());
            throw sqle;
        } finally {
            if (mSqlDriver != null) try {
                mSqlDriver.close();
            } catch (Exception e) {
            }
            if (stmt != null) try {
                stmt.close();
            } catch (Exception e) {
            }
        }

    }

    public void updateInvItem(InvItem invItem) {
        PreparedStatement stmt = null;

        try {
            // The statement text comes from MySqlQuerys.UPDATE_INVITEM. It binds description,
            // department id and item id in that order, so the query's placeholders must follow the
            // same order. The item must have a department set, because getDepartment() is
            // dereferenced here.
            stmt = mSqlDriver.prepareStatement(MySqlQuerys.UPDATE_INVITEM);
            stmt.setString(1, invItem.getDescription());
            stmt.setInt(2, invItem.getDepartment().getId());
            stmt.setInt(3, invItem.getId());

            stmt.execute();
        } catch (SQLException sqle){
            Log.e(TAG, ""+sqle.toString());
        } finally {
            if (mSqlDriver != null) try {
                mSqlDriver.close();
            } catch (Exception e) {
            }
            if (stmt != null) try {
                stmt.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Uses the same update-or-insert batch as upsertSaleDetail, keyed on receiverHeadSysid. An
     * update changes only amount, receive time and the two piece counts. Vendor and invoice number
     * are written only on insert. The resulting header id is copied back into the receiver.
     */
    public void upsertReceiver(Receiver receiver) {
        ResultSet rs = null;
        PreparedStatement stmt = null;

        try {
            stmt = mSqlDriver.prepareStatement("UPDATE receiverHeader SET invoiceAmt = ?, receiveDateTimeSQL = ?, receiverPieceCnt = ?, outPieceCount = ? OUTPUT INSERTED.receiverHeadSysid WHERE receiverHeadSysid = ? IF @@ROWCOUNT = 0 INSERT INTO receiverHeader ( receiverheadsysid, vendorSysid, invoiceNO, invoiceAmt, receiveDateTimeSQL, receiverPieceCnt, outPieceCount) OUTPUT INSERTED.receiverHeadSysid VALUES ( coalesce((select top 1 receiverHeadSysid from receiverheader order by receiverHeadSysid desc), 0) + 1, ?, ?, ?, ?, ?, ?)");

            //update statement
            stmt.setDouble(1, receiver.getInvoiceAmount());
            stmt.setTimestamp(2, receiver.getReceivedDateTime());
            stmt.setDouble(3, receiver.getInvoiceInPieceCount());
            stmt.setDouble(4, receiver.getInvoiceOutPieceCount());

            //update where statement
            stmt.setLong(5, receiver.getSysid());

            //insert statement
            stmt.setInt(6, receiver.getVendorSysid());
            stmt.setString(7, receiver.getInvoiceNumber());
            stmt.setDouble(8, receiver.getInvoiceAmount());
            stmt.setTimestamp(9, receiver.getReceivedDateTime());
            stmt.setDouble(10, receiver.getInvoiceInPieceCount());
            stmt.setDouble(11, receiver.getInvoiceOutPieceCount());

            boolean isResultSet = stmt.execute();

            while(isResultSet){

                //Get latest result set
                rs = stmt.getResultSet();

                if (rs.next()) {
                    receiver.setSysid(rs.getInt(1));
                }

                isResultSet = stmt.getMoreResults();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, ""+e.toString());
        } finally {
            if(stmt != null) try {stmt.close();} catch(Exception e) { }
            if(rs != null) try {rs.close();} catch(Exception e) { }
        }
    }

    /**
     * Matches staff by the exact password value. The LEFT joins produce one row per permission,
     * and a staff member with no permissions still gets one row with NULL permission columns.
     * rs.next() is called once, so the Staff constructor starts on the first row. Returns null
     * when nothing matches or on a logged error.
     */
    public Staff getStaffByPassword(String password){
        Staff s = null;

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = mSqlDriver.prepareStatement("SELECT A.staffSysid, A.clerkId, A.firstName, A.lastName, A.displayName, C.permissionName, C.permissionDescription FROM staff A LEFT OUTER JOIN staffPermissions B ON B.staffSysid = A.staffSysid LEFT OUTER JOIN permissionTable C ON C.permissionTableSysid = B.permissionTableSysid WHERE A.password = ?");
            stmt.setString(1, password);

            rs = stmt.executeQuery();
            if(rs.next()) {
                s = new Staff(rs);
            }
        } catch (SQLException sqle){
            Log.e(TAG, ""+sqle.toString());
        } finally {
            if (mSqlDriver != null) try {
                mSqlDriver.close();
            } catch (Exception e) {
            }
            if (stmt != null) try {
                stmt.close();
            } catch (Exception e) {
            }
            if (rs != null) try {
                rs.close();
            } catch (Exception e) {
            }
        }

        return s;
    }

    /**
     * Uses the same update-or-insert pattern keyed on receiverDetailSysid. An update changes only
     * quantity, each flag, free flag, new unit cost and credit flag. An insert also records
     * header, item, UPC, description, vendor link, pack and deposit. Both getInvItem() and
     * getItemVendor() must be non-null, because both are dereferenced for the insert parameters
     * even when the update path is taken.
     */
    public void upsertReceiverDetail(ReceiverDetail receiverDetail) {
        ResultSet rs = null;
        PreparedStatement stmt = null;

        try {
            stmt = mSqlDriver.prepareStatement("UPDATE receiverDetail SET qty_received = ?, each = ?, isFree = ?, newUnitCost = ?, credit = ? OUTPUT INSERTED.receiverDetailSysid WHERE receiverDetailSysid = ? IF @@ROWCOUNT = 0 INSERT INTO receiverDetail ( receiverDetailSysid, receiverHeadSysid, invSysid, upcScanned, description, qty_received, each, isFree, credit, oldUnitCost, newUnitCost, vendorsysid, itemvendorsysid, pack, depositAmt) OUTPUT INSERTED.receiverDetailSysid VALUES ( coalesce((select top 1 receiverDetailSysid from receiverDetail order by receiverDetailSysid desc), 0) + 1, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            //update statement
            stmt.setDouble(1, receiverDetail.getQuantityReceived());
            stmt.setBoolean(2, receiverDetail.isEach());
            stmt.setBoolean(3, receiverDetail.isFree());
            stmt.setDouble(4, receiverDetail.getNewUnitCost());
            stmt.setBoolean(5, receiverDetail.isCredit());


            //update where statement
            stmt.setInt(6, receiverDetail.getSysid());

            //insert statement
            stmt.setInt(7, receiverDetail.getReceiverSysid());
            stmt.setInt(8, receiverDetail.getInvItem().getId());
            stmt.setString(9, receiverDetail.getUpcScanned());
            stmt.setString(10, receiverDetail.getDescription());
            stmt.setDouble(11, receiverDetail.getQuantityReceived());
            stmt.setBoolean(12, receiverDetail.isEach());
            stmt.setBoolean(13, receiverDetail.isFree());
            stmt.setBoolean(14, receiverDetail.isCredit());
            // The item-vendor's current cost is stored as oldUnitCost, next to the entered
            // newUnitCost, so the line keeps both values.
            stmt.setDouble(15, receiverDetail.getItemVendor().getCost());
            stmt.setDouble(16, receiverDetail.getNewUnitCost());
            stmt.setInt(17, receiverDetail.getItemVendor().getVendorSysID());
            stmt.setInt(18, receiverDetail.getItemVendor().getSysID());
            stmt.setDouble(19, receiverDetail.getItemVendor().getPack());
            stmt.setDouble(20, receiverDetail.getDeposit());

            boolean isResultSet = stmt.execute();

            while(isResultSet){

                //Get latest result set
                rs = stmt.getResultSet();

                if (rs.next()) {
                    receiverDetail.setSysid(rs.getInt(1));
                }

                isResultSet = stmt.getMoreResults();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, ""+e.toString());
        } finally {
            if(stmt != null) try {stmt.close();} catch(Exception e) { }
            if(rs != null) try {rs.close();} catch(Exception e) { }
        }
    }

    /**
     * Rewrites the pricing and tax fields of one UPC row by upcSysid. getTaxTable() needs at least
     * three entries, and getRetail() and getRetailLevelQuantity() need at least five. A sysid that
     * matches no row changes nothing and raises no error.
     */
    public void updateUpcItem(UpcItem upcItem) {

        PreparedStatement stmt = null;

        try {
            stmt = mSqlDriver.prepareStatement("UPDATE Upc SET tax_tbl1 = ?, tax_tbl2 = ?, tax_tbl3 = ?, foodstampable = ?, wic = ?, retail = ?, retail2 = ?, retail3 = ?, retail4 = ?, retail5 = ?, pricelevel1qty = ?, pricelevel2qty = ?, pricelevel3qty = ?, pricelevel4qty = ?, pricelevel5qty = ?, priceGroupSysid = ?, mixNMatch = ? WHERE upcSysid = ?");

            //update statement
            stmt.setBoolean(1, upcItem.getTaxTable()[0]);
            stmt.setBoolean(2, upcItem.getTaxTable()[1]);
            stmt.setBoolean(3, upcItem.getTaxTable()[2]);
            stmt.setBoolean(4, upcItem.isFoodstampable());
            stmt.setBoolean(5, upcItem.isWicable());

            stmt.setDouble(6, upcItem.getRetail()[0]);
            stmt.setDouble(7, upcItem.getRetail()[1]);
            stmt.setDouble(8, upcItem.getRetail()[2]);
            stmt.setDouble(9, upcItem.getRetail()[3]);
            stmt.setDouble(10, upcItem.getRetail()[4]);

            stmt.setDouble(11, upcItem.getRetailLevelQuantity()[0]);
            stmt.setDouble(12, upcItem.getRetailLevelQuantity()[1]);
            stmt.setDouble(13, upcItem.getRetailLevelQuantity()[2]);
            stmt.setDouble(14, upcItem.getRetailLevelQuantity()[3]);
            stmt.setDouble(15, upcItem.getRetailLevelQuantity()[4]);

            stmt.setInt(16, upcItem.getPriceGroupId());
            stmt.setBoolean(17, upcItem.isMixAndMatch());
            stmt.setInt(18, upcItem.getSysId());

            stmt.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if(stmt != null) try {stmt.close();} catch(Exception e) { }
        }

    }

    /**
     * Copies this UPC's five retails and level quantities to every UPC in its price group,
     * including itself, because the WHERE clause matches on priceGroupSysid rather than upcSysid.
     * With group 0, which is the id of the "No PriceGroup" placeholder, every UPC stored with
     * group 0 is rewritten.
     */
    public void updateUpcPriceGroups(UpcItem upcItem) {
        PreparedStatement stmt = null;

        try {
            stmt = mSqlDriver.prepareStatement("UPDATE Upc SET retail = ?, retail2 = ?, retail3 = ?, retail4 = ?, retail5 = ?, priceLevel1Qty = ?, priceLevel2Qty = ?, priceLevel3Qty = ?, priceLevel4Qty = ?, priceLevel5Qty = ? WHERE priceGroupSysid = ?");

            //update statement
            stmt.setDouble(1, upcItem.getRetail()[0]);
            stmt.setDouble(2, upcItem.getRetail()[1]);
            stmt.setDouble(3, upcItem.getRetail()[2]);
            stmt.setDouble(4, upcItem.getRetail()[3]);
            stmt.setDouble(5, upcItem.getRetail()[4]);

            stmt.setDouble(6, upcItem.getRetailLevelQuantity()[0]);
            stmt.setDouble(7, upcItem.getRetailLevelQuantity()[1]);
            stmt.setDouble(8, upcItem.getRetailLevelQuantity()[2]);
            stmt.setDouble(9, upcItem.getRetailLevelQuantity()[3]);
            stmt.setDouble(10, upcItem.getRetailLevelQuantity()[4]);

            stmt.setInt(11, upcItem.getPriceGroupId());

            stmt.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if(stmt != null) try {stmt.close();} catch(Exception e) { }
        }
    }

    public void deleteReceiverDetail(ReceiverDetail receiverDetail) {
        PreparedStatement stmt = null;

        try {
            // T-SQL accepts DELETE without FROM. A sysid that matches no row deletes nothing and
            // raises no error.
            stmt = mSqlDriver.prepareStatement("DELETE ReceiverDetail WHERE receiverDetailSysid = ?");

            stmt.setInt(1, receiverDetail.getSysid());

            stmt.execute();
        } catch (SQLException sqle){
            Log.e(TAG, ""+sqle.toString());
        } finally {
            if (stmt != null) try {
                stmt.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Loads one header by id along with its vendor name and all its lines. The lines are loaded
     * while the header cursor is still open. Returns null when the id is unknown or on a logged
     * error.
     */
    public Receiver getReceiver(int receiverSysid) {
        ResultSet rs = null;
        PreparedStatement stmt = null;
        Receiver receiver = null;

        try {
            stmt = mSqlDriver.prepareStatement("SELECT A.receiverHeadSysid, A.vendorSysid, A.invoiceNO, A.invoiceAmt, A.poNumber, A.postedDateTimeSQL, A.receiveDateTimeSQL, A.receiverPieceCnt, A.outPieceCount, B.name AS vendorName FROM receiverHeader A JOIN vendor B ON A.vendorSysid = B.vendorSysid WHERE A.receiverHeadSysid = ?");

            stmt.setInt(1, receiverSysid);

            rs = stmt.executeQuery();
            if(rs.next()){
                receiver = new Receiver(rs);
                receiver.addAllDetails(getReceiverDetails(receiver));
            }
        } catch (SQLException e) {
            Log.e(TAG, ""+e.toString());
        } finally {
            if(stmt != null) try {stmt.close();} catch(Exception e) { }
            if(rs != null) try {rs.close();} catch(Exception e) { }
        }

        return receiver;
    }

    /**
     * Returns every line of one count header. Each line loads its full inventory item, which runs
     * three more queries per line. On a logged error, it records the exception in mException and
     * returns the lines read so far.
     */
    public List<InvCountDetail> getInvCountDetails(int invCountHeaderSysid) {
        List<InvCountDetail> invCountDetails = new ArrayList<>();

        ResultSet rs = null;
        PreparedStatement stmt = null;

        try{
            stmt = mSqlDriver.prepareStatement("SELECT sysid, invCountHeader_sysid, invsysid, totalCounted, counted_staffsysid, countedDateTimeSql FROM InvCountDetail WHERE invCountHeader_sysid = ?");
            stmt.setInt(1, invCountHeaderSysid);

            rs = stmt.executeQuery();

            while(rs.next()) {
                InvCountDetail detail = new InvCountDetail(rs);
                detail.setInvItem(getInvItemWithSysid(detail.getInvId()));
                invCountDetails.add(detail);
            }
        } catch (SQLException sqle){
            mException = sqle;
            Log.e(TAG, ""+sqle.toString());
        } finally {

            if(stmt != null) try {stmt.close();} catch(Exception e) { }
            if(rs != null) try {rs.close();} catch(Exception e) { }
        }

        return invCountDetails;
    }

    /**
     * Returns only count headers that are not yet posted, that is, where invCountPosted = 0. It
     * clears mException first so a later check sees only this call's error.
     */
    public List<InvCount> getInvCounts() {
        ResultSet rs = null;
        PreparedStatement stmt = null;
        mException = null;
        List<InvCount> invCounts = new ArrayList<>();

        try{
            stmt = mSqlDriver.prepareStatement("SELECT sysid, description, invCountCreateDateTime, invCountPostDateTime, create_staffSysid, invCountPost_staffSysid, invCountPosted FROM InvCountHeader WHERE invCountPosted = 0");

            rs = stmt.executeQuery();

            while(rs.next()) {
                InvCount detail = new InvCount(rs);
                invCounts.add(detail);
            }
        } catch (SQLException e) {
            Log.e(TAG, ""+e.toString());
            mException = e;
        } finally {
            if(stmt != null) try {stmt.close();} catch(Exception e) { }
            if(rs != null) try {rs.close();} catch(Exception e) { }
        }

        return invCounts;
    }

    /**
     * Adds to the running total rather than replacing it, so a total of 12 plus a countedAmount of
     * 5 becomes 17, and a negative amount lowers it. It records the counting staff member and the
     * server time. The staff type comes from the app's Model package, not the Database.Model one
     * imported above. Errors are stored, logged and rethrown.
     */
    public void updateInvCountDetail(InvCountDetail invCountDetail, double countedAmount,
            com.priromex.diamondscan.diamondscanhandheld.Model.Staff staff) throws SQLException {
        PreparedStatement stmt = null;
        mException = null;

        try {
            stmt = mSqlDriver.prepareStatement("UPDATE [dbo].[InvCountDetail] SET [TOTALCOUNTED] = [TOTALCOUNTED] + ?, [COUNTED_STAFFSYSID] = ?, [COUNTEDDATETIMESQL] = getDate() WHERE [SYSID] = ? ");

            stmt.setDouble(1, countedAmount);
            stmt.setInt(2, staff.getId());
            stmt.setInt(3, invCountDetail.getId());

            stmt.execute();
        } catch (SQLException e) {
            Log.e(TAG, ""+e.toString());
            mException = e;
            throw e;
        } finally {
            if(stmt != null) try {stmt.close();} catch(Exception e) { }
        }
    }

    /**
     * Returns every department sorted by description. On a logged error, it returns the
     * departments read so far.
     */
    public ArrayList<Department> getAllDepartments(){
        ArrayList<Department> departments = new ArrayList<>();

        ResultSet rs = null;
        PreparedStatement stmt = null;

        try{
            stmt = mSqlDriver.prepareStatement("SELECT departmentSysid, deptNumber, description, tax1, tax2, tax3, foodstamp, refund, markdown, highLo, laLo, ristrictAge FROM Department ORDER BY description");

            rs = stmt.executeQuery();

            while(rs.next()) {
                departments.add(new Department(rs));
            }
        } catch (SQLException sqle){
            sqle.printStackTrace();
        } finally {

            if(stmt != null) try {stmt.close();} catch(Exception e) { }
            if(rs != null) try {rs.close();} catch(Exception e) { }
        }


        return departments;
    }

}
