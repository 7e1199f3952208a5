/*
 * Chooses the REST or SOAP upload flow for one customer from Utils.isRestWebservice() and forwards
 * the stockList flag to a new processor of that kind. The REST path gets no task manager.
 */
package abs.la.processors;

import abs.la.dao.Customer;
import abs.la.processors.rest.UploadRestProcessor;
import abs.la.util.Utils;
import abs.la.webservice.AsyncTaskManager;

import androidx.appcompat.app.AppCompatActivity;

public class UploadProcessor {

    private AppCompatActivity activity;
    private AsyncTaskManager taskManager;
    private Customer customer;

    public UploadProcessor(AppCompatActivity activity, AsyncTaskManager taskManager, Customer customer) {
        this.activity = activity;
        this.taskManager = taskManager;
        this.customer = customer;
    }

    /**
     * stockList is passed through unchanged to whichever upload processor is chosen, and a new one
     * is built on each call.
     */
    public void callTestWebServiceBeforeUpload(boolean stockList) {
        if (Utils.isRestWebservice()) {
            new UploadRestProcessor(activity, customer).callTestWebServiceBeforeUpload(stockList);
        } else {
            new UploadSoapProcessor(activity, taskManager, customer).callTestWebServiceBeforeUpload(stockList);
        }
    }
}
