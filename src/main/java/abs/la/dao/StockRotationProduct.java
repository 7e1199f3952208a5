package abs.la.dao;

/**
 * Plain value holder with no persistence or serialization annotations; every field is set through
 * its setter.
 */
public class StockRotationProduct {

  private long productId;

  private long customerProductId;

  private String productDescription;

  private String sizeDescription;

  private String finMethodDescription;

  /**
   * The under and over quantities are floats, so fractional amounts can be kept.
   */
  private float underQty;

  private float overQty;

  private long countSequenceNr;

  /**
   * A boolean that defaults to false until it is set.
   */
  private boolean existInConsProd;

  /**
   * @return the productId
   */
  public long getProductId() {
    return productId;
  }

  /**
   * @param productId the productId to set
   */
  public void setProductId(long productId) {
    this.productId = productId;
  }

  /**
   * @return the customerProductId
   */
  public long getCustomerProductId() {
    return customerProductId;
  }

  /**
   * @param customerProductId the customerProductId to set
   */
  public void setCustomerProductId(long customerProductId) {
    this.customerProductId = customerProductId;
  }

  /**
   * @return the productDescription
   */
  public String getProductDescription() {
    return productDescription;
  }

  /**
   * @param productDescription the productDescription to set
   */
  public void setProductDescription(String productDescription) {
    this.productDescription = productDescription;
  }

  /**
   * @return the sizeDescription
   */
  public String getSizeDescription() {
    return sizeDescription;
  }

  /**
   * @param sizeDescription the sizeDescription to set
   */
  public void setSizeDescription(String sizeDescription) {
    this.sizeDescription = sizeDescription;
  }

  /**
   * @return the finMethodDescription
   */
  public String getFinMethodDescription() {
    return finMethodDescription;
  }

  /**
   * @param finMethodDescription the finMethodDescription to set
   */
  public void setFinMethodDescription(String finMethodDescription) {
    this.finMethodDescription = finMethodDescription;
  }

  /**
   * @return the underQty
   */
  public float getUnderQty() {
    return underQty;
  }

  /**
   * @param underQty the underQty to set
   */
  public void setUnderQty(float underQty) {
    this.underQty = underQty;
  }

  /**
   * @return the overQty
   */
  public float getOverQty() {
    return overQty;
  }

  /**
   * @param overQty the overQty to set
   */
  public void setOverQty(float overQty) {
    this.overQty = overQty;
  }

  /**
   * @return the countSequenceNr
   */
  public long getCountSequenceNr() {
    return countSequenceNr;
  }

  /**
   * @param countSequenceNr the countSequenceNr to set
   */
  public void setCountSequenceNr(long countSequenceNr) {
    this.countSequenceNr = countSequenceNr;
  }

  /**
   * @return the existInConsProd
   */
  public boolean isExistInConsProd() {
    return existInConsProd;
  }

  /**
   * @param existInConsProd the existInConsProd to set
   */
  public void setExistInConsProd(boolean existInConsProd) {
    this.existInConsProd = existInConsProd;
  }


}
