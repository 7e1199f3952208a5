/*
 * Persists one scanned tag record with ORMLite and gives its REST fields short Gson keys (TS, TT,
 * ID, CU, CI). equals and hashCode use only four fields: consumption point, customer product, scan
 * timestamp and transaction type. Records that differ only in id, customer, days, ID code or
 * export status therefore count as equal. populateAndGetRestScanTransactions relies on that
 * equality. It copies the related Customer and ConsumptionPoint IDs into two unmapped fields, then
 * folds equal records into one.
 */
package abs.la.dao;

import abs.la.db.ScanTransactionDBManager;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * POJO to represent the scanned RFID tag transaction
 * <p>
 * For REST, transactions with the same timestamp, transaction type, customer product and consumption point
 * are merged into one, with their ID-codes appended as a comma separated list.
 */
@DatabaseTable(daoClass = ScanTransactionDBManager.class, tableName = "ScanTransaction")
public class ScanTransaction implements Serializable {

  /**
   * COLUMN_NAME_SCANTIMESTAMP and COLUMN_NAME_SCAN_TIMESTAMP hold the same string, so either one
   * names the same column in queries.
   */
  public static final String COLUMN_NAME_SCANTIMESTAMP = "scanTimestamp";
  public static final String COLUMN_NAME_CUSTOMERPRODUCT = "customerProductId";
  public static final String COLUMN_NAME_CUSTOMER = "customer_id";
  public static final String COLUMN_NAME_TRANSACTIONTYPE = "transactionType";
  public static final String COLUMN_NAME_CONSUMPTIONPOINT = "consumptionpoint_id";
  public static final String COLUMN_NAME_IDCODE = "idCode";
  public static final String COLUMN_NAME_EXPORTSTATUS = "exportStatus";
  public static final String COLUMN_NAME_SCAN_TIMESTAMP = "scanTimestamp";
  public static final String COLUMN_NAME_DAYS = "days";


  // status
  public static final int STATUS_NEW = 0;

  /**
   * exportStatus is 0 on a new object, which equals STATUS_NEW until a caller sets
   * STATUS_EXPORTED.
   */
  public static final int STATUS_EXPORTED = 1;

  /**
   * ORMLite generates the key on insert, and allowGeneratedIdInsert lets a caller-supplied id be
   * inserted instead.
   */
  @DatabaseField(generatedId = true, canBeNull = false, dataType = DataType.LONG, allowGeneratedIdInsert = true)
  private long id;

  @SerializedName("TS")
  @DatabaseField(canBeNull = false, dataType = DataType.LONG, columnName = COLUMN_NAME_SCAN_TIMESTAMP)
  private long scanTimestamp;

  @DatabaseField(canBeNull = true, dataType = DataType.LONG)
  private long customerProductId;

  /**
   * Boxed Integer so that the nullable column can come back as null rather than 0.
   */
  @DatabaseField(canBeNull = true, columnName = COLUMN_NAME_DAYS, dataType = DataType.INTEGER_OBJ)
  private Integer days;

  @SerializedName("TT")
  @DatabaseField(dataType = DataType.SHORT, canBeNull = false)
  private short transactionType;

  @SerializedName("ID")
  @DatabaseField(dataType = DataType.STRING, canBeNull = false)
  private String idCode;

  /**
   * Not a database column. populateAndGetRestScanTransactions fills it with the consumption
   * point's ID, or -1 when there is none, and Gson sends it as CI.
   */
  @SerializedName("CI")
  private long consumptionPointIDTemp;

  /**
   * Not a database column. populateAndGetRestScanTransactions fills it from the customer's ID, and
   * Gson sends it as CU.
   */
  @SerializedName("CU")
  private long customerID;

  @DatabaseField(dataType = DataType.INTEGER, canBeNull = false)
  private int exportStatus;

  /**
   * Required foreign key. foreignAutoRefresh makes ORMLite load the full Customer when a
   * transaction is read, and populateAndGetRestScanTransactions needs that object for
   * getCustomerId.
   */
  @DatabaseField(foreign = true, canBeNull = false, foreignAutoRefresh = true, columnName = COLUMN_NAME_CUSTOMER,
    columnDefinition = "long references Customer(customerId) on delete cascade")
  private Customer customer;

  /**
   * Optional foreign key. A null here becomes -1 in consumptionPointIDTemp, and equals treats two
   * nulls as a match.
   */
  @DatabaseField(foreign = true, canBeNull = true, foreignAutoRefresh = true,
    columnName = COLUMN_NAME_CONSUMPTIONPOINT, columnDefinition = "long references ConsumptionPoint" +
    "(consumptionPointId) on delete cascade")
  private ConsumptionPoint consumptionPoint;

  // Getters & Setters
  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getIdCode() {
    return idCode;
  }

  public void setIdCode(String idCode) {
    this.idCode = idCode;
  }

  public Customer getCustomer() {
    return customer;
  }

  public void setCustomer(Customer customer) {
    this.customer = customer;
  }

  public ConsumptionPoint getConsumptionPoint() {
    return consumptionPoint;
  }

  public void setConsumptionPoint(ConsumptionPoint consumptionPoint) {
    this.consumptionPoint = consumptionPoint;
  }

  public long getCustomerProductId() {
    return customerProductId;
  }

  public void setCustomerProductId(long customerProductId) {
    this.customerProductId = customerProductId;
  }

  public short getTransactionType() {
    return transactionType;
  }

  public void setTransactionType(short transactionType) {
    this.transactionType = transactionType;
  }

  public long getScanTimestamp() {
    return scanTimestamp;
  }

  public void setScanTimestamp(long scanTimestamp) {
    this.scanTimestamp = scanTimestamp;
  }

  public int getExportStatus() {
    return exportStatus;
  }

  public void setExportStatus(int exportStatus) {
    this.exportStatus = exportStatus;
  }

  public Integer getDays() {
    return days;
  }

  public void setDays(Integer days) {
    this.days = days;
  }

  /**
   * Uses the same four fields as equals, so equal records get equal hashes. Each long is folded to
   * an int by XOR of its high and low halves; for example, a timestamp of 5 contributes 5 ^ 0 = 5.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((consumptionPoint == null) ? 0 : consumptionPoint.hashCode());
    result = prime * result + (int) (customerProductId ^ (customerProductId >>> 32));
    result = prime * result + (int) (scanTimestamp ^ (scanTimestamp >>> 32));
    result = prime * result + transactionType;
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    ScanTransaction other = (ScanTransaction) obj;
    // Beyond the null check, matching defers to ConsumptionPoint.equals.
    if (consumptionPoint == null) {
      if (other.consumptionPoint != null) {
        return false;
      }
    } else if (!consumptionPoint.equals(other.consumptionPoint)) {
      return false;
    }
    if (customerProductId != other.customerProductId) {
      return false;
    }
    if (scanTimestamp != other.scanTimestamp) {
      return false;
    }
    if (transactionType != other.transactionType) {
      return false;
    }
    return true;
  }

  /**
   * The returned list is new, but its elements are the input objects themselves. Merging therefore
   * rewrites the idCode of the first record in each equal group, and it sets both ID fields on
   * every input. Example: A (ID "X1"), then B (ID "X2") equal to A, then a different C give [A
   * with ID "X1,X2", C], ordered by first appearance. An empty input yields an empty list. A
   * record with a null customer throws NullPointerException on getCustomerId.
   */
  public static List<ScanTransaction> populateAndGetRestScanTransactions(
    final List<ScanTransaction> originalScannedTrans) {

    List<ScanTransaction> toBeSentTrasactions = new ArrayList<ScanTransaction>();
    boolean match;

    for (ScanTransaction transaction : originalScannedTrans) {

      // The REST payload carries plain IDs instead of the nested Customer and ConsumptionPoint
      // objects.
      transaction.customerID = transaction.getCustomer().getCustomerId();
      transaction.consumptionPointIDTemp = transaction.getConsumptionPoint() == null ? -1 : transaction
        .getConsumptionPoint().getConsumptionPointId();

      match = false;

      // Try to search for matching transaction if found then, append ID-code to it else,
      // effectively add ScanTransaction
      for (ScanTransaction collectedTrans : toBeSentTrasactions) {
        // The loop does not stop at a hit. Only records that match nothing already collected are
        // ever added, so at most one entry can match. Each search is linear, which makes the whole
        // method quadratic in list size.
        if (collectedTrans.equals(transaction)) { // if trans found then append ID to current list
          collectedTrans.setIdCode(collectedTrans.getIdCode() + "," + transaction.getIdCode());
          match = true;
        }
      }
      // put new object
      if (!match) {
        toBeSentTrasactions.add(transaction);
      }
    }

    return toBeSentTrasactions;
  }
}
