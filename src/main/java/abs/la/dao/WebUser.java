/*
 * Describes one web user's account and settings, stored as a WebUser row keyed by webUserId and
 * filled from REST JSON through short Gson keys. Access flags, order limits, service contacts and
 * versions are table columns. The customer, department, tag filter and configuration lists carry
 * no database annotation, so they exist only on the object built from the response. After Gson
 * parses a response, populateRestWebUser finishes the object. It stamps the logon time and passes
 * the customer and department lists to Customer and WebUserDepartment for their own preparation.
 */
package abs.la.dao;

import abs.la.db.WebUserDBManager;
import abs.la.util.Utils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(daoClass = WebUserDBManager.class, tableName = "WebUser")
public class WebUser implements Serializable {

  public static final String COLUMN_NAME_WEBUSER_USERNAME = "username";
  public static final String COLUMN_NAME_WEBUSERID = "webUserId";
  public static final int MAX_ORDER_QUANTITY_DISABLED = 0;
  public static final int MAX_ORDER_QUANTITY_SHOW_ERROR = 2;
  public static final int MAX_ORDER_QUANTITY_CUSTOMER_DEFINED = 2;

  /**
   * The key comes from WI and is never generated. The no-argument constructor leaves it at -1
   * until Gson or a setter overwrites it.
   */
  @DatabaseField(columnName = COLUMN_NAME_WEBUSERID, dataType = DataType.LONG, id = true, canBeNull = false)
  @SerializedName("WI")
  private long webUserId;

  @DatabaseField(columnName = COLUMN_NAME_WEBUSER_USERNAME, dataType = DataType.STRING, canBeNull = false)
  @SerializedName("UN")
  private String username;

  /**
   * No Gson key maps to linenAssistantVersion, and its column is NOT NULL, so a caller has to set
   * it before the row is written.
   */
  @DatabaseField(dataType = DataType.STRING, canBeNull = false)
  private String linenAssistantVersion;

  @DatabaseField(dataType = DataType.STRING, canBeNull = true)
  private String absSoluteVersion;

  @SerializedName("PC")
  @DatabaseField(dataType = DataType.STRING, canBeNull = false)
  private String plantCode;

  @SerializedName("LC")
  @DatabaseField(dataType = DataType.STRING, canBeNull = false)
  private String laundryCode;

  /**
   * Also has no Gson key; populateRestWebUser sets it.
   */
  @DatabaseField(dataType = DataType.LONG, canBeNull = false)
  private long lastLogonTimestamp;

  @SerializedName("A1")
  @DatabaseField(dataType = DataType.BOOLEAN, canBeNull = false)
  private boolean accessNonGarments;

  @SerializedName("A2")
  @DatabaseField(dataType = DataType.BOOLEAN, canBeNull = false)
  private boolean accessGarments;

  @SerializedName("A3")
  @DatabaseField(dataType = DataType.BOOLEAN, canBeNull = false)
  private boolean accessSalesItems;

  @SerializedName("CP")
  @DatabaseField(dataType = DataType.STRING, canBeNull = true)
  private String custServicePhone;

  @SerializedName("CE")
  @DatabaseField(dataType = DataType.STRING, canBeNull = true)
  private String custServiceEmail;

  /**
   * The column allows null, but the field is a primitive long, so the object always holds a
   * number: 0 when GT is missing from the JSON.
   */
  @SerializedName("GT")
  @DatabaseField(dataType = DataType.LONG, canBeNull = true)
  private long orderAppGraceTime;

  @SerializedName("RC")
  @DatabaseField(dataType = DataType.BOOLEAN, canBeNull = false)
  private boolean allowRememberCredentials;

  /**
   * Required column, so a response without SP leaves it null and the row cannot be written.
   */
  @SerializedName("SP")
  @DatabaseField(dataType = DataType.STRING, canBeNull = false)
  private String pdaSettingsPassword;

  /**
   * Kept as the string received in IL, and nothing in this class parses it.
   */
  @SerializedName("IL")
  @DatabaseField(dataType = DataType.STRING, canBeNull = true)
  private String idCodeLength;

  /**
   * MX and MW are required int columns that stay 0 when missing from the JSON.
   */
  @SerializedName("MX")
  @DatabaseField(dataType = DataType.INTEGER, canBeNull = false)
  private int maxOrderQty;

  @SerializedName("MW")
  @DatabaseField(dataType = DataType.INTEGER, canBeNull = false)
  private int maxOrderWarning;

  /**
   * ORMLite ignores these four lists because none has a DatabaseField annotation. Only Gson fills
   * them, from the named JSON arrays.
   */
  @SerializedName("customersList")
  private ArrayList<Customer> customers;

  @SerializedName("departmentList")
  private ArrayList<WebUserDepartment> departments;

  @SerializedName("UhfTagReaderConfigurationList")
  private List<UHFTagFilter> uhfTagFilters;

  @SerializedName("configList")
  private List<ConfigurationDTO> configurationDTOList;

  /**
   * Delegates with -1 as the placeholder ID. Gson calls this no-argument constructor when it
   * creates the object from a response.
   */
  public WebUser() {
    this(-1L);
  }

  public WebUser(long pWebUserId) {
    super();
    this.webUserId = pWebUserId;
  }

  public long getWebUserId() {
    return webUserId;
  }

  public void setWebUserId(long webUserId) {
    this.webUserId = webUserId;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getLinenAssistantVersion() {
    return linenAssistantVersion;
  }

  public void setLinenAssistantVersion(String linenAssistantVersion) {
    this.linenAssistantVersion = linenAssistantVersion;
  }

  public String getAbsSoluteVersion() {
    return absSoluteVersion;
  }

  public void setAbsSoluteVersion(String absSoluteVersion) {
    this.absSoluteVersion = absSoluteVersion;
  }

  public String getPlantCode() {
    return plantCode;
  }

  public void setPlantCode(String plantCode) {
    this.plantCode = plantCode;
  }

  public String getLaundryCode() {
    return laundryCode;
  }

  public void setLaundryCode(String laundryCode) {
    this.laundryCode = laundryCode;
  }

  public long getLastLogonTimestamp() {
    return lastLogonTimestamp;
  }

  public void setLastLogonTimestamp(long lastLogonTimestamp) {
    this.lastLogonTimestamp = lastLogonTimestamp;
  }

  public boolean isAccessNonGarments() {
    return accessNonGarments;
  }

  public void setAccessNonGarments(boolean accessNonGarments) {
    this.accessNonGarments = accessNonGarments;
  }

  public boolean isAccessGarments() {
    return accessGarments;
  }

  public void setAccessGarments(boolean accessGarments) {
    this.accessGarments = accessGarments;
  }

  public boolean isAccessSalesItems() {
    return accessSalesItems;
  }

  public void setAccessSalesItems(boolean accessSalesItems) {
    this.accessSalesItems = accessSalesItems;
  }

  public String getCustServicePhone() {
    return custServicePhone;
  }

  public void setCustServicePhone(String custServicePhone) {
    this.custServicePhone = custServicePhone;
  }

  public String getCustServiceEmail() {
    return custServiceEmail;
  }

  public void setCustServiceEmail(String custServiceEmail) {
    this.custServiceEmail = custServiceEmail;
  }

  public long getOrderAppGraceTime() {
    return orderAppGraceTime;
  }

  public void setOrderAppGraceTime(long orderAppGraceTime) {
    this.orderAppGraceTime = orderAppGraceTime;
  }

  public boolean isAllowRememberCredentials() {
    return allowRememberCredentials;
  }

  public void setAllowRememberCredentials(boolean allowRememberCredentials) {
    this.allowRememberCredentials = allowRememberCredentials;
  }

  public String getPdaSettingsPassword() {
    return pdaSettingsPassword;
  }

  public void setPdaSettingsPassword(String pdaSettingsPassword) {
    this.pdaSettingsPassword = pdaSettingsPassword;
  }

  public String getIdCodeLength() {
    return idCodeLength;
  }

  public void setIdCodeLength(String idCodeLength) {
    this.idCodeLength = idCodeLength;
  }

  public int getMaxOrderQty() {
    return maxOrderQty;
  }

  public void setMaxOrderQty(int maxOrderQty) {
    this.maxOrderQty = maxOrderQty;
  }

  public int getMaxOrderWarning() {
    return maxOrderWarning;
  }

  public void setMaxOrderWarning(int maxOrderWarning) {
    this.maxOrderWarning = maxOrderWarning;
  }

  public ArrayList<Customer> getCustomers() {
    return customers;
  }

  public void setCustomers(ArrayList<Customer> customers) {
    this.customers = customers;
  }

  public ArrayList<WebUserDepartment> getDepartments() {
    return departments;
  }

  public void setDepartments(ArrayList<WebUserDepartment> departments) {
    this.departments = departments;
  }

  public List<UHFTagFilter> getUhfTagFilters() {
    return uhfTagFilters;
  }

  public void setUhfTagFilters(List<UHFTagFilter> uhfTagFilters) {
    this.uhfTagFilters = uhfTagFilters;
  }

  public List<ConfigurationDTO> getConfigurationDTOList() {
    return configurationDTOList;
  }

  public void setConfigurationDTOList(List<ConfigurationDTO> configurationDTOList) {
    this.configurationDTOList = configurationDTOList;
  }

  /**
   * Call this only after Gson has filled the object. Lists that Utils.isEmptyList reports as empty
   * are skipped rather than passed on. The tag filter and configuration lists are not touched
   * here.
   */
  public static void populateRestWebUser(WebUser webUser) {

    // Manipulate data from RESTful response
    webUser.setLastLogonTimestamp(System.currentTimeMillis());

    if (!Utils.isEmptyList(webUser.getCustomers())) {
      Customer.populateRestCustomer(webUser.getCustomers());
    }
    if (!Utils.isEmptyList(webUser.getDepartments())) {
      WebUserDepartment.populateRestWebUserDepartments(webUser.getDepartments());
    }
  }
}
