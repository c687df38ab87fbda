/*
 * Runs each database read or write on a background Android AsyncTask and hands the outcome back to
 * the caller on the main thread through a single-method callback. Every public method follows the
 * same path. doInBackground builds a new DiamondscanDatabase, stores it in the shared database
 * field and makes one call on it. onPostExecute then either sends a captured SQLException to the
 * optional exception listener or calls the caller's callback. Methods differ in what follows a
 * failure: some stop without calling back, list getters still call back with an empty list, and
 * several writers still call back with the object they were given. The nested interfaces are the
 * callback types those methods accept.
 */
package com.priromex.diamondscan.diamondscanhandheld.Database;

import android.os.AsyncTask;

import com.priromex.diamondscan.diamondscanhandheld.Database.Model.Department;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.InvCount;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.InvCountDetail;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.InvItem;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.PriceGroup;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.Receiver;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.ReceiverDetail;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.SaleDetail;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.SaleEvent;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.Staff;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.UpcItem;
import com.priromex.diamondscan.diamondscanhandheld.Database.Model.Vendor;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.UpcConverter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DbHelper {
    /**
     * Every task assigns a freshly built instance here and then uses it at once inside
     * doInBackground. No method reads it anywhere else, so it carries no state from one call to
     * the next.
     */
    private DiamondscanDatabase database;
    /**
     * Null when the no-argument constructor is used. reportException and getInvItems both check
     * for null before calling it, so with no listener a failure reaches nobody, apart from the
     * stack traces some tasks print.
     */
    private OnExceptionThrownListener exceptionListener;

    /**
     * Called from onPostExecute, so it always runs on the main thread. The only exceptions any
     * task stores and passes here come from catching SQLException.
     */
    public interface OnExceptionThrownListener {
        void onExceptionThrown(Exception e);
    }

    public interface OnInvItemsDownloadedListener {
        void onInvItemsDownloaded(ArrayList<InvItem> invItems);
    }

    public interface OnInvItemDownloadedListener {
        void onInvItemDownloaded(InvItem invItem);
    }

    public interface OnStaffDownloadedListener {
        void onStaffDownloaded(Staff staff);
    }

    public interface OnReceiverDownloadedListener {
        void onReceiverDownloaded(Receiver receiver);
    }

    public interface OnReceiversDownloadedListener {
        void onReceiversDownloaded(ArrayList<Receiver> receiverList);
    }

    public interface OnPriceGroupsDownloadedListener {
        void onPriceGroupsDownloaded(ArrayList<PriceGroup> priceGroupArrayList);
    }

    public interface OnReceiverDetailDeletedListener {
        void onReceiverDetailDeleted();
    }

    public interface OnAllVendorsDownloadedListener {
        void onAllVendorsDownloaded(ArrayList<Vendor> vendorArrayList);
    }

    public interface OnSaleEventsDownloadedListener {
        void onSaleEventsDownloaded(ArrayList<SaleEvent> saleEvents);
    }

    public interface onInvItemUpdatedListener {
        void onInvUpdated(InvItem invItem);
    }

    public interface OnReceiverUpsertedListener {
        void onReceiverUpserted(Receiver receiver);
    }

    public interface OnReceiverDetailUpsertedListener {
        void onReceiverDetailUpserted(ReceiverDetail detail);
    }

    public interface OnSaleDetailUpsertedListener {
        void onSaleDetailUpsert(SaleDetail saleDetail);
    }

    public interface OnUpcItemUpdatedListener {
        void onUpcItemUpdated(UpcItem upcItem);
    }

    public interface OnUpcPriceGroupUpdatedListener {
        void onUpcPriceGroupUpdated();
    }

    public interface OnInvCountsDownloaded {
        void onInvCountsDownloaded(List<InvCount> invCounts);
    }

    public interface OnInvCountDetailsDownloaded {
        void onInvCountDetailsDownloaded(List<InvCountDetail> invCountDetails);
    }

    public interface OnInvCountDetailUpdatedListener {
        void onInvCountDetailUpdate();
    }

    public interface DepartmentsDownloadedListener {
        void onDepartmentsDownloaded(ArrayList<Department> departmentArrayList);
    }

    /**
     * Failures from every task except deleteReceiverDetail can reach this listener. That task has
     * no exception field and only prints its stack trace.
     */
    public DbHelper(OnExceptionThrownListener onExceptionThrownListener){
        this.exceptionListener = onExceptionThrownListener;
    }

    /**
     * With no listener, reportException still returns true on failure. Methods that stop on error
     * then end silently, and their callback is never called.
     */
    public DbHelper(){}

    /**
     * Hands a failure to the exception listener, if there is one
     * @return true when there was a failure
     */
    private boolean reportException(Exception exception) {
        if (exception != null && exceptionListener != null) exceptionListener.onExceptionThrown(exception);
        // The result depends only on whether a failure happened, not on the listener. For example,
        // an exception with a null listener makes no call but still returns true, so callers that
        // return on true skip their callback.
        return exception != null;
    }

    //Direct access to all methods without having to call open or close.

    //region Get inv items

    public void getInvItems(final String invItemName, final OnInvItemsDownloadedListener callback) {
        // The task's exception field carries a failure from the background thread to
        // onPostExecute. onPostExecute runs on the main thread once doInBackground has returned.
        new AsyncTask<Void, Void, ArrayList<InvItem>>() {
            Exception exception;

            @Override
            protected ArrayList<InvItem> doInBackground(Void... params) {
                // Starts as an empty list. If the constructor or the search throws, the assignment
                // below never happens and the empty list is returned instead of null.
                ArrayList<InvItem> invItems = new ArrayList<>();
                try {
                    database = new DiamondscanDatabase();
                    // Construction and search share one try, so a failure in either one is
                    // captured.
                    invItems = database.searchInvItems(invItemName);
                } catch (SQLException e) {
                    exception = e;
                    e.printStackTrace();
                }

                return invItems;
            }

            @Override
            protected void onPostExecute(ArrayList<InvItem> invItems) {
                // This checks the listener itself instead of using reportException. With a failure
                // and no listener it falls through, and the callback gets the empty list. With a
                // listener, the callback is skipped.
                if (exception != null && exceptionListener != null) {
                    exceptionListener.onExceptionThrown(exception);
                    return;
                }

                callback.onInvItemsDownloaded(invItems);
            }
        }.execute();
    }

    public void getInvItemFromUpc(final String upc, final OnInvItemDownloadedListener callBack){
        new AsyncTask<String, Void, InvItem>(){
            Exception exception;

            @Override
            protected InvItem doInBackground(String... params) {
                // Only building the database is inside the try. The lookup below sits outside it,
                // so only a connection failure is recorded here; in that case null is returned.
                try {
                    database = new DiamondscanDatabase();
                } catch (SQLException e) {
                    exception = e;
                    e.printStackTrace();
                    return null;
                }

                // The raw scan is first passed through UpcConverter.convert, so the lookup
                // receives the converted string rather than the caller's text.
                return database.getInvItemWithUpc(UpcConverter.convert(upc));
            }

            @Override
            protected void onPostExecute(InvItem invItem) {
                super.onPostExecute(invItem);

                // A recorded failure ends here without a callback, whether or not a listener is
                // set. Otherwise the callback gets whatever the lookup returned.
                if(reportException(exception)) return;
                callBack.onInvItemDownloaded(invItem);
            }
        }.execute();
    }

    /**
     * Same flow as getInvItemFromUpc, but the sysid goes to the lookup unchanged. The String
     * parameter type of the task is not used, since execute is called with no arguments.
     */
    public void getInvItemFromSysid(final int sysid, final OnInvItemDownloadedListener callBack){
        new AsyncTask<String, Void, InvItem>(){
            Exception exception;

            @Override
            protected InvItem doInBackground(String... params) {
                try {
                    database = new DiamondscanDatabase();
                } catch (SQLException e) {
                    exception = e;
                    e.printStackTrace();
                    return null;
                }

                // Outside the try, like the UPC lookup, so only a construction failure is
                // captured.
                return database.getInvItemWithSysid(sysid);
            }

            @Override
            protected void onPostExecute(InvItem invItem) {
                super.onPostExecute(invItem);

                if(reportException(exception)) return;
                callBack.onInvItemDownloaded(invItem);
            }
        }.execute();
    }

    //endregion Get inv items

    //region Staff

    public void getStaffFromPassword(final String password, final OnStaffDownloadedListener callback){
        // The password is passed to the query exactly as given.
        new AsyncTask<Void, Void, Staff>(){
            Exception exception;

            @Override
            protected Staff doInBackground(Void... params) {
                try {
                    database = new DiamondscanDatabase();
                } catch (SQLException e) {
                    exception = e;
                    e.printStackTrace();
                    return null;
                }

                return database.getStaffByPassword(password);
            }

            @Override
            protected void onPostExecute(Staff staff) {
                // After a connection failure the callback is skipped, so the caller gets neither a
                // staff object nor a null.
                if(reportException(exception)) return;
                callback.onStaffDownloaded(staff);
            }
        }.execute();
    }

    //endregion Staff

    //region Receiver

    public void getReceiverFromInvoiceNumAndVendor(final String invNum, final int vendorSysid, final OnReceiverDownloadedListener callBack){
        // The receiver is matched on the invoice number together with the vendor sysid, both
        // passed unchanged.
        new AsyncTask<Void, Void, Receiver>(){
            Exception exception;

            @Override
            protected Receiver doInBackground(Void... params) {
                try {
                    database = new DiamondscanDatabase();
                } catch (SQLException e) {
                    exception = e;
                    e.printStackTrace();
                    return null;
                }

                return database.getReceiverWithInvoiceNumAndVendorId(invNum, vendorSysid);
            }

            @Override
            protected void onPostExecute(Receiver receiver) {
                super.onPostExecute(receiver);
                // A construction failure stops here. On success the callback gets the lookup's
                // result as is.
                if(reportException(exception)) return;
                callBack.onReceiverDownloaded(receiver);
            }
        }.execute();
    }

    /**
     * Same flow as getReceiverFromInvoiceNumAndVendor, keyed only by the receiver's sysid.
     */
    public void getReceiver(final int sysid, final OnReceiverDownloadedListener callback){
        new AsyncTask<Void, Void, Receiver>(){
            Exception exception;

            @Override
            protected Receiver doInBackground(Void... params) {
                try {
                    database = new DiamondscanDatabase();
                } catch (SQLException e) {
                    exception = e;
                    e.printStackTrace();
                    return null;
                }

                return database.getReceiver(sysid);
            }

            @Override
            protected void onPostExecute(Receiver receiver) {
                super.onPostExecute(receiver);
                if(reportException(exception)) return;
                callback.onReceiverDownloaded(receiver);
            }
        }.execute();
    }

    /**
     * showPosted is forwarded unchanged to the receiver query.
     */
    public void getReceivers(final boolean showPosted, final OnReceiversDownloadedListener callBack) {
        new AsyncTask<Void, Void, ArrayList<Receiver>>() {
            Exception exception;

            @Override
            protected ArrayList<Receiver> doInBackground(Void... params) {
                try {
                    database = new DiamondscanDatabase();
                } catch (SQLException e) {
                    exception = e;
                    e.printStackTrace();
                    // Returns an empty list rather than null, so onPostExecute still has a list to
                    // deliver after a failed connection.
                    return new ArrayList<>();
                }

                return database.getReceivers(showPosted);
            }

            @Override
            protected void onPostExecute(ArrayList<Receiver> receivers) {
                super.onPostExecute(receivers);
                // The return value is ignored. The callback runs even after a failure, with the
                // empty list, so a caller that registers no exception listener can't tell a
                // failure from an empty result.
                reportException(exception);
                callBack.onReceiversDownloaded(receivers);
            }
        }.execute();
    }

    /**
     * Same pattern as getReceivers: a failure is reported, and the callback then still gets an
     * empty list.
     */
    public void getPriceGroups(final OnPriceGroupsDownloadedListener callBack){
        new AsyncTask<Void, Void, ArrayList<PriceGroup>>(){
            Exception exception;

            @Override
            protected ArrayList<PriceGroup> doInBackground(Void... params) {
                try {
                    database = new DiamondscanDatabase();
                } catch (SQLException e) {
                    exception = e;
                    e.printStackTrace();
                    return new ArrayList<>();
                }

                return database.getAllPriceGroups();
            }

            @Override
            protected void onPostExecute(ArrayList<PriceGroup> priceGroups) {
                super.onPostExecute(priceGroups);

                reportException(exception);
                callBack.onPriceGroupsDownloaded(priceGroups);
            }
        }.execute();
    }

    /**
     * This task has no exception field. A failure to connect or delete is only printed, and the
     * callback below runs either way.
     */
    public void deleteReceiverDetail(final ReceiverDetail detail, final OnReceiverDetailDeletedListener callback){
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    database = new DiamondscanDatabase();
                    // Both calls share one try, so a failure to connect and a failure of the
                    // delete end up the same way.
                    database.deleteReceiverDetail(detail);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Runs even when the delete failed, because nothing records the failure.
                callback.onReceiverDetailDeleted();
            }
        }.execute();
    }

    //endregion Receiver

    //region Vendors

    public void getAllVendors(final OnAllVendorsDownloadedListener callBack){
        // A failed connection yields an empty list. onPostExecute reports it and still calls back.
        new AsyncTask<Void, Void, ArrayList<Vendor>>(){
            Exception exception;

            @Override
            protected ArrayList<Vendor> doInBackground(Void... params) {
                try {
                    database = new DiamondscanDatabase();
                } catch (SQLException e) {
                    exception = e;
                    e.printStackTrace();
                    return new ArrayList<>();
                }

                return database.getAllVendors();
            }

            @Override
            protected void onPostExecute(ArrayList<Vendor> vendors) {
                // Reporting doesn't stop the flow here; the vendor callback always runs
                // afterwards.
                reportException(exception);
                callBack.onAllVendorsDownloaded(vendors);
            }
        }.execute();
    }

    //endregion Vendors

    //region Sale Events

    public void getAllSaleEvents(final OnSaleEventsDownloadedListener callback) {
        // Same path as getAllSaleEventsExcludeExpired. The only difference is which database query
        // doInBackground calls.
        new AsyncTask<Void, Void, ArrayList<SaleEvent>>() {
            Exception exception;

            @Override
            protected ArrayList<SaleEvent> doInBackground(Void... params) {
                try {
                    database = new DiamondscanDatabase();
                } catch (SQLException e) {
                    exception = e;
                    e.printStackTrace();
                    return new ArrayList<>();
                }

                return database.getAllSaleEvents();
            }

            @Override
            protected void onPostExecute(ArrayList<SaleEvent> saleEvents) {
                // The callback runs after any failure too, receiving the empty list from
                // doInBackground.
                reportException(exception);
                callback.onSaleEventsDownloaded(saleEvents);
            }
        }.execute();
    }

    /**
     * The filtering is done by the database method. This task only forwards the list it returns.
     */
    public void getAllSaleEventsExcludeExpired(final OnSaleEventsDownloadedListener callback) {
        new AsyncTask<Void, Void, ArrayList<SaleEvent>>() {
            Exception exception;

            @Override
            protected ArrayList<SaleEvent> doInBackground(Void... params) {
                try {
                    database = new DiamondscanDatabase();
                } catch (SQLException e) {
                    exception = e;
                    e.printStackTrace();
                    return new ArrayList<>();
                }

                return database.getAllSaleEventsExcludeExpired();
            }

            @Override
            protected void onPostExecute(ArrayList<SaleEvent> saleEvents) {
                reportException(exception);
                callback.onSaleEventsDownloaded(saleEvents);
            }
        }.execute();
    }

    //endregion Sale Events

    public void upsertInvcount(final InvItem invItem, final onInvItemUpdatedListener callBack){
        // Builds the database and calls updateInvCount inside one try. The callback runs only if
        // neither step throws.
        new AsyncTask<Void, Void, Void>(){
            Exception exception;

            @Override
            protected Void doInBackground(Void... params) {

                try {
                    database = new DiamondscanDatabase();
                    database.updateInvCount(invItem);
                } catch (SQLException e) {
                    exception = e;
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if(reportException(exception)) return;
                // Receives the same InvItem that was passed in, not a value read back from the
                // database.
                callBack.onInvUpdated(invItem);
            }
        }.execute();
    }

    /**
     * Only a construction failure is recorded. The upsert call itself sits outside the try.
     */
    public void upsertReceiver(final Receiver receiver, final OnReceiverUpsertedListener callback){
        new AsyncTask<Void, Void, Void>(){
            Exception exception;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    database = new DiamondscanDatabase();
                } catch (SQLException e) {
                    exception = e;
                    e.printStackTrace();
                    return null;
                }

                database.upsertReceiver(receiver);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // After a connection failure the callback is skipped. On success it gets the
                // caller's own Receiver object.
                if(reportException(exception)) return;
                callback.onReceiverUpserted(receiver);
            }
        }.execute();
    }

    /**
     * Same shape as upsertReceiver, but the error handling afterwards differs.
     */
    public void upsertReceiverDetail(final ReceiverDetail detail, final OnReceiverDetailUpsertedListener callback){
        new AsyncTask<Void, Void, Void>(){
            Exception exception;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    database = new DiamondscanDatabase();
                } catch (SQLException e) {
                    exception = e;
                    e.printStackTrace();
                    return null;
                }

                database.upsertReceiverDetail(detail);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Unlike upsertReceiver, the callback below still runs after a connection failure.
                // It passes back the caller's detail even though no upsert happened.
                reportException(exception);
                callback.onReceiverDetailUpserted(detail);
            }
        }.execute();
    }

    /**
     * Follows upsertReceiverDetail: only a construction failure is captured, and the callback runs
     * either way.
     */
    public void upsertSaleDetail(final SaleDetail saleDetail, final OnSaleDetailUpsertedListener callback){
        new AsyncTask<Void, Void, Void>(){
            Exception exception;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    database = new DiamondscanDatabase();
                } catch (SQLException e) {
                    exception = e;
                    e.printStackTrace();
                    return null;
                }

                database.upsertSaleDetail(saleDetail);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                reportException(exception);
                // The callback gets the same SaleDetail instance the caller supplied.
                callback.onSaleDetailUpsert(saleDetail);
            }
        }.execute();
    }

    /**
     * Construction and update share one try. Nothing is printed, so the exception listener is the
     * only place a failure shows up.
     */
    public void updateUpcItem(final UpcItem upcItem, final OnUpcItemUpdatedListener callback){
        new AsyncTask<Void, Void, Void>(){
            Exception exception = null;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    database = new DiamondscanDatabase();
                    database.updateUpcItem(upcItem);
                } catch (SQLException e) {
                    exception = e;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                reportException(exception);

                // Runs whether or not the update succeeded, passing back the caller's UpcItem.
                callback.onUpcItemUpdated(upcItem);
            }
        }.execute();
    }

    /**
     * Same flow as updateUpcItem, but the callback carries no value.
     */
    public void updateUpcPriceGroup(final UpcItem upcItem, final OnUpcPriceGroupUpdatedListener callback){
        new AsyncTask<Void, Void, Void>(){
            Exception exception = null;
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    database = new DiamondscanDatabase();
                    database.updateUpcPriceGroups(upcItem);
                } catch (SQLException e) {
                    exception = e;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                reportException(exception);

                // Called after a failure as well, so it signals only that the task finished.
                callback.onUpcPriceGroupUpdated();
            }
        }.execute();
    }

    /**
     * The result is held in task fields instead of being returned from doInBackground. The list
     * starts empty, so a failure delivers an empty list rather than null.
     */
    public void getInvCountsUnposted(final OnInvCountsDownloaded onInvCountsDownloaded){
        new AsyncTask<Void, Void, Void>(){
            Exception exception = null;
            List<InvCount> invCounts = new ArrayList<>();
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    database = new DiamondscanDatabase();
                    // The query is getInvCounts with no arguments; any unposted filtering belongs
                    // to that method.
                    invCounts = database.getInvCounts();
                } catch (SQLException e) {
                    exception = e;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                reportException(exception);
                onInvCountsDownloaded.onInvCountsDownloaded(invCounts);
            }
        }.execute();
    }

    /**
     * headId is passed unchanged to getInvCountDetails. As in getInvCountsUnposted, the details
     * live in a task field that starts as an empty list.
     */
    public void getInvCountDetails(final int headId, final OnInvCountDetailsDownloaded onInvCountDetailsDownloaded){
        new AsyncTask<Void, Void, Void>(){
            Exception exception = null;
            List<InvCountDetail> details = new ArrayList<>();

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    database = new DiamondscanDatabase();
                    details = database.getInvCountDetails(headId);
                } catch (SQLException e) {
                    exception = e;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                reportException(exception);
                // Runs after a failure too, with the empty list.
                onInvCountDetailsDownloaded.onInvCountDetailsDownloaded(details);
            }
        }.execute();
    }

    /**
     * countedStaff uses the fully qualified Model.Staff because the imported Staff is the
     * Database.Model class, a different type.
     */
    public void updateInvCountDetail(final InvCountDetail invCountDetail,
                                     final double countToBeAdded,
                                     final com.priromex.diamondscan.diamondscanhandheld.Model.Staff countedStaff,
                                     final OnInvCountDetailUpdatedListener invCountDetailUpdatedListener){
        new AsyncTask<Void, Void, Void>(){
            Exception exception = null;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    database = new DiamondscanDatabase();
                    // countToBeAdded and countedStaff are forwarded unchanged. How the added count
                    // combines with the stored one is decided inside the database method.
                    database.updateInvCountDetail(invCountDetail,countToBeAdded, countedStaff);
                } catch (SQLException e) {
                    exception = e;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // A failure ends the task with no callback. On success the listener is told
                // without any updated detail being passed.
                if(reportException(exception)) return;
                invCountDetailUpdatedListener.onInvCountDetailUpdate();
            }
        }.execute();
    }

    /**
     * Departments are held in a task field that starts empty, so a failure delivers an empty list.
     */
    public void getAllDepartments(final DepartmentsDownloadedListener departmentsDownloadedListener){
        new AsyncTask<Void, Void, Void>(){
            Exception exception = null;
            ArrayList<Department> departments = new ArrayList<>();

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    database = new DiamondscanDatabase();
                    departments = database.getAllDepartments();
                } catch (SQLException e) {
                    exception = e;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                reportException(exception);

                // Always runs after reporting, with either the loaded departments or the empty
                // list.
                departmentsDownloadedListener.onDepartmentsDownloaded(departments);
            }
        }.execute();
    }

    /**
     * Construction and the update share one try, and the outcome is visible only through the
     * exception listener.
     */
    public void updateInvItem(final InvItem invItem, final OnUpcItemUpdatedListener listener){
        new AsyncTask<Void, Void, Void>(){
            Exception exception = null;
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    database = new DiamondscanDatabase();
                    database.updateInvItem(invItem);
                } catch (SQLException e) {
                    exception = e;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // onPostExecute does nothing beyond reporting a failure. With no exception
                // listener, a successful update and a failed one look the same to the caller.
                reportException(exception);
            }
        }.execute();
    }
}
