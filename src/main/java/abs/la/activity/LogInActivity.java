/*
 * Logs the web user in and stores what the server returns for that user. onCreate fills in
 * remembered credentials when the settings and the stored user allow it; the login button runs
 * login, which checks the input and sends the request over REST or SOAP. A reply that passes
 * WebServiceUtil.performLoginValidationResponse reaches loginSucceeded, which sets the app-wide
 * credentials, saves the user through saveWebUser, writes the remember-me properties and opens
 * CustomersActivity with the user. saveWebUser is static and package-visible, so CustomersActivity
 * reuses it after refreshing customers, and keepLocalState serves it for customers already on the
 * device.
 */
package abs.la.activity;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.dao.ConfigurationDTO;
import abs.la.dao.Customer;
import abs.la.dao.DevicePreferences;
import abs.la.dao.LAResponse;
import abs.la.dao.LastUserProperties;
import abs.la.dao.UHFTagFilter;
import abs.la.dao.WebUser;
import abs.la.dao.WebUserCustomer;
import abs.la.dao.WebUserDepartment;
import abs.la.dao.rest.LALoginRequestDTO;
import abs.la.db.DatabaseHelper;
import abs.la.db.LastUserPropertiesDBManager;
import abs.la.dialogs.SettingsPasswordDialog;
import abs.la.util.ABSCripto;
import abs.la.util.CustomToast;
import abs.la.util.ToolbarUtil;
import abs.la.util.Utils;
import abs.la.webservice.AsyncTaskManager;
import abs.la.webservice.AuthenticationCredentials;
import abs.la.webservice.OnAsyncTaskCompleteListener;
import abs.la.webservice.WebServiceUtil;
import abs.la.webservices.DownloadLoginDataWebService;
import abs.la.webservices.ErrorCodes;
import abs.la.webservices.rest.AbsRetrofitCallback;
import abs.la.webservices.rest.RetrofitClient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;

import org.ksoap2.serialization.SoapObject;

/***
 * The launcher: logs the web user in over SOAP or REST, as the settings choose, stores what the
 * server returns for the user and opens the customer list.
 ***/
public class LogInActivity extends AppCompatActivity {

	/**
	 * Tag passed to every LaLog call in this activity.
	 */
	private static final String TAG = "LogInActivity";

	/**
	 * Runs the SOAP login request and passes its reply or failure to the listener set in login.
	 */
	private final AsyncTaskManager taskManager = new AsyncTaskManager();
	private EditText editUserName;
	private EditText editPassword;
	/**
	 * Hidden when the device preferences do not allow remembered credentials; loginSucceeded reads
	 * its visibility as well as its checked state.
	 */
	private CheckBox saveLoginCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_log_in);
			ToolbarUtil.initToolbar(this);

			editUserName = (EditText) findViewById(R.id.editUserName);
			editPassword = (EditText) findViewById(R.id.editPassword);
			saveLoginCheckBox = (CheckBox) findViewById(R.id.saveLoginCheckBox);
			Button btnLogin = (Button) findViewById(R.id.btnLogin);
			TextView txtAppVersion = (TextView) findViewById(R.id.txtAppVersion);
			// The version shown comes from retrieveInternalApplicationVersion, while both login
			// routes send retrieveApplicationVersion.
			txtAppVersion.setText(getString(R.string.txtAppVersion) + " "
					+ LinenAssistantApp.retrieveInternalApplicationVersion(this));

			btnLogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					login();
				}
			});

			// Settings come back here after a save.
			if (getIntent().getBooleanExtra(SettingsActivity.MSG_SAVED_SUCCESSFULLY, false)) {
				// The extra defaults to false, so a normal start shows no toast.
				CustomToast.showLong(this, R.string.msgAllConfigSaved);
			}

			// Runs after the views are found; any exception from the database or from decryption
			// is caught and logged by onCreate.
			fillRememberedCredentials();
		} catch (Exception e) {
			LaLog.e(TAG, "Failed to start LogInActivity", e);
		} finally {
			LaLog.d(TAG, "Started LogInActivity", null);
		}
	}

	/**
	 * The remember-me box shows only when the settings allow remembering credentials. The stored
	 * credentials are filled in only while the stored web user still allows it.
	 */
	private void fillRememberedCredentials() throws Exception {
		DevicePreferences devicePreferences = LinenAssistantApp.getDevicePreferences();
		// Absent preferences count as not allowed.
		boolean allowed = devicePreferences != null && devicePreferences.isRememberCredentialsAllowed();
		saveLoginCheckBox.setVisibility(allowed ? View.VISIBLE : View.GONE);

		LastUserPropertiesDBManager lastUser = DatabaseHelper.getInstance().getLastUserPropertiesDbManager();
		// Three checks must all pass: the settings allow it, the last login stored REMEMBERME as
		// YES, and the web user manager's isAllowRememberCredentials returns true; the stored
		// password is encrypted and is decrypted only to fill the field.
		if (allowed && LastUserProperties.YES.equals(lastUser.getPropertyValue(LastUserProperties.REMEMBERME))
				&& DatabaseHelper.getInstance().getWebUserDbManager().isAllowRememberCredentials()) {
			editUserName.setText(lastUser.getPropertyValue(LastUserProperties.LASTUSERNAME));
			editPassword.setText(ABSCripto.decryptPassword(lastUser.getPropertyValue(LastUserProperties.LASTPASSWORD)));
			saveLoginCheckBox.setChecked(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_login_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			// The settings screen is reached only through the password dialog.
			new SettingsPasswordDialog().show(getSupportFragmentManager(), "");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Needs a user name and a server host. The password goes out encrypted over both routes, as
	 * WebServiceUtil.getLastLogin sends it later.
	 */
	private void login() {
		// The user name is trimmed before the empty check and the request; the password is used
		// exactly as typed.
		final String username = editUserName.getText().toString().trim();
		final String password = editPassword.getText().toString();
		DevicePreferences devicePreferences = LinenAssistantApp.getDevicePreferences();
		if (Utils.isEmptyString(username)) {
			CustomToast.showLong(this, R.string.CODE_LOGIN_EMPTY_USER);
			return;
		}
		// Without preferences or a host there is nowhere to send the request, so nothing is sent.
		if (devicePreferences == null || Utils.isEmptyString(devicePreferences.getHostIP())) {
			CustomToast.showLong(this, R.string.CODE_LOGIN_EMPTY_HOST);
			return;
		}
		Utils.closeKeyboard(this);

		try {
			if (Utils.isRestWebservice()) {
				LALoginRequestDTO request = new LALoginRequestDTO();
				request.setAppVersion(LinenAssistantApp.retrieveApplicationVersion(this));
				request.setWebUserLoginName(username);
				// The REST route encrypts the password itself; the SOAP route hands the typed
				// password to createRequest.
				request.setWebUserPassword(ABSCripto.encryptPassword(password));
				request.setDeviceID(Utils.getDeviceId(this));
				RetrofitClient.getApiRestService().loginWebUserAndRetrieveData(LinenAssistantApp.getWSPath(), request)
						.enqueue(new AbsRetrofitCallback<LAResponse>(this, getString(R.string.msgLogin)) {
							@Override
							public void onSuccessResponse(LAResponse body) {
								// getRestLAResponseForLogin turns the REST body into the
								// LAResponse form that the validation and loginSucceeded read.
								LAResponse response = body.getRestLAResponseForLogin(body);
								if (WebServiceUtil.performLoginValidationResponse(LogInActivity.this, response)) {
									// username and password are the values read when the button
									// was pressed, not the fields' current text.
									loginSucceeded(response.getWebUser(), username, password);
								}
							}
						});
			} else {
				DownloadLoginDataWebService service = new DownloadLoginDataWebService(this);
				SoapObject request = service.createRequest(LinenAssistantApp.retrieveApplicationVersion(this), username, password);
				taskManager.executeTask(service, request, getString(R.string.msgLogin),
						new OnAsyncTaskCompleteListener<LAResponse>() {
							@Override
							public void onTaskCompleteSuccess(LAResponse response) {
								if (WebServiceUtil.performLoginValidationResponse(LogInActivity.this, response)) {
									loginSucceeded(response.getWebUser(), username, password);
								}
							}

							@Override
							public void onTaskFailed(Exception e) {
								ErrorCodes.showConnectionErrorsOnTaskFail(e);
							}
						});
			}
		} catch (Exception e) {
			// Errors while building or sending the request are only logged.
			LaLog.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Stores the user and the credentials the later calls read: the SOAP headers, the upload login
	 * and, where both the box and the user allow it, the remembered credentials.
	 */
	private void loginSucceeded(WebUser webUser, String username, String password) {
		try {
			String encryptedPassword = ABSCripto.encryptPassword(password);
			// These credentials hold the encrypted password, while the upload login set below
			// holds the plain one.
			AuthenticationCredentials credentials = new AuthenticationCredentials();
			credentials.setUsername(username);
			credentials.setPassword(encryptedPassword);
			LinenAssistantApp.setAuthenticationCredentials(credentials);

			// If saving throws, the catch shows the store failure toast and the screen stays open,
			// while the credentials set just above remain set.
			saveWebUser(this, webUser);
			LinenAssistantApp.setLastLoggedInWebUser(webUser);
			LinenAssistantApp.setUploadWebUserUsername(username);
			LinenAssistantApp.setUploadWebUserPassword(password);

			// Remembering needs the box shown, the box checked and the server's user allowing it.
			boolean rememberMe = saveLoginCheckBox.getVisibility() == View.VISIBLE && saveLoginCheckBox.isChecked()
					&& webUser.isAllowRememberCredentials();
			// All three properties are written on each successful save, so turning remember-me off
			// overwrites the stored name and password; for example rememberMe false writes NO,
			// null and null.
			String[][] lastUser = {{LastUserProperties.REMEMBERME, rememberMe ? LastUserProperties.YES : LastUserProperties.NO},
					{LastUserProperties.LASTUSERNAME, rememberMe ? username : null},
					{LastUserProperties.LASTPASSWORD, rememberMe ? encryptedPassword : null}};
			for (String[] value : lastUser) {
				LastUserProperties property = new LastUserProperties();
				property.setPropertyName(value[0]);
				property.setPropertyValue(value[1]);
				DatabaseHelper.getInstance().getLastUserPropertiesDbManager().createOrUpdate(property);
			}

			Intent intent = new Intent(this, CustomersActivity.class);
			// The extra is the user just stored as last logged in, which CustomersActivity reads
			// under "webUser".
			intent.putExtra("webUser", LinenAssistantApp.getLastLoggedInWebUser());
			startActivity(intent);
			// finish closes the login screen; logging out from the customer list starts it again.
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		} catch (Exception e) {
			LaLog.e(TAG, e.getMessage(), e);
			CustomToast.showLong(this, R.string.msgStoreInDatabaseFailed);
		}
	}

	/**
	 * Replaces what is stored for the web user (its configuration, customers, departments) with
	 * what the server sent, in one transaction. The tag filters are the last user's only. A known
	 * customer keeps its local download and upload state.
	 */
	static void saveWebUser(final Context context, final WebUser webUser) throws SQLException {
		final DatabaseHelper db = DatabaseHelper.getInstance();
		// Everything inside runs in one ORMLite transaction, so an exception rolls back all the
		// deletes and writes and is thrown out of saveWebUser.
		TransactionManager.callInTransaction(db.getConnectionSource(), () -> {
			// Found by user name; its configuration, customer links and departments are deleted
			// before the server's user is written over it.
			WebUser storedUser = db.getWebUserDbManager().getWebUserByUsername(webUser.getUsername());
			if (storedUser != null) {
				db.getConfigurationDTODbManager().deleteWebUserConfig(storedUser);
				db.getWebUserCustomerDbManager().deleteWebUserCustomers(storedUser);
				db.getWebUserDepartmentDbManager().deleteWebUserDepartments(storedUser);
			}
			// Records this app's version with the user on each save.
			webUser.setLinenAssistantVersion(LinenAssistantApp.retrieveApplicationVersion(context));
			db.getWebUserDbManager().createOrUpdate(webUser);

			if (webUser.getConfigurationDTOList() != null) {
				for (ConfigurationDTO config : webUser.getConfigurationDTOList()) {
					// A property name is unique in the table, whichever user holds it.
					ConfigurationDTO stored = db.getConfigurationDTODbManager().getConfigurationByPropertyName(config.getPropertyName());
					if (stored != null) {
						db.getConfigurationDTODbManager().delete(stored);
					}
					// Each configuration row is tied to this user before it is created.
					config.setWebUser(webUser);
					db.getConfigurationDTODbManager().create(config);
				}
			}
			if (webUser.getCustomers() != null) {
				for (Customer customer : webUser.getCustomers()) {
					// Looked up by id: a new customer is written as sent, while a known one first
					// takes its local state from the stored row.
					Customer stored = db.getCustomerDbManager().queryForId(customer.getCustomerId());
					if (stored != null) {
						keepLocalState(customer, stored);
					}
					db.getCustomerDbManager().createOrUpdate(customer);
					WebUserCustomer webUserCustomer = new WebUserCustomer();
					webUserCustomer.setWebUser(webUser);
					webUserCustomer.setCustomerId(customer.getCustomerId());
					// The links deleted above are created again, each stamped with the time of
					// this save.
					webUserCustomer.setImportedTimestamp(System.currentTimeMillis());
					db.getWebUserCustomerDbManager().create(webUserCustomer);
				}
			}
			if (webUser.getDepartments() != null) {
				for (WebUserDepartment department : webUser.getDepartments()) {
					department.setWebUser(webUser);
					department.setImportedTimestamp(System.currentTimeMillis());
					db.getWebUserDepartmentDbManager().create(department);
				}
			}
			// Filters are replaced only when the reply carries a list: a null list keeps the
			// stored filters, an empty list clears them.
			if (webUser.getUhfTagFilters() != null) {
				db.getUHFTagFilterDbManager().deleteAllRecords();
				for (UHFTagFilter filter : webUser.getUhfTagFilters()) {
					db.getUHFTagFilterDbManager().createOrUpdate(filter);
				}
			}
			// The transaction's callable must return a value, and nothing is needed from it.
			return null;
		});
	}

	/**
	 * The server knows nothing of what was downloaded, counted or uploaded on this device.
	 */
	private static void keepLocalState(Customer customer, Customer stored) {
		// Each value copied here would otherwise be overwritten by createOrUpdate with what the
		// server sent for the customer.
		customer.setTimestampLastDownload(stored.getTimestampLastDownload());
		customer.setTimestampLastUpload(stored.getTimestampLastUpload());
		customer.setLastRetrievedNoOfProducts(stored.getLastRetrievedNoOfProducts());
		customer.setLastRetrievedNoOfDepartments(stored.getLastRetrievedNoOfDepartments());
		customer.setLastRetrievedNoPLPD(stored.getLastRetrievedNoPLPD());
		customer.setLastRetrievedNoIDCodes(stored.getLastRetrievedNoIDCodes());
		customer.setLastScanTransactionNo(stored.getLastScanTransactionNo());
		customer.setLastCountTransactionNo(stored.getLastCountTransactionNo());
		customer.setReplSchedCount(stored.getReplSchedCount());
		customer.setLastProdSeqNo(stored.getLastProdSeqNo());
		customer.setLastDownloadWIthDaysYN(stored.isLastDownloadWIthDaysYN());
		customer.setLastOccupLevelNo(stored.getLastOccupLevelNo());
		customer.setLastDeliveryNotesNo(stored.getLastDeliveryNotesNo());
		customer.setLastDeliveredIDCodesNo(stored.getLastDeliveredIDCodesNo());
	}
}
