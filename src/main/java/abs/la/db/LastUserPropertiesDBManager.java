/*
 * Reads last-user property values keyed by property name, which is the table's String id.
 */
package abs.la.db;

import abs.la.dao.LaBaseDaoImpl;
import abs.la.dao.LastUserProperties;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class LastUserPropertiesDBManager extends LaBaseDaoImpl<LastUserProperties, String> {

	public LastUserPropertiesDBManager(Class<LastUserProperties> dataClass) throws SQLException {
		super(dataClass);
	}

	public LastUserPropertiesDBManager(ConnectionSource connectionSource, Class<LastUserProperties> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}
	
	public String getPropertyValue(String propertyName) {
		// Looks up through the shared DatabaseHelper's manager rather than this instance. Returns
		// null when no row has that name.
		LastUserProperties property = DatabaseHelper.getInstance().getLastUserPropertiesDbManager().queryForId(propertyName);
		
		if (property != null) {
			return property.getPropertyValue();
		}
		
		return null;
	}
}
