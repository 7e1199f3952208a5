/*
 * Downloads one customer's reference data through a chain of asynchronous REST calls and then
 * saves it all to the local database in a background task. The order is connectivity test,
 * products, departments, replenishment schedules, PLPD data, then unique items and delivery data
 * when device settings allow. Each call is started only from the success callback of the call
 * before it, so the first failure ends the chain. Each step stores its lists in fields, and
 * updateDatabaseAfterDownload packs all those fields into a single request. The activity must be a
 * ChooseSyncActionActivity, because the save callback casts it to that type.
 */
package abs.la.processors.rest;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.ChooseSyncActionActivity;
import abs.la.dao.ConsPointProduct;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.Customer;
import abs.la.dao.CustomerProduct;
import abs.la.dao.LAResponse;
import abs.la.dao.PackingNoteHeader;
import abs.la.dao.RepScheduleDist;
import abs.la.dao.ReplenishmentSchedule;
import abs.la.dao.UniqueItem;
import abs.la.dao.rest.LACustomerDeliveryDataRequestDTO;
import abs.la.dao.rest.LACustomerProductRequestDTO;
import abs.la.dao.rest.LACustomerReplSchRequestDTO;
import abs.la.dao.rest.LACustomerUIDataRequestDTO;
import abs.la.dao.rest.LADepartmentRequestDTO;
import abs.la.dao.rest.LAPlpdRequestDTO;
import abs.la.dialogs.ErrorTransactionDialog;
import abs.la.tasks.DatabaseUpdateAsyncTask;
import abs.la.tasks.requests.DatabaseUpdateRequest;
import abs.la.util.CustomToast;
import abs.la.webservice.AsyncTaskManager;
import abs.la.webservice.OnAsyncTaskCompleteListener;
import abs.la.webservices.rest.AbsRetrofitCallback;
import abs.la.webservices.rest.RetrofitClient;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import retrofit2.Call;

public class DownloadRestProcessor {

    /**
     * Results of the download steps: each list stays null until its step succeeds. Lists from
     * steps that were skipped are still null when they are passed to the database update.
     */
    private List<UniqueItem> uniqueItems = null;
    private List<CustomerProduct> customerProducts = null;
    private List<ConsumptionPoint> consumptionPoints = null;
    private List<ConsPointProduct> consPointProducts = null;
    private List<ReplenishmentSchedule> replenishmentSchedules = null;
    private List<RepScheduleDist> repScheduleDept = null;
    private List<PackingNoteHeader> packingNoteHeaders = null;
    /**
     * The customer whose data is fetched. Its ID goes into every request, and it is saved as the
     * last prepared customer at the end.
     */
    private Customer customer;
    /**
     * Used for strings, progress dialogs and the error dialog, and refreshed once the save
     * finishes.
     */
    private AppCompatActivity activity;
    private AsyncTaskManager taskManager;

    private static final String TAG = DownloadRestProcessor.class.getName();

    public DownloadRestProcessor(AppCompatActivity activity, AsyncTaskManager taskManager, Customer customer){
        this.activity = activity;
        this.taskManager = taskManager;
        this.customer = customer;
    }

    /**
     * Entry point of the chain. No data request is sent until the server answers this connectivity
     * test.
     */
    public void callTestWebServiceBeforeDownload(){
        RetrofitClient.getApiRestService().testConnection(LinenAssistantApp.getWSPath()).enqueue(new AbsRetrofitCallback<String>(activity, activity.getString(R.string.msgCheckDataConectivity)){
            @Override
            public void onSuccessResponse(String response) {
                // Only the exact reply "OK" starts the download. Any other reply shows a toast and
                // stops there.
                if(response.equals("OK")){
                    LaLog.d(TAG, response, null);
                    downloadProductData();
                }else{
                    CustomToast.showLong(activity.getApplicationContext(), R.string.CODE_DEVICE_CONNECTIVITY);
                }

            }
        });
    }

    private void downloadProductData(){
        LaLog.d(TAG, "downloadProductData", null);
        // Multiread devices run two more steps (unique items and delivery data), so each shared
        // step shows a smaller percentage. For example, products show 5% with multiread and 20%
        // without.
        String progressLabel = "5% ";

        if(!LinenAssistantApp.getDevicePreferences().isMultiread()) {
            progressLabel = "20% ";
        }

        LACustomerProductRequestDTO request = new LACustomerProductRequestDTO();
        request.setAppVersion(LinenAssistantApp.retrieveApplicationVersion(activity));
        request.setWebUserID(LinenAssistantApp.getLastLoggedInWebUser().getWebUserId());
        request.setCustomerID(customer.getCustomerId());

        RetrofitClient.getApiRestService().customerRetrieveProductsDataLA(LinenAssistantApp.getWSPath(), request).enqueue(new AbsRetrofitCallback<LAResponse>(
                activity, progressLabel+activity.getResources().getString(R.string.loadingPROD), true) {
            @Override
            public void onSuccessResponse(LAResponse response) {
                // The body must carry error code "OK". Any other code is treated like a failed
                // call, and the chain ends with the error dialog.
                if(response.getErrorCode().equals("OK")) {
                    LAResponse.getPopulatedRestLAResponse(response);
                    customerProducts = response.getCustomerProducts();
                    // The next step starts only here, so departments are never requested if
                    // products fail.
                    downloadDepartmentData();
                } else {
                    String message = activity.getResources().getString(R.string.msgDownloadProductsFailed) + "\n"
                            + activity.getResources().getString(R.string.msgIfTheProblemPersists);
                    displayErrorMessageForTransaction(message);
                    LaLog.e(TAG, "Error in downloading the products", null);
                }
            }

            @Override
            public void onFailure(Call<LAResponse> call, Throwable t) {
                // The base callback's failure handling runs first, and then the step-specific
                // dialog is shown.
                super.onFailure(call, t);
                String message = activity.getResources().getString(R.string.msgDownloadProductsFailed) + "\n"
                        + activity.getResources().getString(R.string.msgIfTheProblemPersists);
                displayErrorMessageForTransaction(message);
                LaLog.e(TAG, t.getMessage(), t);
            }
        });

    }

    private void downloadDepartmentData(){
        LaLog.d(TAG, "downloadDepartmentData", null);

        // The department step shows 15% with multiread and 40% without.
        String progressLabel = "15% ";

        if(!LinenAssistantApp.getDevicePreferences().isMultiread()) {
            progressLabel = "40% ";
        }

        LADepartmentRequestDTO request = new LADepartmentRequestDTO();
        request.setCustomerID(customer.getCustomerId());

        RetrofitClient.getApiRestService().customerRetrieveDepartmentDataLA(LinenAssistantApp.getWSPath(), request).enqueue(new AbsRetrofitCallback<LAResponse>(
                activity, progressLabel+activity.getResources().getString(R.string.loadingCP), true) {
            @Override
            public void onSuccessResponse(LAResponse response) {
                if(response.getErrorCode().equals("OK")) {
                    LAResponse.getPopulatedRestLAResponse(response);
                    consumptionPoints = response.getConsumptionPoints();
                    // A successful department download moves the chain on to replenishment
                    // schedules.
                    downloadReplenishmentScheduleData();
                } else {
                    String message = activity.getResources().getString(R.string.msgDownloadDepartmentsFailed) + "\n"
                            + activity.getResources().getString(R.string.msgIfTheProblemPersists);
                    displayErrorMessageForTransaction(message);
                    LaLog.e(TAG, "Error in downloading the department data ", null);
                }
            }

            @Override
            public void onFailure(Call<LAResponse> call, Throwable t) {
                super.onFailure(call, t);
                String message = activity.getResources().getString(R.string.msgDownloadDepartmentsFailed) + "\n"
                        + activity.getResources().getString(R.string.msgIfTheProblemPersists);
                displayErrorMessageForTransaction(message);
                LaLog.e(TAG, t.getMessage(), t);
            }
        });

    }

    private void downloadReplenishmentScheduleData(){
        LaLog.d(TAG, "downloadReplenishmentScheduleData", null);

        // The schedule step shows 30% with multiread and 60% without.
        String progressLabel = "30% ";

        if(!LinenAssistantApp.getDevicePreferences().isMultiread()) {
            progressLabel = "60% ";
        }
        LACustomerReplSchRequestDTO request = new LACustomerReplSchRequestDTO();
        request.setCustomerID(customer.getCustomerId());
        request.setWebUserID(LinenAssistantApp.getLastLoggedInWebUser().getWebUserId());
        RetrofitClient.getApiRestService().customerRetrieveReplSchedDataLA(LinenAssistantApp.getWSPath(), request).enqueue(new AbsRetrofitCallback<LAResponse>(
                activity, progressLabel+activity.getResources().getString(R.string.loadingRS), true) {
            @Override
            public void onSuccessResponse(LAResponse response) {
                if(response.getErrorCode().equals("OK")) {
                    LAResponse.getPopulatedRestLAResponse(response);
                    // One response fills two fields: the schedules and their department
                    // distribution.
                    replenishmentSchedules = response.getReplenishmentSchedules();
                    repScheduleDept = response.getRepSchedDept();
                    // A successful schedule download moves the chain on to PLPD data.
                    downloadPLPDData();
                } else {
                    String message = activity.getResources().getString(R.string.msgDownloadRSFailed) + "\n"
                            + activity.getResources().getString(R.string.msgIfTheProblemPersists);
                    displayErrorMessageForTransaction(message);
                    LaLog.e(TAG, "Error in downloading the department data ", null);
                }
            }

            @Override
            public void onFailure(Call<LAResponse> call, Throwable t) {
                super.onFailure(call, t);
                String message = activity.getResources().getString(R.string.msgDownloadRSFailed) + "\n"
                        + activity.getResources().getString(R.string.msgIfTheProblemPersists);
                displayErrorMessageForTransaction(message);
                LaLog.e(TAG, t.getMessage(), t);
            }
        });

    }

    private void downloadPLPDData(){
        LaLog.d(TAG, "downloadPLPDData", null);

        // The PLPD step shows 50% with multiread and 80% without. Without multiread it is the last
        // network step.
        String progressLabel = "50% ";
        if(!LinenAssistantApp.getDevicePreferences().isMultiread()) {
            progressLabel = "80% ";
        }
        LAPlpdRequestDTO request = new LAPlpdRequestDTO();
        request.setCustomerID(customer.getCustomerId());

        RetrofitClient.getApiRestService().customerRetrievePLPDDataLA(LinenAssistantApp.getWSPath(), request).enqueue(new AbsRetrofitCallback<LAResponse>(
                activity, progressLabel+activity.getResources().getString(R.string.loadingCPP), true) {
            @Override
            public void onSuccessResponse(LAResponse response) {
                if(response.getErrorCode().equals("OK")) {
                    LAResponse.getPopulatedRestLAResponse(response);
                    consPointProducts = response.getConsPointProduct();

                    // Without multiread the chain skips unique items and delivery data and goes
                    // straight to the save, so uniqueItems and packingNoteHeaders stay null.
                    if(LinenAssistantApp.getDevicePreferences().isMultiread()) {
                        downloadUIData();
                    } else {
                        updateDatabaseAfterDownload();
                    }
                } else {
                    String message = activity.getResources().getString(R.string.msgDownloadPLPDFailed) + "\n"
                            + activity.getResources().getString(R.string.msgIfTheProblemPersists);
                    displayErrorMessageForTransaction(message);
                    LaLog.e(TAG, "Error in downloading the department data ", null);
                }
            }

            @Override
            public void onFailure(Call<LAResponse> call, Throwable t) {
                super.onFailure(call, t);
                String message = activity.getResources().getString(R.string.msgDownloadPLPDFailed) + "\n"
                        + activity.getResources().getString(R.string.msgIfTheProblemPersists);
                displayErrorMessageForTransaction(message);
                LaLog.e(TAG, t.getMessage(), t);
            }
        });

    }

    private void downloadUIData(){
        LaLog.d(TAG, "downloadUIData", null);

        LACustomerUIDataRequestDTO request = new LACustomerUIDataRequestDTO();
        request.setAppVersion(LinenAssistantApp.retrieveApplicationVersion(activity));
        request.setWebUserID(LinenAssistantApp.getLastLoggedInWebUser().getWebUserId());
        request.setCustomerID(customer.getCustomerId());
        // The stock-rotation flag is taken from LinenAssistantApp's last customer, not from the
        // customer field.
        request.setDownloadStockRotation(LinenAssistantApp.getLastCustomer().isLastDownloadWIthDaysYN());

        // This step runs only on multiread devices, so its progress label is a fixed 70%.
        RetrofitClient.getApiRestService().customerRetrieveUIDataLA(LinenAssistantApp.getWSPath(), request).enqueue(new AbsRetrofitCallback<LAResponse>(
                activity, "70% "+activity.getString(R.string.loadingUI)) {
            @Override
            public void onSuccessResponse(LAResponse response) {
                if(response.getErrorCode().equals("OK")) {
                    LAResponse.getPopulatedRestLAResponse(response);
                    uniqueItems = response.getUniqueItems();

                    // Delivery data is fetched only when the device's receive-from-laundry setting
                    // is non-zero and the customer is flagged for it. Otherwise packingNoteHeaders
                    // stays null and the save starts now.
                    if(LinenAssistantApp.getDevicePreferences().getReceiveFromLaundry() != 0 && customer.isReceiveFromLaundryYN()) {
                        downloadDeliveryData();
                    } else {
                        updateDatabaseAfterDownload();
                    }
                } else {
                    String message = activity.getResources().getString(R.string.msgDownloadUIFailed) + "\n"
                            + activity.getResources().getString(R.string.msgIfTheProblemPersists);
                    displayErrorMessageForTransaction(message);
                    LaLog.e(TAG, "Error in downloading the unique item data ", null);
                }
            }

            @Override
            public void onFailure(Call<LAResponse> call, Throwable t) {
                super.onFailure(call, t);
                String message = activity.getResources().getString(R.string.msgDownloadUIFailed) + "\n"
                        + activity.getResources().getString(R.string.msgIfTheProblemPersists);
                displayErrorMessageForTransaction(message);
                LaLog.e(TAG, t.getMessage(), t);
            }
        });

    }

    private void downloadDeliveryData(){
        LaLog.d(TAG, "customerRetrieveDeliveryDataLA", null);
        LACustomerDeliveryDataRequestDTO request = new LACustomerDeliveryDataRequestDTO();
        request.setCustomerID(customer.getCustomerId());

        // This is the last network step of the multiread path. On success it goes straight to the
        // save.
        RetrofitClient.getApiRestService().customerRetrieveDeliveryDataLA(LinenAssistantApp.getWSPath(), request).enqueue(new AbsRetrofitCallback<LAResponse>(
                activity,"80%"+ activity.getString(R.string.loadingDD), true) {
            @Override
            public void onSuccessResponse(LAResponse response) {
                if(response.getErrorCode().equals("OK")) {
                    LAResponse.getPopulatedRestLAResponse(response);
                    packingNoteHeaders = response.getPackingNoteHeaders();

                    updateDatabaseAfterDownload();
                } else {
                    String message = activity.getResources().getString(R.string.msgDownloadDeliveryDataFailed) + "\n"
                            + activity.getResources().getString(R.string.msgIfTheProblemPersists);
                    displayErrorMessageForTransaction(message);
                    LaLog.e(TAG, "Error in downloading the delivery data ", null);
                }
            }

            @Override
            public void onFailure(Call<LAResponse> call, Throwable t) {
                super.onFailure(call, t);
                String message = activity.getResources().getString(R.string.msgDownloadDeliveryDataFailed) + "\n"
                        + activity.getResources().getString(R.string.msgIfTheProblemPersists);
                displayErrorMessageForTransaction(message);
                LaLog.e(TAG, t.getMessage(), t);
            }
        });

    }

    /**
     * Runs once, at the end of whichever path the chain took. It passes every field, including
     * lists left null by skipped steps, in one request.
     */
    private void updateDatabaseAfterDownload() {
        DatabaseUpdateRequest updateRequest = new DatabaseUpdateRequest();
        updateRequest.setConsPointProducts(consPointProducts);
        updateRequest.setConsumptionPoints(consumptionPoints);
        updateRequest.setCustomerProducts(customerProducts);
        updateRequest.setUniqueItems(uniqueItems);
        updateRequest.setReplenishmentSchedules(replenishmentSchedules);
        updateRequest.setRepScheduleDept(repScheduleDept);
        updateRequest.setPackingNoteHeaders(packingNoteHeaders);
        updateRequest.setCustomer(customer);

        DatabaseUpdateAsyncTask databaseUpdateAsyncTask = new DatabaseUpdateAsyncTask(activity);

        try {
            // The save runs through the task manager behind a 90% progress label. Only its success
            // callback marks the download complete.
            taskManager.executeTask(databaseUpdateAsyncTask, updateRequest, "90% "+activity.getResources().getString(R.string.loadingSDB), new OnAsyncTaskCompleteListener<String>() {
                @Override
                public void onTaskCompleteSuccess(String result) {
                    // The customer is recorded as prepared only after the database write succeeds.
                    // Then the sync screen refreshes its scan counts and its last sync date.
                    LinenAssistantApp.setLastPreparedCustomer(customer);
                    ((ChooseSyncActionActivity) activity).refreshScansAndCountsNumber();
                    ((ChooseSyncActionActivity) activity).updateLastSyncDate();
                }

                @Override
                public void onTaskFailed(Exception e) {
                    // A failed save shows the same kind of error dialog as a failed download.
                    String message = activity.getResources().getString(R.string.msgStoreInDatabaseFailed) + "\n"
                            + activity.getResources().getString(R.string.msgIfTheProblemPersists);
                    displayErrorMessageForTransaction(message);
                    LaLog.e(TAG, e.getMessage(), e);
                }
            });
        } catch (Exception exc) {
            // An exception thrown while starting the task is only logged, and no dialog is shown.
            LaLog.e(TAG, exc.getMessage(), exc);
        }

    }
    /**
     * Builds the arguments for the shared error dialog: a title, the message, and whether the call
     * button is active.
     */
    private void displayErrorMessageForTransaction(String message) {
        ErrorTransactionDialog errorDialog = new ErrorTransactionDialog();
        message +="\n";
        Bundle args = new Bundle();
        args.putString("PARAM_TITLE", activity.getString(R.string.titleError));
        // The phone number counts as present only if it is non-null and longer than one character.
        // In that case the number is added to the message and the call button is enabled. For
        // example, a one-character value leaves the button off.
        if(LinenAssistantApp.getLastLoggedInWebUser().getCustServicePhone() != null && LinenAssistantApp.getLastLoggedInWebUser().getCustServicePhone().length() > 1) {
            args.putBoolean("PARAM_CALL_BUTTON_ACTIVE", true);
            message +="\n"+activity.getResources().getString(R.string.lblPhoneNo)+" "+LinenAssistantApp.getLastLoggedInWebUser().getCustServicePhone()+"\n\n";
        } else {
            args.putBoolean("PARAM_CALL_BUTTON_ACTIVE", false);
        }
        args.putString("PARAM_MESSAGE", message);
        errorDialog.setArguments(args);
        errorDialog.show(activity.getSupportFragmentManager(), "");
    }
}
