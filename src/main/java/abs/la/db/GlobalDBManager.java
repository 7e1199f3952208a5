/*
 * Reads Global rows by property name and returns their value as a string, with a fallback.
 */
package abs.la.db;

import abs.la.LaLog;
import abs.la.dao.Global;
import abs.la.dao.LaBaseDaoImpl;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class GlobalDBManager extends LaBaseDaoImpl<Global, Long> {

	public GlobalDBManager(Class<Global> dataClass) throws SQLException {
		super(dataClass);
	}

	public GlobalDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, Global.class);
	}

	/**
	 * Returns "-1" when no row has the name or the query failed, because queryForProperty returns
	 * null in both cases. A row that is found but holds a null value still returns null.
	 */
	public String queryForPropertyValue(String propertyName) {	
		String propertyValue = null;
		
		Global global = null;

		try {
			global = queryForProperty(propertyName);
		} catch (Exception e) {
			LaLog.e(GlobalDBManager.class.getName(), "", e);
		}

		if (global != null) {
			propertyValue = global.getPropertyValue();
		} else {
			propertyValue = "-1";
		}

		return propertyValue;
	}

	/**
	 * Returns the first row whose propertyName matches, or null when none matches or the query
	 * throws.
	 */
	public Global queryForProperty(String propertyName) {
		Global global = null;

		try {
			QueryBuilder<Global, Long> qb = queryBuilder();
			Where<Global, Long> where = qb.where();

			where.eq("propertyName", propertyName);

			global = qb.queryForFirst();
		} catch (Exception e) {
			LaLog.e(GlobalDBManager.class.getName(), "", e);
		}

		return global;
	}
}
