/*
 * Base screen for choosing a department (consumption point) by scanning its code, whichever reader
 * the device preferences name, plus the upload, order-confirmation and permission callbacks that
 * such screens share. onStart picks the reader path: the Orca50 scanner through TDScannerHelper,
 * MBA5 or C72 through the reader started in onResume, or a TSL Bluetooth reader through the
 * AsciiCommander, which on Android 12 and later waits for the connect permission. Every path ends
 * in searchForDepartment, which matches the code against consumptionPoints and hands a match to
 * goToDepartment. Upload runs through askAndUpload and actionUpload, and dialog answers feed back
 * into them. onStop stops the reconnect thread and drops the Bluetooth link when no reading screen
 * has taken it over.
 */
package abs.la.activity;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.StringTool2;
import abs.la.activity.stockcount.SelectDepartmentForStockCountActivity;
import abs.la.dao.ConsumptionPoint;
import abs.la.db.DatabaseHelper;
import abs.la.dialogs.ErrorTransactionDialog;
import abs.la.dialogs.QuestionConfirmCancelDialog;
import abs.la.dialogs.QuestionConfirmOrdersDialog;
import abs.la.dialogs.SimpleMessageDialog;
import abs.la.processors.UploadProcessor;
import abs.la.processors.Uploader;
import abs.la.processors.rest.SynchronizeRestProcessor;
import abs.la.reading.rfid.InventoryModel;
import abs.la.reading.rfid.ReadingHandler;
import abs.la.util.CustomToast;
import abs.la.util.PermissionsUtil;
import abs.la.webservice.AsyncTaskManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.dravano.TDScannerHelper;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.responders.LoggerResponder;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BluetoothDepartmentActivity extends BluetoothDeviceActivity
  implements Uploader,
  QuestionConfirmOrdersDialog.QuestionConfirmOrderDialogListener,
  ErrorTransactionDialog.ErrorTransactionDialogListener,
  QuestionConfirmCancelDialog.QuestionConfirmCancelDialogListener,
  PermissionsUtil.PermissionListener {

  public static final String TAG = "abs.la.activity.BluetoothDepartmentActivity";
  /**
   * Result code that onActivityResult reacts to by starting an upload when the REST web service is
   * enabled; it is compared with resultCode, not requestCode.
   */
  public static final int AUTOSYNC = 1;

  protected ReconnectingThread reconnectingThread;

  protected AsyncTaskManager taskManager;

  protected View connectivityIndicator;
  /**
   * Holds the visibility that doWhileConnecting will set next, so that successive calls blink the
   * indicator.
   */
  protected boolean green = false;

  /**
   * Must be non-null by the time any code arrives, because searchForDepartment iterates it
   * directly.
   */
  protected List<ConsumptionPoint> consumptionPoints;

  protected InventoryModel mModel;

  /**
   * Set by the uploader through setMessageAfterUpload and shown at most once by
   * showMessageAfterUpload, which clears it.
   */
  private String messageAfterUpload = null;


  @Override
  public void onStart() {
    super.onStart();

    // Skips Bluetooth setup when no reader address is stored or the reader is one of the built-in
    // types; of these only Orca50 is started here, while MBA5 and C72 are started in onResume.
    if ((LinenAssistantApp.getDevicePreferences().getBlueToothDeviceAddress() == null) || 
        LinenAssistantApp.getDevicePreferences().getBlueToothDeviceAddress().trim().equals("") ||
        (LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() ==
        SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.ORCA50)) ||
        (LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() ==
            SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.MBA5)) ||
        (LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() ==
            SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.C72)))  {
      if (LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() ==
        SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.ORCA50))  {
            connectToOrcaScanReader();
            initScanner();
      }
      return;
    }

    // From Android 12 (S) the connect permission is needed at runtime;
    // onBluetoothPermissionGranted then calls initBluetoothDevice.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      PermissionsUtil.checkPermissionAndDoAction(this, PermissionsUtil.REQUEST_BLUETOOTH_CONNECT);
    } else {
      initBluetoothDevice();
    }
  }

  /**
   * Registers the responders on the commander, then builds mModel so that reader output reaches
   * the handler from getScannerHandler.
   */
  private void initBluetoothDevice() {
    AsciiCommander commander = getCommander();
    
    // Add the LoggerResponder 
    // This simply echoes all lines received from the reader to the log (sent and received).
    commander.addResponder(new LoggerResponder());
    
    // Add a synchronous responder to handle synchronous commands and responses.
    commander.addSynchronousResponder();

    mModel = new InventoryModel();
    mModel.setCommander(getCommander());
    mModel.setHandler(getScannerHandler());
    mModel.setEnabled(true);

    // A connection is tried only for a TSL reader with Bluetooth switched on; otherwise the model
    // stays enabled but unconnected.
    if (isTSLBarcodeReader() && mBluetoothAdapter.isEnabled()) {
      connectToTSLDevice();
      new TSLAsyncTaskConnecting().execute();
    }
  }

  @SuppressLint("MissingPermission")
  @Override
  protected void onResume() {
    super.onResume();
    
    // Inform the application that this activity is in the foreground
    setScanningActivityOpenedForBarcodeReader();
    // A fresh manager on every resume; actionUpload hands it to UploadProcessor, so uploads use
    // the one from the latest resume.
    taskManager = new AsyncTaskManager();

    // MBA5 and C72 share one reader setup, which stopMBABarcodeReader undoes in onPause.
    if (LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() ==
        SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.MBA5) ||
        LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() ==
        SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.C72)) {
      initMBA5BarcodeReader();
    }
  }

  @SuppressLint("MissingPermission")
  @Override
  public void onStop() {
    // Same test as in onStart: for these settings no Bluetooth setup was done, so only the base
    // stop runs.
    if ((LinenAssistantApp.getDevicePreferences().getBlueToothDeviceAddress() == null) || 
        LinenAssistantApp.getDevicePreferences().getBlueToothDeviceAddress().trim().equals("") ||
        (LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() ==
        SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.ORCA50)) ||
        (LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() ==
            SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.MBA5)) ||
        (LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() ==
            SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.C72)))  {
      super.onStop();
      return;
    }

    // mModel is null when initBluetoothDevice never ran, for example while the connect permission
    // is still pending.
    if (mModel != null) {
      mModel.setEnabled(false);
    }

    // Integrated and no-reader settings have no reconnect thread or Bluetooth link to tear down.
    if ((LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() ==
        SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.INTEGRATED)) 
         ||
        (LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() ==
        SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.NONE))
       ) {
      super.onStop();
    } else {
      if (reconnectingThread != null) {
        // The flag is set before notifyAll so that a thread waiting on the monitor sees it on
        // waking; join then blocks until the thread has ended, and only then is the field cleared.
        reconnectingThread.setMustStop(true);
        synchronized (reconnectThreadMonitor) {
          reconnectThreadMonitor.notifyAll();
        }
        try {
          reconnectingThread.join();
        } catch (InterruptedException e) {
          LaLog.e(this.getClass().getName(), e.getMessage(), e);
        }
        reconnectingThread = null;
      }
      
      // A reading screen opened from this one has resumed and cleared the flag: the reader stays its.
      if (getCommander().getConnectionState() == AsciiCommander.ConnectionState.CONNECTED
          && LinenAssistantApp.isScanningActivityClosed()) {
        disconnectDeviceNew();
      } else if (getCommander().getConnectionState() == AsciiCommander.ConnectionState.CONNECTING) {
        new DisconnectingThread().start();
      } 
      super.onStop();
    }
  }


  /**
   * Only messages with what equal to 2 and a non-null string are read, and only values starting
   * with "BC:" are treated as barcodes; any exception is dropped so a bad message cannot stop the
   * handler.
   */
  protected ReadingHandler<BluetoothDepartmentActivity> getScannerHandler() {
    return new ReadingHandler<BluetoothDepartmentActivity>(this) {
      @Override
      public void handleMessage(Message msg, BluetoothDepartmentActivity activity) {
        try {
          if (msg.what == 2) {
            String value = (String) msg.obj;
            if (value == null) return;
            if (LinenAssistantApp.getDevicePreferences() != null &&
                LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() ==
              SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.INTEGRATED) &&
               LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() ==
            		  SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.NONE))  {
              return;
            }
            if (value.startsWith("BC:")) {
              String result = BluetoothDepartmentActivity.this.getBarCode(value);
              BluetoothDepartmentActivity.this.searchForDepartment(result);
              LaLog.d(this.getClass().getName(), result, null);
            }
          }
        } catch (Exception e) {
        }
      }
    };
  }

  /**
   * The first consumption point whose scan code equals the barcode exactly wins; with codes "A1"
   * and "B2", "B2" opens the second point while "b2" matches nothing and shows the toast. Null or
   * empty codes do nothing.
   */
  protected void searchForDepartment(final String barcode) {
  	if (barcode == null || barcode.isEmpty()) {
  	  return;
  	}
    for(ConsumptionPoint cp : consumptionPoints) {
      if (barcode.equals(cp.getScanIDCode())) {
    	  goToDepartment(cp);
        return;
      }  
    }

    // Posted to the UI thread so the toast works whichever thread the reader callback runs on.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        CustomToast.showShort(BluetoothDepartmentActivity.this, getResources().getString(
            R.string.noScanCodeDepartment));
      }
    });
  }

  /**
   * Searches the department of a code typed or scanned into the field: the integrated reader ends
   * a scan with a line break, and only the first line is kept.
   */
  protected void searchForDepartmentFrom(final EditText scanEditText) {
    scanEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        // Only the integrated reader finishes a scan with a line break; typed text waits for the
        // editor action below.
        if (LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() != SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.INTEGRATED)
            || !scanEditText.getText().toString().contains("\n"))
          return;
        String barcode = scanEditText.getText().toString();
        // For "1234\nxyz" the search gets "1234".
        barcode = barcode.substring(0, barcode.indexOf('\n')).trim();
        // The listener is removed while the text is replaced so that setText does not fire
        // afterTextChanged again, and added back afterwards.
        scanEditText.removeTextChangedListener(this);
        scanEditText.setText(barcode);
        scanEditText.addTextChangedListener(this);
        searchForDepartment(barcode);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
    });

    // Searches the whole field text, then empties it; returning true marks the editor action as
    // handled.
    scanEditText.setOnEditorActionListener((v, actionId, event) -> {
      searchForDepartment(scanEditText.getText().toString());
      scanEditText.setText(null);
      return true;
    });
  }

  /**
   * Orca50 scan observer: byte data is decoded with the charset StringTool2 reports for those
   * bytes and searched; other data is ignored and decoding failures are dropped.
   */
  Observer TDScanner = new Observer() {

	@Override
	public void update(Observable observable, Object data) {

	  if(data instanceof byte[]) {
		  byte[] bs = (byte[]) data;
		  
		  try {
			  String _s = new String(StringTool2.subBytes(bs, 0, bs.length), StringTool2.charsetName(StringTool2.subBytes(bs, 0, bs.length)));
			  searchForDepartment(_s);
			} catch (IOException e) {
			  
			}
	  }
	}

  };

  /**
   * Called from onStart for the Orca50 reader only; onPause sets the run flag back to true.
   */
  protected void initScanner() {
	  try {
		  mScanner = TDScannerHelper.getDefaultHelper();
		  mScanner.registerObserver(TDScanner);
		  mScanner.setRunFlag(false);
	  } catch (Exception e) {
			
	  }
  }

  @Override
  protected void onPause() {
	super.onPause();
	// Inform the application that this activity has gone to the background
	LinenAssistantApp.setScanningActivityClosed(true);

	if (mScanner != null) {
		mScanner.setRunFlag(true);
	}
	
    stopMBABarcodeReader();

  }

  /**
   * Each call flips the indicator: with green false it turns invisible and green becomes true, and
   * the next call makes it visible again.
   */
  @Override
  protected void doWhileConnecting() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if(green) {
          connectivityIndicator.setVisibility(View.VISIBLE);
          green = false;
        } else {
          connectivityIndicator.setVisibility(View.INVISIBLE);
          green = true;
        }
      }
    });
  }
  
  @Override
  protected void doAfterConnection() {
    // Once connected the indicator stays visible, and the device is alerted from the UI thread.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        connectivityIndicator.setVisibility(View.VISIBLE);
        alertOnDevice();
      }
    });
  }
  
  @Override
  protected void doAfterDisconnect() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
      }
    });
  }

  /**
   * Empty here, so a matched scan does nothing unless a subclass overrides it.
   */
  protected void goToDepartment(ConsumptionPoint cp) {

  }

  /**
   * Preference 2 asks the user when the last prepared customer has count transactions, and the
   * upload then waits for actionNow or actionLater; otherwise confirmation is on only for
   * preference 0. So 2 with no transactions gives false, 0 gives true, 1 gives false, and a
   * database error falls back to the same rule.
   */
  public void askAndUpload() {
    // check confirm orders
    boolean confirmOrders = false;
    if (LinenAssistantApp.getDevicePreferences().getConfirmOrders() == 2) {
      try {
        List<?> trxs = DatabaseHelper.getInstance().getCountTransactionDbManager()
            .getCountTransactionsForCustomer(
                LinenAssistantApp.getLastPreparedCustomer(),
                0, 2);
        if (trxs.size() > 0) {
          // ask user if he want to confirm orders after upload
          askAutomaticallyConfirmOrder();
          return;
        } else {
          confirmOrders = 
              LinenAssistantApp.getDevicePreferences().getConfirmOrders() == 0;
        }
      } catch (SQLException e) {
        LaLog.e(this.getClass().getName(), "", e);
        confirmOrders = 
            LinenAssistantApp.getDevicePreferences().getConfirmOrders() == 0;
      }
    } else {
      confirmOrders = 
          LinenAssistantApp.getDevicePreferences().getConfirmOrders() == 0;
    }

    actionUpload(confirmOrders);
  }

  /**
   * Builds a new UploadProcessor for the last prepared customer on each call and passes the
   * confirm choice to it.
   */
  private void actionUpload(boolean confirm) {
    UploadProcessor uploader = new UploadProcessor(this, taskManager,
        LinenAssistantApp.getLastPreparedCustomer());
    uploader.callTestWebServiceBeforeUpload(confirm);
  }

  @Override
  public void actionYes() {
    // Only asks for the phone permission; the call itself is placed from onPermissionGranted with
    // REQUEST_PHONE.
    PermissionsUtil.checkPermissionAndDoAction(this,
        PermissionsUtil.REQUEST_PHONE);
  }

  private void callCustomerService() {
    String uri = "tel:" + LinenAssistantApp.getLastLoggedInWebUser().getCustServicePhone();
    // ACTION_CALL dials the customer service number directly; it is started only when the SIM is
    // ready, otherwise a toast explains why.
    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));

    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
      startActivity(intent);
    } else {
      CustomToast.showLong(this, getResources().getString(R.string.msgMissingSim));
    }
  }

  private void showMessageAfterUpload() {
    if (messageAfterUpload == null) {
      return;
    }

    SimpleMessageDialog dialog = new SimpleMessageDialog();
    Bundle args = new Bundle();
    args.putString("PARAM_TITLE", getString(R.string.titleInfo));
    args.putString("PARAM_MESSAGE", messageAfterUpload);
    dialog.setArguments(args);
    dialog.show(getSupportFragmentManager(), "");
    messageAfterUpload = null;
  }

  @Override
  public void setMessageAfterUpload(String m) {
    this.messageAfterUpload = m;
  }

  private void askAutomaticallyConfirmOrder () {
    QuestionConfirmOrdersDialog dialog = new QuestionConfirmOrdersDialog();
    String primaryQuestion = getString(R.string.msqAutomaticallyConfirmOrder);
    Bundle args = new Bundle();
    args.putString("PARAM_TITLE", getString(R.string.titleQuestion));
    args.putString("PARAM_MESSAGE", primaryQuestion);
    dialog.setArguments(args);
    dialog.show(getSupportFragmentManager(), "");
  }

  @Override
  public void actionNow() {
    actionUpload(true);
  }

  @Override
  public void actionLater() {
    actionUpload(false);
  }

  @Override
  public void actionsAfterUpload() {
    // If doActionsAfterUpload throws, the pending message is not shown and stays for the next
    // successful call.
    try {
      LinenAssistantApp.doActionsAfterUpload();
      showMessageAfterUpload();
    } catch (SQLException e) {
      LaLog.e(this.getClass().getName(), "", e);
    }
  }

  /**
   * Confirming this warning leads to askAndUpload through actionConfirm; cancelling does nothing.
   */
  public void showDeadlineWarningMessage(String message) {
    QuestionConfirmCancelDialog dialog = new QuestionConfirmCancelDialog();
    Bundle args = new Bundle();
    args.putString("PARAM_TITLE", getString(R.string.titleWarning));
    args.putString("PARAM_MESSAGE", message);
    dialog.setArguments(args);
    dialog.show(getSupportFragmentManager(), "");
  }

  @Override
  public void actionCancel() {
    // nothing
  }

  @Override
  public void actionConfirm() {
    askAndUpload();
  }

  @Override
  public void actionNo() {

  }

  @Override
  protected void scanBarcodeWithMBA() {
    // The decode callback is set again on every scan; only result code 1 reaches the search,
    // anything else shows a toast.
    if (mBarcodeReaderMBA5 != null) {
      mBarcodeReaderMBA5.startScan();
      mBarcodeReaderMBA5.setDecodeCallback(result -> {
        if (result.getResultCode() == 1) {
          searchForDepartment(result.getBarcodeData());
        } else {
          CustomToast.showLong(
                  BluetoothDepartmentActivity.this,
                  R.string.txtMBABarcodeNotRead
          );
        }
      });
    }
  }

  @Override
  public void onPermissionGranted(PermissionsUtil permission) {
    if (permission == PermissionsUtil.REQUEST_PHONE) {
      callCustomerService();
    } else {
      super.onPermissionGranted(permission);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // The request code is offered to each of the five permission kinds in turn.
    PermissionsUtil.actionOnPermissionGranted(requestCode, grantResults, this,
        PermissionsUtil.REQUEST_PHONE);
    PermissionsUtil.actionOnPermissionGranted(requestCode, grantResults, this,
            PermissionsUtil.REQUEST_CAMERA);
    PermissionsUtil.actionOnPermissionGranted(requestCode, grantResults, this,
            PermissionsUtil.REQUEST_LOCATION);
    PermissionsUtil.actionOnPermissionGranted(requestCode, grantResults, this,
            PermissionsUtil.REQUEST_BLUETOOTH_CONNECT);
    PermissionsUtil.actionOnPermissionGranted(requestCode, grantResults, this,
            PermissionsUtil.REQUEST_BLUETOOTH_SCAN);
  }

  @Override
  public void onBluetoothPermissionGranted() {
    initBluetoothDevice();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Reacts to a child screen that finished with AUTOSYNC while the REST web service is enabled,
    // uploading at once with confirmation set by preference 0.
    if (resultCode == AUTOSYNC && LinenAssistantApp.getDevicePreferences().isRestWebService()) {
      boolean confirm = LinenAssistantApp.getDevicePreferences().getConfirmOrders() == 0;
      actionUpload(confirm);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void actionSynchronize() {
    // Downloads other internet orders only on the stock-count department screen with auto-sync on.
    if (this instanceof SelectDepartmentForStockCountActivity &&
        LinenAssistantApp.getDevicePreferences().isAutoSync()) {
      SynchronizeRestProcessor.downloadOtherInternetOrders(this);
    }
  }
}
