/*
 * Data access for WebUserCustomer rows, adding a delete of every row whose webuser_id matches a
 * given user.
 */
package abs.la.db;

import abs.la.LaLog;
import abs.la.dao.LaBaseDaoImpl;
import abs.la.dao.WebUser;
import abs.la.dao.WebUserCustomer;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class WebUserCustomerDBManager extends LaBaseDaoImpl<WebUserCustomer, Long> {

	public WebUserCustomerDBManager(Class<WebUserCustomer> dataClass) throws SQLException {
		super(dataClass);
	}

	public WebUserCustomerDBManager(ConnectionSource connectionSource, Class<WebUserCustomer> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * Deletes user customers from database for a user
	 * @param user
	 */
	public void deleteWebUserCustomers(WebUser user)
	{
		try {
            // The user object itself is the match value. A failed query or delete is only logged,
            // so callers get no signal. An empty result skips the delete call.
            List<WebUserCustomer> userCustomers = queryForEq("webuser_id", user);
			if(userCustomers!= null && userCustomers.size()>0)
			{
				delete(userCustomers);
			}
		} catch (SQLException e) {
			LaLog.e("WebUserCustomerDBManager", e.getMessage(), e);
		}
	}
}
