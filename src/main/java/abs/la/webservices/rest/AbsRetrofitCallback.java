/*
 * Base Retrofit callback that shows a progress dialog as soon as it is constructed and dismisses
 * it when the call ends either way. Successful replies go to onSuccessResponse, HTTP errors become
 * toasts, and transport failures go to ErrorCodes unless they are suppressed.
 */
package abs.la.webservices.rest;

import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.customviews.MaterialProgressDialog;
import abs.la.util.CustomToast;
import abs.la.webservices.ErrorCodes;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class AbsRetrofitCallback<T> implements Callback<T> {
	private final MaterialProgressDialog materialProgressDialog;
	private boolean ignoreGeneralErrorMessage = false;

	/**
	 * The dialog appears on construction, before the call is enqueued.
	 */
	protected AbsRetrofitCallback(Context context, String loadingMessage) {
		materialProgressDialog = new MaterialProgressDialog(context, loadingMessage);
		materialProgressDialog.show();
	}

	protected AbsRetrofitCallback(Context context, String loadingMessage, boolean ignoreGeneralErrorMessage) {
		materialProgressDialog = new MaterialProgressDialog(context, loadingMessage);
		this.ignoreGeneralErrorMessage = ignoreGeneralErrorMessage;
		materialProgressDialog.show();
	}

	public abstract void onSuccessResponse(T body);

	@Override
	public void onResponse(Call<T> call, Response<T> response) {
		if (materialProgressDialog.isShowing()) {
			materialProgressDialog.dismiss();
		}
		if (response.isSuccessful()) {
			// Retrofit can give a null body on success, and it is passed on as is.
			onSuccessResponse(response.body());
		}else{
			// 401 and 404 get their own messages and every other non-2xx code gets the generic
			// one; ignoreGeneralErrorMessage does not affect these toasts.
			if(response.code() == 401){
				CustomToast.showShort(LinenAssistantApp.getContext(), R.string.CODE_LOGIN_INVALID_SYS_USER);
			}else if(response.code() == 404){
				CustomToast.showShort(LinenAssistantApp.getContext(), R.string.CODE_TEST_CONNECTION_NOT_OK);
			}else{
				CustomToast.showShort(LinenAssistantApp.getContext(), R.string.CODE_UNEXPECTED);
			}

		}
	}

	@Override
	public void onFailure(Call<T> call, Throwable t) {
		if (materialProgressDialog.isShowing()) {
			materialProgressDialog.dismiss();
		}
		if (!ignoreGeneralErrorMessage) {
			ErrorCodes.showConnectionErrorsOnTaskFail(t);
		}
	}
}
