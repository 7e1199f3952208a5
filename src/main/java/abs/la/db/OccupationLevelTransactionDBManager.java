/*
 * Reads, counts, updates and deletes occupation level transactions per customer, using export
 * status as the main filter. The customer is matched by its Customer object, and one lookup also
 * filters by department id.
 */
package abs.la.db;

import abs.la.LaLog;
import abs.la.dao.Customer;
import abs.la.dao.LaBaseDaoImpl;
import abs.la.dao.OccupationLevelTransaction;
import abs.la.util.Utils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class OccupationLevelTransactionDBManager extends LaBaseDaoImpl<OccupationLevelTransaction, Long> {
	
	public OccupationLevelTransactionDBManager(Class<OccupationLevelTransaction> dataClass) throws SQLException {
		super(dataClass);
	}

	public OccupationLevelTransactionDBManager(ConnectionSource connectionSource, Class<OccupationLevelTransaction> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * Returns all rows of the customer with the given status, in no set order. A SQLException
	 * reaches the caller.
	 */
	public List<OccupationLevelTransaction> getOccupancyLevelTransactionsForCustomer(Customer customer, int status) throws SQLException {
		QueryBuilder<OccupationLevelTransaction, Long> qb = queryBuilder();
		Where<OccupationLevelTransaction, Long> where = qb.where();

		where.eq("customer_id", customer).and().eq("exportStatus", status);
		
		return qb.query();
	}

	/**
	 * When several rows share customer, department and status, the first one the query returns is
	 * used. Returns null when none match.
	 */
	public OccupationLevelTransaction getOccupancyLevelTransactionForDepartment(Customer customer, long departmentId, int exportStatus) throws SQLException {
		QueryBuilder<OccupationLevelTransaction, Long> qb = queryBuilder();
		Where<OccupationLevelTransaction, Long> where = qb.where();
		
		where.eq("customer_id", customer).and().eq("departmentId", departmentId).and().eq("exportStatus", exportStatus);
		
		return qb.queryForFirst();
	}

	/**
	 * Sets the status on every row of the customer in one UPDATE, whatever its current status.
	 */
	public void updateOccupationLevelTransactions(Customer customer, int status) throws SQLException {
		UpdateBuilder<OccupationLevelTransaction, Long> ub = updateBuilder();
		ub.updateColumnValue("exportStatus", status);
		ub.where().eq("customer_id", customer);
		ub.update();
	}

	/**
	 * Counts by loading the rows and taking the list size. A failure is logged and returns 0, the
	 * same as no rows.
	 */
	public int getOccupationLevelTransactionNo(Customer customer, int exportStatus) {
		try {
			QueryBuilder<OccupationLevelTransaction, Long> qb = queryBuilder();
			Where<OccupationLevelTransaction, Long> where = qb.where();

			where.eq("customer_id", customer).and().eq("exportStatus", exportStatus);

			List<OccupationLevelTransaction> noOfTransactions = qb.query();

			return noOfTransactions.size();
		} catch (Exception e) {
			LaLog.e(OccupationLevelTransactionDBManager.class.getName(), e.getMessage(), e);
			return 0;
		}
	}
	
	/**
	 * Deletes, one at a time, rows with the given status stamped before today's midnight. Rows
	 * from today are kept even when their status matches.
	 */
	public void deleteOccupationLevelTransactions(Customer customer, int status) throws SQLException {
		QueryBuilder<OccupationLevelTransaction, Long> qb = queryBuilder();
		Where<OccupationLevelTransaction, Long> where = qb.where();
		
		where.eq("customer_id", customer).and().eq("exportStatus", status);
		
		List<OccupationLevelTransaction> localTransactions = qb.query();
		
		if (localTransactions != null) {
			for (OccupationLevelTransaction localTransaction : localTransactions) {
				if (Utils.getTodayAtMidnightTimestamp() > localTransaction.getTransactionTimestamp()) {
					delete(localTransaction);
				}
			}
		}
	}	
}
