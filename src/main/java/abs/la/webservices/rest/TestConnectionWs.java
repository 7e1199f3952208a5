/*
 * Asks the server for its test-connection reply and shows a toast. The success message appears
 * only when the body is exactly "OK", and the not-OK message otherwise. HTTP errors and transport
 * failures are reported by AbsRetrofitCallback.
 */
package abs.la.webservices.rest;

import abs.la.LaLog;
import abs.la.R;
import abs.la.util.CustomToast;

import android.app.Activity;

public class TestConnectionWs {

	private static final String TAG = TestConnectionWs.class.getName();

	private TestConnectionWs() {
	}

	public static void testConnection(Activity activity) {
		RetrofitClient.testConnection().enqueue(new AbsRetrofitCallback<String>(activity,
				activity.getString(R.string.loading)) {
			@Override
			public void onSuccessResponse(String body) {
				LaLog.d(TAG, body);
				if (body.equals("OK")) {
					CustomToast.showLong(activity, activity.getString(R.string.CODE_TEST_CONNECTION_OK));
				} else {
					CustomToast.showLong(activity, activity.getString(R.string.CODE_TEST_CONNECTION_NOT_OK));
				}
			}
		});
	}

}
