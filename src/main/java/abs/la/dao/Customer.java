package abs.la.dao;

import abs.la.db.CustomerDBManager;
import abs.la.util.Utils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * ORMLite maps this class to the Customer table and uses CustomerDBManager as its DAO. Gson fills
 * the same fields from short JSON keys, and getDTOFromSoap fills them from SOAP attributes with
 * the same short names, so adding a field means updating the annotations and the SOAP parser
 * together. The class is Serializable, so its fields also travel in Java serialization.
 */
@DatabaseTable(daoClass = CustomerDBManager.class, tableName = "Customer")
public class Customer implements Serializable {

    public static final String COLUMN_NAME_CUSTOMERNUMBER = "customerNumber";
    
    public static final String COLUMN_NAME_CUSTOMER_ID = "customerId";
    
    public static final int LOSS_FOR_POLL_ON_DAYS_NOT_SEEN = 1;
    
    /**
     * A maxOrderQty of 0, which is also the default when MX is absent, means no maximum order
     * quantity is defined.
     */
    public static final int MAX_ORDER_QUANTITY_NOT_DEFINED = 0;
    
    /**
     * LP is stored as this value when the server sends 0, for both SOAP and REST imports.
     */
    public static final int NO_LOSS_POOL_OR_POOL_AT_LAUNDRY = -1;

    /**
     * Primary key: ORMLite inserts or updates rows by this id, and equals and hashCode use it
     * alone.
     */
    @DatabaseField(dataType = DataType.LONG, canBeNull = false, columnName = COLUMN_NAME_CUSTOMER_ID, id = true)
    @SerializedName("CU")
    private long customerId;

    @DatabaseField(dataType = DataType.LONG, canBeNull = false, columnName = COLUMN_NAME_CUSTOMERNUMBER)
    @SerializedName("CNO")
    private long customerNumber;

    @DatabaseField(dataType = DataType.STRING, canBeNull = false)
    @SerializedName("CN")
    private String customerName;

    @DatabaseField(dataType = DataType.STRING, canBeNull = false)
    @SerializedName("CA")
    private String customerAddressString;

    @SerializedName("IN")
    @DatabaseField(dataType = DataType.BOOLEAN, canBeNull = false)
    private boolean inventoryYN;

    @SerializedName("SC")
    @DatabaseField(dataType = DataType.BOOLEAN, canBeNull = false)
    private boolean stockCountYN;

    @SerializedName("RA")
    @DatabaseField(dataType = DataType.BOOLEAN, canBeNull = false)
    private boolean reallocationYN;

    @SerializedName("OD")
    @DatabaseField(dataType = DataType.BOOLEAN, canBeNull = false)
    private boolean orderByDateYN;

    @SerializedName("O1")
    @DatabaseField(dataType = DataType.BOOLEAN, canBeNull = false)
    private boolean orderLinenYN;

    @SerializedName("O2")
    @DatabaseField(dataType = DataType.BOOLEAN, canBeNull = false)
    private boolean orderGarmentsYN;

    @SerializedName("O3")
    @DatabaseField(dataType = DataType.BOOLEAN, canBeNull = false)
    private boolean orderSalesItemsYN;
    
    @SerializedName("RO")
    @DatabaseField(dataType = DataType.BOOLEAN, canBeNull = false)
    private boolean recordOccupancyYN;
    
    @SerializedName("AN")
    @DatabaseField(dataType = DataType.BOOLEAN, canBeNull = false)
    private boolean allowNegStockCountYN;
    
    @SerializedName("SL")
    @DatabaseField(dataType = DataType.BOOLEAN, canBeNull = false)
    private boolean sendToLaundryYN;
    
    @SerializedName("RL")
    @DatabaseField(dataType = DataType.BOOLEAN, canBeNull = false)
    private boolean receiveFromLaundryYN;
    
    /**
     * The column may be null, but the field is a primitive int, so in memory it never holds null.
     * After import, 0 never appears here because it is replaced with -1.
     */
    @SerializedName("LP")
    @DatabaseField(dataType = DataType.INTEGER, canBeNull = true)
    private int lossForPoolTrigger;
    
    @SerializedName("LD")
    @DatabaseField(dataType = DataType.INTEGER, canBeNull = true)
    private int lossForPoolDays;
    
    /**
     * Not marked canBeNull, so ORMLite's default applies. A missing MX reaches the object as 0,
     * which matches MAX_ORDER_QUANTITY_NOT_DEFINED.
     */
    @SerializedName("MX")
    @DatabaseField(dataType = DataType.INTEGER)
    private int maxOrderQty;

    /**
     * Not set by either import path, so a new customer holds 0 here until a download or upload
     * records a time.
     */
    @DatabaseField(dataType = DataType.LONG, canBeNull = true)
    private long timestampLastDownload;

    @DatabaseField(dataType = DataType.LONG, canBeNull = true)
    private long timestampLastUpload;

    @DatabaseField(dataType = DataType.LONG, canBeNull = false)
    private long importedTimestamp;

    /**
     * Not persisted in the database
     */
    private long webUserID;

    /**
     * Number of last successfully retrieved products
     */
    @DatabaseField(dataType = DataType.INTEGER, canBeNull = true)
    private int lastRetrievedNoOfProducts;

    /**
     * Number of last successfully retrieved departments 
     */
    @DatabaseField(dataType = DataType.INTEGER, canBeNull = true)
    private int lastRetrievedNoOfDepartments;

    /**
     * Number of last successfully retrieved products+department links 
     */
    @DatabaseField(dataType = DataType.INTEGER, canBeNull = true)
    private int lastRetrievedNoPLPD;

    /**
     * Number of last successfully retrieved booking codes 
     */
    @DatabaseField(dataType = DataType.INTEGER, canBeNull = true)
    private int lastRetrievedNoIDCodes;

    /**
     * Number of last successfully uploaded scan transactions
     */
    @DatabaseField(dataType = DataType.INTEGER, canBeNull = true)
    private int lastScanTransactionNo;
    
    /**
     * Number of last successfully uploaded count transactions
     */
    @DatabaseField(dataType = DataType.INTEGER, canBeNull = true)
    private int lastCountTransactionNo;
    
    @DatabaseField(dataType = DataType.INTEGER, canBeNull = true)
    private int replSchedCount;
    
    @DatabaseField(dataType = DataType.INTEGER, canBeNull = true)
    private int lastProdSeqNo;
    
    /**
     * canBeNull = false, but neither import path sets it, so it is saved as false until something
     * else changes it.
     */
    @DatabaseField(dataType = DataType.BOOLEAN, canBeNull = false)
    private boolean lastDownloadWIthDaysYN;
    
    @DatabaseField(dataType = DataType.INTEGER, canBeNull = true)
    private int lastOccupLevelNo;
    
    @DatabaseField(dataType = DataType.INTEGER, canBeNull = true)
    private int lastDeliveryNotesNo;
    
    @DatabaseField(dataType = DataType.INTEGER, canBeNull = true)
    private int lastDeliveredIDCodesNo;

    public Customer() {
        // Starts from -1 as a customerId that no imported customer has yet; getDTOFromSoap then
        // overwrites it with the CU attribute.
        this(-1);
    }

    public Customer(long customerId) {
        this.customerId = customerId;
    }


    /**
     * @return the customerId
     */
    public long getCustomerId() {
        return customerId;
    }

    /**
     * @param customerId the customerId to set
     */
    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    /**
     * @return the customerNumber
     */
    public long getCustomerNumber() {
        return customerNumber;
    }

    /**
     * @param customerNumber the customerNumber to set
     */
    public void setCustomerNumber(long customerNumber) {
        this.customerNumber = customerNumber;
    }

    /**
     * @return the customerName
     */
    public String getCustomerName() {
        return customerName;
    }

    /**
     * @param customerName the customerName to set
     */
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * @return the customerAddressString
     */
    public String getCustomerAddressString() {
        return customerAddressString;
    }

    /**
     * @param customerAddressString the customerAddressString to set
     */
    public void setCustomerAddressString(String customerAddressString) {
        this.customerAddressString = customerAddressString;
    }

    /**
     * @return the inventoryYN
     */
    public boolean isInventoryYN() {
        return inventoryYN;
    }

    /**
     * @param inventoryYN the inventoryYN to set
     */
    public void setInventoryYN(boolean inventoryYN) {
        this.inventoryYN = inventoryYN;
    }

    /**
     * @return the stockCountYN
     */
    public boolean isStockCountYN() {
        return stockCountYN;
    }

    /**
     * @param stockCountYN the stockCountYN to set
     */
    public void setStockCountYN(boolean stockCountYN) {
        this.stockCountYN = stockCountYN;
    }

    /**
     * @return the reallocationYN
     */
    public boolean isReallocationYN() {
        return reallocationYN;
    }

    /**
     * @param reallocationYN the reallocationYN to set
     */
    public void setReallocationYN(boolean reallocationYN) {
        this.reallocationYN = reallocationYN;
    }

    /**
     * @return the orderByDateYN
     */
    public boolean isOrderByDateYN() {
        return orderByDateYN;
    }

    /**
     * @param orderByDateYN the orderByDateYN to set
     */
    public void setOrderByDateYN(boolean orderByDateYN) {
        this.orderByDateYN = orderByDateYN;
    }

    /**
     * @return the orderLinenYN
     */
    public boolean isOrderLinenYN() {
        return orderLinenYN;
    }

    /**
     * @param orderLinenYN the orderLinenYN to set
     */
    public void setOrderLinenYN(boolean orderLinenYN) {
        this.orderLinenYN = orderLinenYN;
    }

    /**
     * @return the orderGarmentsYN
     */
    public boolean isOrderGarmentsYN() {
        return orderGarmentsYN;
    }

    /**
     * @param orderGarmentsYN the orderGarmentsYN to set
     */
    public void setOrderGarmentsYN(boolean orderGarmentsYN) {
        this.orderGarmentsYN = orderGarmentsYN;
    }

    /**
     * @return the orderSalesItemsYN
     */
    public boolean isOrderSalesItemsYN() {
        return orderSalesItemsYN;
    }

    /**
     * @param orderSalesItemsYN the orderSalesItemsYN to set
     */
    public void setOrderSalesItemsYN(boolean orderSalesItemsYN) {
        this.orderSalesItemsYN = orderSalesItemsYN;
    }

    /**
     * @return the timestampLastDownload
     */
    public long getTimestampLastDownload() {
        return timestampLastDownload;
    }

    /**
     * @param timestampLastDownload the timestampLastDownload to set
     */
    public void setTimestampLastDownload(long timestampLastDownload) {
        this.timestampLastDownload = timestampLastDownload;
    }

    /**
     * @return the timestampLastUpload
     */
    public long getTimestampLastUpload() {
        return timestampLastUpload;
    }

    /**
     * @param timestampLastUpload the timestampLastUpload to set
     */
    public void setTimestampLastUpload(long timestampLastUpload) {
        this.timestampLastUpload = timestampLastUpload;
    }

    /**
     * @return the importedTimestamp
     */
    public long getImportedTimestamp() {
        return importedTimestamp;
    }

    /**
     * @param importedTimestamp the importedTimestamp to set
     */
    public void setImportedTimestamp(long importedTimestamp) {
        this.importedTimestamp = importedTimestamp;
    }

    /**
     * @return the webUserID
     */
    public long getWebUserID() {
        return webUserID;
    }

    /**
     * @param webUserID the webUserID to set
     */
    public void setWebUserID(long webUserID) {
        this.webUserID = webUserID;
    }

    /**
     * @return Number of last successfully retrieved products
     */
    public int getLastRetrievedNoOfProducts() {
        return lastRetrievedNoOfProducts;
    }

    /**
     * @param lastRetrievedNoOfProducts Number of last successfully retrieved products to set
     */
    public void setLastRetrievedNoOfProducts(int lastRetrievedNoOfProducts) {
        this.lastRetrievedNoOfProducts = lastRetrievedNoOfProducts;
    }

    /**
     * @return Number of last successfully retrieved departments
     */
    public int getLastRetrievedNoOfDepartments() {
        return lastRetrievedNoOfDepartments;
    }

    /**
     * @param lastRetrievedNoOfDepartments Number of last successfully retrieved departments to set
     */
    public void setLastRetrievedNoOfDepartments(int lastRetrievedNoOfDepartments) {
        this.lastRetrievedNoOfDepartments = lastRetrievedNoOfDepartments;
    }

    /**
     * @return the lastRetrievedNoPLPD
     */
    public int getLastRetrievedNoPLPD() {
        return lastRetrievedNoPLPD;
    }

    /**
     * @param lastRetrievedNoPLPD the lastRetrievedNoPLPD to set
     */
    public void setLastRetrievedNoPLPD(int lastRetrievedNoPLPD) {
        this.lastRetrievedNoPLPD = lastRetrievedNoPLPD;
    }

    /**
     * @return the lastRetrievedNoIDCodes
     */
    public int getLastRetrievedNoIDCodes() {
        return lastRetrievedNoIDCodes;
    }

    /**
     * @param lastRetrievedNoIDCodes the lastRetrievedNoIDCodes to set
     */
    public void setLastRetrievedNoIDCodes(int lastRetrievedNoIDCodes) {
        this.lastRetrievedNoIDCodes = lastRetrievedNoIDCodes;
    }

    /**
     * @return the lastScanTransactionNo
     */
    public int getLastScanTransactionNo() {
        return lastScanTransactionNo;
    }

    /**
     * @param lastScanTransactionNo the lastScanTransactionNo to set
     */
    public void setLastScanTransactionNo(int lastScanTransactionNo) {
        this.lastScanTransactionNo = lastScanTransactionNo;
    }

    /**
     * @return the lastCountTransactionNo
     */
    public int getLastCountTransactionNo() {
        return lastCountTransactionNo;
    }

    /**
     * @param lastCountTransactionNo the lastCountTransactionNo to set
     */
    public void setLastCountTransactionNo(int lastCountTransactionNo) {
        this.lastCountTransactionNo = lastCountTransactionNo;
    }

    /**
     * @return the recordOccupancyYN
     */
    public boolean isRecordOccupancyYN() {
        return recordOccupancyYN;
    }

    /**
     * @param recordOccupancyYN the recordOccupancyYN to set
     */
    public void setRecordOccupancyYN(boolean recordOccupancyYN) {
        this.recordOccupancyYN = recordOccupancyYN;
    }

    /**
     * @return the allowNegStockCountYN
     */
    public boolean isAllowNegStockCountYN() {
        return allowNegStockCountYN;
    }

    /**
     * @param allowNegStockCountYN the allowNegStockCountYN to set
     */
    public void setAllowNegStockCountYN(boolean allowNegStockCountYN) {
        this.allowNegStockCountYN = allowNegStockCountYN;
    }

    /**
     * @return the receiveFromLaundryYN
     */
    public boolean isReceiveFromLaundryYN() {
        return receiveFromLaundryYN;
    }

    /**
     * @param receiveFromLaundryYN the receiveFromLaundryYN to set
     */
    public void setReceiveFromLaundryYN(boolean receiveFromLaundryYN) {
        this.receiveFromLaundryYN = receiveFromLaundryYN;
    }

    /**
     * @return the sendToLaundryYN
     */
    public boolean isSendToLaundryYN() {
        return sendToLaundryYN;
    }

    /**
     * @param sendToLaundryYN the sendToLaundryYN to set
     */
    public void setSendToLaundryYN(boolean sendToLaundryYN) {
        this.sendToLaundryYN = sendToLaundryYN;
    }

    /**
     * @return the replSchedCount
     */
    public int getReplSchedCount() {
        return replSchedCount;
    }

    /**
     * @param replSchedCount the replSchedCount to set
     */
    public void setReplSchedCount(int replSchedCount) {
        this.replSchedCount = replSchedCount;
    }

    /**
     * @return the lastOccupLevelNo
     */
    public int getLastOccupLevelNo() {
        return lastOccupLevelNo;
    }

    /**
     * @param lastOccupLevelNo the lastOccupLevelNo to set
     */
    public void setLastOccupLevelNo(int lastOccupLevelNo) {
        this.lastOccupLevelNo = lastOccupLevelNo;
    }

    /**
     * @return the lastProdSeqNo
     */
    public int getLastProdSeqNo() {
        return lastProdSeqNo;
    }

    /**
     * @param lastProdSeqNo the lastProdSeqNo to set
     */
    public void setLastProdSeqNo(int lastProdSeqNo) {
        this.lastProdSeqNo = lastProdSeqNo;
    }

    /**
     * @return the lastDownloadWIthDaysYN
     */
    public boolean isLastDownloadWIthDaysYN() {
        return lastDownloadWIthDaysYN;
    }

    /**
     * @param lastDownloadWIthDaysYN the lastDownloadWIthDaysYN to set
     */
    public void setLastDownloadWIthDaysYN(boolean lastDownloadWIthDaysYN) {
        this.lastDownloadWIthDaysYN = lastDownloadWIthDaysYN;
    }

    /**
     * @return the lossForPoolTrigger
     */
    public int getLossForPoolTrigger() {
        return lossForPoolTrigger;
    }

    /**
     * @param lossForPoolTrigger the lossForPoolTrigger to set
     */
    public void setLossForPoolTrigger(int lossForPoolTrigger) {
        this.lossForPoolTrigger = lossForPoolTrigger;
    }

    /**
     * @return the lossForPoolDays
     */
    public int getLossForPoolDays() {
        return lossForPoolDays;
    }

    /**
     * @param lossForPoolDays the lossForPoolDays to set
     */
    public void setLossForPoolDays(int lossForPoolDays) {
        this.lossForPoolDays = lossForPoolDays;
    }

    /**
     * @return the lastDeliveryNotesNo
     */
    public int getLastDeliveryNotesNo() {
        return lastDeliveryNotesNo;
    }

    /**
     * @param lastDeliveryNotesNo the lastDeliveryNotesNo to set
     */
    public void setLastDeliveryNotesNo(int lastDeliveryNotesNo) {
        this.lastDeliveryNotesNo = lastDeliveryNotesNo;
    }

    /**
     * @return the lastDeliveredIDCodesNo
     */
    public int getLastDeliveredIDCodesNo() {
        return lastDeliveredIDCodesNo;
    }

    /**
     * @param lastDeliveredIDCodesNo the lastDeliveredIDCodesNo to set
     */
    public void setLastDeliveredIDCodesNo(int lastDeliveredIDCodesNo) {
        this.lastDeliveredIDCodesNo = lastDeliveredIDCodesNo;
    }

    public int getMaxOrderQty() {
        return maxOrderQty;
    }

    public void setMaxOrderQty(int maxOrderQty) {
        this.maxOrderQty = maxOrderQty;
    }

    /**
     * 
     * Creates a new DTO object from SOAP data<br />
     * <br />
     * @param customerSoap
     * @return the Customer object with attributes
     * @throws Exception if an error occurs while parsing any of the attribute to the DTO
     */
    public static Customer getDTOFromSoap(SoapObject customerSoap) throws Exception {
        Customer customer = new Customer();
        customer.setCustomerId(Utils.safelyParseLongAttr(customerSoap, "CU"));
        customer.setCustomerName(Utils.safelyParseStringAttr(customerSoap, "CN"));
        customer.setCustomerNumber(Utils.safelyParseLongAttr(customerSoap, "CNO"));
        customer.setCustomerAddressString(Utils.safelyParseStringAttr(customerSoap, "CA"));
        customer.setInventoryYN(Utils.safelyParseBooleanAttr(customerSoap, "IN"));
        customer.setStockCountYN(Utils.safelyParseBooleanAttr(customerSoap, "SC"));
        customer.setReallocationYN(Utils.safelyParseBooleanAttr(customerSoap, "RA"));
        customer.setOrderByDateYN(Utils.safelyParseBooleanAttr(customerSoap, "OD"));
        customer.setOrderLinenYN(Utils.safelyParseBooleanAttr(customerSoap, "O1"));
        customer.setOrderGarmentsYN(Utils.safelyParseBooleanAttr(customerSoap, "O2"));
        customer.setOrderSalesItemsYN(Utils.safelyParseBooleanAttr(customerSoap, "O3"));
        customer.setRecordOccupancyYN(Utils.safelyParseBooleanAttr(customerSoap, "RO"));
        customer.setAllowNegStockCountYN(Utils.safelyParseBooleanAttr(customerSoap, "AN"));
        customer.setSendToLaundryYN(Utils.safelyParseBooleanAttr(customerSoap, "SL"));
        customer.setReceiveFromLaundryYN(Utils.safelyParseBooleanAttr(customerSoap, "RL"));
        // A zero LP from SOAP is stored as -1, the value of NO_LOSS_POOL_OR_POOL_AT_LAUNDRY, so a
        // missing or zero trigger never looks like a real trigger value. The attribute is parsed a
        // second time only when the first result is nonzero; both parses read the same attribute
        // and give the same value.
        customer.setLossForPoolTrigger(Utils.safelyParseIntAttr(customerSoap, "LP") == 0 ? -1 : Utils.safelyParseIntAttr(customerSoap, "LP"));
        customer.setLossForPoolDays(Utils.safelyParseIntAttr(customerSoap, "LD"));
        customer.setMaxOrderQty(Utils.safelyParseIntAttr(customerSoap, "MX"));
        // Marks when this copy was built locally, not any time sent by the server. The column is
        // canBeNull = false, so every import path has to set it, as populateRestCustomer does too.
        customer.setImportedTimestamp(System.currentTimeMillis());
        return customer;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes only customerId, folding the high 32 bits into the low 32 so ids that differ only
        // above bit 31 still spread. This matches equals, which also compares customerId alone.
        // Changing customerId on an object already in a HashSet or used as a HashMap key makes it
        // unfindable there.
        result = prime * result + (int) (customerId ^ (customerId >>> 32));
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
        // Uses getClass rather than instanceof, so a subclass instance is never equal to a plain
        // Customer, which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Customer other = (Customer) obj;
        // Identity is the database id only: two Customer objects with the same customerId are
        // equal even when every other field differs. This lets a freshly imported copy stand for
        // the stored row.
        if (customerId != other.customerId) {
            return false;
        }
        return true;
    }

    public static void populateRestCustomer(List<Customer> customers) {
        for(Customer customer : customers){
            // Applies the same zero-to-minus-one rule to LP as getDTOFromSoap does, so customers
            // that come from the REST/JSON path and those from SOAP store the same value when
            // there is no loss pool trigger. A stored -1 stays -1, so running this twice on the
            // same list changes only the imported timestamp.
            customer.setLossForPoolTrigger(customer.getLossForPoolTrigger() == 0 ? -1 : customer.getLossForPoolTrigger());
            customer.setImportedTimestamp(System.currentTimeMillis());
        }
    }

}
