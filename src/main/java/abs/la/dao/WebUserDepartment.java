/*
 * Maps one row of the WebUserDepartment table, linking a web user to a department id and a
 * customer id, and also serves as an incoming payload read either from SOAP attributes or by Gson
 * through short keys. On the SOAP path, getDTOFromSoap fills the department and customer and
 * stamps the import time, but leaves webUser unset. On the Gson path, the web user id lands in
 * webUserIDTemp, and populateRestWebUserDepartments must run before saving so that the non-null
 * foreign webUser column has a value.
 */
package abs.la.dao;

import abs.la.db.WebUserDepartmentDBManager;
import abs.la.util.Utils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

@DatabaseTable(daoClass = WebUserDepartmentDBManager.class, tableName = "WebUserDepartment")
public class WebUserDepartment implements Serializable {

    public static final String COLUMN_NAME_CUSTOMER = "customer_id";
    public static final String COLUMN_NAME_WEBUSER = "webuser_id";
    /**
     * Has no DatabaseField, so it is never stored; it only holds the "WI" value from JSON until
     * populateRestWebUserDepartments turns it into a WebUser.
     */
    @SerializedName("WI")
    private long webUserIDTemp;

    @SuppressWarnings("unused")
    public WebUserDepartment() {
    }

    /**
     * The column definition deletes these rows when the referenced WebUser row is deleted, and
     * foreignAutoRefresh loads the whole WebUser whenever a row is read.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = WebUserDepartment.COLUMN_NAME_WEBUSER, columnDefinition = "long references WebUser(webUserId) on delete cascade")
    private WebUser webUser;

    @DatabaseField(canBeNull = false, dataType = DataType.LONG)
    @SerializedName("DI")
    private long departmentId;

    @DatabaseField(canBeNull = false, dataType = DataType.LONG, columnName = WebUserDepartment.COLUMN_NAME_CUSTOMER)
    @SerializedName("CU")
    private long customerId;

    /**
     * With allowGeneratedIdInsert, an id set through setId is inserted as given, while an id left
     * at 0 is generated by the database.
     */
    @DatabaseField(generatedId = true, dataType = DataType.LONG, allowGeneratedIdInsert = true, canBeNull = false)
    private long id;

    @DatabaseField(canBeNull = false, dataType = DataType.LONG)
    private long importedTimestamp;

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

    public long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    /**
     * The SOAP object supplies no web user here, so the caller must call setWebUser before saving,
     * because that column cannot be null.
     */
    public static WebUserDepartment getDTOFromSoap(SoapObject soapObject) throws Exception {
        WebUserDepartment item = new WebUserDepartment();
        item.setDepartmentId(Utils.safelyParseLongAttr(soapObject, "DI"));
        item.setCustomerId(Utils.safelyParseLongAttr(soapObject, "CU"));
        // The timestamp is local wall-clock milliseconds taken at parse time, not a value sent by
        // the server.
        item.setImportedTimestamp(System.currentTimeMillis());
        return item;
    }

    public static void populateRestWebUserDepartments(List<WebUserDepartment> list) {
        for (WebUserDepartment item : list) {
            // The foreign column stores only the WebUser id, so a WebUser built from webUserIDTemp
            // is enough to link the row.
            item.setWebUser(new WebUser(item.webUserIDTemp));
        }
    }
}
