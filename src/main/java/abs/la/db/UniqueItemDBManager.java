/*
 * Loads a customer's unique items through raw SQL and reads each item's idCode column in slices
 * rather than in one query. A first query returns the id, the idCode length and the
 * customerProductId of every row for the customer. For each row, a loop then runs substr queries
 * of 100000 characters until the reported length is covered and joins the pieces. The joined text
 * is turned into bytes and stored, with the id and product id, on a new UniqueItem bound to the
 * given customer. Any failure is logged and rethrown as SQLException.
 */
package abs.la.db;

import abs.la.LaLog;
import abs.la.dao.Customer;
import abs.la.dao.LaBaseDaoImpl;
import abs.la.dao.UniqueItem;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UniqueItemDBManager extends LaBaseDaoImpl<UniqueItem, Long> {
	public UniqueItemDBManager(Class<UniqueItem> dataClass) throws SQLException {
		super(dataClass);
	}

	public UniqueItemDBManager(ConnectionSource connectionSource, Class<UniqueItem> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * Returns the list of unique items for a customer using multiple queries
	 * to avoid database sql buffer reached
	 * @param customer
	 * @return list of unique items
	 */
	public List<UniqueItem> getUniqueItemsForCustomerBuffered(Customer customer) throws SQLException {
		UniqueItem uniqueItem;
		List<UniqueItem> items = new ArrayList<UniqueItem>();

		try {
			GenericRawResults<String[]> rawResults = queryRaw("select ui.id, length(ui.idCode), ui.customerProductId \n" +
											"from UniqueItem ui where ui.customer_id = ?",
					String.valueOf(customer.getCustomerId()));

			for (String[] columns : rawResults.getResults()) {
				long uniqueItemId = Long.parseLong(columns[0]);
				uniqueItem = new UniqueItem();
				uniqueItem.setCustomer(customer);

				// The length the database reports decides how many slices are fetched. For
				// example, 250000 gives start positions 1, 100001 and 200001, so three substr
				// queries run.
				long idCodeLength = Long.parseLong(columns[1]);
				StringBuilder idCodeAndDays = new StringBuilder();
				int startIndex = 1;
				int row_buffer_size = 100000;
				// substr positions are 1-based and its third argument is a length
				while (startIndex <= idCodeLength) {
					GenericRawResults<String[]> rawResults_2 = queryRaw("SELECT CAST(substr(ui.idCode, ?, ?) AS TEXT)\n" +
							"FROM UniqueItem  ui WHERE ui.customer_id = ? and ui.id = ?",
							String.valueOf(startIndex), String.valueOf(row_buffer_size),
							String.valueOf(customer.getCustomerId()), String.valueOf(uniqueItemId));

					for (String[] idCodeColumns : rawResults_2.getResults()) {
						idCodeAndDays.append(idCodeColumns[0]);
					}
					startIndex += row_buffer_size;
				}
				// getBytes uses the platform default charset, so the stored bytes follow that
				// encoding.
				byte [] idCode = idCodeAndDays.toString().getBytes();

				uniqueItem.setId(uniqueItemId);
				uniqueItem.setIdCodeAndDays(idCode);
				uniqueItem.setCustomerProductId(Long.parseLong(columns[2]));
				items.add(uniqueItem);
			}
		} catch (Exception e) {
			LaLog.e("UniqueItemsDBManager", e.getMessage(), e);
			// Failures that are not SQL errors, such as a NumberFormatException from parsing a
			// column, are wrapped so callers only have to handle SQLException.
			throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
		}

		return items;
	}
}
