/*
 * Stores one configuration property of a web user as an ORMLite row. The same name and value can
 * also be read by Gson under the keys PN and PV, or from a SOAP object through getDTOFromSoap. The
 * SOAP path fills only the name and the value. The webUser column cannot be null, so a caller has
 * to attach the user before the row is stored, and the database generates id on insert.
 */
package abs.la.dao;

import abs.la.db.ConfigurationDBManager;
import abs.la.util.Utils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

@DatabaseTable(daoClass = ConfigurationDBManager.class, tableName = "ConfigurationDTO")
public class ConfigurationDTO implements Serializable {

    public static final String LASAEXTENDEDORDERING = "LASAEXTENDEDORDERING";
    public static final String SHIPMENTCHECKSCAN = "SHIPMENTCHECKSCAN";
    public static final String ALLOCATEFUTUREDATES = "ALLOCATEFUTUREDATES";

    /**
     * These names are used as the column names in the annotations below and are public so query
     * code can refer to the same columns.
     */
    public static final String COLUMN_PROPERTY_NAME = "propertyName";
    public static final String COLUMN_PROPERTY_VALUE = "propertyValue";
    public static final String COLUMN_NAME_WEBUSERID = "webUserId";

    /**
     * The column is unique across the whole table, not per user, so inserting a second row with an
     * existing name fails whichever user it belongs to; values are declared with width 30.
     */
    @SerializedName("PN")
    @DatabaseField(canBeNull = false, unique = true, dataType = DataType.STRING, columnName = COLUMN_PROPERTY_NAME, width = 30)
    private String propertyName;

    @SerializedName("PV")
    @DatabaseField(columnName = COLUMN_PROPERTY_VALUE, dataType = DataType.STRING, width = 30)
    private String propertyValue;

    /**
     * Stored as the user's id; foreignAutoRefresh loads the WebUser row whenever this row is read,
     * and the column definition declares on delete cascade.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = COLUMN_NAME_WEBUSERID, columnDefinition = "long references WebUser(webUserId) on delete cascade")
    private WebUser webUser;

    /**
     * Stays 0 until ORMLite inserts the row and assigns the generated key.
     */
    @DatabaseField(canBeNull = false, generatedId = true, dataType = DataType.LONG)
    private long id;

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

    public WebUser getWebUser() {
        return webUser;
    }

    public void setWebUser(WebUser webUser) {
        this.webUser = webUser;
    }

    /**
     * Reads the PN and PV attributes through Utils and lets any exception from the parsing
     * propagate; the result has no webUser and id 0 until it is linked and stored.
     */
    public static ConfigurationDTO getDTOFromSoap(SoapObject configurationItem) throws Exception {
        ConfigurationDTO configurationDTO = new ConfigurationDTO();
        configurationDTO.setPropertyName(Utils.safelyParseStringAttr(configurationItem, "PN"));
        configurationDTO.setPropertyValue(Utils.safelyParseStringAttr(configurationItem, "PV"));
        return configurationDTO;
    }

}
