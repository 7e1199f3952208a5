/*
 * Static helpers behind the count and scan screens that keep count transactions, scan transactions
 * and consumption point status rows in step with an in-memory list of customer products. Most
 * methods act on the last customer held by LinenAssistantApp and reach the database through the
 * DatabaseHelper singleton. A scan is handled twice: executeDbOperationInTransaction writes it and
 * moves counts between consumption points, and setProductQuantity applies the same rule to the
 * list on screen. Products left uncounted get zero-quantity count rows, and the customer's last
 * count and scan transaction numbers are raised or reset as rows are written.
 */
package abs.la.util;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.dao.ConsPointStatus;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.CountTransaction;
import abs.la.dao.Customer;
import abs.la.dao.CustomerProduct;
import abs.la.dao.ReplenishmentSchedule;
import abs.la.dao.ScanTransaction;
import abs.la.db.DatabaseHelper;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.List;

import static abs.la.util.Utils.getDateAtMidnightTimestamp;

public class ProductsUtil {

    /**
     * Log tag for the SQL errors that executeDbOperationInTransaction and setProductQuantity catch
     * and only log.
     */
    private static final String TAG = ProductsUtil.class.getName();

    /**
     * Saves the status for the consumption point and leaves the screen. An inventory reuses
     * today's status row and a stock count reuses the row dated at midnight of the schedule's
     * selected date; any other type never looks one up and always creates a row. replenishSchedule
     * must be non-null for a stock count.
     */
    public static void returnToDepartmentSelection(Activity activity, long transactionStatus, int transactionType,
                                                   ConsumptionPoint consPoint, ReplenishmentSchedule replenishSchedule, boolean setLastConsPointStatus) throws SQLException {

        ConsPointStatus consPointStatus = null;

        if (transactionType == TransactionType.TYPE_INVENTORY) {
            consPointStatus = DatabaseHelper.getInstance().getConsPointStatusDbManager().
                    getTodayConsPointStatus(consPoint, transactionType);
        } else if (transactionType == TransactionType.TYPE_STOCKCOUNT) {
            consPointStatus = DatabaseHelper.getInstance().getConsPointStatusDbManager().
                    getConsPointStatusByDate(consPoint, transactionType, getDateAtMidnightTimestamp(replenishSchedule.getSelectedDate().getTime()));
        }

        // A new row takes the last customer and the current time; for types other than inventory
        // and stock count its selected date stays unset.
        if (consPointStatus == null) {
            consPointStatus = new ConsPointStatus();
            consPointStatus.setCustomer(LinenAssistantApp.getLastCustomer());
            consPointStatus.setConsPointId(consPoint.getConsumptionPointId());
            consPointStatus.setTransactionType(transactionType);
            consPointStatus.setTransactionDate(System.currentTimeMillis());
            // Inventory keeps the exact current time, while stock count stores the same midnight
            // timestamp that getConsPointStatusByDate is given when it looks the row up.
            if (transactionType == TransactionType.TYPE_INVENTORY) {
                consPointStatus.setSelectedDate(System.currentTimeMillis());
            } else if (transactionType == TransactionType.TYPE_STOCKCOUNT) {
                consPointStatus.setSelectedDate(getDateAtMidnightTimestamp(replenishSchedule.getSelectedDate().getTime()));
            }

            consPointStatus.setStatus(transactionStatus);
            DatabaseHelper.getInstance().getConsPointStatusDbManager().create(consPointStatus);
        } else {
            // An existing row keeps its customer, point and selected date; only the timestamp and
            // status change.
            consPointStatus.setTransactionDate(System.currentTimeMillis());
            consPointStatus.setStatus(transactionStatus);
            DatabaseHelper.getInstance().getConsPointStatusDbManager().update(consPointStatus);
        }
        LinenAssistantApp.setLastSelectedCustomerProducts(null);

        if (setLastConsPointStatus) {
            LinenAssistantApp.setLastConsPointStatus(consPointStatus);
        }
        // overridePendingTransition is called after finish so the slide-to-the-right animation
        // applies to this exit.
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Writes zero-quantity count rows for products that were neither scanned nor counted. Each
     * write skips a row that already exists, so a repeat call adds nothing. customerProducts must
     * be non-null.
     */
    public static void createQuantityZeroTransactions(List<CustomerProduct> customerProducts,
                                                      int transactionType,
                                                      ConsumptionPoint consPoint,
                                                      ReplenishmentSchedule replenishSchedule) throws SQLException {
        for (CustomerProduct customerProduct : customerProducts) {
            // All five checks must hold: a product with quantity 0, coded "Y", not scanned and
            // ordering method 1 on a multiread device gets a row, while the same product with
            // ordering method 2, or on a device without multiread, does not.
            if (customerProduct.getQuantity() == 0 &&
                    "Y".equalsIgnoreCase(customerProduct.isUniquelyCodedYN()) && LinenAssistantApp.getDevicePreferences().isMultiread() &&
                    !customerProduct.isScanned() && customerProduct.getOrderingMethod() != 2) {
                ProductsUtil.markCountQuantityZeroForNotScannedAndNotCounted(customerProduct, transactionType, consPoint, replenishSchedule);
            }
        }
        // If no count exists yet for the selected date, one no-stock-count-order row is written so
        // the date still yields an order. This uses the first product, so an empty list writes
        // no such row.
        if (replenishSchedule != null && !customerProducts.isEmpty() &&
                !DatabaseHelper.getInstance().getCountTransactionDbManager().existsCountTransactionsForCurrentDate(
                        LinenAssistantApp.getLastPreparedCustomer(), consPoint, replenishSchedule.getSelectedDate().getTime()
                )) {
            markCountQuantityZeroForNotScannedAndNotCounted(customerProducts.get(0), TransactionType.TYPE_NO_STOCK_COUNT_ORDER, consPoint, replenishSchedule);
        }
    }

    /**
     * The lookup for an existing row of this type with status 0, the insert and the counter
     * increment run in one database transaction, so they commit or roll back together. The lambda
     * returns null only because callInTransaction expects a result.
     */
    private static void markCountQuantityZeroForNotScannedAndNotCounted(CustomerProduct customerProduct, int transactionType,
                                                                        ConsumptionPoint consPoint, ReplenishmentSchedule replenishSchedule) throws SQLException {
        TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), () -> {
            CountTransaction countTransaction = DatabaseHelper.getInstance().getCountTransactionDbManager().
                    getCountTransactionWithStatus(LinenAssistantApp.getLastCustomer(), consPoint, customerProduct, transactionType, 0);

            if (countTransaction != null) {
                return null;
            }

            createCountTransaction(customerProduct, (short) transactionType, consPoint, replenishSchedule);
            updateCurrentCustomer();
            return null;
        });
    }

    /**
     * Builds a count row with no scanned quantity set, which is how a not-counted product is
     * recorded. Stock count and no-stock-count-order rows also get the requested delivery date at
     * midnight of the selected date and "-" as overrule quantity, so replenishSchedule must be
     * non-null for them.
     */
    private static void createCountTransaction(CustomerProduct customerProduct, short transactionType,
                                               ConsumptionPoint consPoint, ReplenishmentSchedule replenishSchedule) {
        CountTransaction countTransaction = new CountTransaction();
        countTransaction.setCustomer(LinenAssistantApp.getLastCustomer());
        countTransaction.setConsumptionPoint(consPoint);
        countTransaction.setCustomerProductId(customerProduct.getCustomerProductId());
        countTransaction.setTransactionType(transactionType);
        countTransaction.setTransactionTimestamp(System.currentTimeMillis());

        if (transactionType == TransactionType.TYPE_STOCKCOUNT || transactionType == TransactionType.TYPE_NO_STOCK_COUNT_ORDER) {
            countTransaction.setRequestedDelDate(getDateAtMidnightTimestamp(replenishSchedule.getSelectedDate().getTime()));
            countTransaction.setOverruleStandardDelQty("-");
        }

        countTransaction.setExportStatus(0);
        DatabaseHelper.getInstance().getCountTransactionDbManager().create(countTransaction);
    }

    /**
     * Raises the customer's last count transaction number by one and saves it, once per row
     * created, so three zero-quantity rows raise it by three. The last customer must be set.
     */
    private static void updateCurrentCustomer() {
        Customer customer = LinenAssistantApp.getLastCustomer();
        customer.setLastCountTransactionNo(customer.getLastCountTransactionNo() + 1);
        DatabaseHelper.getInstance().getCustomerDbManager().update(customer);
    }

    /**
     * True unless some product is coded "Y", compared case-insensitively; null flags are ignored,
     * so an empty list also gives true.
     */
    public static boolean areOnlyCounts(List<CustomerProduct> customerProducts) {
        boolean flag = true;
        for (CustomerProduct customerProductItem : customerProducts) {
            if (customerProductItem.isUniquelyCodedYN() != null &&
                    customerProductItem.isUniquelyCodedYN().equalsIgnoreCase("Y")) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * The mirror of areOnlyCounts, false as soon as a product is coded "N"; a list holding only
     * null flags makes both methods true.
     */
    public static boolean areOnlyScans(List<CustomerProduct> customerProducts) {
        boolean flag = true;
        for (CustomerProduct customerProductItem : customerProducts) {
            if (customerProductItem.isUniquelyCodedYN() != null &&
                    customerProductItem.isUniquelyCodedYN().equalsIgnoreCase("N")) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * Records one scan as a single database transaction: the scan row is updated for the current
     * point, the count row at the point it came from is decreased, and the count row at the
     * current point is created or increased. An SQLException is logged and not rethrown, so the
     * caller cannot tell whether anything was written.
     */
    public static void executeDbOperationInTransaction(ScanTransaction scanTransaction, int transactionType,
                                                       ConsumptionPoint consPoint,
                                                       ReplenishmentSchedule replenishSchedule) {
        try {
            TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), () -> {
                // Captured before updateScanTransaction, which is given the current point, runs,
                // so the comparisons below use the point the scan was recorded at.
                long scannedCountTransactionConsPoint = scanTransaction.getConsumptionPoint().getConsumptionPointId();
                DatabaseHelper.getInstance().getScanTransactionDbManager().
                        updateScanTransaction(scanTransaction, LinenAssistantApp.getLastCustomer(), consPoint, System.currentTimeMillis());
                CountTransaction scannedCountTransaction = null;
                CustomerProduct product = new CustomerProduct();
                product.setCustomerProductId(scanTransaction.getCustomerProductId());
                // Stock count rows are also keyed by the midnight timestamp of the selected date,
                // so each schedule date has its own row.
                if (transactionType == TransactionType.TYPE_STOCKCOUNT) {
                    scannedCountTransaction = DatabaseHelper.getInstance().getCountTransactionDbManager().
                            getCountTransactionForStockCount(LinenAssistantApp.getLastCustomer(),
                                    consPoint, getDateAtMidnightTimestamp(replenishSchedule.getSelectedDate().getTime()),
                                    product, TransactionType.TYPE_STOCKCOUNT);
                } else {
                    scannedCountTransaction = DatabaseHelper.getInstance().getCountTransactionDbManager().
                            getCountTransaction(LinenAssistantApp.getLastCustomer(), consPoint, product, transactionType);
                }

                // When the item moves, e.g. last recorded at point 5 and now scanned at point 7,
                // point 5's count row of the same type is decreased if it exists.
                if (scannedCountTransactionConsPoint != consPoint.getConsumptionPointId()) {
                    ConsumptionPoint producingConsPoint = DatabaseHelper.getInstance().getConsumptionPointDbManager().
                            queryForId(scannedCountTransactionConsPoint);
                    CountTransaction producingCountTransaction = DatabaseHelper.getInstance().getCountTransactionDbManager().
                            getCountTransaction(LinenAssistantApp.getLastCustomer(), producingConsPoint, product, transactionType);
                    if (producingCountTransaction != null) {
                        DatabaseHelper.getInstance().getCountTransactionDbManager().
                                decreaseScannedCountTransaction(producingCountTransaction, System.currentTimeMillis());
                    }
                }

                // No row at this point yet means a new one with scanned quantity 1. An existing
                // row is increased only when the item came from another point or its requested
                // delivery date equals the selected date at midnight; otherwise a rescan at the
                // same point changes nothing.
                if (scannedCountTransaction == null) {
                    createCountTransaction(scanTransaction, transactionType, consPoint, replenishSchedule);
                } else if (scannedCountTransactionConsPoint != consPoint.getConsumptionPointId() || isSameConsumptionPointButDifferentReplenishmentScheduleDate(replenishSchedule, scannedCountTransaction)) {
                    DatabaseHelper.getInstance().getCountTransactionDbManager().
                            increaseScannedCountTransaction(scannedCountTransaction, System.currentTimeMillis());
                }
                return null;
            });
        } catch (SQLException e) {
            LaLog.e(TAG, "", e);
        }
    }

    /**
     * Builds the row for a first scan at this point. Stock count rows get the requested delivery
     * date at midnight, the schedule, export status 0 and, for ordering method 1, "-" as overrule
     * quantity; inventory rows get export status 1 and other types leave it unset. For a stock
     * count the product must exist at this point, since its ordering method is read without a null
     * check.
     */
    private static void createCountTransaction(ScanTransaction scanTransaction, int transactionType,
                                               ConsumptionPoint consPoint, ReplenishmentSchedule replenishSchedule) {
        CountTransaction countTransaction = new CountTransaction();
        countTransaction.setCustomer(LinenAssistantApp.getLastCustomer());
        countTransaction.setConsumptionPoint(consPoint);
        countTransaction.setCustomerProductId(scanTransaction.getCustomerProductId());
        countTransaction.setScannedQuantity(1L);
        countTransaction.setTransactionTimestamp(System.currentTimeMillis());
        countTransaction.setTransactionType((short) transactionType);
        if (transactionType == TransactionType.TYPE_STOCKCOUNT) {
            CustomerProduct customerProduct = DatabaseHelper.getInstance().getCustomerProductDbManager().
                    getCustomerProductForConsumptionPoint(scanTransaction.getCustomerProductId(), consPoint.getConsumptionPointId());
            if (customerProduct.getOrderingMethod() == 1) {
                countTransaction.setOverruleStandardDelQty("-");
            }
            countTransaction.setRequestedDelDate(getDateAtMidnightTimestamp(replenishSchedule.getSelectedDate().getTime()));
            countTransaction.setReplenishmentSchedule(replenishSchedule);
            countTransaction.setExportStatus(0);
        } else if (transactionType == TransactionType.TYPE_INVENTORY) {
            countTransaction.setExportStatus(1);
        }

        DatabaseHelper.getInstance().getCountTransactionDbManager().create(countTransaction);
    }

    /**
     * Applies a scan to the in-memory list by the same rule executeDbOperationInTransaction
     * applies to the database; counted products are left as they are.
     * scannedCountTransactionConsPoint is unboxed when compared, so it must be non-null for a
     * product already in the list.
     */
    public static void setProductQuantity(ScanTransaction scanTransaction, List<CustomerProduct> customerProducts,
                                          Long scannedCountTransactionConsPoint,
                                          ConsumptionPoint consPoint, ReplenishmentSchedule replenishSchedule) {
        CustomerProduct customerProduct = null;
        boolean scannedEntryFlag = false;
        for (CustomerProduct countedProduct : customerProducts) {
            if (countedProduct.getCustomerProductId() == scanTransaction.getCustomerProductId()) {
                if (isProductCounted(scanTransaction, countedProduct)) {
                    return;
                }
                scannedEntryFlag = true;
                customerProduct = countedProduct;
                break;
            }
        }

        CountTransaction scannedCountTransaction = null;
        // For any other type the count row stays null, so an increment below then happens only
        // when the point changed.
        if (scanTransaction.getTransactionType() == TransactionType.TYPE_STOCKCOUNT) {
            try {
                // A product missing from the list is looked up with a blank product as key.
                scannedCountTransaction = DatabaseHelper.getInstance().getCountTransactionDbManager().
                        getCountTransactionForStockCount(LinenAssistantApp.getLastCustomer(),
                                consPoint, getDateAtMidnightTimestamp(replenishSchedule.getSelectedDate().getTime()),
                                customerProduct != null ? customerProduct : new CustomerProduct(), TransactionType.TYPE_STOCKCOUNT);
            } catch (SQLException exception) {
                // On failure the row stays null, which rules out the date-based increment below.
                LaLog.e(TAG, "", exception);
            }
        }

        // a scanned product that is not yet in the list is loaded and added to it as scanned
        if (!scannedEntryFlag) {
            CustomerProduct productToBeAdded = DatabaseHelper.getInstance().getCustomerProductDbManager().
                    queryForId(scanTransaction.getCustomerProductId());
            if (productToBeAdded != null) {
                if (isProductCounted(scanTransaction, productToBeAdded)) return;
                
                customerProducts.add(productToBeAdded);
                productToBeAdded.setScanned(true);
                productToBeAdded.setCurrentlyScanned(true);
                productToBeAdded.setQuantity(1);
                productToBeAdded.setAdded(true);
            }
        } else {
            // Same rule as the database path: with the item last recorded at point 5 and scanned
            // at point 7, quantity 3 becomes 4 and the product is flagged scanned.
            if (scannedCountTransactionConsPoint != consPoint.getConsumptionPointId() || isSameConsumptionPointButDifferentReplenishmentScheduleDate(replenishSchedule, scannedCountTransaction)) {
                customerProduct.setQuantity(customerProduct.getQuantity() + 1);
                customerProduct.setScanned(true);
                customerProduct.setCurrentlyScanned(true);
            }
        }
    }

    /**
     * True only when both arguments are non-null and the row's requested delivery date equals the
     * midnight timestamp of the selected date.
     */
    private static boolean isSameConsumptionPointButDifferentReplenishmentScheduleDate(ReplenishmentSchedule replenishSchedule, CountTransaction scannedCountTransaction) {
        return replenishSchedule != null && scannedCountTransaction != null &&
                scannedCountTransaction.getRequestedDelDate() == getDateAtMidnightTimestamp(replenishSchedule.getSelectedDate().getTime());
    }

    /**
     * && binds before ||, so a product coded "N" always counts as counted, and a product coded "Y"
     * with on-site inventory "N" does so only for inventory scans, not for stock counts.
     */
    private static boolean isProductCounted(ScanTransaction scanTransaction, CustomerProduct countedProduct) {
        return "N".equalsIgnoreCase(countedProduct.isUniquelyCodedYN()) ||
                "N".equalsIgnoreCase(countedProduct.isOnSiteInventory()) && scanTransaction.getTransactionType() == TransactionType.TYPE_INVENTORY;
    }

    /**
     * Builds an unsaved scan transaction for the last customer; storing it is left to the caller.
     */
    public static ScanTransaction getScanTransaction(int transactionType, long customerProductId,
                                                     String barcode, ConsumptionPoint consPoint, long scanTimestamp) {
        ScanTransaction scanTransaction = new ScanTransaction();
        scanTransaction.setIdCode(barcode);
        scanTransaction.setConsumptionPoint(consPoint);
        scanTransaction.setCustomer(LinenAssistantApp.getLastCustomer());
        scanTransaction.setTransactionType((short) transactionType);
        scanTransaction.setScanTimestamp(scanTimestamp);
        scanTransaction.setCustomerProductId(customerProductId);
        return scanTransaction;
    }

    /**
     * Keeps one placeholder entry in the list, recognised by any negative id or by the negated
     * customer id, e.g. -42 for customer 42. A listed entry has its quantity raised by one;
     * otherwise the row with id -customerId is loaded and added with quantity 1. Returns null when
     * that row does not exist, leaving the list unchanged.
     */
    public static CustomerProduct createDummyProduct(List<CustomerProduct> customerProducts, BaseAdapter listAdapter) {
        CustomerProduct customerProduct = null;
        for (CustomerProduct tempCustomerProduct : customerProducts) {
            if (tempCustomerProduct.getCustomerProductId() < 0 ||
                    tempCustomerProduct.getCustomerProductId() == -LinenAssistantApp.getLastCustomer().getCustomerId()) {
                customerProduct = tempCustomerProduct;
                break;
            }
        }

        if (customerProduct == null) {
            customerProduct = DatabaseHelper.getInstance().getCustomerProductDbManager().
                    queryForId(-LinenAssistantApp.getLastCustomer().getCustomerId());
            if (customerProduct == null) {
                return null;
            }
            customerProduct.setQuantity(1);
            customerProduct.setCurrentlyScanned(true);
            customerProduct.setScanned(true);
            customerProducts.add(customerProduct);
            // The stock count screen has no adapter yet while its list is empty.
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        } else {
            customerProduct.setQuantity(customerProduct.getQuantity() + 1);
        }
        return customerProduct;
    }

    /**
     * Overwrites the customer's last scan transaction number with what getScanTransactionNo
     * returns for it and 0, then saves the customer; unlike updateCurrentCustomer it does not
     * increment.
     */
    public static void updateCustomerWithScanTransactionNumber() {
        int maxScanTransactionNo = DatabaseHelper.getInstance().getScanTransactionDbManager()
                .getScanTransactionNo(LinenAssistantApp.getLastCustomer(), 0);
        LinenAssistantApp.getLastCustomer().setLastScanTransactionNo(maxScanTransactionNo);
        DatabaseHelper.getInstance().getCustomerDbManager().update(LinenAssistantApp.getLastCustomer());
    }

    /**
     * Same as updateCustomerWithScanTransactionNumber, for the count transaction number.
     */
    private static void updateCustomerWithCountTransactionNumber() {
        int maxCountTransactionNo = DatabaseHelper.getInstance().getCountTransactionDbManager()
                .getCountTransactionNo(LinenAssistantApp.getLastCustomer(), 0);
        LinenAssistantApp.getLastCustomer().setLastCountTransactionNo(maxCountTransactionNo);
        DatabaseHelper.getInstance().getCustomerDbManager().update(LinenAssistantApp.getLastCustomer());

    }

    /**
     * Each step saves the customer on its own, so the customer is written twice, count number
     * first.
     */
    public static void updateCustomerWithCountAndScanTransactionNumbers() {
        updateCustomerWithCountTransactionNumber();
        updateCustomerWithScanTransactionNumber();
    }

}
