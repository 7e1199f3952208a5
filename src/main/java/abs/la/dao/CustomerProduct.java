/*
 * Maps one customer product between a SOAP response, a REST JSON payload and an ORMLite table, and
 * adds in-memory counting, scanning, copy and ordering state that is never stored. getDTOFromSoap
 * and populateRestCustomerProduct each build or complete instances from the network and stamp
 * importedTimestamp with the import time. After that, ORMLite persists the annotated fields
 * through CustomerProductDBManager. Identity in equals and hashCode rests only on
 * customerProductId, so a copy made by copyCustomerProduct equals its source.
 */
package abs.la.dao;

import abs.la.db.CustomerProductDBManager;
import abs.la.util.Utils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

@DatabaseTable(daoClass = CustomerProductDBManager.class, tableName = "CustomerProduct")
public class CustomerProduct implements Serializable {

	/**
	 * Column name of the foreign key to Customer, exposed so queries can filter products by
	 * customer.
	 */
	public static final String COLUMN_NAME_CUSTOMER = "customer_id";
    public static final String KEY_CUSTOMER_PRODUCT = "customerProduct";
    public static final int STOCK_COUNT = 1;
    public static final int ORDER = 2;

	// -------------- DB FIELDS ----------------------

	@DatabaseField(dataType = DataType.LONG, id = true, canBeNull = false)
	@SerializedName("CP")
	private long customerProductId;

	/**
	 * Holds only the Customer's id in this table; foreignAutoRefresh makes ORMLite load the full
	 * Customer on each query, and the SQL cascade deletes this row when its Customer row is
	 * deleted.
	 */
	@DatabaseField(columnName = COLUMN_NAME_CUSTOMER, foreign = true, foreignAutoRefresh = true, columnDefinition = "long references Customer(customerId) on delete cascade", canBeNull = false)
	private Customer customer;

	@DatabaseField(dataType = DataType.LONG, canBeNull = false)
	@SerializedName("PI")
	private long productId;

	@DatabaseField(dataType = DataType.LONG, canBeNull = false)
	@SerializedName("SI")
	private long sizeId;

	@DatabaseField(dataType = DataType.LONG, canBeNull = false)
	@SerializedName("FI")
	private long finishingMethodId;

	@DatabaseField(dataType = DataType.STRING, canBeNull = false)
	@SerializedName("PC")
	private String productCode;

	@DatabaseField(dataType = DataType.STRING, canBeNull = false)
	@SerializedName("SC")
	private String sizeCode;

	@DatabaseField(dataType = DataType.STRING, canBeNull = false)
	@SerializedName("FC")
    private String finMethodCode;

	@DatabaseField(dataType = DataType.STRING, canBeNull = false)
	@SerializedName("PD")
	private String productDescription;

	@DatabaseField(dataType = DataType.STRING, canBeNull = false)
	@SerializedName("SD")
	private String sizeDescription;

	@DatabaseField(dataType = DataType.STRING, canBeNull = false)
	@SerializedName("FD")
	private String finMethodDescription;

	@DatabaseField(dataType = DataType.LONG, canBeNull = false)
	@SerializedName("TO")
	private long typeOfMerchandise;

	@DatabaseField(dataType = DataType.LONG, canBeNull = false)
	@SerializedName("SS")
	private long sizeSequenceNr;

	/**
	 * Kept as a String rather than a boolean; its getter returns that String despite the "is"
	 * prefix.
	 */
	@DatabaseField(dataType = DataType.STRING, canBeNull = false)
	@SerializedName("UC")
	private String isUniquelyCodedYN;

	/**
	 * Not read from either payload; both import paths set it to System.currentTimeMillis() when
	 * parsing.
	 */
	@DatabaseField(dataType = DataType.LONG, canBeNull = false)
	private long importedTimestamp;

	/**
	 * Stored as a String; isOnSiteInventory returns it unchanged.
	 */
	@DatabaseField(dataType = DataType.STRING, canBeNull = false)
	@SerializedName("OI")
	private String onSiteInventory;

    @SerializedName("CU")
    private long customerIDTemp;

    /**
     * Read from JSON under "OR" and stored, but getDTOFromSoap never sets it, so SOAP-built
     * products keep false.
     */
    @DatabaseField(dataType = DataType.BOOLEAN, canBeNull = false)
    @SerializedName("OR")
    private boolean occupancyRelated;
    
    
	// -------------- NON DB FIELDS --------------

	private long quantity;

	private boolean counted;

    private boolean scanned;

	private boolean added;

	private boolean currentlyCounted;

	private long countTimestamp;

   private boolean currentlyScanned;

    private boolean extralessYN;
    
    /**
     * Set to true only on the new instance returned by copyCustomerProduct.
     */
    private boolean copy;

	/**
	 * Set to true on the source instance each time copyCustomerProduct runs.
	 */
	private boolean alreadyCopied;

	// Ordering fields
	private int orderingMethod;
	/**
	 * Like orderingMethod, not persisted and not filled by either import path; callers set it
	 * through its setter.
	 */
	private int normStockQty;
	private int standardDeliveryQty;

	/**
	 * ORMLite needs a no-argument constructor to build rows; the id starts at -1 until a real one
	 * is set.
	 */
	public CustomerProduct() {
		this(-1L);
	}

	public CustomerProduct(long customerProductId) {
		this.customerProductId = customerProductId;
	}

	public long getCustomerProductId() {
		return customerProductId;
	}

	public void setCustomerProductId(long customerProductId) {
		this.customerProductId = customerProductId;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public long getSizeId() {
		return sizeId;
	}

	public void setSizeId(long sizeId) {
		this.sizeId = sizeId;
	}

	public long getFinishingMethodId() {
		return finishingMethodId;
	}

	public void setFinishingMethodId(long finishingMethodId) {
		this.finishingMethodId = finishingMethodId;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getSizeCode() {
		return sizeCode;
	}

	public void setSizeCode(String sizeCode) {
		this.sizeCode = sizeCode;
	}

	public String getFinMethodCode() {
		return finMethodCode;
	}

	public void setFinMethodCode(String finMethodCode) {
		this.finMethodCode = finMethodCode;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public String getSizeDescription() {
		return sizeDescription;
	}

	public void setSizeDescription(String sizeDescription) {
		this.sizeDescription = sizeDescription;
	}

	public String getFinMethodDescription() {
		return finMethodDescription;
	}

	public void setFinMethodDescription(String finMethodDescription) {
		this.finMethodDescription = finMethodDescription;
	}

	public long getTypeOfMerchandise() {
		return typeOfMerchandise;
	}

	public void setTypeOfMerchandise(long typeOfMerchandise) {
		this.typeOfMerchandise = typeOfMerchandise;
	}

	public long getSizeSequenceNr() {
		return sizeSequenceNr;
	}

	public void setSizeSequenceNr(long sizeSequenceNr) {
		this.sizeSequenceNr = sizeSequenceNr;
	}

	public String isUniquelyCodedYN() {
		return isUniquelyCodedYN;
	}

	public void setUniquelyCodedYN(String isUniquelyCodedYN) {
		this.isUniquelyCodedYN = isUniquelyCodedYN;
	}

	public long getImportedTimestamp() {
		return importedTimestamp;
	}

	public void setImportedTimestamp(long importedTimestamp) {
		this.importedTimestamp = importedTimestamp;
	}

	public String isOnSiteInventory() {
		return onSiteInventory;
	}

	public void setOnSiteInventory(String onSiteInventory) {
		this.onSiteInventory = onSiteInventory;
	}

	public long getQuantity() {
		return quantity;
	}

	public void setQuantity(long quantity) {
		this.quantity = quantity;
	}

	public boolean isCounted() {
		return counted;
	}

	public void setCounted(boolean counted) {
		this.counted = counted;
	}

    public boolean isScanned() {
        return scanned;
    }

    public void setScanned(boolean scanned) {
        this.scanned = scanned;
    }

	public boolean isAdded() {
		return added;
	}

	public void setAdded(boolean added) {
		this.added = added;
	}

	public boolean isCurrentlyCounted() {
		return currentlyCounted;
	}

	public void setCurrentlyCounted(boolean currentlyCounted) {
		this.currentlyCounted = currentlyCounted;
	}

	public long getCountTimestamp() {
		return countTimestamp;
	}

	public void setCountTimestamp(long countTimestamp) {
		this.countTimestamp = countTimestamp;
	}

    public boolean isCurrentlyScanned() {
        return currentlyScanned;
    }

    public void setCurrentlyScanned(boolean currentlyScanned) {
        this.currentlyScanned = currentlyScanned;
    }

	public int getOrderingMethod() {
		return orderingMethod;
	}

	public void setOrderingMethod(int orderingMethod) {
		this.orderingMethod = orderingMethod;
	}

	public int getNormStockQty() {
		return normStockQty;
	}

	public void setNormStockQty(int normStockQty) {
		this.normStockQty = normStockQty;
	}

	public int getStandardDeliveryQty() {
		return standardDeliveryQty;
	}

	public void setStandardDeliveryQty(int standardDeliveryQty) {
		this.standardDeliveryQty = standardDeliveryQty;
	}

	public boolean isExtralessYN() {
		return extralessYN;
	}

	public void setExtralessYN(boolean extralessYN) {
		this.extralessYN = extralessYN;
	}

	public boolean isCopy() {
		return copy;
	}

	public void setCopy(boolean copy) {
		this.copy = copy;
	}

	public boolean isAlreadyCopied() {
		return alreadyCopied;
	}

	public void setAlreadyCopied(boolean alreadyCopied) {
		this.alreadyCopied = alreadyCopied;
	}

	public boolean isOccupancyRelated() {
		return occupancyRelated;
	}

	public void setOccupancyRelated(boolean occupancyRelated) {
		this.occupancyRelated = occupancyRelated;
	}

	/**
     * Prepare CustomerProduct DTO from SOAP response.
     *
     * @param soapObject Soap response object.
     * @return Parsed CustomerProduct.
     * @throws Exception if parsing fails.
     */
    public static CustomerProduct getDTOFromSoap(SoapObject soapObject) throws Exception {
        // Starts from the -1 id and is overwritten by "CP" on the next line.
        CustomerProduct customerProduct = new CustomerProduct();

        customerProduct.setCustomerProductId(Utils.safelyParseLongAttr(soapObject, "CP"));
        // A bare Customer carrying only the "CU" id is enough here, because the foreign column
        // stores just that id.
        Customer customer = new Customer();
        customer.setCustomerId(Utils.safelyParseLongAttr(soapObject, "CU"));
        customerProduct.setCustomer(customer);
        // Taken at parse time, not from the response, so products parsed in one call can differ by
        // a few milliseconds.
        customerProduct.setImportedTimestamp(System.currentTimeMillis());
        customerProduct.setProductId(Utils.safelyParseLongAttr(soapObject, "PI"));
        customerProduct.setSizeId(Utils.safelyParseLongAttr(soapObject, "SI"));
        customerProduct.setFinishingMethodId(Utils.safelyParseLongAttr(soapObject, "FI"));
        customerProduct.setProductCode(Utils.safelyParseStringAttr(soapObject, "PC"));
        customerProduct.setSizeCode(Utils.safelyParseStringAttr(soapObject, "SC"));
        customerProduct.setFinMethodCode(Utils.safelyParseStringAttr(soapObject, "FC"));
        customerProduct.setProductDescription(Utils.safelyParseStringAttr(soapObject, "PD"));
        customerProduct.setSizeDescription(Utils.safelyParseStringAttr(soapObject, "SD"));
        customerProduct.setFinMethodDescription(Utils.safelyParseStringAttr(soapObject, "FD"));
        customerProduct.setTypeOfMerchandise(Utils.safelyParseLongAttr(soapObject, "TO"));
        customerProduct.setSizeSequenceNr(Utils.safelyParseLongAttr(soapObject, "SS"));
        customerProduct.setUniquelyCodedYN(Utils.safelyParseStringAttr(soapObject, "UC"));
        // Fields not read here, such as occupancyRelated and all non-DB fields, keep their Java
        // defaults.
        customerProduct.setOnSiteInventory(Utils.safelyParseStringAttr(soapObject, "OI"));

        return customerProduct;
    }

	/**
	 * For proper hashCode and equals we use the CustomerProduct ID.
	 */

	@Override
	public int hashCode() {
		long id = customerProductId;
		// Folds the 64-bit id into an int by XORing its high and low halves; for example, id 5
		// gives 5, and id 4294967297 (2^32 + 1) gives 1 ^ 1 = 0.
		return (int) (id ^ (id >>> 32));
	}

	/**
	 * Equality uses only the id, so two instances still holding the default -1 compare equal
	 * whatever their other fields.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o instanceof CustomerProduct
				&& ((CustomerProduct) o).getCustomerProductId() == getCustomerProductId()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a new instance with the same id, so it equals the source and lands in the same hash
	 * bucket.
	 */
	public CustomerProduct copyCustomerProduct() {
		CustomerProduct cPr = new CustomerProduct();
		cPr.setCustomerProductId(getCustomerProductId());
		// The Customer reference is shared, not duplicated, so changes to it show through both
		// instances.
		cPr.setCustomer(getCustomer());
		cPr.setImportedTimestamp(getImportedTimestamp());
		cPr.setProductId(getProductId());
		cPr.setSizeId(getSizeId());
		cPr.setFinishingMethodId(getFinishingMethodId());
		cPr.setProductCode(getProductCode());
		cPr.setSizeCode(getSizeCode());
		cPr.setFinMethodCode(getFinMethodCode());
		cPr.setProductDescription(getProductDescription());
		cPr.setSizeDescription(getSizeDescription());
		cPr.setFinMethodDescription(getFinMethodDescription());
		cPr.setTypeOfMerchandise(getTypeOfMerchandise());
		cPr.setSizeSequenceNr(getSizeSequenceNr());
		cPr.setUniquelyCodedYN(isUniquelyCodedYN());
		cPr.setOnSiteInventory(isOnSiteInventory());
		// Counting, scanning, quantity, ordering and occupancyRelated values are not copied and
		// start at defaults on the copy.
		cPr.setAdded(isAdded());
		cPr.setCopy(true);
		// Changes the source as well as building the copy, which lets callers tell an original
		// that has been copied.
		setAlreadyCopied(true);
		return cPr;
	}
	/**
	 * Prepare CustomerProduct list from Rest API response.
	 */
	public static void populateRestCustomerProduct(List<CustomerProduct> list){
		// Works in place on objects Gson has already filled; an empty list does nothing, and a
		// null list throws NullPointerException when the loop starts.
		for (CustomerProduct cp : list) {
			// Turns the JSON-only customerIDTemp into the foreign Customer reference that ORMLite
			// stores.
			cp.setCustomer(new Customer(cp.customerIDTemp));
			cp.setProductDescription(Utils.safelyParseRestStringAttr(cp.getProductDescription()));
			cp.setSizeDescription(Utils.safelyParseRestStringAttr(cp.getSizeDescription()));
			cp.setFinMethodDescription(Utils.safelyParseRestStringAttr(cp.getFinMethodDescription()));
			// Called once per element, so timestamps in one list can differ slightly.
			cp.setImportedTimestamp(System.currentTimeMillis());
		}
	}
}
