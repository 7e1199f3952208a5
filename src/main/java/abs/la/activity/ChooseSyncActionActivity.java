/*
 * Lets the user sync one customer's data with the server, showing downloaded and pending record
 * counts, and then start that customer's scanning work. The customer arrives as an intent extra
 * and is stored as the app's last customer; refreshScansAndCountsNumber reloads it from the
 * database on resume and after upload, so the counters and dates reflect stored values. Download
 * and upload are handed to DownloadProcessor and UploadProcessor, which call back through the
 * Uploader methods. The dialogs shown here report the user's answer through the listener methods
 * below, and each answer resumes the download, upload or phone-call path it interrupted.
 */
package abs.la.activity;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.inventory.SelectDepartmentActivity;
import abs.la.activity.laundryscanning.ReceiveFromLaundryActivity;
import abs.la.activity.laundryscanning.SendToLaundryActivity;
import abs.la.activity.reallocation.SelectAllocationActionActivity;
import abs.la.activity.stockcount.SelectCountScheduleActivity;
import abs.la.dao.Customer;
import abs.la.db.DatabaseHelper;
import abs.la.dialogs.ErrorTransactionDialog;
import abs.la.dialogs.QuestionConfirmCancelDialog;
import abs.la.dialogs.QuestionConfirmOrdersDialog;
import abs.la.dialogs.QuestionYesNoDialog;
import abs.la.dialogs.SimpleMessageDialog;
import abs.la.processors.DownloadProcessor;
import abs.la.processors.UploadProcessor;
import abs.la.processors.Uploader;
import abs.la.tasks.RetrieveInventoryDataAsyncTask;
import abs.la.tasks.requests.InventoryDataRequest;
import abs.la.tasks.results.InventoryDataResult;
import abs.la.util.CustomToast;
import abs.la.util.PermissionsUtil;
import abs.la.util.ProductsUtil;
import abs.la.util.ToolbarUtil;
import abs.la.util.Utils;
import abs.la.webservice.AsyncTaskManager;
import abs.la.webservice.OnAsyncTaskCompleteListener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.SQLException;
import java.util.Date;

/***
 * Activity from where the user can initiate download or upload
 ***/
public class ChooseSyncActionActivity extends AppCompatActivity
		implements ErrorTransactionDialog.ErrorTransactionDialogListener,
		QuestionConfirmOrdersDialog.QuestionConfirmOrderDialogListener,
		QuestionYesNoDialog.QuestionYesNoRememberDialogListener,
		QuestionConfirmCancelDialog.QuestionConfirmCancelDialogListener, Uploader,PermissionsUtil.PermissionListener {

	private static final String TAG = "ChooseSyncActionActivity";

	/**
	 * Created in onResume, which always runs after onCreate and before any click, so the button
	 * handlers can rely on it being non-null.
	 */
	private AsyncTaskManager taskManager;
	private Button startButton;
	private TextView tvUploadedScansNo;
	private TextView tvUploadedCountsNo;
	private TextView tvUploadedOccNo;
	private TextView tvUploadedProdSeqNo;
	private TextView tvDownloadedProducts;
	private TextView tvDownloadedDep;
	private TextView tvDownloadedProdDep;
	private TextView tvDownloadedIDCodes;
	private TextView tvDeliveredIDCodes;
	private TextView tvNoDeliveredIDCodes;
	private TextView tvDeliveryNotes;
	private TextView tvNoDeliveryNotes;
	private TextView tvDownloadedReplenishmentSchedule;
	private TextView customerName;
	private TextView customerAddress;
	private Customer customer;
	private Button downloadDataBtn;
	private Button uploadDataBtn;
	/**
	 * Set by the upload through setMessageAfterUpload and shown, then cleared, by
	 * showMessageAfterUpload, so each message appears at most once.
	 */
	private String messageAfterUpload = null;

	/**
	 * Wall-clock milliseconds at which the latest download attempt began.
	 */
	private long startTime;

	private TextView tvLastDownloadDate;
	private TextView tvLastUploadedDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The whole setup is in one try, so an exception leaves the screen partly initialised and
		// is only logged; the finally block logs the start message either way.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_choose_sync_action);
			ToolbarUtil.initToolbar(this);

			customer = (Customer) getIntent().getSerializableExtra("customer");
			LinenAssistantApp.setLastCustomer(customer);

			startButton = (Button) findViewById(R.id.start_inventory_button);
			customerName = (TextView) findViewById(R.id.customerName);
			customerAddress = (TextView) findViewById(R.id.customerAddress);
			downloadDataBtn = (Button) findViewById(R.id.base_data_download_button);
			uploadDataBtn = (Button) findViewById(R.id.transactions_upload_button);
			tvDownloadedProducts = (TextView) findViewById(R.id.tvDownloadedProducts);
			tvDownloadedDep = (TextView) findViewById(R.id.tvDownloadedDep);
			tvDownloadedProdDep = (TextView) findViewById(R.id.tvDownloadedProdDep);
			tvDownloadedIDCodes = (TextView) findViewById(R.id.tvNoDownloadedIDCodes);
			tvDeliveryNotes = (TextView) findViewById(R.id.tvDeliveryNotes);
			tvDeliveredIDCodes = (TextView) findViewById(R.id.tvDeliveredIDCodes);
			tvNoDeliveryNotes= (TextView) findViewById(R.id.tvNoDeliveryNotes);
			tvNoDeliveredIDCodes= (TextView) findViewById(R.id.tvNoDeliveredIDCodes);
			tvDownloadedReplenishmentSchedule = (TextView) findViewById(R.id.tvReplenishmentSchedules);
			TextView tvDownloadedIDCodesLabel = (TextView) findViewById(R.id.tvDownloadedIDCodes);
			TextView tvUploadedScansLabel = (TextView) findViewById(R.id.tcScans);
			TextView tvUploadedOccLabel = (TextView) findViewById(R.id.tcOcc);
			TextView tvUploadedProdSeqLabel = (TextView) findViewById(R.id.tcProdSeq);
			tvUploadedScansNo = (TextView) findViewById(R.id.tvNoScans);
			tvUploadedCountsNo = (TextView) findViewById(R.id.tvNoCounts);
			tvUploadedOccNo = (TextView) findViewById(R.id.tvNoOcc);
			tvUploadedProdSeqNo = (TextView) findViewById(R.id.tvNoProdSeq);
			tvLastDownloadDate = (TextView) findViewById(R.id.lsdDate);
			tvLastUploadedDate = (TextView) findViewById(R.id.lsuDate);

			// From here on the customer is the app-wide last customer, the value stored just
			// above.
			customer = LinenAssistantApp.getLastCustomer();
			// Without multiread the ID-code and scan counters are hidden, since those counts are
			// not used in that mode.
			if (!LinenAssistantApp.getDevicePreferences().isMultiread()) {
				tvDownloadedIDCodes.setVisibility(View.GONE);
				tvUploadedScansNo.setVisibility(View.GONE);
				tvDownloadedIDCodesLabel.setVisibility(View.GONE);
				tvUploadedScansLabel.setVisibility(View.GONE);
			}
			if (!LinenAssistantApp.getDevicePreferences().isProductSequenceChangesAllowed()) {
				tvUploadedProdSeqLabel.setVisibility(View.GONE);
				tvUploadedProdSeqNo.setVisibility(View.GONE);
			}
			if (!LinenAssistantApp.getLastCustomer().isRecordOccupancyYN()) {
				tvUploadedOccLabel.setVisibility(View.GONE);
				tvUploadedOccNo.setVisibility(View.GONE);
			}

			// Must run before refreshScansAndCountsNumber only for visibility; the delivery-note
			// values are filled in there regardless of whether they are shown.
			setVisibilityOfDeliveryNotesInfo();

			mapObjectsToView();

			addListenersOnComponents();
			// Needs the listeners and views already bound, because it also enables or disables the
			// upload button.
			refreshScansAndCountsNumber();

			// getLastDownloadDate also enables the start button only when a download has happened,
			// so work cannot start on a customer with no data.
			Date lastDownloadDate = getLastDownloadDate();
			if (lastDownloadDate != null)
				tvLastDownloadDate.setText(Utils.formatDateUsingDeviceSettings(this, lastDownloadDate, true));
			else
				tvLastDownloadDate.setText(getResources().getString(R.string.nothingDownloadedYet));

			Date lastUploadedDate = getLastUploadedDate();
			if (lastUploadedDate != null)
				tvLastUploadedDate.setText(Utils.formatDateUsingDeviceSettings(this, lastUploadedDate, true));
			else
				tvLastUploadedDate.setText(getResources().getString(R.string.nothingUploadedYet));

			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception e) {
			LaLog.e(TAG, "Failed to start ChooseSyncActionActivity", e);
		} finally {
			LaLog.d(TAG, "Started ChooseSyncActionActivity", null);
		}
	}

	/**
	 * Only ever makes the four delivery-note views visible, and only when all five conditions
	 * hold; otherwise they keep the visibility set in the layout.
	 */
	private void setVisibilityOfDeliveryNotesInfo() {
		if(LinenAssistantApp.getLastLoggedInWebUser() != null && LinenAssistantApp.hasModule("SHIPMENTCHECKSCAN")
				&& LinenAssistantApp.getLastCustomer().isReceiveFromLaundryYN()
				&& (LinenAssistantApp.getDevicePreferences().getReceiveFromLaundry() != 0)
				&&  LinenAssistantApp.getDevicePreferences().isMultiread()){
			tvDeliveryNotes.setVisibility(View.VISIBLE);
			tvDeliveredIDCodes.setVisibility(View.VISIBLE);
			tvNoDeliveryNotes.setVisibility(View.VISIBLE);
			tvNoDeliveredIDCodes.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Container heights are read once the window has focus, after layout has measured them, so
		// each vertical divider can be stretched to its container's full height.
		if (hasFocus) {
			View divider = findViewById(R.id.dividerV);
			RelativeLayout container = (RelativeLayout) findViewById(R.id.relativeLayout1);

			RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) divider.getLayoutParams();

			layoutParam.height = container.getHeight();
			divider.setLayoutParams(layoutParam);

			View divider2 = findViewById(R.id.dividerV2);
			RelativeLayout container2 = (RelativeLayout) findViewById(R.id.relativeLayout2);

			RelativeLayout.LayoutParams layoutParam2 = (RelativeLayout.LayoutParams) divider2.getLayoutParams();

			layoutParam2.height = container2.getHeight();
			divider2.setLayoutParams(layoutParam2);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (taskManager == null)
			taskManager = new AsyncTaskManager();
		refreshScansAndCountsNumber();
	}

	@Override
	public void onBackPressed() {
		// Instead of just closing, it returns to the customer list with the logged-in web user,
		// clearing any activities above it in the back stack.
		super.onBackPressed();
		Intent i = new Intent(this, CustomersActivity.class);
		i.putExtra("webUser", LinenAssistantApp.getLastLoggedInWebUser());
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	private void mapObjectsToView() {
		customerName.setText(customer.getCustomerName());
		customerAddress.setText(customer.getCustomerAddressString());
		// The five predicates are mutually exclusive, so at most one label is set; a customer with
		// no single mode keeps the layout's default label.
		if (isJustInventory(customer)) {
			startButton.setText(getResources().getString(R.string.btnStartInventory));
		} if (isJustReallocation(customer)) {
			startButton.setText(getResources().getString(R.string.btnStartAllocation));
		} if (isJustStockCount(customer)) {
			startButton.setText(getResources().getString(R.string.btnStartSockCount));
		} if (isJustReceiveFromLaundry(customer)) {
			startButton.setText(getResources().getString(R.string.btnStartReceiveFromLaundry));
		} if (isJustSendToLaundry(customer)) {
			startButton.setText(getResources().getString(R.string.btnStartSendToLaundry));
		}
	}

	private void addListenersOnComponents() {

		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Disabled to stop repeated taps starting several retrievals; each path below
				// re-enables it.
				startButton.setEnabled(false);

				if (LinenAssistantApp.getDevicePreferences().isMultiread()) {

					// In multiread mode the data must be downloaded today; a timestamp of 0 means
					// it was never downloaded.
					if (customer.getTimestampLastDownload() == 0
							|| !Utils.isDateToday(customer.getTimestampLastDownload())) {
						CustomToast.showLong(ChooseSyncActionActivity.this,
								getResources().getString(R.string.msgPleaseDonwloadFreshDataFirst));

						startButton.setEnabled(true);
						return;
					}
				}

				RetrieveInventoryDataAsyncTask task = new RetrieveInventoryDataAsyncTask(ChooseSyncActionActivity.this,
						getResources().getString(R.string.loadingBtnInventory));

				InventoryDataRequest request = new InventoryDataRequest(customer, ChooseSyncActionActivity.this);
				// The result object is not used; success only marks this customer as prepared and
				// moves on to the next screen.
				taskManager.executeTask(task, request, getResources().getString(R.string.loadingBtnInventory),
						new OnAsyncTaskCompleteListener<InventoryDataResult>() {
							@Override
							public void onTaskCompleteSuccess(InventoryDataResult result) {
								startButton.setEnabled(true);
								LaLog.d("INVENTORY - CHOOSE ACTION ACTIVITY", "SUCCESS", null);
								LinenAssistantApp.setLastPreparedCustomer(customer);
								startNextActivity();
							}
							@Override
							public void onTaskFailed(Exception e) {
								startButton.setEnabled(true);
								LaLog.e("INVENTORY - CHOOSE ACTION ACTIVITY", e.getMessage(), e);
							}
						});
			}
		});

		downloadDataBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {actionDownload();}
		});

		uploadDataBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Counts past their deadline need the user's confirmation first; actionConfirm
				// then continues with the normal upload.
				if (existsCountsAfterDeadline()) {
					showDeadlineWarningMessage(getString(R.string.msgDeadline));
				} else {actionUpload();}
			}
		});

	}

	/**
	 * Picks the upload mode from the confirm-orders preference: 0 uploads with confirmation, 1
	 * uploads without. With 2, if the query returns any count transactions, the user is asked and
	 * actionNow or actionLater continues. If it returns none, or fails with SQLException, it falls
	 * through to an upload without confirmation, since 2 is not 0.
	 */
	private void actionUpload() {
		if (LinenAssistantApp.getDevicePreferences().getConfirmOrders() == 2) {
			try {
				if (DatabaseHelper.getInstance().getCountTransactionDbManager()
						.getCountTransactionsForCustomer(customer, 0, 2)
						.size() > 0) {
					askAutomaticallyConfirmOrder();
					return;
				}
			} catch (SQLException e) {
				LaLog.e(TAG, "", e);
			}
		}
		actionUpload(LinenAssistantApp.getDevicePreferences().getConfirmOrders() == 0);
	}

	private void askAutomaticallyConfirmOrder() {
		QuestionConfirmOrdersDialog dialog = new QuestionConfirmOrdersDialog();
		String msg = getString(R.string.msqAutomaticallyConfirmOrder);
		Bundle args = new Bundle();
		args.putString("PARAM_TITLE", getString(R.string.titleQuestion));
		args.putString("PARAM_MESSAGE", msg);
		dialog.setArguments(args);
		dialog.show(getSupportFragmentManager(), "");
	}

	/**
	 * Customers with exactly one mode go straight to that mode's screen and set the came-from-sync
	 * flag. All others go to the general ChooseActionActivity. The two laundry screens do not
	 * finish this activity, so it stays on the back stack under them.
	 */
	private void startNextActivity() {

		Intent i = new Intent(this, ChooseActionActivity.class);
		if(isJustInventory(customer)){
			LinenAssistantApp.setCameFromSelectSyncAction(true);
			i = new Intent(this, SelectDepartmentActivity.class);
			startActivity(i);
			finish();
		} else if(isJustReallocation(customer)){
			LinenAssistantApp.setCameFromSelectSyncAction(true);
			i = new Intent(this, SelectAllocationActionActivity.class);
			startActivity(i);
			finish();
		}else if(isJustStockCount(customer)){
			LinenAssistantApp.setCameFromSelectSyncAction(true);
			i = new Intent(this, SelectCountScheduleActivity.class);
			startActivity(i);
			finish();
		}else if(isJustSendToLaundry(customer)){
			LinenAssistantApp.setCameFromSelectSyncAction(true);
			i = new Intent(this, SendToLaundryActivity.class);
			startActivity(i);
		}else if(isJustReceiveFromLaundry(customer)){
			LinenAssistantApp.setCameFromSelectSyncAction(true);
			i = new Intent(this, ReceiveFromLaundryActivity.class);
			startActivity(i);
		}else{
			startActivity(i);
			finish();
		}
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	/**
	 * Example: 3 pending counts and 0 pending scans sum to 3, so the download is refused until
	 * those are uploaded. Non-inventory customers and non-multiread devices download directly.
	 * Otherwise the stock-rotation preference decides: 0 asks the user, 2 stores true, any other
	 * value stores false. The choice is saved on the customer before the download starts.
	 */
	private void actionDownload() {
		startTime = System.currentTimeMillis();

		if (customer.getLastCountTransactionNo() + customer.getLastScanTransactionNo() > 0) {
			CustomToast.showLong(this, getResources().getString(R.string.msgUploadTransactionsFirst));
		} else if (!customer.isInventoryYN() || !LinenAssistantApp.getDevicePreferences().isMultiread()) {
			callDownloadAction();
		} else {
			if (LinenAssistantApp.getDevicePreferences().getDownloadStockRotationInfo() == 0) {
				showStockRotationInfoDialog();
			} else {
				boolean downloadOption = LinenAssistantApp.getDevicePreferences().getDownloadStockRotationInfo() == 2;
				customer.setLastDownloadWIthDaysYN(downloadOption);
				DatabaseHelper.getInstance().getCustomerDbManager().update(customer);
				callDownloadAction();
			}

		}
	}

	private void callDownloadAction() {
		// The processor tests the web service before downloading and gets this activity and the
		// shared task manager to report back through.
		DownloadProcessor processor = new DownloadProcessor(ChooseSyncActionActivity.this, taskManager, customer);
		processor.callTestWebServiceBeforeDownload();
	}

	private void actionUpload(boolean withConfirmation) {
		UploadProcessor processor = new UploadProcessor(ChooseSyncActionActivity.this, taskManager, customer);
		processor.callTestWebServiceBeforeUpload(withConfirmation);
	}

	/**
	 * Called back by the upload. Refreshing first reloads the customer, so the upload timestamp
	 * read next is the stored one. An SQLException from the app-level step skips the refresh,
	 * date, message and any automatic download.
	 */
	@Override
	public void actionsAfterUpload() {
		try {
			LinenAssistantApp.doActionsAfterUpload();
			refreshScansAndCountsNumber();
			Date lastUploadedDate = getLastUploadedDate();
			if (lastUploadedDate != null)
				tvLastUploadedDate.setText(Utils.formatDateUsingDeviceSettings(this, lastUploadedDate, true));
			else
				tvLastUploadedDate.setText(getResources().getString(R.string.nothingUploadedYet));

			showMessageAfterUpload();

			// On single-read devices with automatic sync enabled, a successful upload is followed
			// at once by a download.
			if(!LinenAssistantApp.getDevicePreferences().isMultiread() && LinenAssistantApp.getDevicePreferences().isAutoDownloadUpload()) {
				callDownloadAction();
			}

		} catch (SQLException e) {
			LaLog.e(TAG, "", e);
		}
	}

	private void showMessageAfterUpload() {
		if (messageAfterUpload == null) {
			return;
		}
		SimpleMessageDialog dialog = new SimpleMessageDialog();
		String msg = messageAfterUpload;
		Bundle args = new Bundle();
		args.putString("PARAM_TITLE", getString(R.string.titleInfo));
		args.putString("PARAM_MESSAGE", msg);
		dialog.setArguments(args);
		dialog.show(getSupportFragmentManager(), "");
		messageAfterUpload = null;
	}

	/**
	 * A stored timestamp of 0 means no upload yet and maps to null, which callers show as the
	 * nothing-uploaded text.
	 */
	private Date getLastUploadedDate() {

		if (customer.getTimestampLastUpload() == 0)
			return null;

		return new Date(customer.getTimestampLastUpload());
	}

	@Override
	public void setMessageAfterUpload(String message) {
		messageAfterUpload = message;
	}

	/**
	 * Replaces the field with the database row for the same customer id. If no row is found, it
	 * returns without touching the views.
	 */
	public void refreshScansAndCountsNumber() {
		customer = DatabaseHelper.getInstance().getCustomerDbManager().queryForId(customer.getCustomerId());
		if (customer == null)
			return;

		ProductsUtil.updateCustomerWithCountAndScanTransactionNumbers();

		long noIDCodes = customer.getLastRetrievedNoIDCodes();
		long noPLPD = customer.getLastRetrievedNoPLPD();
		long noDepartments = customer.getLastRetrievedNoOfDepartments();
		long noProducts = customer.getLastRetrievedNoOfProducts();

		long replSch = customer.getReplSchedCount();

		long deliveryNotes = customer.getLastDeliveryNotesNo();
		long deliveredIDCodes = customer.getLastDeliveredIDCodesNo();

		long scans = customer.getLastScanTransactionNo();
		long counts = customer.getLastCountTransactionNo();
		long occ = customer.getLastOccupLevelNo();
		long prodSeq = customer.getLastProdSeqNo();

		tvDownloadedProducts.setText(String.valueOf(noProducts));
		tvDownloadedDep.setText(String.valueOf(noDepartments));
		tvDownloadedProdDep.setText(String.valueOf(noPLPD));
		tvDownloadedIDCodes.setText(String.valueOf(noIDCodes));
		tvDownloadedReplenishmentSchedule.setText(String.valueOf(replSch));
		tvNoDeliveryNotes.setText(String.valueOf(deliveryNotes));
		tvNoDeliveredIDCodes.setText(String.valueOf(deliveredIDCodes));
		tvUploadedScansNo.setText(String.valueOf(scans));
		tvUploadedCountsNo.setText(String.valueOf(counts));
		tvUploadedOccNo.setText(String.valueOf(occ));
		tvUploadedProdSeqNo.setText(String.valueOf(prodSeq));

		// Uploading is only possible when something is pending; for example 0 scans, 0 counts, 2
		// occupancy levels and 0 sequence changes enables it.
		uploadDataBtn.setEnabled(scans > 0 || counts > 0 || occ > 0 || prodSeq > 0);
	}

	/**
	 * Besides returning the date, it enables the start button only when a download timestamp
	 * exists; a timestamp of 0 returns null.
	 */
	private Date getLastDownloadDate() {
		if (customer.getTimestampLastDownload() != 0) {
			startButton.setEnabled(true);
			return new Date(customer.getTimestampLastDownload());
		} else {
			startButton.setEnabled(false);
			return null;
		}
	}

	/**
	 * Each of these five checks is true only when its own flag is the single one set among
	 * inventory, reallocation, stock count, send to laundry and receive from laundry.
	 */
	private boolean isJustInventory(Customer customer) {
		return customer.isInventoryYN() && !customer.isReallocationYN() &&
				!customer.isStockCountYN() && !customer.isSendToLaundryYN() &&
				!customer.isReceiveFromLaundryYN();
	}

	private boolean isJustStockCount(Customer customer) {
		return !customer.isInventoryYN() && !customer.isReallocationYN() &&
				customer.isStockCountYN() && !customer.isSendToLaundryYN() &&
				!customer.isReceiveFromLaundryYN();
	}

	private boolean isJustReallocation(Customer customer) {
		return !customer.isInventoryYN() && customer.isReallocationYN() &&
				!customer.isStockCountYN() && !customer.isSendToLaundryYN() &&
				!customer.isReceiveFromLaundryYN();
	}

	private boolean isJustSendToLaundry(Customer customer) {
		return !customer.isInventoryYN() && !customer.isReallocationYN() &&
				!customer.isStockCountYN() && customer.isSendToLaundryYN() &&
				!customer.isReceiveFromLaundryYN();
	}

	private boolean isJustReceiveFromLaundry(Customer customer) {
		return !customer.isInventoryYN() && !customer.isReallocationYN() &&
				!customer.isStockCountYN() && !customer.isSendToLaundryYN() &&
				customer.isReceiveFromLaundryYN();
	}

	/**
	 * Asks for phone permission; once it is granted, onPermissionGranted places the
	 * customer-service call.
	 */
	@Override
	public void actionYes() {
		PermissionsUtil.checkPermissionAndDoAction(this, PermissionsUtil.REQUEST_PHONE);
	}

	/**
	 * ACTION_CALL dials the web user's customer-service number directly. It is only started when
	 * the telephony service exists and the SIM reports ready; otherwise a missing-SIM message is
	 * shown.
	 */
	private void callCustomerService() {
		String phone = LinenAssistantApp.getLastLoggedInWebUser().getCustServicePhone();
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		TelephonyManager tm = null;
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY)
			startActivity(intent);
		else
			CustomToast.showLong(this, getResources().getString(R.string.msgMissingSim));
	}

	@Override
	public void actionCancel() {
	}

	@Override
	public void actionNo() {
	}

	@Override
	public void actionSynchronize() {
	}

	@Override
	public void actionNow() {
		actionUpload(true);
	}

	@Override
	public void actionLater() {
		actionUpload(false);
	}

	/**
	 * PARAM_SHOW is set so the dialog offers the remember choice, answered through
	 * actionRememberYes or actionRememberNo.
	 */
	private void showStockRotationInfoDialog() {
		QuestionYesNoDialog dialog = new QuestionYesNoDialog();
		String msg = getString(R.string.msgStockRotationDownloadCheck);
		Bundle args = new Bundle();
		args.putString("PARAM_TITLE", getString(R.string.titleQuestion));
		args.putString("PARAM_MESSAGE", msg);
		args.putBoolean("PARAM_SHOW", true);
		dialog.setArguments(args);
		dialog.show(getSupportFragmentManager(), "");
	}

	/**
	 * Both answers are stored on this screen's customer, the copy that the download saves at its
	 * end, then the download continues.
	 */
	@Override
	public void actionRememberYes() {
		customer.setLastDownloadWIthDaysYN(true);
		DatabaseHelper.getInstance().getCustomerDbManager().update(customer);
		callDownloadAction();
	}

	@Override
	public void actionRememberNo() {
		customer.setLastDownloadWIthDaysYN(false);
		DatabaseHelper.getInstance().getCustomerDbManager().update(customer);
		callDownloadAction();
	}

	/**
	 * Same date display as in onCreate, and it also re-applies the start button's enabled state
	 * through getLastDownloadDate.
	 */
	public void updateLastSyncDate() {
		Date lastDownloadDate = getLastDownloadDate();
		if (lastDownloadDate != null)
			tvLastDownloadDate.setText(Utils.formatDateUsingDeviceSettings(this, lastDownloadDate, true));
		else
			tvLastDownloadDate.setText(getResources().getString(R.string.nothingDownloadedYet));

		Date lastUploadedDate = getLastUploadedDate();
		if (lastUploadedDate != null)
			tvLastUploadedDate.setText(Utils.formatDateUsingDeviceSettings(this, lastUploadedDate, true));
		else
			tvLastUploadedDate.setText(getResources().getString(R.string.nothingUploadedYet));
	}

	private boolean existsCountsAfterDeadline() {
		return DatabaseHelper.getInstance().getCountTransactionDbManager().existsCountsAfterDeadline();
	}

	private void showDeadlineWarningMessage(String message) {
		QuestionConfirmCancelDialog dialog = new QuestionConfirmCancelDialog();
		Bundle args = new Bundle();
		args.putString("PARAM_TITLE", getString(R.string.titleWarning));
		args.putString("PARAM_MESSAGE", message);
		dialog.setArguments(args);
		dialog.show(getSupportFragmentManager(), "");
	}

	@Override
	public void actionConfirm() {
		actionUpload();
	}

	@Override
	public void onPermissionGranted(PermissionsUtil permissionsUtil) {
		callCustomerService();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionsUtil.actionOnPermissionGranted(requestCode, grantResults, this, PermissionsUtil.REQUEST_PHONE);
	}
}
