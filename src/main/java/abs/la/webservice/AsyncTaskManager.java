/*
 * Sets up a progress-reporting async task and starts it. The dialog message is set only when the
 * task has a dialog, and the listener is attached before the task runs.
 */
package abs.la.webservice;

import abs.la.customviews.MaterialProgressDialog;

public final class AsyncTaskManager {
	@SuppressWarnings("unused")
	private static final String TAG = AsyncTaskManager.class.getName();

	public <T, P> void executeTask(AbstractProgressableAsyncTask<P, T> task, P param, String text, OnAsyncTaskCompleteListener<T> listener) {
		MaterialProgressDialog progressDialog = task.getMaterialProgressDialog();		

		if (progressDialog != null) {
			progressDialog.setMessage(text);
		}

		task.setOnTaskCompletionListener(listener);

		task.execute(param);
	}
}
