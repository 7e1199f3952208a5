/*
 * Downloads one customer's reference data over SOAP as a chain of asynchronous web-service calls,
 * then saves it locally in one database update. A connection test runs first, and each later step
 * starts only from the success callback of the step before: products, departments, replenishment
 * schedules and PLPD levels, then unique items on multiread devices, then delivery data when that
 * is enabled. Each step copies its part of the LAResponse into an instance field, and
 * updateDatabaseAfterDownload passes all those fields together to DatabaseUpdateAsyncTask. If any
 * step returns a non-OK error code or its task fails, an error dialog is shown and the chain
 * stops, so nothing is written to the database.
 */
package abs.la.processors;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.ChooseSyncActionActivity;
import abs.la.activity.SettingsActivity;
import abs.la.dao.ConsPointProduct;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.Customer;
import abs.la.dao.CustomerProduct;
import abs.la.dao.LAResponse;
import abs.la.dao.PackingNoteHeader;
import abs.la.dao.RepScheduleDist;
import abs.la.dao.ReplenishmentSchedule;
import abs.la.dao.UniqueItem;
import abs.la.dialogs.ErrorTransactionDialog;
import abs.la.tasks.DatabaseUpdateAsyncTask;
import abs.la.tasks.requests.DatabaseUpdateRequest;
import abs.la.util.CustomToast;
import abs.la.webservice.AsyncTaskManager;
import abs.la.webservice.OnAsyncTaskCompleteListener;
import abs.la.webservices.DownloadCustomerDataWebService;
import abs.la.webservices.TestConnectionWebService;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.transport.HttpResponseException;

public class DownloadSoapProcessor {

    private static final String TAG = "UploadProcessor";

    /**
     * The downloaded lists build up step by step, and each stays null until its own step succeeds.
     * On a fresh instance, lists from skipped steps reach the database request as null: unique
     * items on non-multiread devices, and packing notes when delivery data is not fetched.
     */
    private List<UniqueItem> uniqueItems = null;
    private List<CustomerProduct> customerProducts = null;
    private List<ConsumptionPoint> consumptionPoints = null;
    private List<ConsPointProduct> consPointProducts = null;
    private List<ReplenishmentSchedule> replenishmentSchedules = null;
    private List<RepScheduleDist> repScheduleDept = null;
    private List<PackingNoteHeader> packingNoteHeaders = null;
    /**
     * Supplies resources and the fragment manager for dialogs. The final database step casts it to
     * ChooseSyncActionActivity.
     */
    private AppCompatActivity activity;
    private AsyncTaskManager taskManager;
    private Customer customer;

    public DownloadSoapProcessor(AppCompatActivity activity, AsyncTaskManager taskManager, Customer customer) {
        this.activity = activity;
        this.taskManager = taskManager;
        this.customer = customer;
    }

    /**
     * Downloading data process
     */
    public void callTestWebServiceBeforeDownload() {
        // test webservice
        TestConnectionWebService testWs = new TestConnectionWebService(this.activity);
        // Exceptions thrown while building or submitting the test request are only logged, so the
        // user sees no message and no download starts.
        try {
            SoapObject myRequest = testWs.createRequest();

            // execute task for test web service
            this.taskManager.executeTask(testWs, myRequest, activity.getResources().getString(R.string.msgCheckDataConectivity),
                    new OnAsyncTaskCompleteListener<String>() {

                @Override
                public void onTaskCompleteSuccess(String result) {
                    // The raw test result is logged under the SettingsActivity class name, not
                    // under TAG.
                    LaLog.d(SettingsActivity.class.getName(), result, null);
                    // on success download the product data
                    if (result.equals("OK")) {
                        // Only the exact string "OK" starts the download chain. Any other reply
                        // shows the connectivity toast and ends the flow.
                        downloadProductData();
                    } else {
                        CustomToast.showLong(activity.getApplicationContext(),
                                 R.string.CODE_DEVICE_CONNECTIVITY);
                    }
                }

                @Override
                public void onTaskFailed(Exception e) {
                    // The exception type picks the toast: refused connection, timeout or HTTP
                    // error. The checks use instanceof, so a subclass takes the first branch it
                    // matches.
                    if (e instanceof ConnectException) {
                        CustomToast.showLong(activity.getApplicationContext(),
                                 R.string.CODE_DEVICE_CONNECTIVITY);
                    } else if (e instanceof SocketTimeoutException) {
                        CustomToast.showLong(activity.getApplicationContext(),
                                 R.string.CODE_TEST_CONN_TIMEOUT);
                    } else if (e instanceof HttpResponseException) {
                        // The toast text is the service-unavailable message, a space, the
                        // httpError text and the exception message.
                        CustomToast.showLong(activity.getApplicationContext(),
                                 activity.getString(R.string.CODE_SERVICE_UNAVAILABLE) + " "
                                        + activity.getString(R.string.httpError) + e.getMessage());
                    } else if (e != null) {
                        // Any other non-null exception is logged with its stack trace and gets a
                        // generic message. A null exception shows nothing at all.
                        LaLog.e(SettingsActivity.class.getName(), e.getMessage(), e);
                        CustomToast.showLong(activity.getApplicationContext(),
                                activity.getString(R.string.CODE_SERVICE_UNAVAILABLE));
                    }
                }
            });

        } catch (Exception someException) {
            LaLog.e(SettingsActivity.class.getName(),
                    someException.getMessage(), someException);
        }
    }

    /**
     * Download products
     */
    private void downloadProductData() {
        // Step one of the chain. On success it stores the customer products and calls
        // downloadDepartmentData.
        LaLog.d(TAG, "downloadProductData", null);
        // The process id picks the server operation. Every step builds the same
        // DownloadCustomerDataWebService with its own id and the same three request values.
        String PROCESSID = "customerRetrieveProductsDataLA";
        DownloadCustomerDataWebService downloadProductsTask
                = new DownloadCustomerDataWebService(activity, PROCESSID);

        // Multiread devices run two extra steps, so their percentages are spread lower:
        // 5/15/30/50/70/80 against 20/40/60/80, with 90 for the database save. For example, a
        // non-multiread device gets "20% " here, followed by the loadingPROD text.
        String progressMsg = String.valueOf(LinenAssistantApp.getDevicePreferences().isMultiread()
                ? 5 : 20) + "% ";
        try {
            // The request carries the app version, the last logged-in web user id and the customer
            // id. If getLastLoggedInWebUser() returned null, the call would throw here, and the
            // catch below would only log it.
            SoapObject request = downloadProductsTask.createRequest(
                    LinenAssistantApp.retrieveApplicationVersion(activity),
                    LinenAssistantApp.getLastLoggedInWebUser().getWebUserId(),
                    this.customer.getCustomerId()
            );

            // download new products data
            this.taskManager.executeTask(downloadProductsTask, request,
                    progressMsg + activity.getResources().getString(R.string.loadingPROD),
                    new OnAsyncTaskCompleteListener<LAResponse>() {
                @Override
                public void onTaskCompleteSuccess(LAResponse result) {

                    // Only error code "OK" keeps the products and moves on. Any other code ends
                    // the chain with a dialog.
                    if (result.getErrorCode().equals("OK")) {
                        customerProducts = result.getCustomerProducts();
                        // download the department data
                        downloadDepartmentData();
                    } else { // if there is an error display it to the user
                        // Both the error-code branch and the failure callback build the same
                        // two-line message and show it through displayErrorMessageForTransaction.
                        String errorMessage = activity.getResources().getString(R.string.msgDownloadProductsFailed)
                                + "\n" + activity.getResources().getString(R.string.msgIfTheProblemPersists);
                        displayErrorMessageForTransaction(errorMessage);
                        LaLog.e(TAG, "Error in downloading the products", null);
                    }
                }

                @Override
                public void onTaskFailed(Exception e) {
                    String errorMessage = activity.getResources().getString(R.string.msgDownloadProductsFailed)
                            + "\n" + activity.getResources().getString(R.string.msgIfTheProblemPersists);
                    displayErrorMessageForTransaction(errorMessage);
                    LaLog.e(TAG, e.getMessage(), e);
                }
            });

        } catch (Exception someError) {
            // Errors thrown while creating or submitting the request are logged only. No dialog
            // appears and the chain stops here.
            LaLog.e(TAG, someError.getMessage(), someError);
        }
    }

    /**
     * Download departments
     */
    private void downloadDepartmentData() {

        // Step two: fetches consumption points (departments) and, on success, continues to
        // replenishment schedules.
        LaLog.d(TAG, "downloadDepartmentData", null);
        String PROCESSID = "customerRetrieveDepartmentDataLA";
        // start downloading department data
        DownloadCustomerDataWebService downloadDepartmentTask
                = new DownloadCustomerDataWebService(activity, PROCESSID);
        try {
            SoapObject request = downloadDepartmentTask.createRequest(
                    LinenAssistantApp.retrieveApplicationVersion(activity),
                    LinenAssistantApp.getLastLoggedInWebUser().getWebUserId(),
                    this.customer.getCustomerId()
            );
            // The progress prefix is "15% " on multiread devices and "40% " otherwise, with the
            // loadingCP text appended.
            String progressMsg = String.valueOf(LinenAssistantApp.getDevicePreferences().isMultiread()
                    ? 15 : 40) + "% ";

            // download department data
            this.taskManager.executeTask(downloadDepartmentTask, request,
                    progressMsg + activity.getResources().getString(R.string.loadingCP),
                    new OnAsyncTaskCompleteListener<LAResponse>() {
                @Override
                public void onTaskCompleteSuccess(LAResponse result) {

                    if (result.getErrorCode().equals("OK")) {
                        // The consumption points are kept in a field until the final database
                        // request, since this step does not save them.
                        consumptionPoints = result.getConsumptionPoints();
                        // start downloading replensihment schedule
                        downloadReplenishmentScheduleData();

                    }
                    else { // if there is an error display it to the user
                        // A non-OK code shows the department failure text plus the persist hint,
                        // and no later step runs.
                        String errorMessage = activity.getResources().getString(R.string.msgDownloadDepartmentsFailed)
                                + "\n" + activity.getResources().getString(R.string.msgIfTheProblemPersists);
                        displayErrorMessageForTransaction(errorMessage);
                        LaLog.e(TAG, "Error in downloading the department data ", null);
                    }
                }

                @Override
                public void onTaskFailed(Exception e) {
                    // A failed task is handled the same way as an error code, but the exception is
                    // also logged with its stack trace.
                    String errorMessage = activity.getResources().getString(R.string.msgDownloadDepartmentsFailed)
                            + "\n" + activity.getResources().getString(R.string.msgIfTheProblemPersists);
                    displayErrorMessageForTransaction(errorMessage);
                    LaLog.e(TAG, e.getMessage(), e);
                }
            });

        } catch (Exception someError) {
            LaLog.e(TAG, someError.getMessage(), someError);
        }

    }

    /**
     * Download replenishment schedule data
     */
    private void downloadReplenishmentScheduleData() {

        // Step three: one response supplies both the replenishment schedules and their department
        // distribution.
        LaLog.d(TAG, "downloadReplenishmentScheduleData", null);
        // download department replenishment schedules
        String PROCESSID = "customerRetrieveReplSchedDataLA";
        DownloadCustomerDataWebService downloadReplSchedTask
                = new DownloadCustomerDataWebService(activity, PROCESSID);
        try {
            SoapObject request = downloadReplSchedTask.createRequest(
                    LinenAssistantApp.retrieveApplicationVersion(activity),
                    LinenAssistantApp.getLastLoggedInWebUser().getWebUserId(),
                    this.customer.getCustomerId()
            );
            // The prefix is "30% " on multiread devices and "60% " otherwise.
            String progressMsg = String.valueOf(LinenAssistantApp.getDevicePreferences().isMultiread()
                    ? 30 : 60) + "% ";
            // download replenishment schedule using web service
            this.taskManager.executeTask(downloadReplSchedTask, request,
                    progressMsg + activity.getResources().getString(R.string.loadingRS),
                    new OnAsyncTaskCompleteListener<LAResponse>() {
                @Override
                public void onTaskCompleteSuccess(LAResponse result) {
                    // on success go to downloading PLPD data
                    if (result.getErrorCode().equals("OK")) {
                        // Both lists are taken from the same response before moving on, so the
                        // database request gets them as a matched pair.
                        replenishmentSchedules = result.getReplenishmentSchedules();
                        repScheduleDept = result.getRepSchedDept();
                        // on success start downloading PLDP data
                        downloadPLPDData();
                    }
                    else { // if there is an error display it to the user
                        String errorMessage = activity.getResources().getString(R.string.msgDownloadRSFailed)
                                + "\n" + activity.getResources().getString(R.string.msgIfTheProblemPersists);
                        // A schedule download error ends the chain here, so products and
                        // departments already fetched are never saved.
                        displayErrorMessageForTransaction(errorMessage);
                        LaLog.e(TAG,
                                "Error in downloading the department data ",
                                null);
                    }
                }

                @Override
                public void onTaskFailed(Exception e) {
                    // The task failure path shows the same schedule failure message as a non-OK
                    // code.
                    String errorMessage = activity.getResources().getString(R.string.msgDownloadRSFailed)
                            + "\n" + activity.getResources().getString(R.string.msgIfTheProblemPersists);
                    displayErrorMessageForTransaction(errorMessage);
                    LaLog.e(TAG, e.getMessage(), e);
                }
            });

        } catch (Exception someError) {
            LaLog.e(TAG, someError.getMessage(), someError);
        }

    }

    /**
     * Download data related to products, line items, departments data
     */
    private void downloadPLPDData() {
        // Step four: fetches consumption-point product levels. After it, the path splits on the
        // multiread preference.
        LaLog.d(TAG, "downloadPLPDData", null);
        // download customer product line item, product , department level data
        String PROCESSID = "customerRetrievePLPDDataLA";
        DownloadCustomerDataWebService downloadPLPDTask
                = new DownloadCustomerDataWebService(activity, PROCESSID);
        // The prefix is "50% " on multiread devices and "80% " otherwise.
        String progressMsg = String.valueOf(LinenAssistantApp.getDevicePreferences().isMultiread()
                ? 50 : 80) + "% ";
        try {

            SoapObject request = downloadPLPDTask.createRequest(
                    LinenAssistantApp.retrieveApplicationVersion(activity),
                    LinenAssistantApp.getLastLoggedInWebUser().getWebUserId(),
                    this.customer.getCustomerId()
            );
            // download PLPD level data using web service
            this.taskManager.executeTask(downloadPLPDTask, request,
                    progressMsg + activity.getResources().getString(R.string.loadingCPP),
                    new OnAsyncTaskCompleteListener<LAResponse>() {
                @Override
                public void onTaskCompleteSuccess(LAResponse result) {
                    // if no errors save the PLPD levels
                    if (result.getErrorCode().equals("OK")) {
                        // Non-multiread devices go straight to the database save from here, so
                        // uniqueItems and packingNoteHeaders stay null in the request.
                        consPointProducts = result.getConsPointProduct();
                        // on success go to downloading UI data
                        if (LinenAssistantApp.getDevicePreferences().isMultiread()) {
                            downloadUIData();
                        } else { // else go to database persistence
                            updateDatabaseAfterDownload();
                        }
                    }
                    else { // if there is an error display it to the user
                        // A PLPD failure shows its own message and stops the chain, and the dialog
                        // may offer a call button.
                        String errorMessage = activity.getResources().getString(R.string.msgDownloadPLPDFailed)+
                                "\n" +activity.getResources().getString(R.string.msgIfTheProblemPersists);
                        displayErrorMessageForTransaction(errorMessage);
                        LaLog.e(TAG, "Error in downloading the department data ", null);
                    }
                }

                @Override
                public void onTaskFailed(Exception e) {
                    // Task failures use the same message and also log the exception.
                    String errorMessage = activity.getResources().getString(R.string.msgDownloadPLPDFailed)+
                            "\n" +activity.getResources().getString(R.string.msgIfTheProblemPersists);
                    displayErrorMessageForTransaction(errorMessage);
                    LaLog.e(TAG, e.getMessage(), e);
                }
            });

        } catch (Exception someError) {
            LaLog.e(TAG, someError.getMessage(), someError);
        }
    }

    /**
     * Download customer unique items record using webservice
     */
    private void downloadUIData() {
        // Step five, reached only on multiread devices. It fetches unique items and then decides
        // whether delivery data is needed.
        LaLog.d(TAG, "downloadUIData", null);

        String PROCESSID = "customerRetrieveUIDataLA";
        DownloadCustomerDataWebService downloadUITask
                = new DownloadCustomerDataWebService(activity, PROCESSID);
        try {
            SoapObject request = downloadUITask.createRequest(
                    LinenAssistantApp.retrieveApplicationVersion(activity),
                    LinenAssistantApp.getLastLoggedInWebUser().getWebUserId(),
                    this.customer.getCustomerId()
            );
            // The prefix is fixed at 70% because only the multiread path reaches this step.
            String progressMsg = String.valueOf(70) + "% ";
            // download unique items data using web service
            this.taskManager.executeTask(downloadUITask, request,
                    progressMsg + activity.getResources().getString(R.string.loadingUI),
                    new OnAsyncTaskCompleteListener<LAResponse>() {
                @Override
                public void onTaskCompleteSuccess(LAResponse result) {
                    // on success save the data
                    if (result.getErrorCode().equals("OK")) {
                        uniqueItems = result.getUniqueItems();
                        // Delivery data is fetched only when the device's receiveFromLaundry
                        // preference is non-zero and the customer's receive-from-laundry flag is
                        // set. If either check fails, the data goes straight to the database
                        // without packing notes.
                        if (LinenAssistantApp.getDevicePreferences().getReceiveFromLaundry() != 0) {
                            if (customer.isReceiveFromLaundryYN()) {
                                // on success start downloading the delivery data
                                downloadDeliveryData();
                            } else {
                                // on success persist the downloaded data
                                updateDatabaseAfterDownload();
                            }
                        } else {
                            // on success persist the downloaded data
                            updateDatabaseAfterDownload();
                        }
                    }
                    else { // if there is an error display it to the user
                        // A unique-item failure shows its message and ends the chain before
                        // anything is saved.
                        String errorMessage = activity.getResources().getString(R.string.msgDownloadUIFailed)+
                                "\n" +activity.getResources().getString(R.string.msgIfTheProblemPersists);
                        displayErrorMessageForTransaction(errorMessage);
                        LaLog.e(TAG, "Error in downloading the unique item data ", null);
                    }
                }

                @Override
                public void onTaskFailed(Exception e) {
                    // The task failure path gives the same dialog plus a stack-trace log.
                    String errorMessage = activity.getResources().getString(R.string.msgDownloadUIFailed)+
                            "\n" +activity.getResources().getString(R.string.msgIfTheProblemPersists);
                    displayErrorMessageForTransaction(errorMessage);
                    LaLog.e(TAG, e.getMessage(), e);
                }
            });

        } catch (Exception someError) {
            LaLog.e(TAG, someError.getMessage(), someError);
        }

    }
    /**
     * Download packing note headers and line items details data
     */
    private void downloadDeliveryData() {
        // download delivery data
        LaLog.d(TAG, "customerRetrieveDeliveryDataLA", null);

        // Last download step: fetches packing note headers for a customer that receives from the
        // laundry.
        String PROCESSID = "customerRetrieveDeliveryDataLA";
        DownloadCustomerDataWebService downloadDDTask
                = new DownloadCustomerDataWebService(activity, PROCESSID);
        try {
            SoapObject request = downloadDDTask.createRequest(
                    LinenAssistantApp.retrieveApplicationVersion(activity),
                    LinenAssistantApp.getLastLoggedInWebUser().getWebUserId(),
                    this.customer.getCustomerId()
            );
            // The prefix is a fixed 80%. It has no trailing space, so the loadingDD text follows
            // the percent sign directly.
            String progressMsg = String.valueOf(80) + "%";

            // download delivery data
            this.taskManager.executeTask(downloadDDTask, request,
                    progressMsg + activity.getResources().getString(R.string.loadingDD),
                    new OnAsyncTaskCompleteListener<LAResponse>() {
                @Override
                public void onTaskCompleteSuccess(LAResponse result) {

                    // on success keep the packing notes and update the database
                    if (result.getErrorCode().equals("OK")) {
                        // The packing notes are the final list to arrive. After this, every field
                        // the chain fills has been set, and the save begins.
                        packingNoteHeaders = result.getPackingNoteHeaders();
                        // on success persist the downloaded data
                        updateDatabaseAfterDownload();
                    }
                    else { // if there is an error display it to the user
                        // A delivery data error ends the chain, so none of the earlier downloaded
                        // lists are stored.
                        String errorMessage = activity.getResources().getString(R.string.msgDownloadDeliveryDataFailed)+
                                "\n" +activity.getResources().getString(R.string.msgIfTheProblemPersists);;
                        displayErrorMessageForTransaction(errorMessage);
                        LaLog.e(TAG, "Error in downloading the delivery data ", null);
                    }
                }

                @Override
                public void onTaskFailed(Exception e) {
                    // Task failures show the same delivery failure message.
                    String errorMessage = activity.getResources().getString(R.string.msgDownloadDeliveryDataFailed)+
                            "\n" +activity.getResources().getString(R.string.msgIfTheProblemPersists);
                    displayErrorMessageForTransaction(errorMessage);
                    LaLog.e(TAG, e.getMessage(), e);
                }
            });

        } catch (Exception someError) {
            LaLog.e(TAG, someError.getMessage(), someError);
        }
    }

    /**
     * Shows a modal error dialog for any failed step and passes title, message and call-button
     * flag through a Bundle.
     */
    private void displayErrorMessageForTransaction(String errorMessage) {
        ErrorTransactionDialog errorTransactionDialog = new ErrorTransactionDialog();
        // A newline is always appended before the optional phone block.
        errorMessage = errorMessage + "\n";
        Bundle args = new Bundle();
        args.putString("PARAM_TITLE", activity.getString(R.string.titleError));
        // The phone counts only if it is non-null and longer than one character. For example, a
        // one-digit value keeps the call button off and leaves the message unchanged.
        if (LinenAssistantApp.getLastLoggedInWebUser().getCustServicePhone() != null
                && LinenAssistantApp.getLastLoggedInWebUser().getCustServicePhone().length() > 1) {
            args.putBoolean("PARAM_CALL_BUTTON_ACTIVE", true);
            // With a phone number, the message becomes the original text, two newlines, the
            // lblPhoneNo text, a space, the number and two more newlines.
            errorMessage = errorMessage + "\n" + activity.getResources().getString(R.string.lblPhoneNo) + " "
                    + LinenAssistantApp.getLastLoggedInWebUser().getCustServicePhone() + "\n\n";
        } else {
            args.putBoolean("PARAM_CALL_BUTTON_ACTIVE", false);
        }
        args.putString("PARAM_MESSAGE", errorMessage);
        errorTransactionDialog.setArguments(args);
        // The dialog is shown with an empty tag on the activity's support fragment manager, so the
        // activity must be able to commit fragments at that moment.
        errorTransactionDialog.show(this.activity.getSupportFragmentManager(), "");
    }

    /**
     * Update the database
     */
    private void updateDatabaseAfterDownload() {
        // Collects every downloaded list plus the customer into one request, so all of it is
        // written in a single background task.
        DatabaseUpdateRequest request = new DatabaseUpdateRequest();
        request.setConsPointProducts(consPointProducts);
        request.setConsumptionPoints(consumptionPoints);
        request.setCustomerProducts(customerProducts);
        request.setUniqueItems(uniqueItems);
        request.setReplenishmentSchedules(replenishmentSchedules);
        request.setRepScheduleDept(repScheduleDept);
        request.setPackingNoteHeaders(packingNoteHeaders);
        request.setCustomer(customer);
        // The save is reported as 90% with the loadingSDB text.
        DatabaseUpdateAsyncTask updateDatabaseTask = new DatabaseUpdateAsyncTask(this.activity);
        try {
            this.taskManager.executeTask(updateDatabaseTask, request,
                    90 + "% " + activity.getResources().getString(R.string.loadingSDB),
                    new OnAsyncTaskCompleteListener<String>() {
                @Override
                public void onTaskCompleteSuccess(String result) {
                    // On success, the customer is recorded as the last prepared one before the
                    // screen counters and last sync date are refreshed.
                    LinenAssistantApp.setLastPreparedCustomer(customer);
                    ((ChooseSyncActionActivity) activity).refreshScansAndCountsNumber();
                    ((ChooseSyncActionActivity) activity).updateLastSyncDate();
                }

                @Override
                public void onTaskFailed(Exception e) {
                    // A failed save shows the database failure dialog, and the last prepared
                    // customer is left unchanged.
                    String errorMessage = activity.getResources().getString(R.string.msgStoreInDatabaseFailed)+
                            "\n" +activity.getResources().getString(R.string.msgIfTheProblemPersists);
                    displayErrorMessageForTransaction(errorMessage);
                    LaLog.e(TAG, e.getMessage(), e);
                }
            });

        } catch (Exception someError) {
            // Errors thrown while submitting the save task are only logged.
            LaLog.e(TAG, someError.getMessage(), someError);
        }
    }
}
