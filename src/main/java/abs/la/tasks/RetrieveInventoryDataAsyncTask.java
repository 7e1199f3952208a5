/*
 * Background task whose work runs in performTaskInBackground: it first runs six queries for the
 * request's customer through DatabaseHelper's managers, then clears and refills the shared
 * UIContainer singleton, then builds an InventoryDataResult and publishes it through
 * LinenAssistantApp.setLastInventoryDataResult before returning it. Any exception from a query or
 * from parsing ends the method before anything is published. The base class's
 * materialProgressDialog may be null, so every use of it is guarded.
 */
package abs.la.tasks;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.dao.ConsPointProduct;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.Customer;
import abs.la.dao.CustomerProduct;
import abs.la.dao.RepScheduleDay;
import abs.la.dao.RepScheduleDist;
import abs.la.dao.ReplenishmentSchedule;
import abs.la.dao.UniqueItem;
import abs.la.db.DatabaseHelper;
import abs.la.reading.UIContainer;
import abs.la.reading.UIProductInfoHolder;
import abs.la.tasks.requests.InventoryDataRequest;
import abs.la.tasks.results.InventoryDataResult;
import abs.la.webservice.AbstractProgressableAsyncTask;

import android.content.Context;

import java.util.List;

/**
 * Loads the prepared customer's stored data (departments, products, department products and
 * schedules) into the app's inventory data, and rebuilds the tag map from its unique items, as a
 * download does when it stores them.
 */
public class RetrieveInventoryDataAsyncTask extends AbstractProgressableAsyncTask<InventoryDataRequest, InventoryDataResult> {

  private static final String TAG = "RetrieveInventoryDataAsyncTask";

  public RetrieveInventoryDataAsyncTask(Context context, String loadingMessage) {
    super(context);
    // The message is set only when the base class created a dialog.
    if (materialProgressDialog != null) {
      materialProgressDialog.setMessage(loadingMessage);
    }
  }

  @Override
  protected InventoryDataResult performTaskInBackground(InventoryDataRequest request) throws Exception {
    Customer customer = request.getCustomer();
    DatabaseHelper db = DatabaseHelper.getInstance();

    // All six queries finish before the tag map is cleared, so a failing query leaves the previous
    // tags intact.
    List<ConsumptionPoint> consumptionPoints = db.getConsumptionPointDbManager().getConsumptionPointsForCustomer(customer);
    List<CustomerProduct> customerProducts = db.getCustomerProductDbManager().getProductsForCustomer(customer);
    List<ConsPointProduct> consPointProducts = db.getConsPointProductDbManager().getConsPointProductsForCustomer(customer);
    List<ReplenishmentSchedule> replenishmentSchedules = db.getReplenishmentScheduleDbManager().queryForEq(ReplenishmentSchedule.COLUMN_NAME_CUSTOMER, customer);
    List<RepScheduleDist> repScheduleDepartments = db.getRepScheduleDistDbManager().queryForEq(RepScheduleDist.COLUMN_NAME_CUSTOMER, customer);
    List<RepScheduleDay> repScheduleDays = db.getRepScheduleDayDbManager().queryForEq(RepScheduleDay.COLUMN_NAME_CUSTOMER, customer);

    // The tag map: each unique item holds "code[;days]" entries joined by commas.
    UIContainer.getInstance().clearContainer();
    // Because the map was cleared first, an exception while parsing leaves it partly filled and no
    // result is stored.
    for (UniqueItem uniqueItem : db.getUniqueItemDbManager().getUniqueItemsForCustomerBuffered(customer)) {
      // An item whose field is empty still yields one empty code, since splitting an empty string
      // returns one empty element.
      for (String uniqueCode : new String(uniqueItem.getIdCodeAndDays()).split(",")) {
        String[] parts = uniqueCode.split(";");
        // Days are read only when the code has exactly one part after ';': "A12;30" gives code A12
        // and 30 days, "A12" or "A12;" gives null, and a non-numeric part throws
        // NumberFormatException.
        Integer days = parts.length == 2 ? Integer.valueOf(parts[1]) : null;
        UIContainer.getInstance().addUI(parts[0], new UIProductInfoHolder(uniqueItem.getCustomerProductId(), days));
      }
    }
    LaLog.d(TAG, "Tags loaded: " + UIContainer.getInstance().getUINumber(), null);

    InventoryDataResult inventoryDataResult = new InventoryDataResult();
    inventoryDataResult.setConsPointProducts(consPointProducts);
    inventoryDataResult.setConsumptionPoints(consumptionPoints);
    inventoryDataResult.setCustomerProducts(customerProducts);
    inventoryDataResult.setReplenishmentSchedules(replenishmentSchedules);
    inventoryDataResult.setRepScheduleDepartments(repScheduleDepartments);
    inventoryDataResult.setRepScheduleDay(repScheduleDays);
    // Reached only when every query and parse succeeded, so the stored result is complete.
    LinenAssistantApp.setLastInventoryDataResult(inventoryDataResult);
    return inventoryDataResult;
  }

  @Override
  public void onStartProgress()
  {
    if (materialProgressDialog != null) {
      materialProgressDialog.show();
    }
  }

  @Override
  public void onStopProgress()
  {
    if (materialProgressDialog != null) {
      try {
        // Dismiss failures are logged, not rethrown.
        materialProgressDialog.dismiss();
      }
      catch (Exception e) {
        LaLog.e(TAG, "Error on onStopProgress" + e.getMessage(), e);
      }
    }
  }
}
