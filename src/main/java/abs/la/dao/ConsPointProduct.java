/*
 * Stores, for one customer, consumption point and customer product, a count sequence, an ordering
 * method and three sets of seven numbered quantities: delivery standard, norm stock and maximum
 * order. Rows come from two import paths. getDTOFromSoap reads a SOAP object. Gson fills the
 * fields through their SerializedName keys, and populateConsPointProduct then turns the temporary
 * CI and CP ids into foreign stubs. Neither path sets the customer, which cannot be null, so it
 * has to be attached before insert. Both paths stamp importedTimestamp with the current time.
 * getMaxOrderQuantityForDayNumber selects one of the seven maximum order quantities by number.
 */
package abs.la.dao;

import abs.la.db.ConsPointProductDBManager;
import abs.la.util.Utils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

@DatabaseTable(daoClass = ConsPointProductDBManager.class, tableName = "ConsPointProduct")
public class ConsPointProduct implements Serializable {

    /**
     * Used as the column names of the three foreign key fields, and public so queries can name the
     * same columns.
     */
    public static final String COLUMN_NAME_CONSPOINT = "consumptionpoint_id";
    public static final String COLUMN_NAME_CUSTOMERPRODUCT = "customerproduct_id";
    public static final String COLUMN_NAME_CUSTOMER = "customer_id";

    /**
     * allowGeneratedIdInsert lets ORMLite keep an id already set on the object; an id of 0 means
     * the database assigns one.
     */
    @DatabaseField(canBeNull = false, generatedId = true, dataType = DataType.LONG, allowGeneratedIdInsert = true)
    private long id;

    /**
     * Not set by either factory method; with canBeNull false, an insert without a customer fails.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = COLUMN_NAME_CUSTOMER, columnDefinition = "long references Customer(customerId) on delete cascade")
    private Customer customer;

    /**
     * Each foreign field is stored as the referenced row's id, foreignAutoRefresh reloads the full
     * row when this one is read, and the column definition declares on delete cascade.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = COLUMN_NAME_CONSPOINT, columnDefinition = "long references ConsumptionPoint(consumptionPointId) on delete cascade")
    private ConsumptionPoint consPoint;

    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = COLUMN_NAME_CUSTOMERPRODUCT, columnDefinition = "long references CustomerProduct(customerProductId) on delete cascade")
    private CustomerProduct customerProduct;

    /**
     * Required like OM: the SOAP path parses it into a primitive long, so it can never be null.
     */
    @SerializedName("CS")
    @DatabaseField(canBeNull = false, dataType = DataType.LONG)
    private long countSequenceNumber;

    @SerializedName("OM")
    @DatabaseField(canBeNull = false, dataType = DataType.LONG)
    private long orderingMethod;

    /**
     * The seven D fields are nullable Longs; their keys match the SOAP attribute names, so both
     * import paths fill the same fields.
     */
    @SerializedName("D1")
    @DatabaseField(canBeNull = true, dataType = DataType.LONG_OBJ)
    private Long delStdQty1;

    @SerializedName("D2")
    @DatabaseField(canBeNull = true, dataType = DataType.LONG_OBJ)
    private Long delStdQty2;

    @SerializedName("D3")
    @DatabaseField(canBeNull = true, dataType = DataType.LONG_OBJ)
    private Long delStdQty3;

    @SerializedName("D4")
    @DatabaseField(canBeNull = true, dataType = DataType.LONG_OBJ)
    private Long delStdQty4;

    @SerializedName("D5")
    @DatabaseField(canBeNull = true, dataType = DataType.LONG_OBJ)
    private Long delStdQty5;

    @SerializedName("D6")
    @DatabaseField(canBeNull = true, dataType = DataType.LONG_OBJ)
    private Long delStdQty6;

    @SerializedName("D7")
    @DatabaseField(canBeNull = true, dataType = DataType.LONG_OBJ)
    private Long delStdQty7;

    /**
     * Norm stock quantities follow the same pattern: seven nullable slots keyed N1 to N7.
     */
    @SerializedName("N1")
    @DatabaseField(canBeNull = true, dataType = DataType.LONG_OBJ)
    private Long normStockQty1;

    @SerializedName("N2")
    @DatabaseField(canBeNull = true, dataType = DataType.LONG_OBJ)
    private Long normStockQty2;

    @SerializedName("N3")
    @DatabaseField(canBeNull = true, dataType = DataType.LONG_OBJ)
    private Long normStockQty3;

    @SerializedName("N4")
    @DatabaseField(canBeNull = true, dataType = DataType.LONG_OBJ)
    private Long normStockQty4;

    @SerializedName("N5")
    @DatabaseField(canBeNull = true, dataType = DataType.LONG_OBJ)
    private Long normStockQty5;

    @SerializedName("N6")
    @DatabaseField(canBeNull = true, dataType = DataType.LONG_OBJ)
    private Long normStockQty6;

    @SerializedName("N7")
    @DatabaseField(canBeNull = true, dataType = DataType.LONG_OBJ)
    private Long normStockQty7;


    /**
     * No canBeNull is given for the M fields, so ORMLite's default lets them be null as well.
     */
    @SerializedName("M1")
    @DatabaseField(dataType = DataType.LONG_OBJ)
    private Long maxOrderQty1;

    @SerializedName("M2")
    @DatabaseField(dataType = DataType.LONG_OBJ)
    private Long maxOrderQty2;

    @SerializedName("M3")
    @DatabaseField(dataType = DataType.LONG_OBJ)
    private Long maxOrderQty3;

    @SerializedName("M4")
    @DatabaseField(dataType = DataType.LONG_OBJ)
    private Long maxOrderQty4;

    @SerializedName("M5")
    @DatabaseField(dataType = DataType.LONG_OBJ)
    private Long maxOrderQty5;

    @SerializedName("M6")
    @DatabaseField(dataType = DataType.LONG_OBJ)
    private Long maxOrderQty6;

    @SerializedName("M7")
    @DatabaseField(dataType = DataType.LONG_OBJ)
    private Long maxOrderQty7;

    /**
     * Taken from the device clock at import time, not from the imported data.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.LONG)
    private long importedTimestamp;

    /*
     * Temporary Field which tells us about the consumption point id
     */
    @SerializedName("CI")
    private long consPointIDTemp;

    /*
     * Temporary Field which tells us about the customer product id
     */
    @SerializedName("CP")
    private long customerProductIDTemp;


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

    public ConsumptionPoint getConsPoint() {
        return consPoint;
    }

    public void setConsPoint(ConsumptionPoint consPoint) {
        this.consPoint = consPoint;
    }

    public CustomerProduct getCustomerProduct() {
        return customerProduct;
    }

    public void setCustomerProduct(CustomerProduct customerProduct) {
        this.customerProduct = customerProduct;
    }

    public long getImportedTimestamp() {
        return importedTimestamp;
    }

    public void setImportedTimestamp(long importedTimestamp) {
        this.importedTimestamp = importedTimestamp;
    }

    public long getCountSequenceNumber() {
        return countSequenceNumber;
    }

    public void setCountSequenceNumber(long countSequenceNumber) {
        this.countSequenceNumber = countSequenceNumber;
    }

    public long getOrderingMethod() {
        return orderingMethod;
    }

    public void setOrderingMethod(long orderingMethod) {
        this.orderingMethod = orderingMethod;
    }

    /**
     * Each quantity getter returns the raw Long, which can be null, so a caller that unboxes it
     * has to check for null first.
     */
    public Long getNormStockQty1() {
        return normStockQty1;
    }

    public void setNormStockQty1(Long normStockQty1) {
        this.normStockQty1 = normStockQty1;
    }

    public Long getNormStockQty2() {
        return normStockQty2;
    }

    public void setNormStockQty2(Long normStockQty2) {
        this.normStockQty2 = normStockQty2;
    }

    public Long getNormStockQty3() {
        return normStockQty3;
    }

    public void setNormStockQty3(Long normStockQty3) {
        this.normStockQty3 = normStockQty3;
    }

    public Long getNormStockQty4() {
        return normStockQty4;
    }

    public void setNormStockQty4(Long normStockQty4) {
        this.normStockQty4 = normStockQty4;
    }

    public Long getNormStockQty5() {
        return normStockQty5;
    }

    public void setNormStockQty5(Long normStockQty5) {
        this.normStockQty5 = normStockQty5;
    }

    public Long getNormStockQty6() {
        return normStockQty6;
    }

    public void setNormStockQty6(Long normStockQty6) {
        this.normStockQty6 = normStockQty6;
    }

    public Long getNormStockQty7() {
        return normStockQty7;
    }

    public void setNormStockQty7(Long normStockQty7) {
        this.normStockQty7 = normStockQty7;
    }

    public Long getDelStdQty1() {
        return delStdQty1;
    }

    public void setDelStdQty1(Long delStdQty1) {
        this.delStdQty1 = delStdQty1;
    }

    public Long getDelStdQty2() {
        return delStdQty2;
    }

    public void setDelStdQty2(Long delStdQty2) {
        this.delStdQty2 = delStdQty2;
    }

    public Long getDelStdQty3() {
        return delStdQty3;
    }

    public void setDelStdQty3(Long delStdQty3) {
        this.delStdQty3 = delStdQty3;
    }

    public Long getDelStdQty4() {
        return delStdQty4;
    }

    public void setDelStdQty4(Long delStdQty4) {
        this.delStdQty4 = delStdQty4;
    }

    public Long getDelStdQty5() {
        return delStdQty5;
    }

    public void setDelStdQty5(Long delStdQty5) {
        this.delStdQty5 = delStdQty5;
    }

    public Long getDelStdQty6() {
        return delStdQty6;
    }

    public void setDelStdQty6(Long delStdQty6) {
        this.delStdQty6 = delStdQty6;
    }

    public Long getDelStdQty7() {
        return delStdQty7;
    }

    public void setDelStdQty7(Long delStdQty7) {
        this.delStdQty7 = delStdQty7;
    }

    public Long getMaxOrderQty1() {
        return maxOrderQty1;
    }

    public void setMaxOrderQty1(Long maxOrderQty1) {
        this.maxOrderQty1 = maxOrderQty1;
    }

    public Long getMaxOrderQty2() {
        return maxOrderQty2;
    }

    public void setMaxOrderQty2(Long maxOrderQty2) {
        this.maxOrderQty2 = maxOrderQty2;
    }

    public Long getMaxOrderQty3() {
        return maxOrderQty3;
    }

    public void setMaxOrderQty3(Long maxOrderQty3) {
        this.maxOrderQty3 = maxOrderQty3;
    }

    public Long getMaxOrderQty4() {
        return maxOrderQty4;
    }

    public void setMaxOrderQty4(Long maxOrderQty4) {
        this.maxOrderQty4 = maxOrderQty4;
    }

    public Long getMaxOrderQty5() {
        return maxOrderQty5;
    }

    public void setMaxOrderQty5(Long maxOrderQty5) {
        this.maxOrderQty5 = maxOrderQty5;
    }

    public Long getMaxOrderQty6() {
        return maxOrderQty6;
    }

    public void setMaxOrderQty6(Long maxOrderQty6) {
        this.maxOrderQty6 = maxOrderQty6;
    }

    public Long getMaxOrderQty7() {
        return maxOrderQty7;
    }

    public void setMaxOrderQty7(Long maxOrderQty7) {
        this.maxOrderQty7 = maxOrderQty7;
    }

    /**
     * Builds an unsaved row from one SOAP object; any exception from the parsers propagates and no
     * partial result is returned.
     */
    public static ConsPointProduct getDTOFromSoap(SoapObject consPointProductObject) throws Exception {
        ConsPointProduct consPointProduct = new ConsPointProduct();

        //Consumptionpoint
        ConsumptionPoint consumptionPoint = new ConsumptionPoint();
        // The consumption point and the customer product are id-only stubs; storing the foreign
        // columns needs only the id, and the full rows come back through auto-refresh on later
        // reads.
        consumptionPoint.setConsumptionPointId(Utils.safelyParseLongAttr(consPointProductObject, "CI"));
        consPointProduct.setConsPoint(consumptionPoint);

        //CustomerProduct
        CustomerProduct customerProduct = new CustomerProduct();
        customerProduct.setCustomerProductId(Utils.safelyParseLongAttr(consPointProductObject, "CP"));
        consPointProduct.setCustomerProduct(customerProduct);

        // Each call stamps its own current time, so products imported in one batch can carry
        // slightly different timestamps.
        consPointProduct.setImportedTimestamp(System.currentTimeMillis());
        // CS and OM go through the non-null parser into primitive fields, while the N, D and M
        // keys below use the NullAllowed variant so their Longs can stay null.
        consPointProduct.setCountSequenceNumber(Utils.safelyParseLongAttr(consPointProductObject, "CS"));
        consPointProduct.setOrderingMethod(Utils.safelyParseLongAttr(consPointProductObject, "OM"));
        // normStocks
        consPointProduct.setNormStockQty1(Utils.safelyParseLongAttrNullAllowed(consPointProductObject, "N1"));
        consPointProduct.setNormStockQty2(Utils.safelyParseLongAttrNullAllowed(consPointProductObject, "N2"));
        consPointProduct.setNormStockQty3(Utils.safelyParseLongAttrNullAllowed(consPointProductObject, "N3"));
        consPointProduct.setNormStockQty4(Utils.safelyParseLongAttrNullAllowed(consPointProductObject, "N4"));
        consPointProduct.setNormStockQty5(Utils.safelyParseLongAttrNullAllowed(consPointProductObject, "N5"));
        consPointProduct.setNormStockQty6(Utils.safelyParseLongAttrNullAllowed(consPointProductObject, "N6"));
        consPointProduct.setNormStockQty7(Utils.safelyParseLongAttrNullAllowed(consPointProductObject, "N7"));
        // CalculationQuantities
        consPointProduct.setDelStdQty1(Utils.safelyParseLongAttrNullAllowed(consPointProductObject, "D1"));
        consPointProduct.setDelStdQty2(Utils.safelyParseLongAttrNullAllowed(consPointProductObject, "D2"));
        consPointProduct.setDelStdQty3(Utils.safelyParseLongAttrNullAllowed(consPointProductObject, "D3"));
        consPointProduct.setDelStdQty4(Utils.safelyParseLongAttrNullAllowed(consPointProductObject, "D4"));
        consPointProduct.setDelStdQty5(Utils.safelyParseLongAttrNullAllowed(consPointProductObject, "D5"));
        consPointProduct.setDelStdQty6(Utils.safelyParseLongAttrNullAllowed(consPointProductObject, "D6"));
        consPointProduct.setDelStdQty7(Utils.safelyParseLongAttrNullAllowed(consPointProductObject, "D7"));

        consPointProduct.setMaxOrderQty1(Utils.safelyParseLongAttrNullAllowed(consPointProductObject, "M1"));
        consPointProduct.setMaxOrderQty2(Utils.safelyParseLongAttrNullAllowed(consPointProductObject, "M2"));
        consPointProduct.setMaxOrderQty3(Utils.safelyParseLongAttrNullAllowed(consPointProductObject, "M3"));
        consPointProduct.setMaxOrderQty4(Utils.safelyParseLongAttrNullAllowed(consPointProductObject, "M4"));
        consPointProduct.setMaxOrderQty5(Utils.safelyParseLongAttrNullAllowed(consPointProductObject, "M5"));
        consPointProduct.setMaxOrderQty6(Utils.safelyParseLongAttrNullAllowed(consPointProductObject, "M6"));
        consPointProduct.setMaxOrderQty7(Utils.safelyParseLongAttrNullAllowed(consPointProductObject, "M7"));

        // The result still has no customer and id 0, so it is ready to store only after a customer
        // is attached.
        return consPointProduct;

    }

    /**
     * Gson fills consPointIDTemp and customerProductIDTemp from CI and CP, but those fields have
     * no database column; this loop turns them into id-only stubs the foreign columns can store
     * and sets the import time. An empty list does nothing, and a null list throws.
     */
    public static void populateConsPointProduct(List<ConsPointProduct> consPointProductList) {
        for (ConsPointProduct cps : consPointProductList) {
            cps.setConsPoint(new ConsumptionPoint(cps.consPointIDTemp));
            cps.setCustomerProduct(new CustomerProduct(cps.customerProductIDTemp));
            cps.setImportedTimestamp(System.currentTimeMillis());
        }
    }

    /**
     * Only 1 to 7 select a slot. Example: 3 returns maxOrderQty3, while 0 or 8 return null. A null
     * result can also mean the slot itself was never filled.
     */
    public Long getMaxOrderQuantityForDayNumber(int dayNumber) {
        switch (dayNumber) {
            case 1:
                return maxOrderQty1;
            case 2:
                return maxOrderQty2;
            case 3:
                return maxOrderQty3;
            case 4:
                return maxOrderQty4;
            case 5:
                return maxOrderQty5;
            case 6:
                return maxOrderQty6;
            case 7:
                return maxOrderQty7;
            default:
                return null;
        }
    }

}
