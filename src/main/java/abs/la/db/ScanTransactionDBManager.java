/*
 * Provides lookups, counts, status updates and deletions for scan transactions, keyed by id code,
 * customer, consumption point, customer product, transaction type and export status.
 * updateScanTransaction re-assigns a scan and sets its export status to 0.
 * updateScanTransactionsStatus sets status 1, running all its updates in one database transaction
 * through DatabaseHelper's shared instance. Most read methods log SQLException and return null,
 * false or 0, while the bulk update and delete methods throw it. deleteScanTransactions(Customer,
 * int) purges only rows scanned before today's midnight; the other delete overloads remove matches
 * regardless of time.
 */
package abs.la.db;

import abs.la.LaLog;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.Customer;
import abs.la.dao.CustomerProduct;
import abs.la.dao.LaBaseDaoImpl;
import abs.la.dao.ScanTransaction;
import abs.la.util.Utils;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class ScanTransactionDBManager extends LaBaseDaoImpl<ScanTransaction, Long>{

    public static final String TAG = ScanTransactionDBManager.class.getName();

    public ScanTransactionDBManager(Class<ScanTransaction> dataClass) throws SQLException {
		super(dataClass);
	}
	
    public ScanTransactionDBManager(ConnectionSource connectionSource, Class<ScanTransaction> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

    public ScanTransaction getScanTransaction(String idCode) {
        ScanTransaction scanTransaction = null;
        try {
            QueryBuilder<ScanTransaction, Long> queryBuilder = queryBuilder();
            // Returns the first row with this id code, of any transaction type. Returns null when
            // none matches or the query fails.
            queryBuilder.where().eq("idCode", idCode);
            scanTransaction = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            LaLog.e(TAG, "", e);
        }
        return scanTransaction;
    }

    public ScanTransaction getScanTransaction(String idCode, int scanType) {
        ScanTransaction scanTransaction = null;
        try {
            // Narrows the lookup to one transaction type, so the same id code scanned under
            // different types resolves to different rows.
            QueryBuilder<ScanTransaction, Long> queryBuilder = queryBuilder();
            queryBuilder.where()
                    .eq("idCode", idCode)
                    .and()
                    .eq("transactionType", scanType);
            scanTransaction = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            LaLog.e(TAG, "", e);
        }
        return scanTransaction;
    }

    public void updateScanTransaction(final ScanTransaction scanTransaction, Customer customer, ConsumptionPoint consumptionPoint, final long timestamp) {
        // A null transaction is ignored. Otherwise the row is re-linked to the given customer and
        // consumption point, stamped with the timestamp and reset to export status 0, the status
        // getAllNotExportedTransactionsNo counts.
        if (scanTransaction == null) {
            return;
        }

        scanTransaction.setConsumptionPoint(consumptionPoint);
        scanTransaction.setCustomer(customer);
        scanTransaction.setScanTimestamp(timestamp);
        scanTransaction.setExportStatus(0);
        update(scanTransaction);
    }
    
    public int getScanTransactionNo(Customer customer, int exportStatus) {
    	int number = 0;
    	
        try {
            QueryBuilder<ScanTransaction, Long> queryBuilder = queryBuilder();
            queryBuilder.where().eq("customer_id", customer)
            				.and().eq("exportStatus", exportStatus);

            // The count comes from loading every matching row rather than from a SQL count.
            List<ScanTransaction> queryForAll = queryBuilder.query();
            number = queryForAll.size();
        } catch (SQLException e) {
            LaLog.e(TAG, e.getMessage(), e);
        }

        return number;
    }      
    
    public List<ScanTransaction> getScanTransactionsForCustomer(Customer customer, int exportStatus) {
    	List<ScanTransaction> scanTransactions = null;
    	
        try {
            QueryBuilder<ScanTransaction, Long> queryBuilder = queryBuilder();
            queryBuilder.where().eq("customer_id", customer)
            				.and().eq("exportStatus", exportStatus);

            // Results come oldest scan first and are capped at 1000 rows, so rows beyond the 1000
            // oldest are not returned. Returns null on failure.
            scanTransactions = queryBuilder.orderBy("scanTimestamp", true).limit(1000L).query();
        } catch (SQLException e) {
        	LaLog.e(TAG, "", e);
        }

        return scanTransactions;
    }
    
    public List<ScanTransaction> getScanTransactionsForCustomerProductAndType(long scannedCustomerProductId, int countId, long consumptionPointId, int transactionType) throws SQLException {
    	List<ScanTransaction> scanTransactions = null;
    	
    	try {
    		QueryBuilder<ScanTransaction, Long> queryBuilder = queryBuilder();
    		// "days" must be at least countId, while product, consumption point and type must
    		// match exactly. Any failure is logged and yields null, even though the method
    		// declares SQLException.
    		queryBuilder.where().eq("customerProductId", scannedCustomerProductId)
	    					.and().ge("days", countId)
	    					.and().eq("consumptionpoint_id", consumptionPointId)
	    					.and().eq("transactionType", transactionType);
    		scanTransactions = queryBuilder.query();
    	} catch (Exception e) {
    		LaLog.e(TAG, "", e);
    	}
    	return scanTransactions;
    }
    
   public void updateStatusScanTransactions(Customer customer, int exportStatus) throws SQLException {
    	
    	UpdateBuilder<ScanTransaction, Long> updateBuilder = updateBuilder();
    	updateBuilder.updateColumnValue("exportStatus",  exportStatus);
    	// Every row of the customer gets this status, whatever its current value.
    	updateBuilder.where().eq("customer_id",  customer);
    	updateBuilder.update();
    }     
    
    public void deleteScanTransactions(Customer customer, int exportStatus) throws SQLException {
    	
    	QueryBuilder<ScanTransaction, Long> queryBuilder = queryBuilder();
        queryBuilder.where().eq("customer_id", customer)
        				.and().eq("exportStatus", exportStatus);

        // Rows are loaded and filtered in Java so that the Utils midnight cutoff decides. Rows
        // scanned today survive even when their status matches.
        List<ScanTransaction> transactions = queryBuilder.query();
        if (transactions != null) {
	        for (ScanTransaction transaction : transactions) {
	        	if (Utils.getTodayAtMidnightTimestamp() > transaction.getScanTimestamp()) {
	        		delete(transaction);
	        	}
	        }
        }

    }     
   
   public void deleteScanTransactions(ConsumptionPoint consumptionPoint, CustomerProduct customerProduct) throws SQLException {
    	
    	DeleteBuilder<ScanTransaction, Long> deleteBuilder = deleteBuilder();
    	// The consumption point matches by its id through the foreign column, and the product by
    	// its explicit id.
    	deleteBuilder.where().eq("consumptionpoint_id", consumptionPoint ).and().eq("customerProductId", customerProduct.getCustomerProductId());
    	deleteBuilder.delete();
    }       

    public void deleteScanTransactionsReceivedAndSent(long customerId) throws SQLException {

        DeleteBuilder<ScanTransaction, Long> deleteBuilder = deleteBuilder();
        // a single where() keeps the customer filter together with the type filter
        Where<ScanTransaction, Long> where = deleteBuilder.where();
        where.and(where.eq("customer_id", customerId),
                where.or(where.eq("transactionType", 4), where.eq("transactionType", 5)));
        deleteBuilder.delete();
    }
    
    public void deleteScanTransactions(CustomerProduct customerProduct, int scanType) throws SQLException {
    	
    	DeleteBuilder<ScanTransaction, Long> deleteBuilder = deleteBuilder();
    	// Removes rows of this type for the product across all customers and consumption points.
    	deleteBuilder.where().eq("transactionType", scanType).and().eq("customerProductId", customerProduct.getCustomerProductId());
    	deleteBuilder.delete();
    }
    
    public int getAllNotExportedTransactionsNo(){
    	int number = 0;
        try {
            QueryBuilder<ScanTransaction, Long> queryBuilder = queryBuilder();
            // Counts status 0 rows across all customers by loading them into a list.
            queryBuilder.where().eq("exportStatus", 0);

            List<ScanTransaction> queryForAll = queryBuilder.query();
            number = queryForAll.size();
        } catch (SQLException e) {
        	LaLog.e(TAG, "", e);
        }

        return number;
    }

    public boolean existsAnyScanTransactionForCp(long consumptionPointId, int scanType) {
        boolean result = false;

        try
        {
            QueryBuilder<ScanTransaction, Long> queryBuilder = queryBuilder();
            queryBuilder.where().eq("consumptionpoint_id", consumptionPointId).and().eq("transactionType", scanType);
            // Only existence matters, so queryForFirst fetches at most one row. A query error
            // reports false.
            ScanTransaction firstScanTransaction = queryBuilder.queryForFirst();
            result = (firstScanTransaction != null);
        }
        catch (SQLException e) {
            LaLog.e(TAG, "", e);
        }

        return result;
    }

    public List<ScanTransaction> getScanTransactionsForCustomerAndType(Customer customer, int scanType,
			int exportStatus, long timestamp) {
			List<ScanTransaction> transactions = null;
			try {
			QueryBuilder<ScanTransaction, Long> queryBuilder = queryBuilder();
			// Only rows scanned at or after timestamp are returned. Returns null on failure.
			queryBuilder.where().eq("customer_id",  customer)
			.and().eq("transactionType", scanType)
			.and().eq("exportStatus", exportStatus)
			.and().ge("scanTimestamp", timestamp);
			transactions = queryBuilder.query();
			} catch (Exception e) {
			LaLog.e(TAG,"",e);
			}
			return transactions;
	}

	public void updateScanTransactionsStatus(final List<ScanTransaction> scanTransactions) {
		try {
			// All updates share one transaction on DatabaseHelper's connection source, so an
			// exception in any update rolls back the earlier ones and is logged here. The
			// in-memory objects keep status 1 either way.
			TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				for (ScanTransaction scanTransaction : scanTransactions) {
					scanTransaction.setExportStatus(1);
					// Updates go through the manager returned by DatabaseHelper, not through this
					// instance.
					DatabaseHelper.getInstance().getScanTransactionDbManager().update(scanTransaction);
				}
				return null;
			}
			});
		} catch (SQLException e) {
			LaLog.e(TAG, "", e);
		}
	}

}
