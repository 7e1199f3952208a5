/*
 * Describes a location where stock is counted, as sent by the server and cached in a local ORMLite
 * table. Instances arrive in two ways: getDTOFromSoap reads a SOAP reply attribute by attribute,
 * while a JSON parser such as Gson fills fields through their SerializedName keys, after which
 * populateRestConsumptionPoint finishes them. Both paths turn the server customer id into a
 * Customer that holds only that id and stamp the import time, because the table needs a Customer
 * reference and an import time that the reply does not give directly. customerIDTemp and
 * progressStatus carry no DatabaseField, so ORMLite never writes them to the table.
 */
package abs.la.dao;

import abs.la.db.ConsumptionPointDBManager;
import abs.la.util.Utils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

@DatabaseTable(tableName = "ConsumptionPoint", daoClass = ConsumptionPointDBManager.class)
public class ConsumptionPoint implements Serializable {

    /**
     * The primary key is the server id ("CI") rather than a generated value, so the same number
     * identifies the point both locally and on the server.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.LONG, id = true)
    @SerializedName("CI")
    private long consumptionPointId;

    /**
     * Stored as the customer id only; foreignAutoRefresh reloads the full Customer when a row is
     * read, so a Customer built with just an id is enough to save the reference.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_NAME_CUSTOMER, foreign = true, foreignAutoRefresh = true,
            columnDefinition="long references Customer(customerId) on delete cascade")
    private Customer customer;

    /**
     * Device clock reading in epoch milliseconds, set by both import paths; no server key maps to
     * it.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.LONG)
    private long importedTimestamp;

    @DatabaseField(canBeNull = false, dataType = DataType.LONG)
    @SerializedName("DI")
    private long departmentId;

    @DatabaseField(canBeNull = false, dataType = DataType.LONG)
    @SerializedName("DNO")
    private long departmentNumber;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING, columnName = COLUMN_NAME_DEPARTMENTNAME)
    @SerializedName("DN")
    private String departmentName;

    @DatabaseField(canBeNull = false, dataType = DataType.LONG, columnName = COLUMN_NAME_CONSUMPTIONPOINTNUMBER)
    @SerializedName("CNO")
    private long consPointNumber;

    /**
     * The only nullable text column here, so a point without a name can still be saved, while
     * departmentName and scanIDCode must be present.
     */
    @DatabaseField(canBeNull = true, dataType = DataType.STRING)
    @SerializedName("CN")
    private String consPointName;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    @SerializedName("SC")
    private String scanIDCode;

    @DatabaseField(canBeNull = false, dataType = DataType.BOOLEAN)
    @SerializedName("BD")
    private boolean isBulkDepartmentYN;

    @DatabaseField(canBeNull = false, dataType = DataType.INTEGER)
    @SerializedName("OC")
    private int occupancy;

    /**
     * Carries the server customer id ("CU") from JSON only; populateRestConsumptionPoint turns it
     * into the customer reference, and it is not a column.
     */
    @SerializedName("CU")
    private long customerIDTemp;

    /**
     * Neither a column nor a JSON key, so it is 0, the value of TO_DO, until set.
     */
    private long progressStatus;

    /**
     * These constants can be used in the annotations above them because they are compile-time
     * constants.
     */
    public static final String COLUMN_NAME_DEPARTMENTNAME = "departmentname";

    public static final String COLUMN_NAME_CONSUMPTIONPOINTNUMBER = "conspointnumber";

    public static final String COLUMN_NAME_CUSTOMER = "customer_id";

    public static final String KEY_SELECTED_DEST_CONSUMPTION_POINT = "selectedDestConsumptionPoint";
    public static final String KEY_SELECTED_SOURCE_CONSUMPTION_POINT = "selectedSourceConsumptionPoint";
    public static final String KEY_SELECTED_REQUESTED_DATE = "requestedDate";

    /**
     * Progress codes 0 to 5; ConsPointStatus.status holds them, and CountTransaction writes
     * CONFIRMED or COUNTED_BY_OTHER_USER there.
     */
    public static final int TO_DO = 0; /* To be counted */
    public static final int IN_PROGRESS = 1; /* Scans started */
    public static final int DONE = 2; /* Scans done */
    public static final int CONFIRMED = 3; /* Confirmed */
    public static final int COUNTED_BY_OTHER_USER = 4; /* contains one or multiple scans by other user */
    public static final int UPLOADED = 5; /* uploaded */

    /**
     * Starts the id at -1 until one is assigned; getDTOFromSoap begins with this and overwrites it
     * from "CI".
     */
    public ConsumptionPoint() {
        this(-1);
    }

    /**
     * Lets code build a reference that carries only the id, as CountTransaction does for foreign
     * columns and status lookups.
     */
    public ConsumptionPoint(long consumptionPointId) {
        this.consumptionPointId = consumptionPointId;
    }

    public long getConsumptionPointId() {
        return consumptionPointId;
    }

    public void setConsumptionPointId(long consumptionPointId) {
        this.consumptionPointId = consumptionPointId;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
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

    public long getDepartmentNumber() {
        return departmentNumber;
    }

    public void setDepartmentNumber(long departmentNumber) {
        this.departmentNumber = departmentNumber;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public long getConsPointNumber() {
        return consPointNumber;
    }

    public void setConsPointNumber(long consPointNumber) {
        this.consPointNumber = consPointNumber;
    }

    public String getConsPointName() {
        return consPointName;
    }

    public void setConsPointName(String consPointName) {
        this.consPointName = consPointName;
    }

    public String getScanIDCode() {
        return scanIDCode;
    }

    public void setScanIDCode(String scanIDCode) {
        this.scanIDCode = scanIDCode;
    }

    public boolean isBulkDepartmentYN() {
        return isBulkDepartmentYN;
    }

    public void setBulkDepartmentYN(boolean isBulkDepartmentYN) {
        this.isBulkDepartmentYN = isBulkDepartmentYN;
    }

    public long getProgressStatus() {
        return progressStatus;
    }

    public void setProgressStatus(long progressStatus) {
        this.progressStatus = progressStatus;
    }

    public int getOccupancy() {
        return occupancy;
    }

    public void setOccupancy(int occupancy) {
        this.occupancy = occupancy;
    }

    /**
     * Builds a point from one SOAP object using the same attribute keys as the JSON names; each
     * value goes through the Utils safelyParse helpers, so what a missing attribute yields is
     * decided there.
     */
    public static ConsumptionPoint getDTOFromSoap(SoapObject object) throws Exception {
        ConsumptionPoint consumptionPoint = new ConsumptionPoint();

        String key = "CI";
        long currentValue = Utils.safelyParseLongAttr(object, key);
        consumptionPoint.setConsumptionPointId(currentValue);

        // The customer arrives as a bare id, so a Customer holding only that id is attached; its
        // other fields stay unset until a stored row is read back with foreignAutoRefresh.
        key = "CU";
        currentValue = Utils.safelyParseLongAttr(object, key);
        Customer customer = new Customer();
        customer.setCustomerId(currentValue);
        consumptionPoint.setCustomer(customer);

        // Import time is the device clock at parse time, not a server value.
        currentValue = System.currentTimeMillis();
        consumptionPoint.setImportedTimestamp(currentValue);

        key = "DI";
        currentValue = Utils.safelyParseLongAttr(object, key);
        consumptionPoint.setDepartmentId(currentValue);

        key = "DNO";
        currentValue = Utils.safelyParseLongAttr(object, key);
        consumptionPoint.setDepartmentNumber(currentValue);

        key = "DN";
        String strValue = Utils.safelyParseStringAttr(object, key);
        consumptionPoint.setDepartmentName(strValue);

        key = "CNO";
        currentValue = Utils.safelyParseLongAttr(object, key);
        consumptionPoint.setConsPointNumber(currentValue);

        key = "CN";
        strValue = Utils.safelyParseStringAttr(object, key);
        consumptionPoint.setConsPointName(strValue);

        key = "SC";
        strValue = Utils.safelyParseStringAttr(object, key);
        consumptionPoint.setScanIDCode(strValue);

        key = "BD";
        Boolean booleanValue = Utils.safelyParseBooleanAttr(object, key);
        consumptionPoint.setBulkDepartmentYN(booleanValue);

        return consumptionPoint;
    }

    /**
     * Finishes objects that a JSON parser filled from SerializedName keys, changing the list's
     * elements in place; it must run before they are saved, because customer is a non-null column.
     * An empty list does nothing.
     */
    public static void populateRestConsumptionPoint(List<ConsumptionPoint> listFromRest) {

        for (ConsumptionPoint consumptionPoint : listFromRest) {
            // customerIDTemp holds the "CU" value, so the reference gets the server customer id.
            Customer customer = new Customer(consumptionPoint.customerIDTemp);
            consumptionPoint.setCustomer(customer);
            // Each element takes its own clock reading, so timestamps within one list can differ
            // slightly.
            consumptionPoint.setImportedTimestamp(System.currentTimeMillis());
        }

    }
}
