/*
 * Reads and deletes per-user configuration rows through ORMLite query builders on the inherited
 * DAO. The readers filter on the webUserId and propertyName columns, log any failure through LaLog
 * and then return null, so a null result can mean either no matching row or an error.
 * deleteWebUserConfig removes every row tied to one web user.
 */
package abs.la.db;

import abs.la.LaLog;
import abs.la.dao.ConfigurationDTO;
import abs.la.dao.LaBaseDaoImpl;
import abs.la.dao.WebUser;

import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class ConfigurationDBManager extends LaBaseDaoImpl<ConfigurationDTO, Long> {

    public ConfigurationDBManager(Class<ConfigurationDTO> dataClass) throws SQLException
    {
        super(dataClass);

    }

    public ConfigurationDBManager(ConnectionSource connectionSource) throws SQLException
    {
        super(connectionSource, ConfigurationDTO.class);

    }
    
    /**
     * Returns every row whose webUserId equals the given ID. On any exception it logs and returns
     * null rather than an empty list, so callers must check for null.
     */
    public List<ConfigurationDTO> getAllConfigurationsForWebUser(long webUserID)
    {
    	Where<ConfigurationDTO, Long> w = null;
		try {
			w = queryBuilder().where();
			w.eq("webUserId", webUserID);

			return w.query();
		} catch (SQLException e) {
			LaLog.e(ConfigurationDBManager.class.getName(), "SQLException during getAllConfigurationsForWebUserID", e);
	        
		} catch (Exception e) {
			LaLog.e(ConfigurationDBManager.class.getName(), "Exception during getAllConfigurationsForWebUserID", e);
	        
		}
		return null;
    }
    
    /**
     * Both conditions must hold. queryForFirst gives only the first matching row, or null when
     * none matches, so duplicate property names for one user collapse to whichever row the
     * database returns first.
     */
    public ConfigurationDTO getConfigurationByPropertyNameForWebUser(long webUserID, String propertyName)
    {
    	Where<ConfigurationDTO, Long> w = null;
		try {
			w = queryBuilder().where();
			w.eq("webUserId", webUserID)
			.and()
			.eq("propertyName", propertyName);
			return w.queryForFirst();
		} catch (SQLException e) {
			LaLog.e(ConfigurationDBManager.class.getName(), "SQLException during getConfigurationByPropertyNameForWebUserID", e);
	        
		} catch (Exception e) {
			LaLog.e(ConfigurationDBManager.class.getName(), "Exception during getConfigurationByPropertyNameForWebUserID", e);
	        
		}
		return null;
    }
    
    /**
     * Matches on property name alone, across all users, so when several users hold the same
     * property the returned row depends on database order.
     */
    public ConfigurationDTO getConfigurationByPropertyName(String propertyName)
    {
    	Where<ConfigurationDTO, Long> w = null;
		try {
			w = queryBuilder().where();
			w.eq("propertyName", propertyName);
			return w.queryForFirst();
		} catch (SQLException e) {
			LaLog.e(ConfigurationDBManager.class.getName(), "SQLException during getConfigurationByPropertyName", e);
	        
		} catch (Exception e) {
			LaLog.e(ConfigurationDBManager.class.getName(), "Exception during getConfigurationByPropertyName", e);
	        
		}
		return null;
    }
    
    /**
     * Looks up the user's rows by passing the WebUser itself for the webUserId column. delete is
     * only called when at least one row came back, and only SQLException is caught.
     */
    public void deleteWebUserConfig(WebUser webUser){
        try {
            List<ConfigurationDTO> configList = queryForEq("webUserId", webUser);
            if(configList != null && !configList.isEmpty()){
               delete(configList);
            }
        } catch (SQLException e) {
            LaLog.e("ConfigurationDBManager", e.getMessage(), e);
        }
    }

}
