/*
 * Records one counted or scanned quantity of a customer product, optionally at a consumption point
 * and on a replenishment schedule, in an ORMLite table. The static methods move these records to
 * and from the server. populateRestCountTransaction copies foreign references into the JSON-only
 * Temp fields and rewrites requestedDelDate for upload, and setOriginalDeliveryDate then restores
 * the saved date, so the two are called as a pair on the same objects.
 * filterAndSaveOtherCountTransaction takes records downloaded for a user-selected date, drops
 * those already stored locally, saves the rest as exported, and creates a ConsPointStatus row for
 * each consumption point that has none for that date.
 */
package abs.la.dao;

import abs.la.LinenAssistantApp;
import abs.la.db.ConsPointStatusDBManager;
import abs.la.db.CountTransactionDBManager;
import abs.la.db.DatabaseHelper;
import abs.la.util.Utils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

@DatabaseTable(tableName = "CountTransaction", daoClass = CountTransactionDBManager.class)
public class CountTransaction implements Serializable {

    public static final String TAG = "abs.la.dao.CountTransaction";

    public static final String COLUMN_NAME_CUSTOMER = "customer_id";
    public static final String COLUMN_NAME_CUSTOMERPRODUCT = "customerproduct_id";
    public static final String COLUMN_NAME_CONSUMPTIONPOINT = "consumptionpoint_id";
    public static final String COLUMN_NAME_REQUESTED_DELIVERY_DATE = "requestedDelDate";
    public static final String COLUMN_NAME_TRANSACTIONTYPE = "transactionType";
    public static final String COLUMN_NAME_TRANSACTIONTIMESTAMP = "transactionTimestamp";
    public static final String COLUMN_NAME_EXPORT_STATUS = "exportStatus";
    public static final String COLUMN_NAME_REPLENISHMENTSCHEDULE = "replenishmentschedule_id";

    /**
     * Values of exportStatus; a new object starts at 0, which equals STATUS_NEW, and downloaded
     * records are saved as STATUS_EXPORTED.
     */
    public static final int STATUS_NEW = 0;
    public static final int STATUS_EXPORTED = 1;

    /**
     * Generated by the database; allowGeneratedIdInsert also accepts an id the caller has already
     * set.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, canBeNull = false, dataType = DataType.LONG)
    private long id;

    /**
     * Stored as the customer id only and must be set before saving; the match in
     * filterAndSaveOtherCountTransaction skips local records whose customer is null.
     */
    @DatabaseField(foreign = true, canBeNull = false, foreignAutoRefresh = true, columnName = COLUMN_NAME_CUSTOMER,
            columnDefinition="long references Customer(customerId) on delete cascade")
    private Customer customer;

    /**
     * May be null. The match loop in filterAndSaveOtherCountTransaction then compares it as -1,
     * as populateRestCountTransaction does for upload.
     */
    @DatabaseField(foreign = true, canBeNull = true, foreignAutoRefresh = true, columnName = COLUMN_NAME_CONSUMPTIONPOINT,
            columnDefinition="long references ConsumptionPoint(consumptionPointId) on delete cascade")
    private ConsumptionPoint consumptionPoint;

    /**
     * A primitive long, so an unset value reads as 0, not null; it is one of the three keys
     * compared when matching downloaded records.
     */
    @DatabaseField(canBeNull = true, dataType = DataType.LONG, columnName = COLUMN_NAME_CUSTOMERPRODUCT)
    @SerializedName("CP")
    private long customerProductId;

    @DatabaseField(canBeNull = true, dataType = DataType.LONG)
    @SerializedName("FCI")
    private long fromConsPointId;

    @DatabaseField(canBeNull = false, dataType = DataType.LONG)
    @SerializedName("EQ")
    private long enteredQuantity;

    @DatabaseField(canBeNull = true, dataType = DataType.LONG)
    @SerializedName("SQ")
    private long scannedQuantity;

    @DatabaseField(canBeNull = true, dataType = DataType.STRING)
    @SerializedName("OS")
    private String overruleStandardDelQty;

    @DatabaseField(canBeNull = true, dataType = DataType.LONG)
    @SerializedName("NS")
    private long normStockQty;

    @DatabaseField(canBeNull = true, dataType = DataType.LONG)
    @SerializedName("SD")
    private long standardDelivQty;

    @DatabaseField(canBeNull = true, dataType = DataType.LONG, columnName = COLUMN_NAME_REQUESTED_DELIVERY_DATE)
    @SerializedName("RD")
    private long requestedDelDate;

    /**
     * Short code; createConsumptionPointStatuses checks it for 9 to choose the status it writes.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.SHORT)
    @SerializedName("TT")
    private short transactionType;

    @DatabaseField(canBeNull = true, dataType = DataType.LONG, columnName = COLUMN_NAME_TRANSACTIONTIMESTAMP)
    @SerializedName("TS")
    private long transactionTimestamp;

    /**
     * Has no SerializedName; defaults to 0, equal to STATUS_NEW.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.INTEGER)
    private int exportStatus;

    /**
     * Nullable schedule reference; populateRestCountTransaction sends its id as "RI", or -1 when
     * absent.
     */
    @DatabaseField(canBeNull = true, columnName = COLUMN_NAME_REPLENISHMENTSCHEDULE, foreign = true, foreignAutoRefresh = true,
            columnDefinition="long references ReplenishmentSchedule(replenishmentschedule_id) on delete cascade")
    private ReplenishmentSchedule replenishmentSchedule;

    /**
     * Just use the rest API to carry information from the server about the ids
     */
    @SerializedName("CU")
    private long customerIDTemp;

    /**
     * Server consumption point id ("CI"); it is -1 when a record has no consumption point, both on
     * upload and in the match loop.
     */
    @SerializedName("CI")
    private long consumptionPointIDTemp;

    /**
     * Server schedule id ("RI"); filled on upload, and filterAndSaveOtherCountTransaction does not
     * turn it back into a reference.
     */
    @SerializedName("RI")
    private long replenishmentScheduleTemp;

    /**
     * Original requestedDeliveryDate originally entered on the device
     */
    private transient long originalRequestedDelDate;

    public CountTransaction() {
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

    public long getFromConsPointId() {
        return fromConsPointId;
    }

    public void setFromConsPointId(long fromConsPointId) {
        this.fromConsPointId = fromConsPointId;
    }

    public long getEnteredQuantity() {
        return enteredQuantity;
    }

    public void setEnteredQuantity(long enteredQuantity) {
        this.enteredQuantity = enteredQuantity;
    }

    public long getScannedQuantity() {
        return scannedQuantity;
    }

    public void setScannedQuantity(long scannedQuantity) {
        this.scannedQuantity = scannedQuantity;
    }

    public String getOverruleStandardDelQty() {
        return overruleStandardDelQty;
    }

    public void setOverruleStandardDelQty(String overruleStandardDelQty) {
        this.overruleStandardDelQty = overruleStandardDelQty;
    }

    public long getNormStockQty() {
        return normStockQty;
    }

    public void setNormStockQty(long normStockQty) {
        this.normStockQty = normStockQty;
    }

    public long getStandardDelivQty() {
        return standardDelivQty;
    }

    public void setStandardDelivQty(long standardDelivQty) {
        this.standardDelivQty = standardDelivQty;
    }

    public long getRequestedDelDate() {
        return requestedDelDate;
    }

    public void setRequestedDelDate(long requestedDelDate) {
        this.requestedDelDate = requestedDelDate;
    }

    public short getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(short transactionType) {
        this.transactionType = transactionType;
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

    public ReplenishmentSchedule getReplenishmentSchedule() {
        return replenishmentSchedule;
    }

    public void setReplenishmentSchedule(ReplenishmentSchedule replenishmentSchedule) {
        this.replenishmentSchedule = replenishmentSchedule;
    }

    public long getConsumptionPointIDTemp() {
        return consumptionPointIDTemp;
    }

    public void setConsumptionPointIDTemp(long consumptionPointIDTemp) {
        this.consumptionPointIDTemp = consumptionPointIDTemp;
    }

    /**
     * Prepares records for a JSON upload in place: each foreign reference becomes its id, or -1
     * when null, and requestedDelDate is converted through Utils.fromDateToLong. For example, a
     * record without a consumption point is sent with consumptionPointIDTemp -1.
     */
    public static void populateRestCountTransaction(List<CountTransaction> listFromRest) {
        for (CountTransaction countTransaction : listFromRest) {
            countTransaction.customerIDTemp = countTransaction.getCustomer() != null ?
                    countTransaction.getCustomer().getCustomerId() : -1;
            countTransaction.consumptionPointIDTemp = countTransaction.getConsumptionPoint() != null ?
                    countTransaction.getConsumptionPoint().getConsumptionPointId() : -1;

            countTransaction.replenishmentScheduleTemp = countTransaction.getReplenishmentSchedule() != null ?
                    countTransaction.getReplenishmentSchedule().getReplenishmentScheduleId() : -1;

            // Must come before the rewrite on the next line, or the entered date is lost; the copy
            // is transient, so Java serialization and Gson's default settings skip it. Calling
            // this method twice on the same objects would store the already rewritten date as the
            // original.
            countTransaction.originalRequestedDelDate = countTransaction.getRequestedDelDate();
            countTransaction.setRequestedDelDate(Utils.fromDateToLong(new Date(countTransaction.getRequestedDelDate())));
        }
    }

    /**
     * Restores requestedDelDate from the transient copy; on objects that
     * populateRestCountTransaction never handled, that copy is 0, so the date becomes 0.
     */
    public static void setOriginalDeliveryDate(List<CountTransaction> countTransactionList) {
        for (CountTransaction countTransaction : countTransactionList) {
            countTransaction.setRequestedDelDate(countTransaction.originalRequestedDelDate);
        }
    }

    public static void filterAndSaveOtherCountTransaction(List<CountTransaction> otherCountTransactionList, long dateSelectedByUser) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        CountTransactionDBManager countTransactionDBManager = databaseHelper.getCountTransactionDbManager();

        // Loads the whole table once; the list then works as a copy from which matched records are
        // removed.
        List<CountTransaction> currentCountTransactionList = countTransactionDBManager.queryForAll();
        List<CountTransaction> countTransactionToSaveList = new ArrayList<>();

        // Nested scan: with n downloaded and m local records this makes up to n times m
        // comparisons.
        for (CountTransaction otherCountTransaction : otherCountTransactionList) {
            boolean matchFound = false;
            if (!currentCountTransactionList.isEmpty()) {
                Iterator<CountTransaction> currentCountTransactionIterator = currentCountTransactionList.iterator();
                while (currentCountTransactionIterator.hasNext() && !matchFound) {
                    CountTransaction currentCountTransaction = currentCountTransactionIterator.next();
                    // A match needs equal customer id, customer product id and consumption point
                    // id, with a missing local point counted as -1 so it agrees with the upload
                    // encoding.
                    if (currentCountTransaction.getCustomer() != null
                            && otherCountTransaction.customerIDTemp == currentCountTransaction.getCustomer().getCustomerId()
                            && otherCountTransaction.getCustomerProductId() == currentCountTransaction.getCustomerProductId()
                            && otherCountTransaction.consumptionPointIDTemp == (currentCountTransaction.getConsumptionPoint() != null
                                    ? currentCountTransaction.getConsumptionPoint().getConsumptionPointId() : -1)) {
                        // Removing the matched local record stops it from matching again: if two
                        // identical records are downloaded against one local record, the first is
                        // dropped and the second is saved.
                        currentCountTransactionIterator.remove();
                        matchFound = true;
                    }
                }
            }

            // Only unmatched records go on; matched ones are discarded because an equal local
            // record already exists.
            if (!matchFound) {
                // Populate the actual objects
                otherCountTransaction.setConsumptionPoint(new ConsumptionPoint(otherCountTransaction.consumptionPointIDTemp));
                // Both stubs carry only ids from the download, which is enough for ORMLite to
                // store the foreign columns.
                otherCountTransaction.setCustomer(new Customer(otherCountTransaction.customerIDTemp));
                // The server date is replaced by the selected date at midnight; requireNonNull
                // throws NullPointerException if fromLongToDate returns null, and because saving
                // happens after the loop, nothing is written in that case.
                otherCountTransaction.setRequestedDelDate(
                        Utils.getDateAtMidnightTimestamp(Objects.requireNonNull(Utils.fromLongToDate(dateSelectedByUser)).getTime())
                );
                // Saved as STATUS_EXPORTED rather than the default STATUS_NEW.
                otherCountTransaction.setExportStatus(STATUS_EXPORTED);
                countTransactionToSaveList.add(otherCountTransaction);
            }
        }

        // Save the new transactions and create their consPoint statuses
        filterAndCreateConsumptionPointStatuses(dateSelectedByUser, countTransactionToSaveList);
    }

    /**
     * Saves every record in one batch, then reduces the list to one record per consumption point
     * before creating statuses; an empty list does nothing.
     */
    private static void filterAndCreateConsumptionPointStatuses(long dateSelectedByUser, List<CountTransaction> countTransactionToSaveList) {
        if (!countTransactionToSaveList.isEmpty()) {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            CountTransactionDBManager countTransactionDBManager = databaseHelper.getCountTransactionDbManager();

            // Create batch request to save CountTransactionList
            countTransactionDBManager.createListOfRecordsInBatch(countTransactionToSaveList);

            // Because this starts at 0, a leading record whose point id is 0 is treated as a
            // repeat and gets no status.
            long previousConsPointId = 0;
            List<CountTransaction> countTransactionToSaveConsPointStatusList = new ArrayList<>();

            // filter to get only one event per consPointId
            for (CountTransaction otherCountTransactionToSave : countTransactionToSaveList) {
                // Compares only with the previous record, so only runs of equal ids collapse: ids
                // 5,5,7 give 5,7, while 5,7,5 keep all three.
                if (otherCountTransactionToSave.consumptionPointIDTemp != previousConsPointId) {
                    countTransactionToSaveConsPointStatusList.add(otherCountTransactionToSave);
                }

                // The getter returns the same field read on the line above.
                previousConsPointId = otherCountTransactionToSave.getConsumptionPointIDTemp();
            }

            createConsumptionPointStatuses(dateSelectedByUser, countTransactionToSaveConsPointStatusList);
        }
    }

    /**
     * For each record, looks up a status for its point on the selected day and builds one only
     * when none is found; new rows are inserted together at the end, so a lookup does not see rows
     * built earlier in the same call.
     */
    private static void createConsumptionPointStatuses(long dateSelectedByUser, List<CountTransaction> countTransactionToSaveConsPointStatusList) {
        List<ConsPointStatus> consPointStatusList = new ArrayList<>();

        for (CountTransaction otherCountTransactionToSave : countTransactionToSaveConsPointStatusList) {
            // A stub carrying only the id, used just for the lookup.
            ConsumptionPoint consumptionPoint = new ConsumptionPoint(otherCountTransactionToSave.consumptionPointIDTemp);
            ConsPointStatusDBManager consPointStatusDBManager = DatabaseHelper.getInstance().getConsPointStatusDbManager();
            ConsPointStatus consPointStatus = consPointStatusDBManager.getConsPointStatusByDate(consumptionPoint,
                    Utils.getDateAtMidnightTimestamp(dateSelectedByUser));

            if (consPointStatus == null) {
                // consPoint status for the stock count
                ConsPointStatus otherConsPointStatus = new ConsPointStatus();
                // The customer comes from the app's last customer, not from the transaction.
                otherConsPointStatus.setCustomer(LinenAssistantApp.getLastCustomer());
                otherConsPointStatus.setConsPointId(consumptionPoint.getConsumptionPointId());
                otherConsPointStatus.setTransactionType(ConsPointStatus.TRANSACTION_STOCKCOUNT_SCAN);
                // transactionDate is the time of creation, while selectedDate below is the chosen
                // day.
                otherConsPointStatus.setTransactionDate(System.currentTimeMillis());
                // Transaction type 9 gives COUNTED_BY_OTHER_USER; any other type gives CONFIRMED.
                if (otherCountTransactionToSave.getTransactionType() == 9) {
                    otherConsPointStatus.setStatus(ConsumptionPoint.COUNTED_BY_OTHER_USER);
                } else {
                    otherConsPointStatus.setStatus(ConsumptionPoint.CONFIRMED);
                }

                // Same midnight calculation used for requestedDelDate in
                // filterAndSaveOtherCountTransaction; requireNonNull throws if the conversion
                // yields null.
                otherConsPointStatus.setSelectedDate(Utils.getDateAtMidnightTimestamp(
                        Objects.requireNonNull(Utils.fromLongToDate(dateSelectedByUser)).getTime()
                ));
                consPointStatusList.add(otherConsPointStatus);
            }
        }

        // Skips the batch call when every point already had a status.
        if (!consPointStatusList.isEmpty()) {
            DatabaseHelper.getInstance().getConsPointStatusDbManager().createListOfRecordsInBatch(consPointStatusList);
        }
    }
}
