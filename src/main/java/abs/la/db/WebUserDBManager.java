/*
 * Data access for WebUser rows: a lookup by user name, and two settings read from whichever
 * WebUser an unfiltered query returns first.
 */
package abs.la.db;

import abs.la.LaLog;
import abs.la.dao.LaBaseDaoImpl;
import abs.la.dao.WebUser;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class WebUserDBManager extends LaBaseDaoImpl<WebUser, Long> {

	public WebUserDBManager(Class<WebUser> dataClass) throws SQLException {
		super(dataClass);
	}

	public WebUserDBManager(ConnectionSource connectionSource, Class<WebUser> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * Returns WebUser by user name
	 * @param userName
	 * @return WebUser
	 */
	public WebUser getWebUserByUsername(String userName)
	{
		List<WebUser> users = null;

		try {
			// Query errors are logged at debug level and then treated as no match, so null means
			// either no such user or a failed query. When several rows share a name, the first one
			// returned wins.
			users = queryForEq("username", userName);
		} catch (SQLException e) {
			LaLog.d("WebUserDBManager", e.getMessage(), e);
		}
		if(users!= null && users.size()>0)
		{
			return users.get(0);
		}
		else {
			return null;
		}
	}

	public boolean isAllowRememberCredentials() throws SQLException {
		// Both settings read the first row of a query with no filter and no ordering. An empty
		// table yields false here and null in getPDASettingsPassword.
		WebUser webUser = queryForFirst(queryBuilder().prepare());
		if (webUser != null) {
			return webUser.isAllowRememberCredentials();
		} else {
			return false;
		}
	}

	public String getPDASettingsPassword() throws SQLException {
		WebUser webUser = queryForFirst(queryBuilder().prepare());
		if (webUser != null) {
			return webUser.getPdaSettingsPassword();
		} else {
			return null;
		}
	}
}
