/*
 * Maps one occupation-level transaction to an ORMLite table row and to a Gson payload with short
 * keys such as "CU", "DI", "OL" and "TS". The customer is held as a foreign object, while its id
 * for the payload sits in customerIDTemp. That field is not a database column and gets a value
 * only from populateRestOccLevelTransactions, so that method must run on loaded rows before they
 * are serialized for "CU" to hold a real id.
 */
package abs.la.dao;

import abs.la.db.OccupationLevelTransactionDBManager;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * Contains all information for an occupation level transaction between customer
 * and LA
 * 
 */
@DatabaseTable(tableName = "OccupationLevelTransaction", daoClass = OccupationLevelTransactionDBManager.class)
public class OccupationLevelTransaction implements Serializable {

	/**
	 * Values for exportStatus. Nothing in this class assigns them; callers set them through
	 * setExportStatus.
	 */
	public static final int STATUS_NEW = 0;
	public static final int STATUS_EXPORTED = 1;
	public static final String COLUMN_NAME_OCC_LEVEL_TRANSACTION_ID = "occleveltransaction_id";
	public static final String COLUMN_NAME_CUSTOMER = "customer_id";

	/**
	 * Deleting the referenced Customer row removes its transactions through the cascade.
	 * foreignAutoRefresh loads the full Customer whenever a row is read.
	 */
	@DatabaseField(canBeNull = false, foreign = true, columnName = COLUMN_NAME_CUSTOMER, columnDefinition = "long references Customer(customerId) on delete cascade", foreignAutoRefresh = true)
	private Customer customer;

	/**
	 * Not a database column, so a row read from the table has 0 here until
	 * populateRestOccLevelTransactions copies the customer's id in.
	 */
	@SerializedName("CU")
	private long customerIDTemp;

	@DatabaseField(dataType = DataType.LONG, canBeNull = false)
	@SerializedName("DI")
	private long departmentId;

	@DatabaseField(dataType = DataType.DOUBLE, canBeNull = false)
	@SerializedName("OL")
	private double occupationLevel;

	@DatabaseField(dataType = DataType.LONG, canBeNull = false)
	@SerializedName("TS")
	private long transactionTimestamp;

	@DatabaseField(dataType = DataType.INTEGER, canBeNull = false)
	private int exportStatus;

	/**
	 * Assigned by the database on insert through generatedId, so the value on a new object before
	 * it is created is not used as the key.
	 */
	@DatabaseField(dataType = DataType.LONG, columnName = COLUMN_NAME_OCC_LEVEL_TRANSACTION_ID, canBeNull = false, generatedId = true)
	private long occLevelTransactionId;

	public long getOccLevelTransactionId() {
		return occLevelTransactionId;
	}

	public void setOccLevelTransactionId(long occLevelTransactionId) {
		this.occLevelTransactionId = occLevelTransactionId;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(long departmentId) {
		this.departmentId = departmentId;
	}

	public double getOccupationLevel() {
		return occupationLevel;
	}

	public void setOccupationLevel(double occupationLevel) {
		this.occupationLevel = occupationLevel;
	}

	public long getTransactionTimestamp() {
		return transactionTimestamp;
	}

	public void setTransactionTimestamp(long transactionTimestamp) {
		this.transactionTimestamp = transactionTimestamp;
	}

	public int getExportStatus() {
		return exportStatus;
	}

	public void setExportStatus(int exportStatus) {
		this.exportStatus = exportStatus;
	}

	/**
	 * Copies the customer id of each transaction into its serialized field
	 * 
	 * @param occupationLevelTransactionsList
	 */
	public static void populateRestOccLevelTransactions(
			List<OccupationLevelTransaction> occupationLevelTransactionsList) {

		// Each transaction must have a non-null customer or the lookup throws a
		// NullPointerException. An empty list leaves nothing changed.
		for (OccupationLevelTransaction occupationLevelTransaction : occupationLevelTransactionsList) {
			occupationLevelTransaction.customerIDTemp = occupationLevelTransaction.getCustomer()
					.getCustomerId();
		}
	}
}
