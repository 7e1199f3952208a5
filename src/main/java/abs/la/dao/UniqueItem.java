/*
 * Stores a unique item's ID code as raw bytes in the UniqueItem table, linked to a customer and a
 * customer product. Data arrives either as SOAP, which getDTOFromSoap handles, or as REST JSON,
 * where Gson fills idCodeTemp and customerProductId. For REST, populateRestUniqueItems has to run
 * afterwards. idCodeTemp is not a database column, and idCode may not be null.
 */
package abs.la.dao;

import abs.la.db.UniqueItemDBManager;
import abs.la.util.Utils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

@DatabaseTable(daoClass = UniqueItemDBManager.class, tableName = "UniqueItem")
public class UniqueItem implements Serializable {

  private static final String COLUMN_NAME_CUSTOMER = "customer_id";

  @DatabaseField(generatedId = true, canBeNull = false, dataType = DataType.LONG, allowGeneratedIdInsert = true)
  private long id;

  // ID code and days, stored as bytes
  @DatabaseField(canBeNull = false, dataType = DataType.BYTE_ARRAY)
  private byte[] idCode;

  // for REST
  @SerializedName("ID")
  private String idCodeTemp;

  // for REST
  @SerializedName("CP")
  @DatabaseField(dataType = DataType.LONG, canBeNull = false)
  private long customerProductId;

  /**
   * Required link to Customer. Its column definition declares a cascade delete from the Customer
   * table.
   */
  @DatabaseField(foreign = true, canBeNull = false, foreignAutoRefresh = true, columnName = COLUMN_NAME_CUSTOMER,
    columnDefinition = "long references Customer(customerId) on delete cascade")
  private Customer customer;

  // Getters & Setters
  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public byte[] getIdCodeAndDays() {
    return idCode;
  }

  public void setIdCodeAndDays(byte[] idCode) {
    this.idCode = idCode;
  }

  public Customer getCustomer() {
    return customer;
  }

  public void setCustomer(Customer customer) {
    this.customer = customer;
  }

  public long getCustomerProductId() {
    return customerProductId;
  }

  public void setCustomerProductId(long customerProductId) {
    this.customerProductId = customerProductId;
  }

  /**
   * String.getBytes with no charset uses the platform default encoding. If the ID attribute parses
   * to null, this line throws NullPointerException.
   */
  public static UniqueItem getDTOFromSoap(SoapObject uniqueItemsSoap) throws Exception {
    UniqueItem uniqueItem = new UniqueItem();
    uniqueItem.setIdCodeAndDays(Utils.safelyParseStringAttr(uniqueItemsSoap, "ID").getBytes());
    uniqueItem.setCustomerProductId(Utils.safelyParseLongAttr(uniqueItemsSoap, "CP"));

    return uniqueItem;
  }

  /**
   * Changes the given items in place. If the JSON had no ID for an item, idCodeTemp stays null and
   * getBytes throws NullPointerException.
   */
  public static void populateRestUniqueItems(List<UniqueItem> uniqueItemList) {

    for (UniqueItem item : uniqueItemList) {
      item.setIdCodeAndDays(item.idCodeTemp.getBytes());
    }
  }

}
