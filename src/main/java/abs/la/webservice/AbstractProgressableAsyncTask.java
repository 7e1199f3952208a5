package abs.la.webservice;

import abs.la.LaLog;
import abs.la.customviews.MaterialProgressDialog;
import abs.la.dao.LAResponse;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import org.ksoap2.SoapFault;

/**
 * Base of the app's background tasks (web service calls and database work): the request is handled
 * by performTaskInBackground on a background thread, a progress dialog is shown while it runs, and
 * the listener then gets the result, or the exception that stopped the task.
 */
public abstract class AbstractProgressableAsyncTask<P, R> extends AsyncTask<P, Void, R> implements IProgressTracker {
	private static final String TAG = AbstractProgressableAsyncTask.class.getName();

	protected String wsMethodName;
	protected Context requesterContext;
	/** Shown while the task runs; only a task started from an activity has one. */
	protected MaterialProgressDialog materialProgressDialog;
	private OnAsyncTaskCompleteListener<R> onTaskCompletionListener;
	private Exception failure;

	public AbstractProgressableAsyncTask(String wsMethodName, Context context) {
		this(context);
		this.wsMethodName = wsMethodName;
	}

	public AbstractProgressableAsyncTask(Context context) {
		this.requesterContext = context;
		if (context instanceof Activity) {
			// A dialog needs an activity window, so a task started from another context runs
			// without one.
			materialProgressDialog = new MaterialProgressDialog(context, "");
		}
	}

	/** The request of a task that takes no arguments; tasks built from arguments have their own. */
	public P createRequest() {
		return null;
	}

	protected abstract R performTaskInBackground(P request) throws Exception;

	/** A SOAP fault from the server becomes a response with the generic error code. */
	public LAResponse handleSOAPFaultException(SoapFault fault) {
		// wsMethodName is null for tasks built without one.
		LaLog.e(TAG, "SOAP fault in " + wsMethodName + ": " + fault.getMessage(), fault);
		LAResponse response = new LAResponse();
		response.setErrorCode("GENERICERROR");
		return response;
	}

	public MaterialProgressDialog getMaterialProgressDialog() {
		return materialProgressDialog;
	}

	public void setOnTaskCompletionListener(OnAsyncTaskCompleteListener<R> listener) {
		this.onTaskCompletionListener = listener;
	}

	@Override
	protected void onPreExecute() {
		onStartProgress();
	}

	@SafeVarargs
	@Override
	protected final R doInBackground(P... requests) {
		try {
			// Only the first argument is used. execute() with no arguments fails here, and that
			// failure reaches onTaskFailed.
			return performTaskInBackground(requests[0]);
		} catch (Exception e) {
			// The failure is kept so it reaches the listener in onPostExecute, on the main thread.
			failure = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(R result) {
		// The dialog is stopped before the listener runs, so the listener can start another task.
		onStopProgress();
		// With no listener, the result and any failure are dropped.
		if (onTaskCompletionListener != null) {
			if (failure != null) {
				onTaskCompletionListener.onTaskFailed(failure);
			} else {
				onTaskCompletionListener.onTaskCompleteSuccess(result);
			}
		}
	}
}
