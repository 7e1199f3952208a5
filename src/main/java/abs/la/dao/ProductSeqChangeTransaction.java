/*
 * Records a product sequence change for a customer and consumption point as a table row with a
 * generated id and an export status. It also carries short-keyed fields for a Gson payload. The
 * related objects are transient, which makes Gson skip them by default.
 * populateRestProductSeqChangeTransactions therefore copies the ids of the customer, consumption
 * point and product, and the product's size and finishing method, into the Temp fields, and it
 * must run before serializing. customerProduct has no database column, so it must be set on each
 * loaded row before that method is called.
 */
package abs.la.dao;

import abs.la.db.ProductSeqChangeTransactionDBManager;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * Contains all information for a product sequence change transaction between
 * customer and LA
 * 
 */
@DatabaseTable(tableName = "ProductSeqChangeTransaction", daoClass = ProductSeqChangeTransactionDBManager.class)
public class ProductSeqChangeTransaction implements Serializable {

	/**
	 * Values for exportStatus; this class never assigns them itself.
	 */
	public static final int STATUS_NEW = 0;
	public static final int STATUS_EXPORTED = 1;
	public static final String COLUMN_NAME_PROD_SEQ_CHANGE_TRANSACTION_ID = "ProdSeqChangeTransactionId";
	public static final String COLUMN_NAME_CUSTOMER = "customer_id";
	public static final String COLUMN_NAME_CONSUMPTION_POINT = "consumptionPointId";

	/**
	 * Marked transient, so Gson and Java serialization skip it, and its id travels in
	 * customerIDTemp instead.
	 */
	@DatabaseField(canBeNull = false, foreign = true, columnName = COLUMN_NAME_CUSTOMER, columnDefinition = "long references Customer(customerId) on delete cascade", foreignAutoRefresh = true)
	private transient Customer customer;

	@SerializedName("CU")
	private long customerIDTemp;

	@DatabaseField(canBeNull = false, foreign = true, columnName = COLUMN_NAME_CONSUMPTION_POINT, columnDefinition = "long references ConsumptionPoint(consumptionPointId) on delete cascade", foreignAutoRefresh = true)
	private transient ConsumptionPoint consumptionPoint;

	@SerializedName("CI")
	private long consumptionPointIDTemp;

	@DatabaseField(dataType = DataType.LONG, canBeNull = false)
	@SerializedName("TS")
	private long transactionTimestamp;

	@DatabaseField(dataType = DataType.INTEGER, canBeNull = false)
	private int exportStatus;

	/**
	 * The database assigns this id on insert.
	 */
	@DatabaseField(dataType = DataType.LONG, columnName = COLUMN_NAME_PROD_SEQ_CHANGE_TRANSACTION_ID, canBeNull = false, generatedId = true)
	private long prodSeqChangeTransactionId;

	/**
	 * Filled from the product's getProductId, not from a customer product id.
	 */
	@SerializedName("PI")
	private long customerProductIDTemp;
	/**
	 * Has no database column, so it is null on a row read from the table until setCustomerProduct
	 * is called.
	 */
	private transient CustomerProduct customerProduct;

	@SerializedName("SI")
	private long sizeIDTemp;

	@SerializedName("FI")
	private long finishingMethodIDTemp;

	public long getProdSeqChangeTransactionId() {
		return prodSeqChangeTransactionId;
	}

	public void setProdSeqChangeTransactionId(long prodSeqChangeTransactionId) {
		this.prodSeqChangeTransactionId = prodSeqChangeTransactionId;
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

	public CustomerProduct getCustomerProduct() {
		return customerProduct;
	}

	public void setCustomerProduct(CustomerProduct customerProduct) {
		this.customerProduct = customerProduct;
	}

	/**
	 * Copies the ids of the related objects into the serialized fields of each
	 * ProductSeqChangeTransaction
	 * 
	 * @param productSeqChangeTransactionsList
	 */
	public static void populateRestProductSeqChangeTransactions(
			List<ProductSeqChangeTransaction> productSeqChangeTransactionsList) {

		// Every element needs a non-null customer, consumption point and customer product, or the
		// copy throws a NullPointerException. An empty list does nothing.
		for (ProductSeqChangeTransaction productSeqChangeTransaction : productSeqChangeTransactionsList) {

			productSeqChangeTransaction.customerIDTemp = productSeqChangeTransaction
					.getCustomer().getCustomerId();
			productSeqChangeTransaction.customerProductIDTemp = productSeqChangeTransaction
					.getCustomerProduct().getProductId();
			productSeqChangeTransaction.consumptionPointIDTemp = productSeqChangeTransaction
					.getConsumptionPoint().getConsumptionPointId();

			// The size and finishing method ids come from the same customer product as "PI".
			productSeqChangeTransaction.sizeIDTemp = productSeqChangeTransaction
					.getCustomerProduct().getSizeId();

			productSeqChangeTransaction.finishingMethodIDTemp = productSeqChangeTransaction
					.getCustomerProduct().getFinishingMethodId();
		}
	}

}
