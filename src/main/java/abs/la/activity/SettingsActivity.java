/*
 * Backs the settings screen, a four-page tabbed editor whose pages feed values into this activity
 * through its public setters. The menu actions save, cancel or test the server connection. Save
 * validates those values, writes them as the single device-preferences row, caches that row in the
 * application object and reopens the login screen. Each start attaches the Orca UHF serial module
 * and fetches the MBA5 and Orca reader handles; each pause releases the Orca module if it was
 * attached. The admin tasks reach this activity through the yes/no dialog listener (table
 * clearing) and the storage-permission callback (database export).
 */
package abs.la.activity;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.adapters.ActivityScreenAdminTasksFragment;
import abs.la.activity.adapters.ActivityScreenConnectionFragment;
import abs.la.activity.adapters.ActivityScreenDeviceFragment;
import abs.la.activity.adapters.ActivityScreenPreferencesFragment;
import abs.la.activity.adapters.SettingsActivityTabsAdapter;
import abs.la.customize.BrandedCustomerSettingsEnum;
import abs.la.dao.BlueToothDevice;
import abs.la.dao.DevicePreferences;
import abs.la.db.DatabaseHelper;
import abs.la.dialogs.ExportDatabaseDialog;
import abs.la.dialogs.QuestionYesNoDialog;
import abs.la.dialogs.SimpleMessageDialog;
import abs.la.reading.MBA5InitTask;
import abs.la.util.CustomToast;
import abs.la.util.DeviceUuidFactory;
import abs.la.util.ExportDatabaseTask;
import abs.la.util.PermissionsUtil;
import abs.la.util.ToolbarUtil;
import abs.la.util.Utils;
import abs.la.webservice.AsyncTaskManager;
import abs.la.webservice.OnAsyncTaskCompleteListener;
import abs.la.webservices.TestConnectionWebService;
import abs.la.webservices.rest.TestConnectionWs;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.j256.ormlite.dao.Dao;
import com.module.interaction.ModuleConnector;
import com.nativec.tools.ModuleManager;
import com.rfid.RFIDReaderHelper;
import com.rfid.ReaderConnector;
import com.rfid.rxobserver.ReaderSetting;
import com.rscja.deviceapi.RFIDWithUHFUART;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.transport.HttpResponseException;

public class SettingsActivity extends AppCompatActivity implements QuestionYesNoDialog.QuestionYesNoDialogListener,
		PermissionsUtil.PermissionListener {

	private static final String TAG = SettingsActivity.class.getName();

	/**
	 * Intent extra key read in onCreate; its int value should be ACCESS_MODE_VIEW or
	 * ACCESS_MODE_EDIT.
	 */
	public static final String PARAM_ACCESS_MODE = "PARAM_ACCESS_MODE";

	/**
	 * Boolean extra put on the login intent only when the user saved the settings.
	 */
	public static final String MSG_SAVED_SUCCESSFULLY = "MSG_SAVED_SUCCESSFULLY";

	/**
	 * In view mode the save and cancel menu items are hidden, leaving only the connection test;
	 * edit mode keeps them.
	 */
	public static final int ACCESS_MODE_VIEW = 1;
	public static final int ACCESS_MODE_EDIT = 2;

	/**
	 * For Orca UHF only.
	 */
	private boolean orcaConnected;
	/**
	 * Static, so one reader connector is shared by every instance of this screen;
	 * openLoginAsNewTask and connectToOrcaUhfReader both use it.
	 */
	public static ModuleConnector connector = new ReaderConnector();

	/**
	 * Created lazily in onResume, so the SOAP connection test can only run after the activity has
	 * resumed.
	 */
	private AsyncTaskManager taskManager;
	/**
	 * Holds the preferences object being built or loaded; mapViewToObject reuses it instead of
	 * creating a new one when it is already set.
	 */
	private DevicePreferences devicePreferences;

	/**
	 * Defaults to view mode, so the editing menu items stay hidden unless the launching intent
	 * asks for edit mode.
	 */
	private int accessMode = ACCESS_MODE_VIEW;

	private boolean isSecure;
	private String txtHost;
	private String txtPort;
	private boolean customPath;
	private String txtCustomPath;

	private UHFTagReaderType uhfTagReaderType = UHFTagReaderType.NONE;
	/**
	 * Default antenna power, used until a page calls setAntennaPower.
	 */
	private int antennaPower = 30;
	private BarcodeReaderType barcodeReaderType = BarcodeReaderType.NONE;
	private BarcodeReaderType barcodeReaderTypeDN = BarcodeReaderType.NONE;

	private boolean soundNotification;
	private boolean multiread;
	private boolean autoDownloadUpload;
	private boolean rememberCredentialsAllowed;
	private boolean productSequenceChangesAllowed;

	private boolean showNormStockLevel;
	private boolean scanProductFmSize;
	private int orderChoice = 0;
	private int confirmOrders = 0;
	private int downloadStockRotationInfo = 0;
	private int receiveFromLaundry = 0;
	private boolean physicalKeyboard;
	private boolean debugMode;

	private boolean showStandardDeliveryQty;

	private BlueToothDevice blueToothDevice;

	private boolean stockCountScan;

	private boolean customURL;

	public ReaderSetting mReaderSetting = ReaderSetting.newInstance();
	private int stableTime;
	private int stableCount;

	private boolean restWebService;

	private boolean autoSync;

	private RFIDWithUHFUART mMBA5Reader;

	public RFIDReaderHelper mReaderHelper;

	SettingsActivityTabsAdapter mDemoCollectionPagerAdapter;
	ViewPager2 mViewPager;

	/**
	 * Builds the tab pager, then reads the access mode; any failure is logged and the screen stays
	 * open with whatever was set up before it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.activity_settings_tabs_main);
			ToolbarUtil.initToolbar(this);

			mViewPager = findViewById(R.id.pager);


			mDemoCollectionPagerAdapter = new SettingsActivityTabsAdapter(this);
			mViewPager.setAdapter(mDemoCollectionPagerAdapter);
			// A limit of 3 with four pages keeps every page alive besides the visible one, so all
			// four stay attached while the user switches tabs.
			mViewPager.setOffscreenPageLimit(3);

			TabLayout tabLayout = findViewById(R.id.tabLayout);

			// Tab titles follow adapter positions 0 to 3; the same indices are used with
			// createFragment throughout this class to find each page.
			new TabLayoutMediator(tabLayout, mViewPager, (tab, position) -> {
				switch (position) {
					case 0:
						tab.setText(getResources().getString(R.string.tabPreferences));
						break;
					case 1:
						tab.setText(getResources().getString(R.string.tabConnection));
						break;
					case 2:
						tab.setText(getResources().getString(R.string.tabDevice));
						break;
					case 3:
						tab.setText(getResources().getString(R.string.tabAdminTasks));
						break;
				}
			}).attach();

			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// Bundle.getInt gives 0 when the key is absent, so extras without this key leave a
				// mode matching neither constant; save and cancel then stay visible because only
				// ACCESS_MODE_VIEW hides them.
				accessMode = extras.getInt(PARAM_ACCESS_MODE);
			}


		} catch (Exception e) {
			LaLog.e(TAG, "Failed to start SettingsActivity", e);
		} finally {
			// The finally block logs the start message even when setup threw.
			LaLog.d(TAG, "Started SettingsActivity", null);
		}
	}

	/**
	 * The task manager survives pause and resume and is only created when it does not yet exist.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (taskManager == null) {
			taskManager = new AsyncTaskManager();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not just finish this screen: it returns to login as a new task without the
		// saved flag, like Cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openLoginAsNewTask(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_settings_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem miSaveSettings = menu.findItem(R.id.action_saveSettings);
		MenuItem miCancelSettings = menu.findItem(R.id.action_cancelSettings);

		// The test-connection item is never hidden, so it works in both access modes.
		if (accessMode == ACCESS_MODE_VIEW) {
			miSaveSettings.setVisible(false);
			miCancelSettings.setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.action_saveSettings) {
			// Both checks must pass; each shows its own message on failure, and nothing is saved
			// or closed in that case.
			if (validateDevicePreferences() && hasBluetoothDevice()) {
				saveDevicePreferences();
				openLoginAsNewTask(true);
			}
			return true;
		} else if (itemId == R.id.action_cancelSettings) {
			openLoginAsNewTask(false);
			return true;
		} else if (itemId == R.id.action_testConnection) {
			callTestWebService();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Leaves settings by opening the login screen; saved tells login whether to show the success
	 * message.
	 */
	private void openLoginAsNewTask(boolean saved) {
		// When the Orca reader is attached, its antenna power and sound settings are written even
		// on Cancel or Back.
		if (connector.isConnected() && this.getUhfTagReaderType() == UHFTagReaderType.ORCA50) {
			saveSettingsForOrcaUhf();
		}

		Intent intent = new Intent(getApplicationContext(), LogInActivity.class);
		// CLEAR_TOP plus NEW_TASK removes activities stacked above an existing login instance, and
		// finish() then drops this screen too.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (saved) {
			intent.putExtra(MSG_SAVED_SUCCESSFULLY, true);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * Updates only antenna power and sound notification on the stored row, or on a new object if
	 * none exists; unlike saveDevicePreferences it deletes nothing first.
	 */
	private void saveSettingsForOrcaUhf() {
		ActivityScreenDeviceFragment deviceFragment = (ActivityScreenDeviceFragment)
				mDemoCollectionPagerAdapter.createFragment(2);
		deviceFragment.setValuesForActivity();

		devicePreferences = DatabaseHelper.getInstance().getDevicePreferencesDbManager().getDevicePreferences();
		if (devicePreferences == null) {
			devicePreferences = new DevicePreferences();
		}
		devicePreferences.setAntennaPower(getAntennaPower());
		devicePreferences.setSoundNotification(isSoundNotification());

		Dao.CreateOrUpdateStatus status = DatabaseHelper.getInstance().getDevicePreferencesDbManager().createOrUpdate(
				devicePreferences);
		// The application-wide copy is replaced only when the database reports exactly one changed
		// row.
		if (status != null && status.getNumLinesChanged() == 1) {
			LinenAssistantApp.setDevicePreferences(devicePreferences);
		}
	}

	private boolean validateDevicePreferences() {
		return validateDevicePreferences(true);
	}

	/**
	 * Pulls values from every page, then applies the checks in order and stops at the first
	 * failure, so at most one toast appears; with showToastMessages false it only returns the
	 * result.
	 */
	private boolean validateDevicePreferences(boolean showToastMessages) {
		ActivityScreenPreferencesFragment preferencesFragment = (ActivityScreenPreferencesFragment)
				mDemoCollectionPagerAdapter.createFragment(0);
		ActivityScreenConnectionFragment connectionFragment = (ActivityScreenConnectionFragment)
				mDemoCollectionPagerAdapter.createFragment(1);
		ActivityScreenDeviceFragment deviceFragment = (ActivityScreenDeviceFragment)
				mDemoCollectionPagerAdapter.createFragment(2);
		ActivityScreenAdminTasksFragment adminTasksFragment = (ActivityScreenAdminTasksFragment)
				mDemoCollectionPagerAdapter.createFragment(3);

		// The checks below read this activity's fields, which this class only assigns through its
		// setters, so the page calls run before them.
		connectionFragment.setValuesForActivity();
		deviceFragment.setValuesForActivity();
		adminTasksFragment.setValuesForActivity();
		preferencesFragment.setValuesForActivity();

		// Host and port are only required when a custom URL is chosen; otherwise mapViewToObject
		// substitutes the branded defaults.
		if (isCustomURL() && (this.getTxtHost() == null || this.getTxtHost().trim().equals(""))) {
			if (showToastMessages) {
				CustomToast.showLong(getApplicationContext(), R.string.msgEmptyHostIP);
			}
			return false;
		} else if (isCustomURL() && (this.getTxtPort() == null || this.getTxtPort().trim().equals(""))) {
			if (showToastMessages) {
				CustomToast.showLong(getApplicationContext(), R.string.msgEmptyPort);
			}
			return false;
		} else if (isCustomPath() && (this.getTxtCustomPath() == null
				|| this.getTxtCustomPath().trim().equals(""))) {
			if (showToastMessages) {
				CustomToast.showLong(getApplicationContext(), R.string.msgEmptyCustomPath);
			}
			return false;
		} else if (isScanProductFmSize() && isMultiread()) {
			// Scanning product by size cannot be combined with multiread; enabling both fails
			// validation.
			if (showToastMessages) {
				CustomToast.showLong(getApplicationContext(), R.string.msgMultiReadScanProduct);
			}
			return false;
		} else if (!(this.getBarcodeReaderType() == BarcodeReaderType.NONE
				|| this.getBarcodeReaderType() == BarcodeReaderType.INTEGRATED
				|| this.getBarcodeReaderType() == BarcodeReaderType.ORCA50
				|| this.getBarcodeReaderType() == BarcodeReaderType.MBA5
				|| this.getBarcodeReaderType() == BarcodeReaderType.C72) &&
				(this.getBlueToothDevice() == null || this.getBlueToothDevice().getAddress() == null
						|| this.getBlueToothDevice().getAddress().trim().isEmpty())) {
			// Reached only for the TSL barcode reader types, the ones not in the list above; for
			// example TSL1153 with no Bluetooth device, or one whose address is blank, fails here.
			if (showToastMessages) {
				CustomToast.showLong(getApplicationContext(), R.string.msgBCReaderID);
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Tests the connection with the values currently entered on the pages; unlike validation, host
	 * and port are required even when no custom URL is chosen.
	 */
	private void callTestWebService() {
		LaLog.d(SettingsActivity.class.getName(), "callTestWebService", null);
		ActivityScreenPreferencesFragment preferencesFragment = (ActivityScreenPreferencesFragment)
				mDemoCollectionPagerAdapter.createFragment(0);
		ActivityScreenConnectionFragment connectionFragment = (ActivityScreenConnectionFragment)
				mDemoCollectionPagerAdapter.createFragment(1);
		ActivityScreenDeviceFragment deviceFragment = (ActivityScreenDeviceFragment)
				mDemoCollectionPagerAdapter.createFragment(2);
		ActivityScreenAdminTasksFragment adminTasksFragment = (ActivityScreenAdminTasksFragment)
				mDemoCollectionPagerAdapter.createFragment(3);

		preferencesFragment.setValuesForActivity();
		connectionFragment.setValuesForActivity();
		deviceFragment.setValuesForActivity();
		adminTasksFragment.setValuesForActivity();

		if (this.getTxtHost() == null || this.getTxtHost().trim().equals("")) {
			CustomToast.showLong(getApplicationContext(), R.string.msgEmptyHostIP);
		} else if (this.getTxtPort() == null || this.getTxtPort().trim().equals("")) {
			CustomToast.showLong(getApplicationContext(), R.string.msgEmptyPort);
		} else {
			// The preferences are persisted before the request, so a test also saves every current
			// setting.
			saveDevicePreferences();
			Utils.closeKeyboard(this);
			// The REST flag chooses the transport: the REST helper gets this activity, while the
			// SOAP path builds its request from the host, port, path and secure fields here.
			if (isRestWebService()) {
				TestConnectionWs.testConnection(this);
			} else {
				callSoapTestConnectionWs();
			}
		}
	}

	private void callSoapTestConnectionWs() {

		TestConnectionWebService service = new TestConnectionWebService(this);
		service.setIpAddress(this.getTxtHost());
		service.setPortNo(Integer.parseInt(this.getTxtPort()));
		service.setCustomPath(this.getTxtCustomPath());
		service.setSecure(this.isSecure);

		try {
			SoapObject request = service.createRequest();
			// Runs the SOAP request through the task manager with a loading message; the listener
			// below turns the result or the failure into a toast.
			taskManager.executeTask(service, request, this.getResources().getString(R.string.loading),
					new OnAsyncTaskCompleteListener<String>() {

						@Override
						public void onTaskCompleteSuccess(final String result) {
							LaLog.d(SettingsActivity.class.getName(), result, null);
							// Only the exact reply "OK" counts as success; any other text shows
							// the not-OK message.
							if (result.equals("OK")) {
								CustomToast.showLong(getApplicationContext(), getString(R.string.CODE_TEST_CONNECTION_OK));
							} else {
								CustomToast.showLong(getApplicationContext(), getString(R.string.CODE_TEST_CONNECTION_NOT_OK));
							}

						}

						@Override
						public void onTaskFailed(final Exception e) {
							// Failures are matched in order: refused connection, timeout, HTTP
							// error with its message appended, then any other exception; a null
							// exception shows nothing.
							if (e instanceof ConnectException) {
								CustomToast.showLong(getApplicationContext(), R.string.CODE_DEVICE_CONNECTIVITY);
							} else if (e instanceof SocketTimeoutException) {
								CustomToast.showLong(getApplicationContext(), R.string.CODE_TEST_CONN_TIMEOUT);
							} else if (e instanceof HttpResponseException) {
								CustomToast.showLong(getApplicationContext(), getString(R.string.CODE_SERVICE_UNAVAILABLE)
										+ " " + getString(R.string.httpError) + e.getMessage());
							} else if (e != null) {
								// Unknown error: log it and show a generic message
								LaLog.e(SettingsActivity.class.getName(), e.getMessage(), e);
								CustomToast.showLong(getApplicationContext(), getString(R.string.CODE_SERVICE_UNAVAILABLE));
							}
						}
					});
		} catch (Exception e) {
			LaLog.e(SettingsActivity.class.getName(), e.getMessage(), e);
		}
	}

	/**
	 * Copies every field of this activity into the preferences object and returns it; fields set
	 * by saveSettingsForOrcaUhf on the same object keep those values unless overwritten here.
	 */
	public Object mapViewToObject() {

		if (devicePreferences == null) {
			devicePreferences = new DevicePreferences();
		}

		String ip = this.getTxtHost();
		// Fallback port: if txtPort is "80a" or null, parsing throws, the error is logged and -999
		// remains, which is stored only when a custom URL is chosen.
		int port = -999;
		try {
			port = Integer.parseInt(this.getTxtPort());
		} catch (NumberFormatException e) {
			LaLog.d(SettingsActivity.class.getName(), e.getMessage(), e);
		} catch (Exception e) {
			LaLog.d(SettingsActivity.class.getName(), e.getMessage(), e);
		}

		// Without a custom URL, host and port come from the branded settings entry "ELJ" and the
		// typed values are ignored.
		devicePreferences.setHostIP(!isCustomURL() ? BrandedCustomerSettingsEnum.getUrl("ELJ") : ip);
		devicePreferences.setPortNumber(!isCustomURL() ? BrandedCustomerSettingsEnum.getPort("ELJ") : port);
		devicePreferences.setCustomWebPath(this.isCustomPath());
		devicePreferences.setSecureConnection(this.isSecure());
		devicePreferences.setRestWebService(this.isRestWebService());
		devicePreferences.setCustomPath(this.getTxtCustomPath());
		devicePreferences.setDebugMode(this.isDebugMode());
		devicePreferences.setAppVersion(LinenAssistantApp.retrieveApplicationVersion(this));
		// The database version is written as the fixed string "22".
		devicePreferences.setDbVersion(String.valueOf(22));
		devicePreferences.setUuid(new DeviceUuidFactory(getApplicationContext()).getDeviceUuid().toString());
		devicePreferences.setUhfTagReaderType(UHFTagReaderType.objectToCode(this.getUhfTagReaderType()));
		// A null Bluetooth device stores a null address rather than failing.
		devicePreferences.setBlueToothDeviceAddress(this.getBlueToothDevice() != null ? this.getBlueToothDevice()
				.getAddress() : null);
		devicePreferences.setBarcodeReaderType(BarcodeReaderType.objectToCode(this.getBarcodeReaderType()));
		devicePreferences.setAntennaPower(this.getAntennaPower());
		devicePreferences.setSoundNotification(this.isSoundNotification());
		devicePreferences.setMultiread(this.isMultiread());
		devicePreferences.setAutoDownloadUpload(this.isAutoDownloadUpload());
		devicePreferences.setRememberCredentialsAllowed(this.isRememberCredentialsAllowed());
		devicePreferences.setProductSequenceChangesAllowed(this.isProductSequenceChangesAllowed());
		devicePreferences.setShowNormStockLevel(this.isShowNormStockLevel());
		devicePreferences.setScanProductFmSize(this.isScanProductFmSize());
		devicePreferences.setShowStandardDeliveryQty(this.isShowStandardDeliveryQty());
		devicePreferences.setOrderChoice(this.getOrderChoice());
		devicePreferences.setConfirmOrders(this.getConfirmOrders());
		devicePreferences.setDownloadStockRotationInfo(this.getDownloadStockRotationInfo());
		devicePreferences.setReceiveFromLaundry(this.getReceiveFromLaundry());
		devicePreferences.setBarcodeReaderTypeDN(BarcodeReaderType.objectToCode(this.getBarcodeReaderTypeDN()));
		devicePreferences.setPhysicalKeyboard(this.isPhysicalKeyboard());
		devicePreferences.setStockCountScan(this.isStockCountScan());
		devicePreferences.setCustomURL(this.isCustomURL());
		devicePreferences.setAutoSync(this.isAutoSync());

		return devicePreferences;
	}

	/**
	 * Maps the current values, deletes every stored preferences row, then inserts the new one, so
	 * the table ends with at most one row.
	 */
	public void saveDevicePreferences() {
		this.devicePreferences = (DevicePreferences) this.mapViewToObject();

		// Delete all existing records before creating the new one because there should be only one row in the table.
		DatabaseHelper.getInstance().getDevicePreferencesDbManager().deleteAllRecords();

		Dao.CreateOrUpdateStatus status = DatabaseHelper.getInstance().getDevicePreferencesDbManager().createOrUpdate(
				devicePreferences);
		// The application-wide preferences are replaced only when exactly one row was written;
		// otherwise the old cached copy stays in use.
		if (status != null && status.getNumLinesChanged() == 1) {
			LinenAssistantApp.setDevicePreferences(devicePreferences);
		}
	}

	/**
	 * Barcode reader choices, stored as integer codes through objectToCode and read back through
	 * codeToObject.
	 */
	public enum BarcodeReaderType {
		NONE,

		/** Integrated reader. */
		INTEGRATED,

		/** TSL 1128 reader. */
		TSL1128,

		/** TSL 1153 reader. */
		TSL1153,

		/** TSL 1166 reader. */
		TSL1166,

		/** ORCA50 reader. */
		ORCA50,

		/** MBA5 reader. */
		MBA5,

		/** C72 reader. */
		C72;

		/**
		 * NONE falls to the default code 0; every other constant has its own code from 1 to 7, so
		 * a value survives codeToObject unchanged.
		 */
		public static int objectToCode(BarcodeReaderType readerType) {
			switch (readerType) {
				case INTEGRATED:
					return 1;
				case TSL1128:
					return 2;
				case TSL1153:
					return 3;
				case TSL1166:
					return 4;
				case ORCA50:
					return 5;
				case MBA5:
					return 6;
				case C72:
					return 7;
				default:
					return 0;
			}
		}

		/**
		 * Codes outside 0 to 7, such as -1 or 8, decode to NONE.
		 */
		public static BarcodeReaderType codeToObject(int naviHubStatus) {
			switch (naviHubStatus) {
				case 0:
					return NONE;
				case 1:
					return INTEGRATED;
				case 2:
					return TSL1128;
				case 3:
					return TSL1153;
				case 4:
					return TSL1166;
				case 5:
					return ORCA50;
				case 6:
					return MBA5;
				case 7:
					return C72;
				default:
					return NONE;
			}
		}
	}

	/**
	 * UHF tag reader choices, stored as integer codes; unlike the barcode enum, NONE and TSL1128
	 * share code 0.
	 */
	public enum UHFTagReaderType {
		NONE,

		/** TSL 1128 reader. */
		TSL1128,

		/** TSL 1153 reader. */
		TSL1153,

		/** TSL 1166 reader. */
		TSL1166,

		/** EMR-KP00603 reader. */
		EMRKP00603,

		/** ORCA50 reader. */
		ORCA50,

		/** MBA5 reader. */
		MBA5,

		/** C72 reader. */
		C72;

		/**
		 * NONE and TSL1128 both fall to the default 0, and the other constants take 1 to 6.
		 */
		public static int objectToCode(UHFTagReaderType readerType) {
			switch (readerType) {
				case TSL1153:
					return 1;
				case TSL1166:
					return 2;
				case EMRKP00603:
					return 3;
				case ORCA50:
					return 4;
				case MBA5:
					return 5;
				case C72:
					return 6;
				default:
					return 0;
			}
		}

		/**
		 * Code 0 decodes to TSL1128, so a stored NONE reads back as TSL1128; codes outside 0 to 6
		 * give NONE.
		 */
		public static UHFTagReaderType codeToObject(int naviHubStatus) {
			switch (naviHubStatus) {
				case 0:
					return TSL1128;
				case 1:
					return TSL1153;
				case 2:
					return TSL1166;
				case 3:
					return EMRKP00603;
				case 4:
					return ORCA50;
				case 5:
					return MBA5;
				case 6:
					return C72;
				default:
					return NONE;
			}
		}
	}

	public String getTxtHost() {
		return txtHost;
	}

	public void setTxtHost(String txtHost) {
		this.txtHost = txtHost;
	}

	public String getTxtPort() {
		return txtPort;
	}

	public void setTxtPort(String txtPort) {
		this.txtPort = txtPort;
	}

	public boolean isCustomPath() {
		return customPath;
	}

	public void setCustomPath(boolean customPath) {
		this.customPath = customPath;
	}

	public boolean isSecure() {
		return isSecure;
	}

	public void setSecure(boolean isSecure) {
		this.isSecure = isSecure;
	}

	public String getTxtCustomPath() {
		return txtCustomPath;
	}

	public void setTxtCustomPath(String txtCustomPath) {
		this.txtCustomPath = txtCustomPath;
	}

	public UHFTagReaderType getUhfTagReaderType() {
		return uhfTagReaderType;
	}

	public void setUhfTagReaderType(UHFTagReaderType uhfTagReaderType) {
		this.uhfTagReaderType = uhfTagReaderType;
	}

	public BlueToothDevice getBlueToothDevice() {
		return blueToothDevice;
	}

	public void setBlueToothDevice(BlueToothDevice blueToothDevice) {
		this.blueToothDevice = blueToothDevice;
	}

	public int getAntennaPower() {
		return antennaPower;
	}

	public void setAntennaPower(int antennaPower) {
		this.antennaPower = antennaPower;
	}

	public BarcodeReaderType getBarcodeReaderType() {
		return barcodeReaderType;
	}

	public void setBarcodeReaderType(BarcodeReaderType barcodeReaderType) {
		this.barcodeReaderType = barcodeReaderType;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public int getAccessMode() {
		return accessMode;
	}

	public void setAccessMode(int accessMode) {
		this.accessMode = accessMode;
	}

	public boolean isSoundNotification() {
		return soundNotification;
	}

	public void setSoundNotification(boolean soundNotification) {
		this.soundNotification = soundNotification;
	}

	public boolean isMultiread() {
		return multiread;
	}

	public void setMultiread(boolean multiread) {
		this.multiread = multiread;
	}

	public boolean isRememberCredentialsAllowed() {
		return rememberCredentialsAllowed;
	}

	public void setRememberCredentials(boolean rememberCredentialsAllowed) {
		this.rememberCredentialsAllowed = rememberCredentialsAllowed;
	}

	public boolean isProductSequenceChangesAllowed() {
		return productSequenceChangesAllowed;
	}

	public void setProductSequenceChangesAllowed(boolean productSequenceChangesAllowed) {
		this.productSequenceChangesAllowed = productSequenceChangesAllowed;
	}

	public boolean isShowNormStockLevel() {
		return showNormStockLevel;
	}

	public void setShowNormStockLevel(boolean showNormStockLevel) {
		this.showNormStockLevel = showNormStockLevel;
	}

	public boolean isScanProductFmSize() {
		return scanProductFmSize;
	}

	public void setScanProductFmSize(boolean scanProductFmSize) {
		this.scanProductFmSize = scanProductFmSize;
	}

	public int getOrderChoice() {
		return orderChoice;
	}

	public void setOrderChoice(int orderChoice) {
		this.orderChoice = orderChoice;
	}

	public int getConfirmOrders() {
		return confirmOrders;
	}

	public void setConfirmOrders(int confirmOrders) {
		this.confirmOrders = confirmOrders;
	}

	public int getDownloadStockRotationInfo() {
		return downloadStockRotationInfo;
	}

	public void setDownloadStockRotationInfo(int downloadStockRotationInfo) {
		this.downloadStockRotationInfo = downloadStockRotationInfo;
	}

	public boolean isPhysicalKeyboard() {
		return physicalKeyboard;
	}

	public void setPhysicalKeyboard(boolean physicalKeyboard) {
		this.physicalKeyboard = physicalKeyboard;
	}

	public boolean isShowStandardDeliveryQty() {
		return showStandardDeliveryQty;
	}

	public void setShowStandardDeliveryQty(boolean showStandardDeliveryQty) {
		this.showStandardDeliveryQty = showStandardDeliveryQty;
	}

	public void setStableTime(int stableTime) {
		this.stableTime = stableTime;
	}

	public int getStableTime() {
		return stableTime;
	}

	public void setStableCount(int stableCount) {
		this.stableCount = stableCount;
	}

	public int getStableCount() {
		return stableCount;
	}

	public boolean isAutoDownloadUpload() {
		return autoDownloadUpload;
	}

	public void setAutoDownloadUpload(boolean autoDownloadUpload) {
		this.autoDownloadUpload = autoDownloadUpload;
	}

	public int getReceiveFromLaundry() {
		return receiveFromLaundry;
	}

	public void setReceiveFromLaundry(int receiveFromLaundry) {
		this.receiveFromLaundry = receiveFromLaundry;
	}

	public BarcodeReaderType getBarcodeReaderTypeDN() {
		return barcodeReaderTypeDN;
	}

	public void setBarcodeReaderTypeDN(BarcodeReaderType barcodeReaderTypeDN) {
		this.barcodeReaderTypeDN = barcodeReaderTypeDN;
	}

	public boolean isStockCountScan() {
		return stockCountScan;
	}

	public void setStockCountScan(boolean stockCountScan) {
		this.stockCountScan = stockCountScan;
	}

	public boolean isCustomURL() {
		return customURL;
	}

	public void setCustomURL(boolean customURL) {
		this.customURL = customURL;
	}

	/**
	 * Answers the Admin tab's empty-database question by clearing every table. Errors are logged only.
	 */
	@Override
	public void actionYes() {
		try {
			DatabaseHelper.getInstance().clearAllTables();
		} catch (Exception e) {
			LaLog.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void actionNo() {
		// Declining the question does nothing and leaves the tables as they are.
		return;
	}

	/**
	 * Shows a warning dialog and returns false when multiread is on with a UHF reader type other
	 * than ORCA50, MBA5 or C72, including NONE, and no usable Bluetooth device is chosen; for
	 * example multiread with TSL1166 and a device named like the "none" entry fails.
	 */
	private boolean hasBluetoothDevice() {
		if (isMultiread() && this.getUhfTagReaderType() != null
				&& this.getUhfTagReaderType() != UHFTagReaderType.ORCA50
				&& this.getUhfTagReaderType() != UHFTagReaderType.MBA5
				&& this.getUhfTagReaderType() != UHFTagReaderType.C72
				&& (this.getBlueToothDevice() == null
				|| this.getBlueToothDevice().getAddress() == null
				|| this.getBlueToothDevice().getAddress().trim().equals("")
				|| this.getBlueToothDevice().getName().equals(getResources().getString(R.string.txtNone)))) {

			// The dialog reads its title and message from these two argument keys.
			SimpleMessageDialog dlg = new SimpleMessageDialog();

			String title = getString(R.string.msgWarningBluetoothDevice);

			Bundle arguments = new Bundle();
			arguments.putString("PARAM_TITLE", getString(R.string.titleWarning));
			arguments.putString("PARAM_MESSAGE", title);

			dlg.setArguments(arguments);
			dlg.show(getSupportFragmentManager(), "");
			return false;
		}

		return true;
	}

	/**
	 * Returns the device page after it has pushed its values into this activity.
	 */
	public ActivityScreenDeviceFragment getDeviceFragment() {
		ActivityScreenDeviceFragment deviceFragment = (ActivityScreenDeviceFragment)
				mDemoCollectionPagerAdapter.createFragment(2);
		deviceFragment.setValuesForActivity();
		return deviceFragment;
	}

	/**
	 * Returns the preferences page after it has pushed its values into this activity.
	 */
	public ActivityScreenPreferencesFragment getPreferencesFragment() {
		ActivityScreenPreferencesFragment preferencesFragment = (ActivityScreenPreferencesFragment)
				mDemoCollectionPagerAdapter.createFragment(0);
		preferencesFragment.setValuesForActivity();

		return preferencesFragment;
	}

	/**
	 * Runs the reader setup on every start; onPause undoes only the Orca module status, and only
	 * when the connection succeeded.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		connectToOrcaUhfReader();
		initMBA5Reader();
		initOrcaRFIDReader();
	}

	/**
	 * Opens the Orca serial port only on API level 23 or higher, recording success in
	 * orcaConnected and marking the UHF module active; exceptions leave the flag from the call
	 * unchanged.
	 */
	protected void connectToOrcaUhfReader() {
		if (Build.VERSION.SDK_INT >= 23) {
			try {
				orcaConnected = connector.connectCom("dev/ttyS4", 115200);
				if (orcaConnected) {
					ModuleManager.newInstance().setUHFStatus(true);
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Gets the shared Orca reader helper; failures are logged and leave the previous value in
	 * place.
	 */
	private void initOrcaRFIDReader() {
		try {
			mReaderHelper = RFIDReaderHelper.getDefaultHelper();
		} catch (Exception e) {
			LaLog.e(TAG, "", e);
		}
	}

	/**
	 * Gets the MBA5 reader instance; a NullPointerException is swallowed silently, any other
	 * exception is logged, and both leave the field unchanged.
	 */
	private void initMBA5Reader() {
		try {
			mMBA5Reader = RFIDWithUHFUART.getInstance();
		} catch (NullPointerException ignored) {
			//Intentionally left empty.
		} catch (Exception e) {
			LaLog.e(TAG, "", e);
		}

		if (mMBA5Reader != null) {
			List<String> supportedABIs = Arrays.asList(Build.SUPPORTED_ABIS);
			// The background init task runs only when the device reports neither x86 nor x86_64
			// among its supported ABIs; it holds this activity through a weak reference.
			if (!supportedABIs.contains("x86") && !supportedABIs.contains("x86_64")) {
				new MBA5InitTask(new WeakReference<>(SettingsActivity.this), mMBA5Reader, false).execute();
			}
		}
	}

	/**
	 * Marks the UHF module inactive again, but only when the last connect attempt succeeded.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (orcaConnected) {
			ModuleManager.newInstance().setUHFStatus(false);
		}
	}

	/**
	 * Starts the export task with the password the user entered in the export dialog.
	 */
	public void startExportingDatabase(final String dbPassword) {
		new ExportDatabaseTask(this).execute(dbPassword);
	}

	public RFIDReaderHelper getORCAReader() {
		return mReaderHelper;
	}

	public RFIDWithUHFUART getMBA5Reader() {
		return mMBA5Reader;
	}

	public boolean isRestWebService() {
		return restWebService;
	}

	public void setRestWebService(boolean restWebService) {
		this.restWebService = restWebService;
	}

	public boolean isAutoSync() {
		return autoSync;
	}

	public void setAutoSync(boolean autoSync) {
		this.autoSync = autoSync;
	}

	/**
	 * Only the storage permission opens the export password dialog; other granted permissions are
	 * ignored.
	 */
	@Override
	public void onPermissionGranted(PermissionsUtil permissionsUtil) {
		if (permissionsUtil == PermissionsUtil.getStoragePermission()) {
			String title = getResources().getString(R.string.txtInsertPassForDB);
			ExportDatabaseDialog dlg = new ExportDatabaseDialog();
			Bundle arguments = new Bundle();
			arguments.putString("PARAM_MESSAGE", title);

			dlg.setArguments(arguments);
			dlg.show(getSupportFragmentManager(), "");
		}
	}

	/**
	 * Every permission result is handed to the helper, which checks it against the storage
	 * permission and calls back onPermissionGranted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		PermissionsUtil.actionOnPermissionGranted(requestCode, grantResults, this, PermissionsUtil.getStoragePermission());
	}
}
