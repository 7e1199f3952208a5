/*
 * Replaces one customer's locally stored master data with a downloaded set inside a single
 * database transaction. performTaskInBackground copies the request into fields.
 * dbOperationsAfterDownload then runs three steps in order: it stamps each record with the
 * customer, deletes the customer's old rows, and inserts the new ones. Inserted rows are re-read
 * so that links and counts use stored objects, and UIContainer is rebuilt from the unique items.
 * Packing notes are pruned and appended rather than replaced. The customer's counters are updated,
 * and the customer and an InventoryDataResult are published through LinenAssistantApp.
 */
package abs.la.tasks;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.dao.ConsPointProduct;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.Customer;
import abs.la.dao.CustomerProduct;
import abs.la.dao.PackingNoteHeader;
import abs.la.dao.PackingNoteItem;
import abs.la.dao.PackingNoteLine;
import abs.la.dao.RepScheduleDay;
import abs.la.dao.RepScheduleDist;
import abs.la.dao.ReplenishmentSchedule;
import abs.la.dao.UniqueItem;
import abs.la.db.DatabaseHelper;
import abs.la.reading.UIContainer;
import abs.la.reading.UIProductInfoHolder;
import abs.la.tasks.requests.DatabaseUpdateRequest;
import abs.la.tasks.results.InventoryDataResult;
import abs.la.webservice.AbstractProgressableAsyncTask;

import android.content.Context;

import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class DatabaseUpdateAsyncTask extends AbstractProgressableAsyncTask<DatabaseUpdateRequest, String> {

  private static final String TAG = "DatabaseUpdateAsyncTask";

  /**
   * These fields carry the request data from performTaskInBackground to the private helpers.
   * Several lists are reassigned to their re-read database versions during storing, and customer
   * is replaced by its re-read row at the end.
   */
  private List<UniqueItem> uniqueItems = null;
  private List<CustomerProduct> customerProducts = null;
  private List<ConsumptionPoint> consumptionPoints = null;
  private List<ConsPointProduct> consPointProducts = null;
  private List<ReplenishmentSchedule> replenishmentSchedules = null;
  private List<RepScheduleDist> repScheduleDepartment = null;
  private List<PackingNoteHeader> packingNoteHeaders = null;
  private Customer customer = null;

  /**
   * Creates a new instance.
   *
   * @param context the context
   */
  public DatabaseUpdateAsyncTask(Context context) {
    super(context);
  }

  @Override
  protected String performTaskInBackground(DatabaseUpdateRequest taskRequest) throws Exception {
    // Only uniqueItems and packingNoteHeaders are null-checked later. The other lists are iterated
    // directly and customer is dereferenced, so the request must supply all of them.
    uniqueItems = taskRequest.getUniqueItems();
    customerProducts = taskRequest.getCustomerProducts();
    consumptionPoints = taskRequest.getConsumptionPoints();
    consPointProducts = taskRequest.getConsPointProducts();
    replenishmentSchedules = taskRequest.getReplenishmentSchedules();
    repScheduleDepartment = taskRequest.getRepScheduleDept();
    packingNoteHeaders = taskRequest.getPackingNoteHeaders();
    customer = taskRequest.getCustomer();
    try {
      // An SQLException aborts the whole transaction, so deletes and inserts roll back together;
      // it is logged and rethrown to the caller.
      TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {
        @Override
        public Void call() throws Exception {
          dbOperationsAfterDownload();
          return null;
        }
      });
    }
    catch (SQLException e)
    {
      LaLog.e(TAG,e.getMessage(),e);
      throw e;
    }
    // The empty string is the only task result; the stored data is published through
    // LinenAssistantApp instead.
    return "";
  }

  @Override
  public void onStartProgress()
  {
    // The inherited dialog is used only if it has been set.
    if (materialProgressDialog != null) {
      materialProgressDialog.show();
    }
  }

  @Override
  public void onStopProgress()
  {
    if (materialProgressDialog != null) {
      // A failing dismiss is caught and logged so it does not propagate out of progress handling.
      try {
        materialProgressDialog.dismiss();
      }
      catch (Exception e) {
        LaLog.e(TAG, "Error on onStartProgress" + e.getMessage()+materialProgressDialog.getContext(), e);
      }
    }
  }

  /**
   * The order matters. Records get their customer before insertion, and the customer's old rows
   * are removed before the downloaded rows are written.
   */
  private void dbOperationsAfterDownload()
  {
    prepareObjectsBeforeStore();
    clearRecordsAfterDownloadData();
    storeDataAfterDownload();
  }

  /**
   * Each table is cleared in its own try block, so one failed delete is logged and the remaining
   * tables are still cleared. These SQLExceptions are swallowed and do not abort the transaction.
   * Rows are selected by the customer_id column matching the customer. Packing note tables are
   * handled later in storeDataAfterDownload.
   */
  private void clearRecordsAfterDownloadData()
  {
    try
    {
      DatabaseHelper.getInstance().getUniqueItemDbManager().delete(DatabaseHelper.getInstance().getUniqueItemDbManager().getUniqueItemsForCustomerBuffered(customer));
    }
    catch (SQLException e)
    {
      LaLog.e(TAG, "Failed to delete unique items for customer " + (customer != null ? customer.getCustomerId() : null) + " with exception message: " + e.getMessage(), e);
    }
    try
    {
      DatabaseHelper.getInstance().getConsumptionPointDbManager().delete(DatabaseHelper.getInstance().getConsumptionPointDbManager().queryForEq("customer_id", customer));
    }
    catch (SQLException e)
    {
      LaLog.e(TAG, "Failed to delete consumption points for customer " + (customer != null ? customer.getCustomerId() : null) + " with exception message: " + e.getMessage(), e);
    }
    try
    {
      DatabaseHelper.getInstance().getCustomerProductDbManager().delete(DatabaseHelper.getInstance().getCustomerProductDbManager().queryForEq("customer_id", customer));
    }
    catch (SQLException e)
    {
      LaLog.e(TAG, "Failed to delete customer products for customer " + (customer != null ? customer.getCustomerId() : null) + " with exception message: " + e.getMessage(), e);
    }
    try
    {
      DatabaseHelper.getInstance().getConsPointProductDbManager().delete(DatabaseHelper.getInstance().getConsPointProductDbManager().queryForEq("customer_id", customer));
    }
    catch (SQLException e)
    {
      LaLog.e(TAG, "Failed to delete consumption point products for customer " + (customer != null ? customer.getCustomerId() : null) + " with exception message: " + e.getMessage(), e);
    }
    try
    {
      DatabaseHelper.getInstance().getRepScheduleDistDbManager().delete(DatabaseHelper.getInstance().getRepScheduleDistDbManager().queryForEq("customer_id", customer));
    }
    catch (SQLException e)
    {
      LaLog.e(TAG, "Failed to delete replenishment schedule department for customer " + (customer != null ? customer.getCustomerId() : null) + " with exception message: " + e.getMessage(), e);
    }
    try
    {
      DatabaseHelper.getInstance().getReplenishmentScheduleDbManager().delete(DatabaseHelper.getInstance().getReplenishmentScheduleDbManager().queryForEq("customer_id", customer));
    }
    catch (SQLException e)
    {
      LaLog.e(TAG, "Failed to delete replenishment schedules for customer " + (customer != null ? customer.getCustomerId() : null) + " with exception message: " + e.getMessage(), e);
    }
    LaLog.d(TAG, "Tables cleared for writing data", null);
  }

  private void storeDataAfterDownload()
  {
    if (uniqueItems != null)
    {
      DatabaseHelper.getInstance().getUniqueItemDbManager().createListOfRecordsInBatch(uniqueItems);
    }
    DatabaseHelper.getInstance().getCustomerProductDbManager().createListOfRecordsInBatch(customerProducts);

    // Adds a placeholder product for the customer whose id is the negated customer id (customer 42
    // gives product -42). Its product, size and finishing ids are -1 and its codes are "???". The
    // description comes from the unknownProduct string resource.
    CustomerProduct defaultCustomerProduct = new CustomerProduct();
    defaultCustomerProduct.setCustomerProductId(-customer.getCustomerId());
    defaultCustomerProduct.setCustomer(customer);
    defaultCustomerProduct.setProductId(-1L);
    defaultCustomerProduct.setSizeId(-1L);
    defaultCustomerProduct.setFinishingMethodId(-1L);
    defaultCustomerProduct.setProductCode("???");
    defaultCustomerProduct.setSizeCode("???");
    defaultCustomerProduct.setFinMethodCode("???");
    defaultCustomerProduct.setProductDescription(requesterContext.getResources().getString(R.string.unknownProduct));
    defaultCustomerProduct.setFinMethodDescription("-");
    defaultCustomerProduct.setSizeDescription("-");
    defaultCustomerProduct.setTypeOfMerchandise(1L);
    defaultCustomerProduct.setSizeSequenceNr((long) 999999);
    defaultCustomerProduct.setUniquelyCodedYN("Y");
    defaultCustomerProduct.setOnSiteInventory("Y");
    DatabaseHelper.getInstance().getCustomerProductDbManager().create(defaultCustomerProduct);

    // The re-read list contains the placeholder and the stored instances; it is used below to
    // relink consumption point products and for the product count.
    customerProducts = DatabaseHelper.getInstance().getCustomerProductDbManager().getProductsForCustomer(customer);
    // If the insert or re-read fails, the error is logged and consumptionPoints keeps the
    // downloaded list.
    try {
      DatabaseHelper.getInstance().getConsumptionPointDbManager().createListOfRecordsInBatch(consumptionPoints);
      consumptionPoints = DatabaseHelper.getInstance().getConsumptionPointDbManager().getConsumptionPointsForCustomer(customer);
    }
    catch (Exception e){
      LaLog.e(TAG, e.getMessage(),e);
    }
    // Each consumption point product has its point and its product replaced by the stored instance
    // with a matching id. When no id matches, the downloaded reference is kept. This is a nested
    // scan costing products times points comparisons.
    for (ConsPointProduct consPointProduct : consPointProducts)
    {
      for (ConsumptionPoint consumptionPoint : consumptionPoints)
      {
        if (consumptionPoint.getConsumptionPointId() == consPointProduct.getConsPoint().getConsumptionPointId())
        {
          consPointProduct.setConsPoint(consumptionPoint);
          break;
        }
      }
      for (CustomerProduct customerProduct : customerProducts)
      {
        if (customerProduct.getCustomerProductId() == consPointProduct.getCustomerProduct().getCustomerProductId())
        {
          consPointProduct.setCustomerProduct(customerProduct);
          break;
        }
      }
    }
    DatabaseHelper.getInstance().getConsPointProductDbManager().createListOfRecordsInBatch(consPointProducts);
    consPointProducts = DatabaseHelper.getInstance().getConsPointProductDbManager().getConsPointProductsForCustomer(customer);

    // The department count stays 0 if this query fails.
    int lastRetrievedNoOfDepartments = 0;
    try {
      lastRetrievedNoOfDepartments = DatabaseHelper.getInstance().getConsumptionPointDbManager().getConsumptionPointsForCustomer(customer).size();
    }
    catch (Exception e){
      LaLog.e(TAG, e.getMessage(),e);
    }

    // The registry is rebuilt only from this download, so codes from an earlier customer do not
    // remain.
    UIContainer.getInstance().clearContainer();
    if(uniqueItems!=null){
      for (UniqueItem uniqueItem : uniqueItems)
      {
        // The value holds comma-separated entries, each either "code;days" or a bare code. For
        // example, "A1;30,B2" maps A1 to 30 days and B2 to null days, both under this item's
        // customer product id. A non-numeric days part makes Integer.valueOf throw.
        String uniqueCodeAndDays = new String(uniqueItem.getIdCodeAndDays());

        String[] uniqueCodes = uniqueCodeAndDays.split(",");

        for(String uniqueCode: uniqueCodes){

          String[] parts = uniqueCode.split(";");

          if(parts.length==2){

            UIContainer.getInstance().addUI(parts[0],new UIProductInfoHolder(uniqueItem.getCustomerProductId(), Integer.valueOf(parts[1])));

          }else{
            // Any part count other than two, such as "C3" or "C3;5;x", stores the first part with
            // a null day count.
            UIContainer.getInstance().addUI(parts[0],new UIProductInfoHolder(uniqueItem.getCustomerProductId(), null));
          }

        }
      }
    }
    DatabaseHelper.getInstance().getReplenishmentScheduleDbManager().createListOfRecordsInBatch(replenishmentSchedules);
    DatabaseHelper.getInstance().getRepScheduleDistDbManager().createListOfRecordsInBatch(repScheduleDepartment);
    // Schedule days are not inserted with their schedules, so those from every schedule are
    // collected and written in one batch.
    List<RepScheduleDay> allReplSchedDays = new ArrayList<RepScheduleDay>();
    for (ReplenishmentSchedule replenishmentSchedule : replenishmentSchedules)
    {
      allReplSchedDays.addAll(replenishmentSchedule.getRepScheduleDays());
    }
    DatabaseHelper.getInstance().getRepScheduleDayDbManager().createListOfRecordsInBatch(allReplSchedDays);

    // If pruning or reading fails, the stored list stays null and every downloaded header is
    // inserted.
    List<PackingNoteHeader> alreadyDownloadedPackingNoteHeaders = null;
    try{
      DatabaseHelper.getInstance().getPackingNoteHeaderDBManager().deleteOldPackingNotes();
      alreadyDownloadedPackingNoteHeaders = DatabaseHelper.getInstance().getPackingNoteHeaderDBManager().queryForAll();
    }catch (SQLException e){
      LaLog.e(TAG,"",e);
    }

    // A downloaded header is dropped when an equal header, compared by PackingNoteHeader.equals,
    // is already stored, so it is not inserted twice.
    if(packingNoteHeaders != null && alreadyDownloadedPackingNoteHeaders != null && alreadyDownloadedPackingNoteHeaders.size() > 0){
      for (Iterator<PackingNoteHeader> iterator = packingNoteHeaders.iterator(); iterator.hasNext(); ) {
        PackingNoteHeader packingNoteHeader = iterator.next();
        if (alreadyDownloadedPackingNoteHeaders.contains(packingNoteHeader)) {
          iterator.remove();
        }
      }
    }
    // Headers are written before their lines and items, which are gathered across all remaining
    // headers into one batch each.
    if(packingNoteHeaders != null && packingNoteHeaders.size() > 0){
      DatabaseHelper.getInstance().getPackingNoteHeaderDBManager().createListOfRecordsInBatch(packingNoteHeaders);
      List<PackingNoteLine> lines = new ArrayList<>();
      for (PackingNoteHeader packingNoteHeader : packingNoteHeaders) {
        lines.addAll(packingNoteHeader.getPackingNoteLines());
      }
      DatabaseHelper.getInstance().getPackingNoteLineDBManager().createListOfRecordsInBatch(lines);
      List<PackingNoteItem> packingNoteItems = new ArrayList<>();
      for (PackingNoteHeader packingNoteHeader : packingNoteHeaders) {
        packingNoteItems.addAll(packingNoteHeader.getPackingNoteItems());
      }
      DatabaseHelper.getInstance().getPackingNoteItemDBManager().createListOfRecordsInBatch(packingNoteItems);
    }
    // The ID code count is the number of distinct codes in UIContainer, not the number of unique
    // item rows. Items "A;1,B;2" and "C" give a count of 3.
    customer.setLastRetrievedNoIDCodes(UIContainer.getInstance().getUINumber());
    customer.setLastRetrievedNoOfDepartments(lastRetrievedNoOfDepartments);
    customer.setLastRetrievedNoOfProducts(customerProducts.size());
    customer.setLastRetrievedNoPLPD(consPointProducts.size());
    customer.setReplSchedCount(replenishmentSchedules.size());

    // Both delivery counts are read back from the database, so they include packing notes stored
    // by earlier downloads.
    customer.setLastDeliveryNotesNo(DatabaseHelper.getInstance().getPackingNoteHeaderDBManager().getNumberOfPackingNotesForCustomer(customer));
    customer.setLastDeliveredIDCodesNo(DatabaseHelper.getInstance().getPackingNoteItemDBManager().getNumberOfPackingNoteItemsForCustomer(customer.getCustomerId()));
    customer.setTimestampLastDownload(System.currentTimeMillis());
    DatabaseHelper.getInstance().getCustomerDbManager().update(customer);
    // The customer is re-read after the update so that LinenAssistantApp receives the stored row.
    customer = DatabaseHelper.getInstance().getCustomerDbManager().queryForId(customer.getCustomerId());
    LinenAssistantApp.setLastCustomer(customer);
    // The result is built from the re-read lists where available; packing notes are not part of
    // it.
    InventoryDataResult inventoryDataResult = new InventoryDataResult();
    inventoryDataResult.setConsPointProducts(consPointProducts);
    inventoryDataResult.setConsumptionPoints(consumptionPoints);
    inventoryDataResult.setCustomerProducts(customerProducts);
    inventoryDataResult.setReplenishmentSchedules(replenishmentSchedules);
    inventoryDataResult.setRepScheduleDepartments(repScheduleDepartment);
    inventoryDataResult.setRepScheduleDay(allReplSchedDays);
    LinenAssistantApp.setLastInventoryDataResult(inventoryDataResult);
  }

  /**
   * Every record is given the customer before insertion so that the customer_id column used by the
   * deletes is filled. Only uniqueItems may be null here, and packing note headers are not
   * stamped.
   */
  private void prepareObjectsBeforeStore()
  {
    if (uniqueItems != null)
    {
      for (UniqueItem uniqueItem : uniqueItems)
      {
        uniqueItem.setCustomer(customer);
      }
    }
    for (CustomerProduct customerProduct : customerProducts)
    {
      customerProduct.setCustomer(customer);
    }
    for (ConsumptionPoint consumptionPoint : consumptionPoints)
    {
      consumptionPoint.setCustomer(customer);
    }
    for (ConsPointProduct consPointProduct : consPointProducts)
    {
      consPointProduct.setCustomer(customer);
    }
    for (ReplenishmentSchedule replenishmentSchedule : replenishmentSchedules)
    {
      replenishmentSchedule.setCustomer(customer);
    }
    for (RepScheduleDist schedDept : repScheduleDepartment)
    {
      schedDept.setCustomer(customer);
    }
  }

}
