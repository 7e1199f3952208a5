/*
 * Mutable pair of a customer product id and a day count, stored per unique code in UIContainer;
 * the day count is null when the code had none.
 */
package abs.la.reading;

public class UIProductInfoHolder {

  private Long product;
  private Integer nrOfDays;
  //constructors
  public UIProductInfoHolder(Long product, Integer days) {
    this.product = product;
    this.nrOfDays = days;
  }

  //methods
  public Long getProduct() {
    return product;
  }

  public void setProduct(Long product) {
    this.product = product;
  }

  public Integer getNrOfDays() {
    return nrOfDays;
  }

  public void setNrOfDays(Integer nrOfDays) {
    this.nrOfDays = nrOfDays;
  }
}
