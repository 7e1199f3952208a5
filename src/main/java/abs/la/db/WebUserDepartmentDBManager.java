/*
 * Data access for WebUserDepartment rows: deletes every row linked to a user, and counts a user's
 * rows for one customer.
 */
package abs.la.db;

import abs.la.LaLog;
import abs.la.dao.Customer;
import abs.la.dao.LaBaseDaoImpl;
import abs.la.dao.WebUser;
import abs.la.dao.WebUserDepartment;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class WebUserDepartmentDBManager extends LaBaseDaoImpl<WebUserDepartment, Long> {

	public WebUserDepartmentDBManager(Class<WebUserDepartment> dataClass) throws SQLException {
		super(dataClass);
	}

	public WebUserDepartmentDBManager(ConnectionSource connectionSource, Class<WebUserDepartment> dataClass)
			throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * Deletes user departments from database for a user
	 * @param user
	 */
	public void deleteWebUserDepartments(WebUser user) {
		try {
			// Errors are logged and swallowed. An empty result skips the delete call.
			List<WebUserDepartment> userDepartments = queryForEq("webuser_id", user);
			if (userDepartments != null && userDepartments.size() > 0) {
				delete(userDepartments);
			}
		} catch (SQLException e) {
			LaLog.e("WebUserDepartmentDBManager", e.getMessage(), e);
		}
	}

	public long countWebUserDepartments(WebUser user, Customer customer) throws SQLException {
		// The user is matched by object and the customer by its id. The count comes from loading
		// every matching row and taking the list size, so a null list counts as 0.
		List<WebUserDepartment> webUserDepartments = queryBuilder()
													.where()
													.eq("webuser_id", user)
													.and()
													.eq("customer_id", customer.getCustomerId())
													.query();
		if (webUserDepartments != null) {
			return webUserDepartments.size();
		}
		return 0;
	}
}
