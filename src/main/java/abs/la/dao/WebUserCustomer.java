/*
 * Links a WebUser row to a customer ID in the WebUserCustomer table, with a generated id and an
 * import timestamp. The customer is kept as a plain long, not a foreign object. The web user is a
 * foreign key that ORMLite loads in full on read, and its column definition declares a cascade
 * delete from WebUser.
 */
package abs.la.dao;

import abs.la.db.WebUserCustomerDBManager;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = WebUserCustomerDBManager.class, tableName = "WebUserCustomer")
public class WebUserCustomer {

  public static final String COLUMN_NAME_WEBUSER = "webuser_id";

  @DatabaseField(generatedId = true, canBeNull = false, dataType = DataType.LONG, allowGeneratedIdInsert = true)
  private long id;

  @DatabaseField(canBeNull = false, columnName = COLUMN_NAME_WEBUSER, foreign = true,
  foreignAutoRefresh = true, columnDefinition = "long references WebUser(webUserId) on delete cascade")
  private WebUser webUser;

  @DatabaseField(canBeNull = false, dataType = DataType.LONG)
  private long customerId;

  /**
   * Required column that nothing in this class sets; the caller must supply it before saving.
   */
  @DatabaseField(dataType = DataType.LONG, canBeNull = false)
  private long importedTimestamp;

  // Getters & Setters
  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public WebUser getWebUser() {
    return webUser;
  }

  public void setWebUser(WebUser webUser) {
    this.webUser = webUser;
  }

  public long getCustomerId() {
    return customerId;
  }

  public void setCustomerId(long customerId) {
    this.customerId = customerId;
  }

  public long getImportedTimestamp() {
    return importedTimestamp;
  }

  public void setImportedTimestamp(long importedTimestamp) {
    this.importedTimestamp = importedTimestamp;
  }

}
