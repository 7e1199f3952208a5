/*
 * Picks the REST or SOAP download flow for one customer from Utils.isRestWebservice() and gives a
 * new processor of that kind the same activity, task manager and customer. The class holds no
 * state beyond those three values.
 */
package abs.la.processors;

import abs.la.dao.Customer;
import abs.la.processors.rest.DownloadRestProcessor;
import abs.la.util.Utils;
import abs.la.webservice.AsyncTaskManager;

import androidx.appcompat.app.AppCompatActivity;

public class DownloadProcessor {

    private AppCompatActivity activity;
    private AsyncTaskManager taskManager;
    private Customer customer;

    public DownloadProcessor(AppCompatActivity activity, AsyncTaskManager taskManager, Customer customer) {
        this.activity = activity;
        this.taskManager = taskManager;
        this.customer = customer;
    }

    /**
     * A new delegate is built on every call, so each download run starts with empty result fields.
     */
    public void callTestWebServiceBeforeDownload() {
        if (Utils.isRestWebservice()) {
            new DownloadRestProcessor(activity, taskManager, customer).callTestWebServiceBeforeDownload();
        } else {
            new DownloadSoapProcessor(activity, taskManager, customer).callTestWebServiceBeforeDownload();
        }
    }
}
