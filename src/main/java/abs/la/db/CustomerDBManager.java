/*
 * Finds the customers linked to a web user by reading the web-user-to-customer link rows, then
 * querying customers by the collected ids.
 */
package abs.la.db;

import abs.la.LaLog;
import abs.la.dao.Customer;
import abs.la.dao.LaBaseDaoImpl;
import abs.la.dao.WebUser;
import abs.la.dao.WebUserCustomer;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CustomerDBManager extends LaBaseDaoImpl<Customer, Long> {

	public CustomerDBManager(Class<Customer> dataClass) throws SQLException {
		super(dataClass);
	}

	public CustomerDBManager(ConnectionSource connectionSource, Class<Customer> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * Runs two queries: the link table filtered by the web user's id, then the customers whose id
	 * is in the collected list. A failure in either query is logged and the method returns null.
	 */
	public List<Customer> getCustomersForWebUser(WebUser webUser) {
		List<Customer> customersList = null;

		try {
			QueryBuilder<WebUserCustomer, Long> wucQb = DatabaseHelper.getInstance().getWebUserCustomerDbManager().queryBuilder();
			Where<WebUserCustomer, Long> wucWhere = wucQb.where();
			wucWhere.eq("webuser_id", webUser.getWebUserId());
			
			List<WebUserCustomer> webUserCustomers = wucQb.query();
			ArrayList<Long> wuufList = new ArrayList<Long>();
			for (WebUserCustomer wuc : webUserCustomers) {
				wuufList.add(wuc.getCustomerId());
			}
			
			QueryBuilder<Customer, Long> scQb = queryBuilder();
			Where<Customer, Long> scWhere = scQb.where();
			// A duplicate link row only repeats an id in the IN list, and each customer still
			// comes back once.
			scWhere.in("customerId", wuufList);

			customersList = scQb.query();
		} catch (Exception e) {
			LaLog.e("CustomerDBManager", e.getMessage(), e);
		}

		return customersList;
	}
}
