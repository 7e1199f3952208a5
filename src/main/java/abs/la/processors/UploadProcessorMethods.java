/*
 * Static helpers that the SOAP upload chain calls after each stage to bring the local transaction
 * tables and stored counters up to date. All of them act on the customer returned by
 * LinenAssistantApp.getLastPreparedCustomer(). The count and scan helpers may first flag and purge
 * rows. Every helper except refreshScansAndCountsNumber then recomputes the customer's counter by
 * querying with argument 0 and saves the customer. SQL failures are only logged, so the caller's
 * flow continues either way.
 */
package abs.la.processors;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.activity.ChooseSyncActionActivity;
import abs.la.dao.Customer;
import abs.la.db.DatabaseHelper;

import android.app.Activity;

import java.sql.SQLException;

public class UploadProcessorMethods {

    /**
     * Log entries from these helpers are tagged with UploadProcessor's class name, not this
     * class's.
     */
    public final static String TAG = UploadProcessor.class.getName();

    /**
     * 
     * @param failedTransactions
     *        , true if there are failed transactions, false otherwise
     * @param successfulUpload
     *        , true - transactions received and sent are deleted
     */
    public static void updateCountTransNumber(boolean failedTransactions, boolean successfulUpload) {

        // A prepared customer must exist, because only SQLException is caught below.
        Customer lastCustomer = LinenAssistantApp.getLastPreparedCustomer();

        try {
            // When failedTransactions is set, pending rows are first updated with status argument
            // 1, and this runs before the purge below.
            if (failedTransactions) {
                DatabaseHelper.getInstance().getCountTransactionDbManager()
                        .updateStatusCountTransactions(lastCustomer, 1);
            }
            // Either flag triggers the purge of received-and-sent rows. For example, (false,
            // false) skips both writes and only recomputes the counter.
            if (successfulUpload || failedTransactions) {
                DatabaseHelper.getInstance().getCountTransactionDbManager()
                        .deleteCountTransactionsReceivedAndSent(lastCustomer.getCustomerId());
            }
            // The counter is read after any purge, so it reflects the rows left with argument 0,
            // and the customer update stores it.
            lastCustomer.setLastCountTransactionNo(DatabaseHelper.getInstance().getCountTransactionDbManager()
                    .getCountTransactionNo(lastCustomer, 0));
            DatabaseHelper.getInstance().getCustomerDbManager().update(lastCustomer);
        } catch (SQLException e) {
            LaLog.e(TAG, "", e);
        }
    }

    /**
     * Follows the same steps as updateCountTransNumber, applied to the scan table and the
     * customer's scan counter.
     */
    public static void updateScanTransNumber(boolean failedTransactions, boolean successfulUpload) {

        Customer lastCustomer = LinenAssistantApp.getLastPreparedCustomer();

        try {
            if (failedTransactions) {
                DatabaseHelper.getInstance().getScanTransactionDbManager()
                        .updateStatusScanTransactions(lastCustomer, 1);
            }
            if (successfulUpload || failedTransactions) {
                DatabaseHelper.getInstance().getScanTransactionDbManager()
                        .deleteScanTransactionsReceivedAndSent(lastCustomer.getCustomerId());
            }
            lastCustomer.setLastScanTransactionNo(DatabaseHelper.getInstance().getScanTransactionDbManager()
                    .getScanTransactionNo(lastCustomer, 0));
            DatabaseHelper.getInstance().getCustomerDbManager().update(lastCustomer);
        } catch (SQLException e) {
            LaLog.e(TAG, "", e);
        }
    }

    /**
     * Updates product sequence change rows with argument 1 every time, then recomputes and saves
     * the sequence counter. This helper has no purge step.
     */
    public static void updateProdSeqChangeNumber() {

        Customer lastCustomer = LinenAssistantApp.getLastPreparedCustomer();

        try {
            DatabaseHelper.getInstance().getProductSeqChangeDbManager()
                    .updateProductSeqChangeTransactions(lastCustomer, 1);
            lastCustomer.setLastProdSeqNo(DatabaseHelper.getInstance().getProductSeqChangeDbManager()
                    .getProductSeqChangeTransactionNo(lastCustomer, 0));
            DatabaseHelper.getInstance().getCustomerDbManager().update(lastCustomer);
        } catch (SQLException e) {
            LaLog.e(TAG, "", e);
        }
    }

    /**
     * Follows the same pattern as updateProdSeqChangeNumber, applied to occupancy level rows and
     * the occupancy counter.
     */
    public static void updateOccLevelNumber() {

        Customer lastCustomer = LinenAssistantApp.getLastPreparedCustomer();

        try {
            DatabaseHelper.getInstance().getOccupancyLevelDbManager()
                    .updateOccupationLevelTransactions(lastCustomer, 1);
            lastCustomer.setLastOccupLevelNo(DatabaseHelper.getInstance().getOccupancyLevelDbManager()
                    .getOccupationLevelTransactionNo(lastCustomer, 0));
            DatabaseHelper.getInstance().getCustomerDbManager().update(lastCustomer);
        } catch (SQLException e) {
            LaLog.e(TAG, "", e);
        }
    }

    /**
     * Only a ChooseSyncActionActivity is told to refresh. For any other activity this call does
     * nothing.
     */
    public static void refreshScansAndCountsNumber(Activity activity) {

        if (activity instanceof ChooseSyncActionActivity) {
            ((ChooseSyncActionActivity) activity).refreshScansAndCountsNumber();
        }
    }
}
