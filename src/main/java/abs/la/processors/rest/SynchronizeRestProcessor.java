/*
 * Fetches count transactions from other orders for the last customer and user on a given count
 * date, filters them and saves them locally. After the save it marks the last consumption-point
 * status with the value 5, persists it and clears it. If called from the stock-count department
 * screen, it uses that screen's selected date and refreshes the screen afterwards.
 */
package abs.la.processors.rest;

import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.stockcount.SelectDepartmentForStockCountActivity;
import abs.la.dao.ConsPointStatus;
import abs.la.dao.CountTransaction;
import abs.la.dao.rest.LAInternetOrderRequestDTO;
import abs.la.dao.rest.LAInternetOrderResponseDTO;
import abs.la.db.DatabaseHelper;
import abs.la.util.Utils;
import abs.la.webservices.rest.AbsRetrofitCallback;
import abs.la.webservices.rest.RetrofitClient;

import android.app.Activity;

import java.sql.Date;

import retrofit2.Call;

public class SynchronizeRestProcessor {

    /**
     * The constructor is private because the class is used only through its static method.
     */
    private SynchronizeRestProcessor(){

    }

    public static void downloadOtherInternetOrders(final Activity activity) {

        final LAInternetOrderRequestDTO request = new LAInternetOrderRequestDTO();
        request.setCustomerID(LinenAssistantApp.getLastCustomer().getCustomerId());
        request.setWebUserID(LinenAssistantApp.getLastLoggedInWebUser().getWebUserId());
        
        // The count date is the selected replenishment date on the stock-count screen, and today's
        // date from any other caller.
        if(activity instanceof SelectDepartmentForStockCountActivity) {
            request.setCountDate(Utils.fromDateToLong(((SelectDepartmentForStockCountActivity)activity).getReplenishmentSchedule().getSelectedDate()));
        } else {
            request.setCountDate(Utils.fromDateToLong(new Date(System.currentTimeMillis())));
        }
        

        RetrofitClient.getApiRestService().customerRetrieveInternetOrderDataLA(LinenAssistantApp.getWSPath(), request).enqueue(new AbsRetrofitCallback<LAInternetOrderResponseDTO>(
                activity, activity.getString(R.string.loadingCust), true) {
            @Override
            public void onSuccessResponse(LAInternetOrderResponseDTO response) {
                // The filter gets the same count date that was sent in the request.
                CountTransaction.filterAndSaveOtherCountTransaction(response.getCountTransList(), request.getCountDate());
                ConsPointStatus consPointStatus = LinenAssistantApp.getLastConsPointStatus();
                // The status is updated only if one is pending. It is then cleared, so it is not
                // updated a second time.
                if(consPointStatus != null){
                    consPointStatus.setStatus((long)5);
                    DatabaseHelper.getInstance().getConsPointStatusDbManager().update(consPointStatus);
                    LinenAssistantApp.setLastConsPointStatus(null);
                }
                if(activity instanceof SelectDepartmentForStockCountActivity) {
                    ((SelectDepartmentForStockCountActivity)activity).refreshData();
                }
            }

            @Override
            public void onFailure(Call<LAInternetOrderResponseDTO> call, Throwable t) {
                super.onFailure(call, t);
                // On failure the pending status is cleared without being updated.
                LinenAssistantApp.setLastConsPointStatus(null);
            }
        });

    }
}
