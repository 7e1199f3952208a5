/*
 * Gives UHFTagFilter rows the inherited LaBaseDaoImpl data access with no queries of its own. One
 * constructor passes a ConnectionSource to the superclass and the other does not.
 */
package abs.la.db;

import abs.la.dao.LaBaseDaoImpl;
import abs.la.dao.UHFTagFilter;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class UHFTagFilterDBManager extends LaBaseDaoImpl<UHFTagFilter, Long> {

	public UHFTagFilterDBManager(Class<UHFTagFilter> uhfTagFilterClass) throws SQLException {
		super(uhfTagFilterClass);
	}
	
	public UHFTagFilterDBManager(ConnectionSource connectionSource, Class<UHFTagFilter> uhfTagFilterClass) throws SQLException {
		super(connectionSource, uhfTagFilterClass);
	}
}
