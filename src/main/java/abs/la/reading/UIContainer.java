/*
 * Holds one process-wide map from unique code strings to a customer product id and an optional day
 * count. DatabaseUpdateAsyncTask clears and refills it after each download, and readers look codes
 * up by string. Lookups of unknown codes return null.
 */
package abs.la.reading;

import java.util.HashMap;

public class UIContainer {

  private UIContainer() {
    //empty
  }

  /**
   * The nested holder class is initialised on the first getInstance call, and class initialisation
   * creates exactly one instance.
   */
  private static class InstanceHolder {
    private static final UIContainer instance = new UIContainer();
  }

  public static UIContainer getInstance() {
    return InstanceHolder.instance;
  }

  private HashMap<String, UIProductInfoHolder>  uniqueItems = new HashMap<String, UIProductInfoHolder>();

  public void clearContainer()
  {
    uniqueItems.clear();
  }

  public void addUI(String unique, UIProductInfoHolder product)
  {
    // Putting an existing code replaces the earlier holder, so a duplicate code is counted once.
    uniqueItems.put(unique, product);
  }

  public Long getProduct(String unique)
  {
    UIProductInfoHolder sol = uniqueItems.get(unique);

    if(sol != null)
    {
      return sol.getProduct();
    }

    return null;
  }

  public Integer getNrOfDays(String unique){

    UIProductInfoHolder uiProductInfoHolder = uniqueItems.get(unique);

    if(uiProductInfoHolder!=null){
      return uiProductInfoHolder.getNrOfDays();
    }

    return null;
  }

  /**
   * Returns the number of distinct codes, which DatabaseUpdateAsyncTask stores as the customer's
   * retrieved ID code count.
   */
  public int getUINumber()
  {
    return uniqueItems.keySet().size();
  }
}
