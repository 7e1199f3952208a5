/*
 * Maps the ORMLite table "Global" as a key-value store, where each row pairs a unique property
 * name with an optional string value. The string constants name the known keys and the two
 * columns, so queries can look up a row by property name.
 */
package abs.la.dao;

import abs.la.db.GlobalDBManager;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite's DaoManager builds GlobalDBManager as the DAO for this entity.
 */
@DatabaseTable(daoClass = GlobalDBManager.class, tableName = "Global")
public class Global {
	
	// used to store last selected consumption point
	public static final String PROPERTY_LAST_SELECTED_CONSUMPTIONPOINT = "lastSelectedConsumptionPoint";
	
	public static final String PROPERTY_LAST_PREPAREDCUSTOMER = "lastPreparedCustomer";
	
	public static final String PROPERTY_LAST_CUSTOMER = "lastCustomer";
	// used to store the last logged in user and their upload credentials
	public static final String PROPERTY_LAST_LOGGEDIN_WEBUSER = "lastLoggedInWebUser";
	public static final String PROPERTY_UPLOAD_WEBUSER_USERNAME = "uploadWebUserUsername";
	public static final String PROPERTY_UPLOAD_WEBUSER_PASSWORD = "uploadWebUserPassword";
	
	/**
	 * The database assigns the id when a row is created, so new instances leave it unset.
	 */
	@DatabaseField(generatedId = true, canBeNull = false, dataType = DataType.LONG)
	private long id;
	
	/**
	 * The unique constraint allows only one row per property name, so a second row with the same
	 * key fails on insert and must be updated instead.
	 */
	@DatabaseField(canBeNull = false, width = 30, dataType = DataType.STRING, unique = true, columnName = COLUMN_PROPERTY_NAME)
	private String propertyName;


	public static final String COLUMN_PROPERTY_NAME = "propertyName";

	public static final String COLUMN_PROPERTY_VALUE = "propertyValue";
	
	/**
	 * Nullable, so a property row can exist with no value stored.
	 */
	@DatabaseField(width = 10, dataType = DataType.STRING, canBeNull = true, columnName = COLUMN_PROPERTY_VALUE)
	private String propertyValue;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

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
