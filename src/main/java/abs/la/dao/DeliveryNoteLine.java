/*
 * Holds one product line of a delivery note: the customer product id, its three descriptions and
 * the expected and scanned counts. It has no equals or hashCode override, so two lines are equal
 * only when they are the same object.
 */
package abs.la.dao;

public class DeliveryNoteLine {

    /**
     * Nothing in this class links it to a loaded CustomerProduct; matching must be done by the
     * caller.
     */
    private long customerProductId;

    private String productDescription;

    private String sizeDescription;

    private String finMethodDescription;

    /**
     * Both counts start at 0, and the setters take any int, including negatives.
     */
    private int exceptedQty, scannedQty;

    public long getCustomerProductId() {
        return customerProductId;
    }

    public void setCustomerProductId(long customerProductId) {
        this.customerProductId = customerProductId;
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

    public int getExceptedQty() {
        return exceptedQty;
    }

    public void setExceptedQty(int exceptedQty) {
        this.exceptedQty = exceptedQty;
    }

    public int getScannedQty() {
        return scannedQty;
    }

    public void setScannedQty(int scannedQty) {
        this.scannedQty = scannedQty;
    }
}
