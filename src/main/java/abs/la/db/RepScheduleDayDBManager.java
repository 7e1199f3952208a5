/*
 * Gives RepScheduleDay rows the inherited LaBaseDaoImpl data access with no queries of its own.
 * The two constructors differ only in whether a ConnectionSource is passed to the superclass.
 */
package abs.la.db;

import abs.la.dao.LaBaseDaoImpl;
import abs.la.dao.RepScheduleDay;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class RepScheduleDayDBManager extends LaBaseDaoImpl<RepScheduleDay, Long>{

	public RepScheduleDayDBManager(Class<RepScheduleDay> dataClass) throws SQLException {
		super(dataClass);
	}

	public RepScheduleDayDBManager(ConnectionSource connectionSource, Class<RepScheduleDay> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

}
