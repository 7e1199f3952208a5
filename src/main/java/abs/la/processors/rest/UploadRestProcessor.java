/*
 * Uploads a customer's locally stored transactions to a REST service as one asynchronous chain:
 * connection test, login, counts, scans, occupation levels, product sequence changes, then the
 * activity's actionsAfterUpload. Each stage loads the customer's rows from DatabaseHelper, sends
 * them through RetrofitClient, and starts the next stage only from its own success callback, so no
 * two stages run at once. The counts and scans stages query again after marking rows and repeat
 * until the query comes back empty. The stages share the activity, which is cast to Uploader and
 * so must implement it, the customer, and a flag that lets the order-already-sent message be set
 * only once per instance.
 */
package abs.la.processors.rest;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.dao.CountTransaction;
import abs.la.dao.Customer;
import abs.la.dao.LAResponse;
import abs.la.dao.OccupationLevelTransaction;
import abs.la.dao.ProductSeqChangeTransaction;
import abs.la.dao.ScanTransaction;
import abs.la.dao.rest.LALoginRequestDTO;
import abs.la.dao.rest.LAUploadCountsRequestDTO;
import abs.la.dao.rest.LAUploadOccLevelsRequestDTO;
import abs.la.dao.rest.LAUploadProductSeqChangesRequestDTO;
import abs.la.dao.rest.LAUploadScanRequestDTO;
import abs.la.db.DatabaseHelper;
import abs.la.dialogs.ErrorTransactionDialog;
import abs.la.processors.UploadProcessorMethods;
import abs.la.processors.Uploader;
import abs.la.util.CustomToast;
import abs.la.util.Utils;
import abs.la.webservice.WebServiceUtil;
import abs.la.webservices.UploadCustomerDataWebService;
import abs.la.webservices.rest.AbsRetrofitCallback;
import abs.la.webservices.rest.RetrofitClient;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import retrofit2.Call;

/**
 * Use one instance per upload run, because alreadySentMessageShown is never reset and a reused
 * instance would not pass the already-sent message to the activity again.
 */
public class UploadRestProcessor {

    private static final String TAG = UploadRestProcessor.class.getName();
    /**
     * Used for strings, dialogs and the Uploader callbacks; casting it to Uploader throws
     * ClassCastException if the activity does not implement that interface.
     */
    private AppCompatActivity activity;
    /**
     * Every database query and remaining-row count in the chain is limited to this customer.
     */
    private Customer customer;
    /**
     * The counts stage can run several rounds, and each round can get ORDER_ALREADY_SENT back;
     * this flag keeps the message from being set more than once.
     */
    private boolean alreadySentMessageShown;

    public UploadRestProcessor(final AppCompatActivity activity, final Customer customer) {
        this.activity = activity;
        this.customer = customer;
    }

    /**
     * Entry point that checks the server first: only a body exactly equal to OK moves on to login,
     * and any other body shows a connectivity toast and ends the chain. confirmOrder is passed on
     * unchanged to the counts request.
     */
    public void callTestWebServiceBeforeUpload(final boolean confirmOrder) {
        Call<String> call = RetrofitClient.getApiRestService().testConnection(LinenAssistantApp.getWSPath());
        // The second argument is the progress text; onFailure is not overridden here, so transport
        // failures get only AbsRetrofitCallback's own handling.
        call.enqueue(new AbsRetrofitCallback<String>(activity, activity.getString(R.string.msgCheckDataConectivity)) {
            @Override
            public void onSuccessResponse(String data) {
                LaLog.d(TAG, data, null);
                if ("OK".equals(data)) {
                    callLoginWebUserAndRetrieveData(confirmOrder);
                } else {
                    CustomToast.showLong(activity.getApplicationContext(), R.string.CODE_DEVICE_CONNECTIVITY);
                }
            }
        });
    }

    /**
     * Logs in with the last stored login data. The counts stage starts only if
     * performLoginValidationResponse accepts the reply and its error code is OK; if validation
     * fails, nothing more happens in this method.
     */
    public void callLoginWebUserAndRetrieveData(final boolean confirmOrder) {
        LALoginRequestDTO loginRequestDTO = WebServiceUtil.getLastLogin(activity);
        Call<LAResponse> call = RetrofitClient.getApiRestService().loginWebUserAndRetrieveData(LinenAssistantApp.getWSPath(), loginRequestDTO);
        call.enqueue(new AbsRetrofitCallback<LAResponse>(activity, activity.getString(R.string.msgLogin)) {
            @Override
            public void onSuccessResponse(LAResponse restResponse) {
                // The raw reply is converted by getRestLAResponseForLogin before validation, so
                // the error code is read from the converted object and not from restResponse.
                LAResponse response = restResponse.getRestLAResponseForLogin(restResponse);
                if (WebServiceUtil.performLoginValidationResponse(activity, response)) {
                    LaLog.d(TAG, response.getErrorCode());
                    if ("OK".equals(response.getErrorCode())) {
                        uploadCountsData(confirmOrder);
                    } else {
                        CustomToast.showLong(activity.getApplicationContext(), R.string.CODE_DEVICE_CONNECTIVITY);
                    }
                }
            }
        });
    }

    /**
     * Sends all count rows returned for the customer in one request, then calls itself again until
     * the query comes back empty; with no rows at all it goes straight to scans.
     */
    private void uploadCountsData(final boolean confirmOrder) {
        LaLog.d(TAG, "uploadCountsData", null);
        final List<CountTransaction> transactionList = DatabaseHelper.getInstance().getCountTransactionDbManager().
                getCountTransactionsForCustomer(customer, 0);
        if (!Utils.isEmptyList(transactionList)) {
            // Returns nothing, so any REST preparation applies to transactionList itself, which is
            // the same list that is sent and later marked as uploaded.
            CountTransaction.populateRestCountTransaction(transactionList);
            LAUploadCountsRequestDTO countsRequestDTO = new LAUploadCountsRequestDTO();
            countsRequestDTO.setMobileDeviceInfo(WebServiceUtil.getRestMobileDeviceInfo());
            countsRequestDTO.setWebUser(LinenAssistantApp.getLastLoggedInWebUser().getWebUserId());
            countsRequestDTO.setCountTransactions(transactionList);
            // Only the counts request carries the web user and the confirmOrders flag; the later
            // stages send only device info and rows.
            countsRequestDTO.setConfirmOrders(confirmOrder);

            Call<LAResponse> call = RetrofitClient.getApiRestService().uploadCountsLA(LinenAssistantApp.getWSPath(), countsRequestDTO);
            call.enqueue(new AbsRetrofitCallback<LAResponse>(activity, activity.getString(R.string.uploadCT), true) {
                @Override
                public void onSuccessResponse(LAResponse response) {
                    // ORDER_ALREADY_SENT counts as success: the rows are still marked and the
                    // chain goes on, the same as with OK.
                    if (response != null && (response.getErrorCode().equals("OK") || response.getErrorCode().equals("ORDER_ALREADY_SENT"))) {
                        // Example: if three rounds are all answered ORDER_ALREADY_SENT, the
                        // after-upload message is set once, on the first round.
                        if (response.getErrorCode().equals("ORDER_ALREADY_SENT") && !alreadySentMessageShown) {
                            ((Uploader)activity).setMessageAfterUpload(activity.getResources().getString(R.string.msgOrderAlreadySentAndConfirmed));
                            alreadySentMessageShown = true;
                        }
                        // Applied to the in-memory rows before they are written back as uploaded.
                        CountTransaction.setOriginalDeliveryDate(transactionList);
                        DatabaseHelper.getInstance().getCountTransactionDbManager().updateCountTransactionsStatus(transactionList);
                        // Read again after marking, so rows added while the request was in flight
                        // go out in another round. This recursion ends only if the status update
                        // removes the sent rows from this query.
                        List<CountTransaction> newCountTransactions = DatabaseHelper.getInstance().getCountTransactionDbManager().
                                getCountTransactionsForCustomer(customer, 0);
                        if (!Utils.isEmptyList(newCountTransactions)) {
                            uploadCountsData(confirmOrder);
                        } else {
                            // Counts are finished: the count state is updated and the activity's
                            // totals are refreshed before scans start.
                            UploadProcessorMethods.updateCountTransNumber(false, true);
                            UploadProcessorMethods.refreshScansAndCountsNumber(activity);
                            uploadScansData();
                        }
                    } else {
                        // Reached for a null reply or for any error code other than OK or
                        // ORDER_ALREADY_SENT, even though the transport call itself succeeded.
                        LaLog.e(TAG, "TASK FAILED IN uploadCountsData "+(response!=null?(response.toString() + " " + response.getErrorCode()):""), null);
                        // The next step depends on whether count rows still remain. If rows are
                        // left and the laundry code is not BCM, an error dialog is shown and the
                        // chain stops. With BCM the failure is passed over and scans start. If no
                        // rows are left, only the counter is updated and no later stage starts.
                        if (DatabaseHelper.getInstance().getCountTransactionDbManager().getCountTransactionNo(customer, 0) > 0) {
                            if (!"BCM".equalsIgnoreCase(LinenAssistantApp.getLastLoggedInWebUser().getLaundryCode())) {
                                String errorMessage = activity.getResources().getString(R.string.msgNotAllCountsUploaded) + "\n" +
                                        activity.getResources().getString(R.string.msgIfTheProblemPersists);
                                displayErrorMessageForTransaction(errorMessage);
                                UploadProcessorMethods.updateCountTransNumber(false, false);
                                UploadProcessorMethods.refreshScansAndCountsNumber(activity);
                            } else {
                                UploadProcessorMethods.updateCountTransNumber(true, false);
                                uploadScansData();
                            }
                        } else {
                            UploadProcessorMethods.updateCountTransNumber(false, true);
                        }
                    }
                }

                // Transport-level failure: after the base handling, an error dialog is shown and
                // the chain stops with no rows marked, so the same rows are picked up by the next
                // run.
                @Override
                public void onFailure(Call<LAResponse> call, Throwable t) {
                    super.onFailure(call, t);
                    String errorMessage = activity.getResources().getString(R.string.msgUploadCountsFailed) + "\n" +
                            activity.getResources().getString(R.string.msgIfTheProblemPersists);
                    displayErrorMessageForTransaction(errorMessage);
                    LaLog.e(TAG, "", t);
                }
            });

        } else {
            // With no count rows, the scans stage starts at once and no count request is made.
            uploadScansData();
        }
    }

    /**
     * Same shape as the counts stage, except that the request is built from the list returned by
     * populateAndGetRestScanTransactions, while the original transactionList is the one marked as
     * uploaded.
     */
    private void uploadScansData() {
        LaLog.d(TAG, "uploadScansData", null);
        final List<ScanTransaction> transactionList = DatabaseHelper.getInstance().getScanTransactionDbManager().
                getScanTransactionsForCustomer(customer, 0);
        if (!Utils.isEmptyList(transactionList)) {
            List<ScanTransaction> scanTransactions = ScanTransaction.populateAndGetRestScanTransactions(transactionList);

            LAUploadScanRequestDTO scanRequestDTO = new LAUploadScanRequestDTO();
            scanRequestDTO.setMobileDeviceInfo(WebServiceUtil.getRestMobileDeviceInfo());
            scanRequestDTO.setScanTransactions(scanTransactions);

            Call<LAResponse> call = RetrofitClient.getApiRestService().uploadScansLA(LinenAssistantApp.getWSPath(), scanRequestDTO);
            call.enqueue(new AbsRetrofitCallback<LAResponse>(activity, activity.getString(R.string.uploadST), true) {
                @Override
                public void onSuccessResponse(LAResponse response) {
                    if (response != null && response.getErrorCode().equals("OK")) {
                        // Marks transactionList, not the converted list that was sent.
                        DatabaseHelper.getInstance().getScanTransactionDbManager().updateScanTransactionsStatus(transactionList);
                        //verify if there are new transactions after this upload
                        List<ScanTransaction> newScanTransactions = DatabaseHelper.getInstance().getScanTransactionDbManager().
                                getScanTransactionsForCustomer(customer, 0);
                        if (!Utils.isEmptyList(newScanTransactions)) {
                            uploadScansData();
                        } else {
                            // Count state is updated here again together with scan state, right
                            // before occupation levels start.
                            UploadProcessorMethods.updateScanTransNumber(false, true);
                            UploadProcessorMethods.updateCountTransNumber(false, true);
                            uploadOccData();
                        }
                    } else {
                        LaLog.e(TAG, "Exception when uploadScansData", null);
                        // Same three-way rule as for counts. Rows left and a laundry code other
                        // than BCM give a dialog and a stop, and the activity's totals are
                        // refreshed. BCM goes on to occupation levels. No rows left updates the
                        // counters only.
                        if (DatabaseHelper.getInstance().getScanTransactionDbManager().getScanTransactionNo(customer, 0) > 0) {
                            if (!"BCM".equalsIgnoreCase(LinenAssistantApp.getLastLoggedInWebUser().getLaundryCode())) {
                                String errorMessage = activity.getResources().getString(R.string.msgNotAllScansUploaded) + "\n" +
                                        activity.getResources().getString(R.string.msgIfTheProblemPersists);
                                displayErrorMessageForTransaction(errorMessage);
                                UploadProcessorMethods.updateScanTransNumber(false, false);
                                UploadProcessorMethods.updateCountTransNumber(false, false);
                                UploadProcessorMethods.refreshScansAndCountsNumber(activity);
                            } else {
                                UploadProcessorMethods.updateScanTransNumber(true, false);
                                UploadProcessorMethods.updateCountTransNumber(true, false);
                                uploadOccData();
                            }
                        } else {
                            UploadProcessorMethods.updateScanTransNumber(false, true);
                            UploadProcessorMethods.updateCountTransNumber(false, true);
                        }
                    }
                }

                @Override
                public void onFailure(Call<LAResponse> call, Throwable t) {
                    super.onFailure(call, t);
                    String errorMessage = activity.getResources().getString(R.string.msgUploadScansFailed) + "\n" +
                            activity.getResources().getString(R.string.msgIfTheProblemPersists);
                    displayErrorMessageForTransaction(errorMessage);
                    LaLog.e(TAG, t.getMessage(), t);
                }
            });

        } else {
            uploadOccData();
        }
    }

    /**
     * Unlike counts and scans, this stage sends a single request and does not query again. The
     * whole body is wrapped, so an exception while the rows are read or the request is built or
     * queued is only logged, and the chain stops there.
     */
    private void uploadOccData() {
        LaLog.d(TAG, "uploadOccData", null);
        try {
            //check if there are occupation transactions
            List<OccupationLevelTransaction> levelTransactions = DatabaseHelper.getInstance().getOccupancyLevelDbManager().
                    getOccupancyLevelTransactionsForCustomer(customer, 0);
            if (!Utils.isEmptyList(levelTransactions)) {

                LAUploadOccLevelsRequestDTO occLevelsRequestDTO = new LAUploadOccLevelsRequestDTO();
                OccupationLevelTransaction.populateRestOccLevelTransactions(levelTransactions);
                occLevelsRequestDTO.setMobileDeviceInfo(WebServiceUtil.getRestMobileDeviceInfo());
                occLevelsRequestDTO.setOlTransactions(levelTransactions);

                Call<LAResponse> call = RetrofitClient.getApiRestService().uploadOccLevelsLA(LinenAssistantApp.getWSPath(), occLevelsRequestDTO);
                call.enqueue(new AbsRetrofitCallback<LAResponse>(activity, activity.getString(R.string.uploadOT), true) {
                    @Override
                    public void onSuccessResponse(LAResponse response) {
                        // On OK the occupation counter is updated and product sequence changes
                        // start; the rows are not read again.
                        if (response != null && response.getErrorCode().equals("OK")) {
                            UploadProcessorMethods.updateOccLevelNumber();
                            uploadProdSeqData();
                        } else {
                            LaLog.e(TAG, "Exception when uploadOccData", null);
                            // If rows remain and the laundry code is not BCM, a dialog is shown
                            // and the chain stops. BCM continues to product sequence changes. With
                            // no rows left, only the counter is updated and actionsAfterUpload is
                            // not reached.
                            if (DatabaseHelper.getInstance().getOccupancyLevelDbManager().
                                    getOccupationLevelTransactionNo(customer, 0) > 0) {
                                if (!"BCM".equalsIgnoreCase(LinenAssistantApp.getLastLoggedInWebUser().getLaundryCode())) {
                                    String errorMessage = activity.getResources().getString(R.string.msgNotAllOccUploaded) + "\n" +
                                            activity.getResources().getString(R.string.msgIfTheProblemPersists);
                                    displayErrorMessageForTransaction(errorMessage);
                                    UploadProcessorMethods.refreshScansAndCountsNumber(activity);
                                } else {
                                    UploadProcessorMethods.updateOccLevelNumber();
                                    uploadProdSeqData();
                                }
                            } else {
                                UploadProcessorMethods.updateOccLevelNumber();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<LAResponse> call, Throwable t) {
                        // Transport failure ends the chain with a dialog; product sequence changes
                        // are not started.
                        super.onFailure(call, t);
                        String errorMessage = activity.getResources().getString(R.string.msgUploadOccFailed) + "\n" +
                                activity.getResources().getString(R.string.msgIfTheProblemPersists);
                        displayErrorMessageForTransaction(errorMessage);
                        LaLog.e(TAG, t.getMessage(), t);
                    }
                });

            } else {
                // With no occupation rows, the next stage starts at once, although the web
                // operation below still runs.
                uploadProdSeqData();
            }

            //Use Web Operation
            UploadCustomerDataWebService uploadDataWebservice = new UploadCustomerDataWebService(activity, "uploadOccLevelsLAv2");
            // Runs in the same call, after the REST request has only been queued or the next stage
            // started, and whether or not the list was empty; it passes the same levelTransactions
            // list to the uploadOccLevelsLAv2 operation.
            uploadDataWebservice.createRequest(null, null,
                    levelTransactions, null, false);

        } catch (Exception e) {
            LaLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Last stage. It ends the run through actionsAfterUpload on success, after a BCM failure, when
     * a failed reply leaves no rows, or straight away when there are no rows to send.
     */
    private void uploadProdSeqData() {
        LaLog.d(TAG, "uploadProdSeqData", null);
        try {
            //check if there are product sequence change transactions
            List<ProductSeqChangeTransaction> seqChangeTransactions = DatabaseHelper.getInstance().getProductSeqChangeDbManager().
                    getProductChangeSeqTransactions(customer, 0);
            if (!Utils.isEmptyList(seqChangeTransactions)) {
                LAUploadProductSeqChangesRequestDTO pscRequestDTO = new LAUploadProductSeqChangesRequestDTO();
                pscRequestDTO.setMobileDeviceInfo(WebServiceUtil.getRestMobileDeviceInfo());
                ProductSeqChangeTransaction.populateRestProductSeqChangeTransactions(seqChangeTransactions);
                pscRequestDTO.setPscTransactions(seqChangeTransactions);

                Call<LAResponse> call = RetrofitClient.getApiRestService().uploadProdSeqChgsLA(LinenAssistantApp.getWSPath(), pscRequestDTO);
                call.enqueue(new AbsRetrofitCallback<LAResponse>(activity, activity.getString(R.string.uploadPT), true) {
                    @Override
                    public void onSuccessResponse(LAResponse response) {
                        if (response != null && response.getErrorCode().equals("OK")) {
                            // The product sequence counter is updated before the activity finishes
                            // the run.
                            UploadProcessorMethods.updateProdSeqChangeNumber();
                            ((Uploader)activity).actionsAfterUpload();
                        } else {
                            // Unlike the earlier stages, a failed reply that leaves no rows still
                            // finishes the run through actionsAfterUpload.
                            if (DatabaseHelper.getInstance().getProductSeqChangeDbManager().getProductSeqChangeTransactionNo(customer, 0) > 0) {
                                LaLog.e(TAG, "Exception when uploading sequence transactions ", null);
                                if (!"BCM".equalsIgnoreCase(LinenAssistantApp.getLastLoggedInWebUser().getLaundryCode())) {
                                    String errorMessage = activity.getResources().getString(R.string.msgNotAllProdSeqUploaded) + "\n" +
                                            activity.getResources().getString(R.string.msgIfTheProblemPersists);
                                    displayErrorMessageForTransaction(errorMessage);
                                    UploadProcessorMethods.refreshScansAndCountsNumber(activity);
                                } else {
                                    // For the BCM laundry code a failure with rows left is handled
                                    // the same way as success.
                                    UploadProcessorMethods.updateProdSeqChangeNumber();
                                    ((Uploader) activity).actionsAfterUpload();
                                }
                            } else {
                                UploadProcessorMethods.updateProdSeqChangeNumber();
                                ((Uploader)activity).actionsAfterUpload();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<LAResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        // A transport failure shows the dialog but never calls actionsAfterUpload,
                        // so the activity's end-of-upload step is skipped.
                        String errorMessage = activity.getResources().getString(R.string.msgUploadProdSeqFailed) + "\n" +
                                activity.getResources().getString(R.string.msgIfTheProblemPersists);
                        displayErrorMessageForTransaction(errorMessage);
                        LaLog.e(TAG, t.getMessage(), t);
                    }
                });
            } else {
                ((Uploader)activity).actionsAfterUpload();
            }

        } catch (Exception e) {
            // Exceptions thrown while the rows are read or the request is built are only logged,
            // and the run ends without actionsAfterUpload.
            LaLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Shared by every stage to show a failure. The dialog gets a title, a message and a flag for
     * its call button, all passed as fragment arguments.
     */
    private void displayErrorMessageForTransaction(String dialogMessage) {
        ErrorTransactionDialog dialog = new ErrorTransactionDialog();
        // A trailing newline is always added. Example: with message X and phone 123, the text
        // becomes X, a blank line, the phone label with 123, and then two more newlines.
        String message = dialogMessage + "\n";
        Bundle args = new Bundle();
        args.putString("PARAM_TITLE", activity.getString(R.string.titleError));
        // A phone value needs at least two characters, so null, empty or one-character values
        // leave the call button off and add no phone line.
        if (LinenAssistantApp.getLastLoggedInWebUser().getCustServicePhone() != null &&
                LinenAssistantApp.getLastLoggedInWebUser().getCustServicePhone().length() > 1) {
            args.putBoolean("PARAM_CALL_BUTTON_ACTIVE", true);
            message += "\n" + activity.getResources().getString(R.string.lblPhoneNo) + " " +
                    LinenAssistantApp.getLastLoggedInWebUser().getCustServicePhone() + "\n\n";
        } else
            args.putBoolean("PARAM_CALL_BUTTON_ACTIVE", false);
        args.putString("PARAM_MESSAGE", message);
        dialog.setArguments(args);
        // Shown with an empty tag through the activity's support fragment manager.
        dialog.show(activity.getSupportFragmentManager(), "");
    }
}
