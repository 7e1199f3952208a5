/*
 * Shows the customers stored for the web user passed in the "webUser" extra and keeps that list in
 * step with the server. onCreate reads the user and fills the list through refreshData, which
 * builds a fresh CustomersAdapter over the database rows, and the search action filters that
 * adapter as the user types. The refresh action fetches the customers over REST or SOAP;
 * customersRefreshed stores the reply through LogInActivity.saveWebUser and then calls refreshData
 * again. Logging out returns to LogInActivity, either at once or through the confirm dialog's
 * actionConfirm.
 */
package abs.la.activity;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.adapters.CustomersAdapter;
import abs.la.dao.Customer;
import abs.la.dao.LAResponse;
import abs.la.dao.WebUser;
import abs.la.dao.rest.LARefreshCustomersRequestDTO;
import abs.la.db.DatabaseHelper;
import abs.la.dialogs.QuestionConfirmCancelDialog;
import abs.la.util.ToolbarUtil;
import abs.la.util.Utils;
import abs.la.webservice.AsyncTaskManager;
import abs.la.webservice.OnAsyncTaskCompleteListener;
import abs.la.webservice.WebServiceUtil;
import abs.la.webservices.DownloadCustomerDataWebService;
import abs.la.webservices.ErrorCodes;
import abs.la.webservices.rest.AbsRetrofitCallback;
import abs.la.webservices.rest.RetrofitClient;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/***
 * The customers of the logged in web user: search, refresh from the server, log out, and a tap
 * opens the customer's sync screen.
 ***/
public class CustomersActivity extends AppCompatActivity
		implements QuestionConfirmCancelDialog.QuestionConfirmCancelDialogListener {

	/**
	 * Tag passed to every LaLog call in this activity.
	 */
	private static final String TAG = "CustomersActivity";

	/**
	 * Runs the SOAP refresh built in refreshCustomers, showing the loading message, and hands the
	 * reply or the failure to the listener given there.
	 */
	private final AsyncTaskManager taskManager = new AsyncTaskManager();
	/**
	 * Set from the intent extra in onCreate; it selects the customers read from the database, and
	 * its id is sent in each refresh request.
	 */
	private WebUser webUser;
	private ListView listView;
	private CustomersAdapter customersAdapter;
	/**
	 * The list the current adapter was built on, replaced by each refreshData; askAndLogOut sums
	 * over this list rather than over the adapter's filtered items.
	 */
	private List<Customer> customers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_customers);
			ToolbarUtil.initToolbar(this);

			// Null when the extra is absent; refreshData passes it to the database query as it is.
			webUser = (WebUser) getIntent().getSerializableExtra("webUser");
			listView = (ListView) findViewById(R.id.listCustomers);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// The adapter's item, so a tap in a filtered list opens the customer shown.
					Intent intent = new Intent(CustomersActivity.this, ChooseSyncActionActivity.class);
					// The item comes from the adapter, so a tap in a filtered list opens the
					// customer shown at that position.
					intent.putExtra("customer", customersAdapter.getItem(position));
					startActivity(intent);
					// finish closes this screen, so it does not stay under the sync screen; the
					// slide animation is set after the switch.
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				}
			});
			// Fills the list during creation; an exception anywhere in this setup is only logged,
			// and the activity stays open.
			refreshData();
		} catch (Exception e) {
			LaLog.e(TAG, "Failed to start CustomersActivity", e);
		} finally {
			LaLog.d(TAG, "Started CustomersActivity", null);
		}
	}

	/**
	 * Reads the web user's customers and puts a new adapter over them; a null result becomes an
	 * empty list, so the adapter and askAndLogOut get a list rather than null.
	 */
	private void refreshData() {
		customers = DatabaseHelper.getInstance().getCustomerDbManager().getCustomersForWebUser(webUser);
		if (customers == null) {
			customers = new ArrayList<>();
		}
		// A new adapter replaces the old one, so a search filter applied before a refresh does not
		// apply to it until the search text changes again.
		customersAdapter = new CustomersAdapter(this, customers);
		listView.setAdapter(customersAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_customers_menu, menu);
		// Expanding and collapsing the search item drive the adapter's filter.
		menu.findItem(R.id.action_seach).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				AutoCompleteTextView editSearch = (AutoCompleteTextView) item.getActionView().findViewById(R.id.actvSearch);
				// Cleared before the watcher is added, so this reset does not itself run the
				// filter.
				editSearch.setText("");
				editSearch.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Uses the customersAdapter field at the time of typing, so after a
						// refresh the new adapter is the one filtered.
						customersAdapter.getFilter().filter(s);
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
				editSearch.requestFocus();
				return true;
			}

			// Closing the search hands the filter a null constraint and hides the keyboard left
			// from typing.
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				customersAdapter.getFilter().filter(null);
				Utils.closeKeyboard(CustomersActivity.this);
				return true;
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		// Both handled items return true to stop further handling; other items go to the
		// superclass.
		if (item.getItemId() == R.id.action_refresh) {
			refreshCustomers();
			return true;
		} else if (item.getItemId() == R.id.action_logout) {
			askAndLogOut();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Asks the server for the web user's customers again, over the route the settings choose.
	 */
	private void refreshCustomers() {
		try {
			// The setting picks the route; both routes end in customersRefreshed with an
			// LAResponse.
			if (Utils.isRestWebservice()) {
				LARefreshCustomersRequestDTO request = new LARefreshCustomersRequestDTO();
				request.setWebUserID(webUser.getWebUserId());
				RetrofitClient.getApiRestService().refreshCustomersDataLA(LinenAssistantApp.getWSPath(), request)
						.enqueue(new AbsRetrofitCallback<LAResponse>(this, getString(R.string.loading)) {
							@Override
							public void onSuccessResponse(LAResponse response) {
								// The REST body is turned into the populated LAResponse form that
								// customersRefreshed and the login validation read.
								customersRefreshed(LAResponse.getPopulatedRestLAResponse(response));
							}
						});
			} else {
				DownloadCustomerDataWebService service = new DownloadCustomerDataWebService(this,
						DownloadCustomerDataWebService.OPERATION_RETRIEVE_CUSTOMERS);
				// The SOAP request carries the upload password stored under the global property
				// "uploadWebUserPassword", the web user id and 0.
				SoapObject request = service.createRequest(DatabaseHelper.getInstance().getGlobalDbManager()
						.queryForPropertyValue("uploadWebUserPassword"), webUser.getWebUserId(), 0);
				taskManager.executeTask(service, request, getString(R.string.loading),
						new OnAsyncTaskCompleteListener<LAResponse>() {
							@Override
							public void onTaskCompleteSuccess(LAResponse response) {
								customersRefreshed(response);
							}

							@Override
							public void onTaskFailed(Exception e) {
								// Connection failures are reported through ErrorCodes; the list
								// stays as it was.
								ErrorCodes.showConnectionErrorsOnTaskFail(e);
							}
						});
			}
		} catch (Exception e) {
			// Errors while building or sending either request are only logged; no message reaches
			// the user from here.
			LaLog.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * The reply carries the web user as the login does; its error codes are reported the same way.
	 */
	private void customersRefreshed(LAResponse response) {
		// Nothing is stored or reloaded unless the validation passes.
		if (WebServiceUtil.performLoginValidationResponse(this, response)) {
			try {
				// saveWebUser replaces the user's customer links in one transaction, so
				// refreshData afterwards reads the new set; if it throws, the reload is skipped
				// and the error is only logged.
				LogInActivity.saveWebUser(this, response.getWebUser());
				refreshData();
			} catch (Exception e) {
				LaLog.e(TAG, e.getMessage(), e);
			}
		}
	}

	/**
	 * Logging out with transactions still waiting for upload needs the user's confirmation.
	 */
	private void askAndLogOut() {
		// Sums both transaction numbers of every customer; for example customers holding 3 + 0 and
		// 0 + 2 give 5, so the dialog is shown.
		long pending = 0;
		for (Customer customer : customers) {
			pending += customer.getLastCountTransactionNo() + customer.getLastScanTransactionNo();
		}
		// With nothing pending the log out happens at once, with no dialog.
		if (pending == 0) {
			actionConfirm();
			return;
		}
		QuestionConfirmCancelDialog dialog = new QuestionConfirmCancelDialog();
		Bundle args = new Bundle();
		// Title and message go to the dialog as arguments under these keys.
		args.putString("PARAM_TITLE", getString(R.string.titleLogOut));
		args.putString("PARAM_MESSAGE", getString(R.string.msgTransactionsNotUploaded));
		dialog.setArguments(args);
		// This activity implements the dialog's listener: actionConfirm below logs out and
		// actionCancel does nothing.
		dialog.show(getSupportFragmentManager(), "");
	}

	@Override
	public void actionConfirm() {
		Intent intent = new Intent(this, LogInActivity.class);
		// CLEAR_TOP closes any activities above an existing LogInActivity in the task, so back
		// does not lead to the customer list again.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	/**
	 * Cancel keeps the user logged in on this screen.
	 */
	@Override
	public void actionCancel() {
	}
}
