/*
 * Reads, counts, updates and deletes count-transaction rows through ORMLite query, update and
 * delete builders, filtering by customer, consumption point, customer product, transaction type
 * and export status. Several lookups load every row that matches the column filters and then pick,
 * in Java, the first one whose transaction timestamp is today or whose requested delivery date
 * equals a selected date. Export status links the methods: status 0 rows are counted and checked
 * against order deadlines, updateCountTransactionsStatus sets a batch to 1, and one stock-count
 * lookup skips rows already at 1.
 */
package abs.la.db;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.CountTransaction;
import abs.la.dao.Customer;
import abs.la.dao.CustomerProduct;
import abs.la.dao.LaBaseDaoImpl;
import abs.la.util.Utils;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.concurrent.Callable;

public class CountTransactionDBManager extends LaBaseDaoImpl<CountTransaction, Long> {

	private static final String TAG = CountTransactionDBManager.class.getName();

	public CountTransactionDBManager(Class<CountTransaction> dataClass) throws SQLException {
		super(dataClass);
	}

	public CountTransactionDBManager(ConnectionSource connectionSource, Class<CountTransaction> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * Customer and consumption point are matched by their entity objects and the product by its
	 * id. The rows come back in no set order, so when several match, the first one in query order
	 * stamped today is returned. Returns null when none is from today.
	 */
	public CountTransaction getCountTransaction(Customer customer, ConsumptionPoint consumptionPoint,
			CustomerProduct customerProduct, int transactionType) throws SQLException {
		QueryBuilder<CountTransaction, Long> qb = queryBuilder();
		Where<CountTransaction, Long> where = qb.where();

		where.eq("customer_id", customer).and().eq("consumptionpoint_id", consumptionPoint)
				.and().eq("transactionType", transactionType).and()
				.eq("customerproduct_id", customerProduct.getCustomerProductId());

		List<CountTransaction> localTransactions = qb.query();

		for (CountTransaction localCountTransaction : localTransactions) {
			if (Utils.isDateToday(localCountTransaction.getTransactionTimestamp())) {
				return localCountTransaction;
			}
		}

		return null;
	}

	/**
	 * Works like the lookup above but across all consumption points of the customer, so a product
	 * counted at two points today yields whichever row the query returns first.
	 */
	public CountTransaction getCountTransaction(Customer customer, CustomerProduct customerProduct, int transactionType)
			throws SQLException {
		QueryBuilder<CountTransaction, Long> qb = queryBuilder();
		Where<CountTransaction, Long> where = qb.where();

		where.eq("customer_id", customer).and().eq("transactionType", transactionType)
				.and().eq("customerproduct_id", customerProduct.getCustomerProductId());

		List<CountTransaction> localTransactions = qb.query();

		for (CountTransaction localCountTransaction : localTransactions) {
			if (Utils.isDateToday(localCountTransaction.getTransactionTimestamp())) {
				return localCountTransaction;
			}
		}

		return null;
	}

	/**
	 * Selects by requested delivery date rather than transaction timestamp. It skips rows with
	 * export status 1, the value updateCountTransactionsStatus sets.
	 */
	public CountTransaction getCountTransactionForStockCount(Customer customer,
			ConsumptionPoint consumptionPoint, long selectedDate, CustomerProduct customerProduct,
			int transactionType) throws SQLException {
		QueryBuilder<CountTransaction, Long> qb = queryBuilder();
		Where<CountTransaction, Long> where = qb.where();

		where.eq("customer_id", customer).and().eq("consumptionpoint_id", consumptionPoint)
				.and().eq("transactionType", transactionType).and().eq("customerproduct_id", customerProduct.getCustomerProductId())
				.and().ne("exportStatus", 1);

		List<CountTransaction> localTransactions = qb.query();

		for (CountTransaction localCountTransaction : localTransactions) {
			if (Utils.isDateTheSelectedDate(localCountTransaction.getRequestedDelDate(), selectedDate)) {
				return localCountTransaction;
			}
		}

		return null;
	}

	/**
	 * Also requires an exact export status, and still keeps only a row whose transaction timestamp
	 * is today.
	 */
	public CountTransaction getCountTransactionWithStatus(Customer customer, ConsumptionPoint consumptionPoint,
			CustomerProduct customerProduct, int transactionType, int status) throws SQLException {
		QueryBuilder<CountTransaction, Long> qb = queryBuilder();
		Where<CountTransaction, Long> where = qb.where();

		where.eq("customer_id", customer).and().eq("consumptionpoint_id", consumptionPoint)
				.and().eq("transactionType", transactionType).and().eq("customerproduct_id", customerProduct.getCustomerProductId())
				.and().eq("exportStatus", status);

		List<CountTransaction> localTransactions = qb.query();

		for (CountTransaction localCountTransaction : localTransactions) {
			if (Utils.isDateToday(localCountTransaction.getTransactionTimestamp())) {
				return localCountTransaction;
			}
		}

		return null;
	}

	/**
	 * Has no product filter, so it returns any one row of the given type at this consumption point
	 * whose requested delivery date is the selected date, or null.
	 */
	public CountTransaction getCountTransactionsForStockCount(Customer customer, ConsumptionPoint consumptionPoint,
			long selectedDate, int transactionType) throws SQLException {
		QueryBuilder<CountTransaction, Long> qb = queryBuilder();
		Where<CountTransaction, Long> where = qb.where();

		where.eq("customer_id", customer).and().eq("consumptionpoint_id", consumptionPoint)
				.and().eq("transactionType", transactionType);

		List<CountTransaction> localTransactions = qb.query();

		for (CountTransaction localCountTransaction : localTransactions) {
			if (Utils.isDateTheSelectedDate(localCountTransaction.getRequestedDelDate(), selectedDate)) {
				return localCountTransaction;
			}
		}

		return null;
	}

	/**
	 * True when any row of this customer and consumption point has the selected requested delivery
	 * date, whatever its type or status.
	 */
	public boolean existsCountTransactionsForCurrentDate(Customer customer, ConsumptionPoint consumptionPoint, long selectedDate) throws SQLException {
		QueryBuilder<CountTransaction, Long> qb = queryBuilder();
		Where<CountTransaction, Long> where = qb.where();

		where.eq("customer_id", customer).and().eq("consumptionpoint_id", consumptionPoint);

		List<CountTransaction> localTransactions = qb.query();

		for (CountTransaction localCountTransaction : localTransactions) {
			if (Utils.isDateTheSelectedDate(localCountTransaction.getRequestedDelDate(), selectedDate)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Counts by loading every matching row and taking the list size. A failure is logged and
	 * returns 0, the same result as no rows.
	 */
	public int getCountTransactionNo(Customer customer, int exportStatus) {
		try {
			QueryBuilder<CountTransaction, Long> qb = queryBuilder();
			Where<CountTransaction, Long> where = qb.where();

			where.eq("customer_id", customer).and().eq("exportStatus", exportStatus);

			List noOfTransactions = qb.query();
			return noOfTransactions.size();
		} catch (Exception e) {
			LaLog.e(TAG, e.getMessage(), e);
			return 0;
		}
	}

	/**
	 * Returns at most 1000 rows, oldest transaction timestamp first. On failure it logs and
	 * returns null rather than an empty list.
	 */
	public List<CountTransaction> getCountTransactionsForCustomer(Customer customer, int exportStatus) {
		List<CountTransaction> returnList = null;
		
		try {
			QueryBuilder<CountTransaction, Long> qb = queryBuilder();
			Where<CountTransaction, Long> where = qb.where();

			where.eq("customer_id", customer).and().eq("exportStatus", exportStatus);

			returnList = qb.orderBy("transactionTimestamp", true).limit(1000L).query();

		} catch (Exception e) {
			LaLog.e(TAG, "", e);
		}

		return returnList;
	}


	/**
	 * Has no ordering or limit, and a SQLException reaches the caller.
	 */
	public List<CountTransaction> getCountTransactionsForCustomer(Customer customer, int exportStatus, int transactionType)
			throws SQLException {
		QueryBuilder<CountTransaction, Long> qb = queryBuilder();
		Where<CountTransaction, Long> where = qb.where();

		where.eq("customer_id", customer).and().eq("transactionType", transactionType).and().eq("exportStatus", exportStatus);
		
		return qb.query();
	}

	/**
	 * Deletes only rows stamped before today's midnight, so matching rows from today are kept. It
	 * loads the rows first and deletes each one separately.
	 */
	public void deleteCountTransactions(Customer customer, int exportStatus) throws SQLException {
		QueryBuilder<CountTransaction, Long> qb = queryBuilder();
		Where<CountTransaction, Long> where = qb.where();

		where.eq("customer_id", customer).and().eq("exportStatus", exportStatus);

		List<CountTransaction> localTransactions = qb.query();

		if (localTransactions != null) {
			for (CountTransaction localCountTransaction : localTransactions) {
				// A row stamped yesterday evening is below today's midnight and is deleted; a row
				// stamped just after midnight today is kept.
				if (Utils.getTodayAtMidnightTimestamp() > localCountTransaction.getTransactionTimestamp()) {
					delete(localCountTransaction);
				}
			}
		}
	}

	/**
	 * Sets the status on every row of the customer in one UPDATE, whatever its type or current
	 * status.
	 */
	public void updateStatusCountTransactions(Customer customer, int status) throws SQLException {
		UpdateBuilder<CountTransaction, Long> ub = updateBuilder();
		ub.updateColumnValue("exportStatus", status);
		ub.where().eq("customer_id", customer);
		ub.update();
	}

	/**
	 * Builds one DELETE. The customer is matched by its raw id rather than by a Customer object,
	 * and the nested and/or calls combine the clauses built inside them.
	 */
	public void deleteCountTransactionsReceivedAndSent(long customerId) throws SQLException {
		DeleteBuilder<CountTransaction, Long> db = deleteBuilder();
		Where<CountTransaction, Long> where = db.where();
		// only transactions of type 4 or 5 belonging to the given customer
		where.and(where.eq("customer_id", customerId),
				where.or(where.eq("transactionType", 4), where.eq("transactionType", 5)));
		db.delete();
	}

	/**
	 * Deletes every row for this consumption point and product, with no customer, type or status
	 * filter.
	 */
	public void deleteCountTransactions(ConsumptionPoint consumptionPoint, CustomerProduct customerProduct) throws SQLException {
		DeleteBuilder<CountTransaction, Long> db = deleteBuilder();
		Where<CountTransaction, Long> where = db.where();
		where.eq("consumptionpoint_id", consumptionPoint).and()
				.eq("customerproduct_id", customerProduct.getCustomerProductId());
		db.delete();
	}

	/**
	 * Deletes every row of this type for the product, across all customers and consumption points.
	 */
	public void deleteCountTransactions(CustomerProduct customerProduct, int transactionType) throws SQLException {
		DeleteBuilder<CountTransaction, Long> db = deleteBuilder();
		Where<CountTransaction, Long> where = db.where();
		where.eq("transactionType", transactionType).and().eq("customerproduct_id", customerProduct.getCustomerProductId());
		db.delete();		
	}
	
	/**
	 * A null transaction is ignored. Otherwise the method adds one to the scanned quantity, stores
	 * the given time and writes the row back.
	 */
	public void increaseScannedCountTransaction(CountTransaction cct, long timestamp) {
		if (cct == null) {
			return;
		}

		cct.setScannedQuantity(cct.getScannedQuantity() + 1);
		cct.setTransactionTimestamp(timestamp);

		update(cct);
	}

	/**
	 * Removes the row instead of storing zero. With quantity 3 the row becomes 2 and gets the new
	 * time; with quantity 1 the check 0 > 0 fails and the row is deleted.
	 */
	public void decreaseScannedCountTransaction(CountTransaction cct, long timestamp) {
		if (cct == null) {
			return;
		}

		if ((cct.getScannedQuantity() - 1) > 0) {
			cct.setScannedQuantity(cct.getScannedQuantity() - 1);
			cct.setTransactionTimestamp(timestamp);

			update(cct);
		} else {
			delete(cct);
		}
	}

	/**
	 * Counts status 0 rows across all customers by loading them, and returns 0 on failure.
	 */
	public int getAllNotExportedTransactionsNo() {
		try {
			QueryBuilder<CountTransaction, Long> qb = queryBuilder();
			Where<CountTransaction, Long> where = qb.where();

			where.eq("exportStatus", 0);

			List noOfTransactions = qb.query();
			return noOfTransactions.size();
		} catch (SQLException e) {
			LaLog.e("CountTransactionDBManager", e.getMessage(), e);
			return 0;
		}
	}

	/**
	 * Checks the last used customer's status 0 rows of type 2 against each row's order deadline
	 * from the replenishment schedule. Rows whose deadline is 0 or less are skipped.
	 */
	public boolean existsCountsAfterDeadline() {
		List<CountTransaction> countTransactions = null;

		try {
			countTransactions = DatabaseHelper.getInstance().getCountTransactionDbManager()
					.getCountTransactionsForCustomer(LinenAssistantApp.getLastCustomer(), 0, 2);
		} catch (SQLException e) {
			LaLog.e(TAG, "", e);
		}

		Timestamp timestamp = Utils.getTs();

		for (CountTransaction countTransaction : countTransactions) {
			long deadline = DatabaseHelper.getInstance().getReplenishmentScheduleDbManager().getOrderDeadlineForCountTransaction(countTransaction);
			if (deadline > 0) {
				// A row qualifies in two cases: its requested delivery date is today and the
				// current time is not earlier than the deadline, or comparing today with the
				// requested date returns 1.
				if ((Utils.compareSQLDates(Utils.fromTimestampToDate(timestamp), new Date(countTransaction.getRequestedDelDate())) == 0 &&
						(!Utils.isTimeLowerThanTime(timestamp, Utils.fromLongToTimestamp(deadline)))) ||
						(Utils.compareSQLDates(Utils.fromTimestampToDate(timestamp), new Date(countTransaction.getRequestedDelDate())) == 1)) {

					// Only a qualifying row with an entered quantity above 0 makes the result
					// true, and the first such row ends the loop.
					if (countTransaction.getEnteredQuantity() > 0) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Sets status 1 on each given object and updates it inside one database transaction, so a
	 * failure rolls back every update. The SQLException is logged and not rethrown, and the
	 * objects in memory keep status 1.
	 */
	public void updateCountTransactionsStatus(final List<CountTransaction> countTransactions) {
		try {
			TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(),
				new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						for (CountTransaction countTransaction : countTransactions) {
							countTransaction.setExportStatus(1);
							DatabaseHelper.getInstance().getCountTransactionDbManager().update(countTransaction);
						}

						return null;
					}
		        });
		} catch (SQLException e) {
			LaLog.e(TAG, "", e);
		}	
	}
}
