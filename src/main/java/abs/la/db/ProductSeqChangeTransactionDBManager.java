/*
 * Queries, re-flags and purges product sequence change transactions for a customer, filtered by
 * export status. The query-builder methods return stored rows. getProductChangeSeqTransactions
 * instead joins raw SQL rows to consumption point products and customer products, and builds
 * detached objects that carry only ids and the timestamp. updateProductSeqChangeTransactions sets
 * one export status on all of a customer's rows, and deleteProductSeqChangeTransactions removes
 * rows of a given status recorded before today's midnight. Except for
 * getProductSeqChangeTransactionNo, which logs and returns 0, the methods pass SQLException to the
 * caller.
 */
package abs.la.db;

import abs.la.LaLog;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.Customer;
import abs.la.dao.CustomerProduct;
import abs.la.dao.LaBaseDaoImpl;
import abs.la.dao.ProductSeqChangeTransaction;
import abs.la.util.Utils;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ProductSeqChangeTransactionDBManager extends LaBaseDaoImpl<ProductSeqChangeTransaction, Long> {

	public ProductSeqChangeTransactionDBManager(Class<ProductSeqChangeTransaction> dataClass) throws SQLException {
		super(dataClass);
	}
	
	public ProductSeqChangeTransactionDBManager(ConnectionSource connectionSource, Class<ProductSeqChangeTransaction> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}
	
    public List<ProductSeqChangeTransaction> getProdSeqTransactionsForCustomer(Customer customer, int exportStatus) throws SQLException {
        QueryBuilder<ProductSeqChangeTransaction, Long> queryBuilder = queryBuilder();
        // Matching on the Customer object compares the customer_id foreign column with that
        // customer's id.
        queryBuilder.where().eq("customer_id", customer)
        				.and().eq("exportStatus", exportStatus);

        return queryBuilder.query();
    }
    
   public ProductSeqChangeTransaction getProdSeqTransactionsForDepartment(Customer customer, ConsumptionPoint consumptionPoint, int exportStatus) throws SQLException {
        QueryBuilder<ProductSeqChangeTransaction, Long> queryBuilder = queryBuilder();
        queryBuilder.where().eq("customer_id", customer)
        				.and().eq("consumptionPointId", consumptionPoint)
        				.and().eq("exportStatus", exportStatus);

        // Only the first matching row is returned, or null when the customer has none for that
        // consumption point and status.
        return queryBuilder.queryForFirst();
    }

    /**
     * One object is produced per product of each consumption point that has a matching
     * transaction. A consumption point with three products and one transaction yields three
     * objects sharing that timestamp. Results are ordered by consumption point, then by count
     * sequence number.
     */
    public List<ProductSeqChangeTransaction> getProductChangeSeqTransactions(Customer customer, int exportStatus) throws SQLException {
        // Taking only the transactions with the given export status for the customer
        final String query = "select psct.consumptionPointId, \n" +
                "\tcp.productId,\n" +
                "\tcp.sizeId,\n" +
                "\tcp.finishingMethodId,\n" +
                "\tpsct.transactionTimestamp\n" +
                "  from ProductSeqChangeTransaction psct,\n" +
                "\tconspointproduct cpp,\n" +
                "\tcustomerproduct cp\n" +
                "  where cpp.consumptionpoint_id = psct.consumptionPointId \n" +
                "    and cp.customerProductId = cpp.customerproduct_id \n" +
                "    and psct.exportStatus = ? \n" +
                "    and psct.customer_id = ? \n" +
                " order by psct.consumptionPointId, cpp.countSequenceNumber\n";

        // Parameters bind in placeholder order: export status first, then the customer id.
        GenericRawResults<String[]> results = queryRaw(query, String.valueOf(exportStatus), String.valueOf(customer.getCustomerId()));

        List<ProductSeqChangeTransaction> productSeqChangeTransactions = new ArrayList<ProductSeqChangeTransaction>();


        for (String[] result : results.getResults()) {
            ProductSeqChangeTransaction productSeqChangeTransaction = new ProductSeqChangeTransaction();
            // The same Customer instance is shared by all results. ConsumptionPoint and
            // CustomerProduct are fresh objects holding only the ids read from the row, not loaded
            // entities.
            productSeqChangeTransaction.setCustomer(customer);
            ConsumptionPoint consumptionPoint = new ConsumptionPoint();
            consumptionPoint.setConsumptionPointId(Long.parseLong(result[0]));
            productSeqChangeTransaction.setConsumptionPoint(consumptionPoint);
            CustomerProduct customerProduct = new CustomerProduct();
            customerProduct.setProductId(Long.parseLong(result[1]));
        	customerProduct.setSizeId(Long.parseLong(result[2]));
        	customerProduct.setFinishingMethodId(Long.parseLong(result[3]));            
            productSeqChangeTransaction.setCustomerProduct(customerProduct);
            productSeqChangeTransaction.setTransactionTimestamp(Long.parseLong(result[4]));
            productSeqChangeTransactions.add(productSeqChangeTransaction);
        }

        return productSeqChangeTransactions;
    }        
    
    public void updateProductSeqChangeTransactions(Customer customer, int exportStatus) throws SQLException {
    	
    	UpdateBuilder<ProductSeqChangeTransaction, Long> updateBuilder = updateBuilder();
    	updateBuilder.updateColumnValue("exportStatus",  exportStatus);
    	// Rows of every export status for this customer are overwritten, not only rows with a
    	// particular current status.
    	updateBuilder.where().eq("customer_id",  customer);
    	updateBuilder.update();
    }        
    
    public int getProductSeqChangeTransactionNo(Customer customer, int exportStatus) {
    	int number = 0;
    	
        try {
            QueryBuilder<ProductSeqChangeTransaction, Long> queryBuilder = queryBuilder();
            queryBuilder.where().eq("customer_id", customer)
            				.and().eq("exportStatus", exportStatus);

            // The count is the size of the fully loaded list, so all matching rows are read into
            // memory. On error the result stays 0.
            List<ProductSeqChangeTransaction> queryForAll = queryBuilder.query();
            number = queryForAll.size();
        } catch (Exception e) {
            LaLog.e(ProductSeqChangeTransaction.class.getName(), e.getMessage(), e);
        }

        return number;
    }             

    public void deleteProductSeqChangeTransactions(Customer customer, int exportStatus) throws SQLException {
    	
    	QueryBuilder<ProductSeqChangeTransaction, Long> queryBuilder = queryBuilder();
        queryBuilder.where().eq("customer_id", customer)
        				.and().eq("exportStatus", exportStatus);

        // Matching rows are loaded first and filtered in Java, because the cutoff comes from Utils
        // rather than from the query.
        List<ProductSeqChangeTransaction> transactions = queryBuilder.query();
        
        if (transactions != null) {
	        for (ProductSeqChangeTransaction transaction : transactions) {
	        	// delete the transactions that are from before today
	        	if (Utils.getTodayAtMidnightTimestamp() > transaction.getTransactionTimestamp()) {
	        		// Each row is deleted with its own statement. Rows at or after midnight stay,
	        		// as do rows of other export statuses.
	        		delete(transaction);
	        	}
	        }
        }

    }     
    
}
