/*
 * Stores the last login settings as a key/value table, one row per property name, using the key
 * constants declared below. Flags are stored as the YES/NO strings. Storage goes through the
 * LastUserPropertiesDBManager dao named in the annotation.
 */
package abs.la.dao;

import abs.la.db.LastUserPropertiesDBManager;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass=LastUserPropertiesDBManager.class, tableName="LastUserProperties")
public class LastUserProperties {

	public final static String YES="Y";
	public final static String NO="N";
	public static final String COLUMN_NAME_PROPERTYNAME = "propertyName";
	public static final String COLUMN_NAME_PROPERTYVALUE = "propertyValue";
		
	public static final String REMEMBERME = "rememberme";
	public static final String LASTUSERNAME = "lastusername";
	public static final String LASTPASSWORD= "lastpassword";
	public static final String SHOULDLOGINONLINE= "shouldloginonline";
	
	/**
	 * The property name is the primary key, so each key maps to a single row and saving a key
	 * again targets the same row.
	 */
	@DatabaseField(canBeNull=true, columnName=COLUMN_NAME_PROPERTYNAME, id=true, dataType=DataType.STRING)
	String propertyName;
	
	
	@DatabaseField(canBeNull=true, columnName=COLUMN_NAME_PROPERTYVALUE, dataType=DataType.STRING)
	String propertyValue;


	public String getPropertyName() {
		return propertyName;
	}


	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}


	public String getPropertyValue() {
		return propertyValue;
	}


	public void setPropertyValue(String propertyValue) {
		this.propertyValue = propertyValue;
	}	
	
}
