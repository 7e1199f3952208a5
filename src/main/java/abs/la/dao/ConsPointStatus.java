/*
 * Stores one progress record for a consumption point, tied to a customer, a transaction type and a
 * selected day, and persisted by ORMLite through ConsPointStatusDBManager. Every column is
 * declared non-null, and every value except the customer is a plain long, so dates are
 * epoch-millisecond numbers and codes are integers widened to long. In this document,
 * CountTransaction builds these rows for records downloaded for a chosen date, filling status with
 * ConsumptionPoint progress codes and selectedDate with that date at midnight.
 */
package abs.la.dao;

import abs.la.db.ConsPointStatusDBManager;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ConsPointStatus", daoClass = ConsPointStatusDBManager.class)
public class ConsPointStatus {

    /**
     * Column names for queries; COLUMN_TRANSACTION_TYPE equals the default name ORMLite gives the
     * transactionType field, because that field sets no columnName.
     */
    public static final String COLUMN_NAME_CUSTOMER = "customer_id";
    public static final String COLUMN_SELECTED_DATE = "selectedDate";
    public static final String COLUMN_CONSUMPTION_POINT = "consPointId";
    public static final String COLUMN_TRANSACTION_TYPE = "transactionType";
    public static final String COLUMN_TRANSACTION_DATE = "transactionDate";

    /**
     * Codes stored in transactionType; CountTransaction writes TRANSACTION_STOCKCOUNT_SCAN when it
     * creates a status for downloaded records.
     */
    public static final int TRANSACTION_INVENTORY_SCAN = 1;
    public static final int TRANSACTION_STOCKCOUNT_SCAN = 2;
    public static final int TRANSACTION_REALLOCATE_SCAN = 3;
    public static final int TRANSACTION_ORDERBYDATE = 4;
    public static final int TRANSACTION_ADD_EXTRA_SCAN = 6;
    public static final int TRANSACTION_RETURN_SCAN = 7;

    /**
     * Generated by the database on insert; allowGeneratedIdInsert also lets a row be inserted with
     * an id the caller has already set.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, canBeNull = false, dataType = DataType.LONG)
    private long id;

    /**
     * Only the customer id is stored; foreignAutoRefresh loads the full Customer when a row is
     * read, and the column definition declares on delete cascade against Customer(customerId).
     */
    @DatabaseField(foreign = true, canBeNull = false, foreignAutoRefresh = true, columnName = COLUMN_NAME_CUSTOMER,
            columnDefinition="long references Customer(customerId) on delete cascade")
    private Customer customer;

    /**
     * A plain id rather than a foreign reference, so no ConsumptionPoint object is loaded with the
     * row.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.LONG, columnName = COLUMN_CONSUMPTION_POINT)
    private long consPointId;

    @DatabaseField(canBeNull = false, dataType = DataType.LONG)
    private long transactionType;

    @DatabaseField(canBeNull = false, dataType = DataType.LONG, columnName = COLUMN_TRANSACTION_DATE)
    private long transactionDate;

    /**
     * Holds a ConsumptionPoint progress code such as CONFIRMED or COUNTED_BY_OTHER_USER, as
     * written by CountTransaction.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.LONG)
    private long status;

    /**
     * The day the status belongs to, as a midnight timestamp; CountTransaction looks for an
     * existing row by consumption point and such a value before creating one.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.LONG, columnName = COLUMN_SELECTED_DATE)
    private long selectedDate;

    public ConsPointStatus() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public long getConsPointId() {
        return consPointId;
    }

    public void setConsPointId(long consPointId) {
        this.consPointId = consPointId;
    }

    public long getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(long transactionType) {
        this.transactionType = transactionType;
    }

    public long getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(long transactionDate) {
        this.transactionDate = transactionDate;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public long getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(long selectedDate) {
        this.selectedDate = selectedDate;
    }
}
