/*
 * Gives ORMLite access to LogDb rows, using only what LaBaseDaoImpl provides.
 */
package abs.la.db;

import abs.la.dao.LaBaseDaoImpl;
import abs.la.dao.LogDb;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class LogDbManager  extends LaBaseDaoImpl<LogDb, Long> {
	
	
	public LogDbManager(Class<LogDb> dataClass) throws SQLException {
		super(dataClass);
	}

	public LogDbManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, LogDb.class);
	}
	
}
