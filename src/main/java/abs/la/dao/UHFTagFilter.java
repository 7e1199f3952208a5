/*
 * Holds one prefix rule for scanned tags, stored in the UHFTagFilter table under a key that is
 * read from the data rather than generated. It can be filled two ways. Gson fills it from REST
 * JSON through the FI, PF, RP and RW keys, and getDTOFromSoap fills it from a SOAP object with the
 * same attribute names, so both paths set the same four fields.
 */
package abs.la.dao;

import abs.la.db.UHFTagFilterDBManager;
import abs.la.util.Utils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

@DatabaseTable(daoClass = UHFTagFilterDBManager.class, tableName = "UHFTagFilter")
public class UHFTagFilter implements Serializable {

  public static final String COLUMN_UHF_TAG_READER_ID = "UHFTagFilerId";

  /**
   * With id = true and no generatedId, the value from FI becomes the row's primary key as given.
   */
  @SerializedName("FI")
  @DatabaseField(columnName = COLUMN_UHF_TAG_READER_ID, dataType = DataType.LONG, id = true, canBeNull = false)
  private long UHFTagFilerId;

  /**
   * The table requires scanPrefixFilter, while replacePrefix and replaceWith may be null.
   */
  @SerializedName("PF")
  @DatabaseField(dataType = DataType.STRING, canBeNull = false)
  private String scanPrefixFilter;

  @SerializedName("RP")
  @DatabaseField(dataType = DataType.STRING, canBeNull = true)
  private String replacePrefix;

  @SerializedName("RW")
  @DatabaseField(dataType = DataType.STRING, canBeNull = true)
  private String replaceWith;

  public long getUHFTagFilerId() {
    return UHFTagFilerId;
  }

  public void setUHFTagFilerId(long UHFTagFilerId) {
    this.UHFTagFilerId = UHFTagFilerId;
  }

  public String getScanPrefixFilter() {
    return scanPrefixFilter;
  }

  public void setScanPrefixFilter(String scanPrefixFilter) {
    this.scanPrefixFilter = scanPrefixFilter;
  }

  public String getReplacePrefix() {
    return replacePrefix;
  }

  public void setReplacePrefix(String replacePrefix) {
    this.replacePrefix = replacePrefix;
  }

  public String getReplaceWith() {
    return replaceWith;
  }

  public void setReplaceWith(String replaceWith) {
    this.replaceWith = replaceWith;
  }

  /**
   * Catches nothing, so anything the Utils parsing helpers throw reaches the caller; no defaults
   * are applied here.
   */
  public static UHFTagFilter getDTOFromSoap(SoapObject uhfTagFilterSoap) throws Exception {
    UHFTagFilter uhfTagFilter = new UHFTagFilter();
    uhfTagFilter.setUHFTagFilerId(Utils.safelyParseLongAttr(uhfTagFilterSoap, "FI"));
    uhfTagFilter.setScanPrefixFilter(Utils.safelyParseStringAttr(uhfTagFilterSoap, "PF"));
    uhfTagFilter.setReplacePrefix(Utils.safelyParseStringAttr(uhfTagFilterSoap, "RP"));
    uhfTagFilter.setReplaceWith(Utils.safelyParseStringAttr(uhfTagFilterSoap, "RW"));

    return uhfTagFilter;
  }


}
