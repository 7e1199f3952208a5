/*
 * Collects the string codes used for webservice responses and turns a failed task's exception into
 * a long toast for the user. Only showConnectionErrorsOnTaskFail has behavior; everything else is
 * a constant.
 */
package abs.la.webservices;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.SettingsActivity;
import abs.la.util.CustomToast;

import android.content.Context;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.ksoap2.transport.HttpResponseException;

public class ErrorCodes {

    /**
     * Error or message resource codes returned by the webservice response
     */
    public static final String CODE_OK = "OK";
    public static final String CODE_DEVICE_CONNECTIVITY = "997";
    public static final String CODE_UNEXPECTED = "999";
    public static final String CODE_INCORRECT_SERVER_VERSION = "ERR_SRV_VERSION";
    public static final String CODE_APP_VERSION_TOO_OLD = "998";
    public static final String CODE_SERVICE_UNAVAILABLE = "1000";
    public static final String CODE_AUTHENTICATION_FAILED = "AUTH_FAILED";
    public static final String WEB_USER_NOT_FOUND = "WU001";
    public static final String WEB_USER_NOT_ACTIVE = "WU002";
    public static final String WEB_USER_READONLY = "WU003";
    public static final String WEB_USER_NO_CUSTOMERS = "WU004";
    public static final String WEB_USER_PASSWORD_NOT_MATCH = "WU005";
    public static final String SYSTEM_USER_PASSWORD_NOT_MATCH = "1002";
    public static final String ORDER_ALREADY_SENT = "ORDER_ALREADY_SENT";
    public static final String CODE_WORKSTATION_WRONG = "1001";
    public static final String SYSTEM_USER_INACTIVE = "1003";
    public static final String APP_VERSION_NOT_COMPATIBLE = "APP001";
    public static final String GENERIC_ERROR = "GENERICERROR";

    /**
     * Method for handling the reported exception or error.
     * A toast describing the connection error is shown for any non-null exception.
     */
    public static void showConnectionErrorsOnTaskFail(Throwable e) {

        // Uses the application context, so no caller context is needed to build the messages.
        Context context = LinenAssistantApp.getContext();

        // Connection refusals and timeouts map to fixed string resources without logging.
        if (e instanceof ConnectException) {
            CustomToast.showLong(context, R.string.CODE_DEVICE_CONNECTIVITY);
        } else if (e instanceof SocketTimeoutException) {
            CustomToast.showLong(context, R.string.CODE_TEST_CONN_TIMEOUT);
        } else if (e instanceof HttpResponseException) {
            // The message is built as the service-unavailable text, a space, the HTTP error label
            // and the exception message with no separator. For example, texts A and B with message
            // M give A BM.
            String message = context.getString(R.string.CODE_SERVICE_UNAVAILABLE) + " " + context.getString(R.string.httpError) + e.getMessage();
            CustomToast.showLong(context, message);
        } else if (e != null) {
            LaLog.e(SettingsActivity.class.getName(), e.getMessage(), e);
            CustomToast.showLong(context, context.getString(R.string.CODE_SERVICE_UNAVAILABLE));
        }
    }
}
