/*
 * Reads the device preferences through ORMLite, treating the table as holding a single row.
 */
package abs.la.db;

import abs.la.LaLog;
import abs.la.dao.DevicePreferences;
import abs.la.dao.LaBaseDaoImpl;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class DevicePreferencesDBManager extends LaBaseDaoImpl<DevicePreferences, Long> {

	public DevicePreferencesDBManager(Class<DevicePreferences> dataClass) throws SQLException {
		super(dataClass);
	}

	public DevicePreferencesDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, DevicePreferences.class);
	}
	
	/**
	 * Loads all rows and returns the first in query order. Returns null when the table is empty or
	 * the read fails; a failure is logged.
	 */
	public DevicePreferences getDevicePreferences() {
		DevicePreferences devicePreferences = null;
		
		try {
			List<DevicePreferences> devicePreferencesList = queryForAll();
			
			if (devicePreferencesList != null && devicePreferencesList.size() > 0) {
				devicePreferences = devicePreferencesList.get(0);
			}		
		} catch (Exception e) {
			LaLog.e(DevicePreferencesDBManager.class.getName(), "exception during getDevicePreferences", e);
		}
		
		return devicePreferences;
	}
}
