/*
 * Uploads a customer's pending local transactions to SOAP services as a chain of asynchronous
 * tasks: connection test, login, counts, scans, occupancy levels, then product sequence changes.
 * Each step starts from the success callback of the step before it, so one call to
 * callTestWebServiceBeforeUpload drives the whole run. Each stage reads rows with argument 0 for
 * the customer field and sends them. Counts and scans repeat until no rows remain, then
 * UploadProcessorMethods updates the stored counters. The host activity must implement Uploader,
 * which receives the final actionsAfterUpload call and the order-already-sent message. Errors show
 * toasts or an error dialog, and for laundry code BCM a failing stage is passed over and the chain
 * continues.
 */
package abs.la.processors;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.SettingsActivity;
import abs.la.dao.Customer;
import abs.la.dao.LAResponse;
import abs.la.dao.OccupationLevelTransaction;
import abs.la.dao.ProductSeqChangeTransaction;
import abs.la.dao.rest.LALoginRequestDTO;
import abs.la.db.DatabaseHelper;
import abs.la.dialogs.ErrorTransactionDialog;
import abs.la.util.CustomToast;
import abs.la.util.Utils;
import abs.la.webservice.AsyncTaskManager;
import abs.la.webservice.OnAsyncTaskCompleteListener;
import abs.la.webservice.WebServiceUtil;
import abs.la.webservices.DownloadLoginDataWebService;
import abs.la.webservices.TestConnectionWebService;
import abs.la.webservices.UploadCustomerDataWebService;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.transport.HttpResponseException;

public class UploadSoapProcessor {

    private static final String TAG = UploadSoapProcessor.class.getName();

    private AppCompatActivity activity;
    private AsyncTaskManager taskManager;
    private Customer customer;
    /**
     * Set on the first ORDER_ALREADY_SENT response, so the message goes to the host only once per
     * processor instance even when counts are sent in several rounds.
     */
    private boolean alreadySentMessageShown;

    /**
     * The activity is later cast to Uploader without a check. The customer given here selects
     * which pending rows are read, while the counters are updated for the application's last
     * prepared customer.
     */
    public UploadSoapProcessor(AppCompatActivity context, AsyncTaskManager manager, Customer currentCustomer) {

        activity = context;
        taskManager = manager;
        customer = currentCustomer;
    }

    /**
     * Starts the upload chain by testing connectivity. confirmOrder is carried through login and
     * sent only with the counts request.
     */
    public void callTestWebServiceBeforeUpload(final boolean confirmOrder) {

        final TestConnectionWebService service = new TestConnectionWebService(activity);
        try {
            SoapObject request = service.createRequest();
            taskManager.executeTask(service, request, activity.getResources().getString(R.string.msgCheckDataConectivity),
                    new OnAsyncTaskCompleteListener<String>() {

                        @Override
                        public void onTaskCompleteSuccess(String result) {

                            LaLog.d(SettingsActivity.class.getName(), result, null);
                            // Only the exact reply OK moves on to login. Any other reply shows a
                            // connectivity toast and stops the chain.
                            if (result.equals("OK")) {
                                try {
                                    // An exception while starting the login task is logged, and
                                    // the chain stops without any message to the user.
                                    callLoginWebUserAndRetrieveDataBeforeUpload(confirmOrder);
                                } catch (Exception e) {
                                    LaLog.e(activity.getClass().getName(), e.getMessage(), e);
                                }
                            } else {
                                CustomToast.showLong(activity.getApplicationContext(), R.string.CODE_DEVICE_CONNECTIVITY);
                            }
                        }

                        @Override
                        public void onTaskFailed(Exception e) {

                            // Each failure type maps to its own toast: refused connection,
                            // timeout, HTTP error (with its message appended), and any other
                            // non-null exception, which is also logged. A null exception shows
                            // nothing.
                            if (e instanceof ConnectException) {
                                CustomToast.showLong(activity.getApplicationContext(), R.string.CODE_DEVICE_CONNECTIVITY);
                            } else if (e instanceof SocketTimeoutException) {
                                CustomToast.showLong(activity.getApplicationContext(), R.string.CODE_TEST_CONN_TIMEOUT);
                            } else if (e instanceof HttpResponseException) {
                                CustomToast.showLong(activity.getApplicationContext(), activity.getString(R.string.CODE_SERVICE_UNAVAILABLE) + " "
                                        + activity.getString(R.string.httpError) + e.getMessage());
                            } else if (e != null) {
                                LaLog.e(SettingsActivity.class.getName(), e.getMessage(), e);
                                CustomToast.showLong(activity.getApplicationContext(), activity.getString(R.string.CODE_SERVICE_UNAVAILABLE));
                            }
                        }
                    });
        } catch (Exception e) {
            // A failure while building or submitting the test request is only logged.
            LaLog.e(SettingsActivity.class.getName(), e.getMessage(), e);
        }
    }

    /**
     * Logs in again with the credentials saved from the last login and sends the application
     * version with them. Only a response that passes performLoginValidationResponse starts the
     * data upload.
     */
    public void callLoginWebUserAndRetrieveDataBeforeUpload(final boolean confirmOrder) throws Exception {

        final DownloadLoginDataWebService service = new DownloadLoginDataWebService(activity);
        LALoginRequestDTO lastLoggedInWebUser = WebServiceUtil.getLastLogin(activity);
        SoapObject request = service.createRequest(LinenAssistantApp.retrieveApplicationVersion(activity), lastLoggedInWebUser.getWebUserLoginName(),
                lastLoggedInWebUser.getWebUserPassword());
        taskManager.executeTask(service, request, activity.getResources().getString(R.string.msgLogin),
                new OnAsyncTaskCompleteListener<LAResponse>() {

                    @Override
                    public void onTaskCompleteSuccess(LAResponse response) {

                        if (WebServiceUtil.performLoginValidationResponse(activity, response)) {
                            uploadCountsData(confirmOrder);
                        }
                    }

                    @Override
                    public void onTaskFailed(Exception e) {

                        if (e instanceof ConnectException) {
                            CustomToast.showLong(activity.getApplicationContext(), R.string.CODE_DEVICE_CONNECTIVITY);
                        } else if (e instanceof SocketTimeoutException) {
                            // A timeout here shows CODE_CONN_TIMEOUT, whereas the connection test
                            // shows CODE_TEST_CONN_TIMEOUT.
                            CustomToast.showLong(activity.getApplicationContext(), R.string.CODE_CONN_TIMEOUT);
                        } else if (e instanceof HttpResponseException) {
                            CustomToast.showLong(activity.getApplicationContext(), activity.getString(R.string.CODE_SERVICE_UNAVAILABLE) + " "
                                    + activity.getString(R.string.httpError) + e.getMessage());
                        } else if (e != null) {
                            LaLog.e(TAG, e.getMessage(), e);
                            CustomToast.showLong(activity.getApplicationContext(), activity.getString(R.string.CODE_SERVICE_UNAVAILABLE));
                        }
                    }
                });
    }

    /**
     * Sends pending count transactions and repeats, calling itself from the success callback until
     * none remain. Then it refreshes the counters and moves on to scans.
     */
    private void uploadCountsData(final boolean confirmOrder) {

        LaLog.d(TAG, "uploadCountsData", null);
        final UploadCustomerDataWebService countWebService = new UploadCustomerDataWebService(activity, "uploadCountsLAv2");
        try {
            final List countTransactionsForCustomer = DatabaseHelper.getInstance().getCountTransactionDbManager()
                    .getCountTransactionsForCustomer(customer, 0);
            // The request is built before the emptiness check, so it is constructed even when
            // nothing will be sent.
            SoapObject request = countWebService.createRequest(countTransactionsForCustomer, null, null, null, confirmOrder);

            // If there are no pending counts, the network call is skipped and the chain goes
            // straight to scans.
            if (!Utils.isEmptyList(countTransactionsForCustomer)) {
                taskManager.executeTask(countWebService, request, activity.getResources().getString(R.string.uploadCT), new OnAsyncTaskCompleteListener<LAResponse>() {

                    @Override
                    public void onTaskCompleteSuccess(LAResponse response) {

                        // Both OK and ORDER_ALREADY_SENT count as success, and a null response
                        // falls to the failure branch.
                        if (response != null && (response.getErrorCode().equals("OK") || response.getErrorCode().equals("ORDER_ALREADY_SENT"))) {

                            if (response.getErrorCode().equals("ORDER_ALREADY_SENT") && !alreadySentMessageShown) {

                                ((Uploader) activity).setMessageAfterUpload(activity.getResources().getString(R.string.msgOrderAlreadySentAndConfirmed));
                                alreadySentMessageShown = true;
                            }
                            // Marks the batch just sent, then reads the pending list again. If
                            // rows are still pending, another round is sent. For example, if a
                            // second read finds 3 rows, a new request carries those 3.
                            DatabaseHelper.getInstance().getCountTransactionDbManager().updateCountTransactionsStatus(countTransactionsForCustomer);
                            if (!Utils.isEmptyList(DatabaseHelper.getInstance().getCountTransactionDbManager()
                                    .getCountTransactionsForCustomer(customer, 0))) {

                                uploadCountsData(confirmOrder);
                            } else {
                                // When the list is empty, counts are purged of received-and-sent
                                // rows, the host redraws its totals, and the scan stage begins.
                                UploadProcessorMethods.updateCountTransNumber(false, true);
                                UploadProcessorMethods.refreshScansAndCountsNumber(activity);
                                uploadScansData();
                            }
                        } else {

                            LaLog.e(TAG, "TASK FAILED IN uploadCountsData "
                                    + (response != null ? response.toString() + " " + response.getErrorCode() : "'"), null);
                            // On a rejected or null response, the outcome depends on whether
                            // pending counts still exist.
                            if (DatabaseHelper.getInstance().getCountTransactionDbManager().getCountTransactionNo(customer, 0) > 0) {

                                // For laundries other than BCM, an error dialog is shown, the
                                // counter is refreshed without flagging or purging, and the chain
                                // stops. For BCM, pending rows are flagged and purged, and scans
                                // are uploaded anyway.
                                if (!"BCM".equalsIgnoreCase(LinenAssistantApp.getLastLoggedInWebUser().getLaundryCode())) {
                                    String msgError = activity.getResources().getString(R.string.msgNotAllCountsUploaded) + "\n"
                                            + activity.getResources().getString(R.string.msgIfTheProblemPersists);

                                    displayErrorMessageForTransaction(msgError);
                                    UploadProcessorMethods.updateCountTransNumber(false, false);
                                    UploadProcessorMethods.refreshScansAndCountsNumber(activity);
                                } else {
                                    UploadProcessorMethods.updateCountTransNumber(true, false);
                                    uploadScansData();
                                }
                            } else {
                                // No counts are pending, so the counter is refreshed with a purge.
                                // The chain ends here without going on to scans.
                                UploadProcessorMethods.updateCountTransNumber(false, true);
                            }
                        }
                    }

                    @Override
                    public void onTaskFailed(Exception e) {

                        // Task failures show the counts error dialog and end the chain. No counter
                        // is updated.
                        String msgError = activity.getResources().getString(R.string.msgUploadCountsFailed) + "\n"
                                + activity.getResources().getString(R.string.msgIfTheProblemPersists);

                        displayErrorMessageForTransaction(msgError);
                        LaLog.e(TAG, e != null ? e.getMessage() : "", e);
                    }
                });
            } else {

                uploadScansData();
            }
        } catch (Exception e) {
            LaLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Follows the same loop as uploadCountsData for scans. The request passes false for
     * confirmOrder.
     */
    private void uploadScansData() {

        LaLog.d(TAG, "uploadScansData", null);
        final UploadCustomerDataWebService scanWebService = new UploadCustomerDataWebService(activity, "uploadScansLAv2");
        try {
            final List scanTransactionsForCustomer = DatabaseHelper.getInstance().getScanTransactionDbManager()
                    .getScanTransactionsForCustomer(customer, 0);
            SoapObject request = scanWebService.createRequest(null, scanTransactionsForCustomer, null, null, false);

            if (!Utils.isEmptyList(scanTransactionsForCustomer)) {
                taskManager.executeTask(scanWebService, request, activity.getResources().getString(R.string.uploadST),
                        new OnAsyncTaskCompleteListener<LAResponse>() {

                            @Override
                            public void onTaskCompleteSuccess(LAResponse response) {

                                // Only OK is accepted here, unlike counts, which also accept
                                // ORDER_ALREADY_SENT.
                                if (response != null && response.getErrorCode().equals("OK")) {

                                    DatabaseHelper.getInstance().getScanTransactionDbManager().updateScanTransactionsStatus(scanTransactionsForCustomer);
                                    if (!Utils.isEmptyList(DatabaseHelper.getInstance().getScanTransactionDbManager()
                                            .getScanTransactionsForCustomer(customer, 0))) {

                                        uploadScansData();
                                    } else {
                                        // Both the scan and count counters are refreshed before
                                        // the occupancy stage.
                                        UploadProcessorMethods.updateScanTransNumber(false, true);
                                        UploadProcessorMethods.updateCountTransNumber(false, true);
                                        uploadOccData();
                                    }
                                } else {
                                    LaLog.e(TAG, "Exception when uploadScansData", null);
                                    // This mirrors the count failure handling. Both counters are
                                    // updated with the same flags, and only BCM goes on to
                                    // occupancy levels.
                                    if (DatabaseHelper.getInstance().getScanTransactionDbManager().getScanTransactionNo(customer, 0) > 0) {
                                        if (!"BCM".equalsIgnoreCase(LinenAssistantApp.getLastLoggedInWebUser().getLaundryCode())) {
                                            String msgError = activity.getResources().getString(R.string.msgNotAllScansUploaded) + "\n"
                                                    + activity.getResources().getString(R.string.msgIfTheProblemPersists);

                                            displayErrorMessageForTransaction(msgError);
                                            UploadProcessorMethods.updateScanTransNumber(false, false);
                                            UploadProcessorMethods.updateCountTransNumber(false, false);
                                            UploadProcessorMethods.refreshScansAndCountsNumber(activity);
                                        } else {
                                            UploadProcessorMethods.updateScanTransNumber(true, false);
                                            UploadProcessorMethods.updateCountTransNumber(true, false);
                                            uploadOccData();
                                        }
                                    } else {
                                        // No scans are pending, so both counters are refreshed
                                        // with a purge and the chain stops before occupancy
                                        // levels.
                                        UploadProcessorMethods.updateScanTransNumber(false, true);
                                        UploadProcessorMethods.updateCountTransNumber(false, true);
                                    }
                                }
                            }

                            @Override
                            public void onTaskFailed(Exception e) {

                                // Task failures show the scans error dialog and end the chain.
                                String msgError = activity.getResources().getString(R.string.msgUploadScansFailed) + "\n"
                                        + activity.getResources().getString(R.string.msgIfTheProblemPersists);

                                displayErrorMessageForTransaction(msgError);
                                LaLog.e(TAG, e.getMessage(), e);
                            }
                        });
            } else {
                uploadOccData();
            }
        } catch (Exception e) {
            LaLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Sends all pending occupancy level rows in one request. There is no repeat loop as with
     * counts and scans, and success goes straight to product sequence changes.
     */
    private void uploadOccData() {

        LaLog.d(TAG, "uploadOccData", null);
        final UploadCustomerDataWebService occWebService = new UploadCustomerDataWebService(activity, "uploadOccLevelsLAv2");
        try {
            final List<OccupationLevelTransaction> occupancyLevelTransactionsForCustomer = DatabaseHelper.getInstance().getOccupancyLevelDbManager()
                    .getOccupancyLevelTransactionsForCustomer(customer, 0);

            SoapObject request = occWebService.createRequest(null, null, occupancyLevelTransactionsForCustomer, null, false);
            if (!Utils.isEmptyList(occupancyLevelTransactionsForCustomer)) {
                taskManager.executeTask(occWebService, request, activity.getResources().getString(R.string.uploadOT),
                        new OnAsyncTaskCompleteListener<LAResponse>() {

                            @Override
                            public void onTaskCompleteSuccess(LAResponse response) {

                                if (response != null && response.getErrorCode().equals("OK")) {
                                    UploadProcessorMethods.updateOccLevelNumber();
                                    uploadProdSeqData();
                                } else {
                                    LaLog.e(TAG, "Exception when uploadOccData", null);
                                    // Outside BCM, a rejected response with rows still pending
                                    // only shows the dialog and refreshes the host, so the
                                    // occupancy counter is not updated.
                                    if (DatabaseHelper.getInstance().getOccupancyLevelDbManager()
                                            .getOccupationLevelTransactionNo(customer, 0) > 0) {

                                        if (!"BCM".equalsIgnoreCase(LinenAssistantApp.getLastLoggedInWebUser().getLaundryCode())) {
                                            String msgError = activity.getResources().getString(R.string.msgNotAllOccUploaded) + "\n"
                                                    + activity.getResources().getString(R.string.msgIfTheProblemPersists);

                                            displayErrorMessageForTransaction(msgError);
                                            UploadProcessorMethods.refreshScansAndCountsNumber(activity);
                                        } else {
                                            UploadProcessorMethods.updateOccLevelNumber();
                                            uploadProdSeqData();
                                        }
                                    } else {
                                        // No occupancy rows are pending, so only the counter is
                                        // updated, and product sequence changes are not uploaded
                                        // in this run.
                                        UploadProcessorMethods.updateOccLevelNumber();
                                    }
                                }
                            }

                            @Override
                            public void onTaskFailed(Exception e) {

                                String msgError = activity.getResources().getString(R.string.msgUploadOccFailed) + "\n"
                                        + activity.getResources().getString(R.string.msgIfTheProblemPersists);

                                displayErrorMessageForTransaction(msgError);
                                LaLog.e(TAG, e.getMessage(), e);
                            }
                        });
            } else {
                uploadProdSeqData();
            }
        } catch (Exception e) {
            LaLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * This is the last stage. Every path except the non-BCM error path and a task failure ends by
     * calling actionsAfterUpload on the host, including when nothing is pending.
     */
    private void uploadProdSeqData() {

        LaLog.d(TAG, "uploadProdSeqData", null);
        final UploadCustomerDataWebService prodSeqWebService = new UploadCustomerDataWebService(activity,
                "uploadProdSeqChgsLAv2");
        try {
            final List<ProductSeqChangeTransaction> productChangeSeqTransactions = DatabaseHelper.getInstance().getProductSeqChangeDbManager()
                    .getProductChangeSeqTransactions(customer, 0);

            SoapObject request = prodSeqWebService.createRequest(null, null, null, productChangeSeqTransactions, false);

            if (!Utils.isEmptyList(productChangeSeqTransactions)) {
                taskManager.executeTask(prodSeqWebService, request, activity.getResources().getString(R.string.uploadPT),
                        new OnAsyncTaskCompleteListener<LAResponse>() {

                            @Override
                            public void onTaskCompleteSuccess(LAResponse response) {

                                // Success updates the sequence counter before the host's
                                // completion action runs.
                                if (response != null && response.getErrorCode().equals("OK")) {
                                    UploadProcessorMethods.updateProdSeqChangeNumber();
                                    ((Uploader) activity).actionsAfterUpload();
                                } else {
                                    // The failure handling follows the earlier stages. BCM, or
                                    // having no pending rows, is treated like success and still
                                    // reaches actionsAfterUpload.
                                    if (DatabaseHelper.getInstance().getProductSeqChangeDbManager()
                                            .getProductSeqChangeTransactionNo(customer, 0) > 0) {

                                        LaLog.e(TAG, "Exception when uploading sequence transactions ", null);

                                        if (!"BCM".equalsIgnoreCase(LinenAssistantApp.getLastLoggedInWebUser().getLaundryCode())) {
                                            String msgError = activity.getResources().getString(R.string.msgNotAllProdSeqUploaded) + "\n"
                                                    + activity.getResources().getString(R.string.msgIfTheProblemPersists);

                                            displayErrorMessageForTransaction(msgError);
                                            UploadProcessorMethods.refreshScansAndCountsNumber(activity);
                                        } else {
                                            UploadProcessorMethods.updateProdSeqChangeNumber();
                                            ((Uploader) activity).actionsAfterUpload();
                                        }
                                    } else {
                                        UploadProcessorMethods.updateProdSeqChangeNumber();
                                        ((Uploader) activity).actionsAfterUpload();
                                    }
                                }
                            }

                            @Override
                            public void onTaskFailed(Exception e) {

                                // Task failures show the product sequence error dialog, and
                                // actionsAfterUpload is not called.
                                String msgError = activity.getResources().getString(R.string.msgUploadProdSeqFailed) + "\n"
                                        + activity.getResources().getString(R.string.msgIfTheProblemPersists);

                                displayErrorMessageForTransaction(msgError);
                                LaLog.e(TAG, e.getMessage(), e);
                            }
                        });
            } else {
                ((Uploader) activity).actionsAfterUpload();
            }
        } catch (Exception e) {
            LaLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Builds the arguments for ErrorTransactionDialog: a fixed error title, a message, and whether
     * the call button is enabled. The dialog is then shown through the activity's support fragment
     * manager with an empty tag.
     */
    private void displayErrorMessageForTransaction(String message) {

        ErrorTransactionDialog dialog = new ErrorTransactionDialog();
        message += "\n";
        Bundle args = new Bundle();
        args.putString("PARAM_TITLE", activity.getString(R.string.titleError));
        String custServicePhone = LinenAssistantApp.getLastLoggedInWebUser().getCustServicePhone();
        // A phone value longer than one character enables the call button and adds a phone line to
        // the message. For example, with a null phone or a one-character phone, the button stays
        // off and the message gains only one trailing newline.
        if (custServicePhone != null && custServicePhone.length() > 1) {
            args.putBoolean("PARAM_CALL_BUTTON_ACTIVE", true);
            message += "\n" + activity.getResources().getString(R.string.lblPhoneNo) + " " + LinenAssistantApp.getLastLoggedInWebUser().getCustServicePhone() + "\n\n";
        } else {
            args.putBoolean("PARAM_CALL_BUTTON_ACTIVE", false);
        }
        args.putString("PARAM_MESSAGE", message);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "");
    }
}
