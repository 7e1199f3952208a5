/*
 * Drives a handheld UHF RFID or barcode reader for inventory, stock-count and laundry scanning
 * screens, and queues what it reads. Reader callbacks (the handler, the RFID observer and
 * fillTagsMap) filter each new code in validateBarcode and append it to scannedUIs. ScanningThread
 * takes codes from scannedUIs one at a time and passes them to findAndRefreshProductCount.
 * ValidateAndProcessThread writes the ScanTransaction records queued in scannedProducts to the
 * database, one batch per transaction. Both lists double as monitors, so every access to them
 * happens inside a synchronized block. onStop stops the threads, waits for each queue to drain,
 * then disconnects the reader.
 */
package abs.la.activity;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.inventory.ProductsActivity;
import abs.la.activity.laundryscanning.LaundryScanningItemsGenericActivity;
import abs.la.activity.stockcount.ProductsStockCountActivity;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.CountTransaction;
import abs.la.dao.CustomerProduct;
import abs.la.dao.ReplenishmentSchedule;
import abs.la.dao.ScanTransaction;
import abs.la.dao.UHFTagFilter;
import abs.la.db.DatabaseHelper;
import abs.la.reading.rfid.InventoryModel;
import abs.la.reading.rfid.ReadingHandler;
import abs.la.util.EmbiVentoryConfigManager;
import abs.la.util.PermissionsUtil;
import abs.la.util.Utils;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravevan.api.core.dto.EmbiTagDTO;
import com.j256.ormlite.misc.TransactionManager;
import com.rfid.RFIDReaderHelper;
import com.rfid.rxobserver.RXObserver;
import com.rfid.rxobserver.bean.RXInventoryTag;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.responders.LoggerResponder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

public class BluetoothInventoryAndCountActivity extends BluetoothDeviceActivity {
	private static final String TAG = BluetoothInventoryAndCountActivity.class.getName();
	/**
	 * Codes accepted by validateBarcode and not yet handled by ScanningThread; its monitor also
	 * wakes that thread.
	 */
	protected List<String> scannedUIs = new ArrayList<String>();
	protected int scannedQty = 0;
	protected boolean somethingScanned = false;
	/**
	 * ScanTransaction records waiting for ValidateAndProcessThread; a record leaves only after its
	 * batch commits or after its own write fails.
	 */
	protected List<ScanTransaction> scannedProducts = new ArrayList<ScanTransaction>();
	protected boolean disableActions;
	/**
	 * Time of the last new read; in count and inventory mode a code is processed only once this is
	 * more than 1000 ms old.
	 */
	protected long lastItemsScannedItemTime = 0;
	/**
	 * Time of the last sound played; it spaces sounds at least 100 ms apart and decides whether
	 * validateBarcode wakes the scanning thread.
	 */
	protected long lastSoundTimeout = 0;
	protected ConsumptionPoint currentConsumptionPoint;
	protected TextView txtnoOfProductsScanned;
	protected TextView txtWorkingIndicator;
	protected ImageView connectivityIndicator;

	protected TextView txtMBA5Status;
	protected RelativeLayout layoutMBA5;
	protected ReplenishmentSchedule replenishmentSchedule;

	/**
	 * Single permit held around findAndRefreshProductCount in count and inventory mode.
	 */
	protected Semaphore sem = new Semaphore(1);
	/**
	 * Stays -1 until a code that already has a stored ScanTransaction is scanned again.
	 */
	protected long firstItemTimestamp = -1;
	protected InventoryModel mModel;
	/**
	 * While true, EPC messages from the handler are ignored and doWhileConnecting leaves the
	 * indicators alone.
	 */
	public static boolean sortMode = false;

	/**
	 * Flips on each doWhileConnecting call, so the connecting indicator blinks.
	 */
	protected boolean green = false;

	// THREADS AND THREAD CONTROL
	protected ScanningThread scanningThread = null;
	protected ValidateAndProcessThread validateAndProcessThread = null;

	protected BluetoothDeviceActivity.ReconnectingThread reconnectingThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();

		// reader types 4, 5 and 6 (Orca and MBA5 readers) need no Bluetooth device address
		if (!disableActions && ((LinenAssistantApp.getDevicePreferences().getBlueToothDeviceAddress() != null && !LinenAssistantApp.getDevicePreferences().getBlueToothDeviceAddress().trim().equals(""))
				|| (LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() == 4) || LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() == 5 || LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() == 6)
				&& !isFromStockCount() || LinenAssistantApp.getDevicePreferences().isStockCountScan()) {
			// Because && binds tighter than ||, this runs either when actions are enabled, a
			// reader is reachable and this is not a stock-count screen, or whenever stock-count
			// scanning is enabled. On Android 12 and later, the Bluetooth connect permission is
			// requested first and initBluetoothDevice is left to onBluetoothPermissionGranted.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				PermissionsUtil.checkPermissionAndDoAction(this, PermissionsUtil.REQUEST_BLUETOOTH_CONNECT);
			} else {
				initBluetoothDevice();
			}
		}
	}

	/**
	 * Sets up the reader chosen by reader type: 0 to 2 TSL, 3 EmbiVentory, 4 Orca, 5 and 6 MBA5.
	 * In multiread mode it also starts connecting and then starts both worker threads.
	 */
	private void initBluetoothDevice() {
		switch (LinenAssistantApp.getDevicePreferences().getUhfTagReaderType()) {
			// TSL readers
			case 0:
			case 1:
			case 2:
				// The inventory model sends its reads to a new scanner handler, so TSL tags take
				// the same route as the other readers.
				AsciiCommander commander = getCommander();
				commander.addResponder(new LoggerResponder());
				commander.addSynchronousResponder();
				mModel = new InventoryModel();
				mModel.setCommander(getCommander());
				mModel.setHandler(getScannerHandler());
				mModel.setEnabled(true);
				break;
			// EmbiVentory reader
			case 3:
				initEmbiVentoryReader();
				break;
			// Orca reader
			case 4:
				// readingHandler must be set before the observer is registered, because
				// mInventoryObserver posts every tag to it.
				readingHandler = getScannerHandler();
				connectToOrcaUhfReader();
				initOrcaRFIDReader();
				break;
			// MBA5 readers
			case 5:
			case 6:
				readingHandler = getScannerHandler();
				initMBA5RFIDReader();
				break;
		}
		scannedProducts.clear();

		// Only TSL readers with Bluetooth on, and EmbiVentory readers, get a connection step here.
		// EmbiVentory retries through ReconnectingThread, which waits on reconnectThreadMonitor.
		if (LinenAssistantApp.getDevicePreferences().isMultiread()) {
			if (isTSLUhfReader() && mBluetoothAdapter.isEnabled()) {
				connectToTSLDevice();
				new TSLAsyncTaskConnecting().execute();
			} else if (LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() == 3) {
				reconnectingThread = new ReconnectingThread(TAG);
				reconnectingThread.start();
			}
		}

		// Scanning runs at top priority so reads are taken quickly. Database writes run at the
		// lowest priority behind it.
		if (LinenAssistantApp.getDevicePreferences().isMultiread()) {
			validateAndProcessThread = new ValidateAndProcessThread();
			validateAndProcessThread.setPriority(Thread.MIN_PRIORITY);
			validateAndProcessThread.start();

			scanningThread = new ScanningThread();
			scanningThread.setPriority(Thread.MAX_PRIORITY);
			scanningThread.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		LinenAssistantApp.setScanningActivityClosed(true);
	}

	@Override
	public void onStop() {
		// Teardown runs only for multiread with actions enabled, matching the setup in
		// initBluetoothDevice.
		if (LinenAssistantApp.getDevicePreferences().isMultiread() && !disableActions) {
			if (mModel != null) {
				mModel.setEnabled(false);
			}
			if (EmbiVentoryConfigManager.isConnected()) {
				stopBroadcastReceiver();
			}
			stopMBAUHFReader();
			if (reconnectingThread != null) {
				reconnectingThread.setMustStop(true);
				// Wakes the reconnecting thread if it is waiting, so it sees mustStop before join.
				synchronized (reconnectThreadMonitor) {
					reconnectThreadMonitor.notifyAll();
				}
				try {
					reconnectingThread.join();
				} catch (InterruptedException e) {
					LaLog.e(TAG, "", e);
				}
				reconnectingThread = null;
			}

			if (validateAndProcessThread != null) {
				validateAndProcessThread.setShouldStop(true);
				try {
					// Both loops exit only once shouldStop is set and their queue is empty, so
					// each join waits for queued work to finish.
					synchronized (scannedProducts) {
						scannedProducts.notifyAll();
					}
					validateAndProcessThread.join();
				} catch (InterruptedException e) {
				}
				validateAndProcessThread = null;
			}

			if (scanningThread != null) {
				scanningThread.setShouldStop(true);
				try {
					// The scanning thread waits on scannedUIs; notifying it lets it see shouldStop
					// without running out its wait timeout.
					synchronized (scannedUIs) {
						scannedUIs.notifyAll();
					}
					scanningThread.join();
				} catch (InterruptedException e) {
				}
				scanningThread = null;
			}
			// The threads have ended by now, so the queues and the seen-tag map can be cleared
			// without a lock.
			scannedUIs.clear();
			scannedProducts.clear();
			readTags.clear();
			if (LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() != 4 && LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() != 5 && LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() != 6) {
				// A list or reading screen that resumed in front of this one has cleared the flag: the reader stays its.
				if (getCommander().getConnectionState() == AsciiCommander.ConnectionState.CONNECTED
						&& LinenAssistantApp.isScanningActivityClosed()) {
					disconnectDeviceNew();
				} else if (getCommander().getConnectionState() == AsciiCommander.ConnectionState.CONNECTING) {
					new DisconnectingThread().start();
				}
			}
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopBroadcastReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LinenAssistantApp.setScanningActivityClosed(false);
		refreshData();
	}

	protected void refreshData() {

	}

	protected ReadingHandler getScannerHandler() {
		// Routes reader messages by payload. Orca tags arrive as RXInventoryTag, MBA5 reads while
		// started, and otherwise what 1 signals a state change and what 2 signals a scanned
		// string.
		return new ReadingHandler<BluetoothInventoryAndCountActivity>(BluetoothInventoryAndCountActivity.this) {

			@Override
			public void handleMessage(Message msg, BluetoothInventoryAndCountActivity outerActivity) {
				if (msg.obj instanceof RXInventoryTag) {
					RXInventoryTag tag = (RXInventoryTag) msg.obj;

					// Whitespace is stripped from the Orca EPC before the duplicate check, so the
					// same tag printed with and without spaces counts once.
					lastItemsScannedItemTime = System.currentTimeMillis();
					validateAndAddUniqueItem(tag.strEPC.replaceAll("\\s+", ""));
				} else if (isMBA5Started()) {
					processScannedMessage(msg);
				} else {
					switch (msg.what) {
						case 1:
							System.err.println("STATE CHANGED");
							// Wakes ReconnectingThread so it rechecks the connection after a state
							// change.
							synchronized (reconnectThreadMonitor) {
								reconnectThreadMonitor.notifyAll();
							}
							break;

						case 2:
							processScannedMessage(msg);
							break;
					}
				}
			}

			private void processScannedMessage(Message msg) {
				String itemBarcode = (String) msg.obj;
				if (itemBarcode != null) {
					if (!sortMode) {
						// Only strings with the EPC: prefix are used; getBarCode turns them into
						// the code that gets checked.
						if (itemBarcode.startsWith("EPC:")) {
							validateAndAddUniqueItem(getBarCode(itemBarcode));
						}
					}
				}
			}

			// A code is handled once: isAlreadyScanned gates validation, sound and
			// addUniqueItemScanned. The read time is refreshed before validation, so the scanning
			// thread sees a fresh read.
			private void validateAndAddUniqueItem(String itemBarcode) {
				if (!isAlreadyScanned(itemBarcode)) {
					lastItemsScannedItemTime = System.currentTimeMillis();
					validateBarcode(itemBarcode);
					if (LinenAssistantApp.getDevicePreferences().isSoundNotification()) {
						// Sounds are spaced at least 100 ms apart, so a burst of reads plays one
						// sound instead of one per tag.
						if (System.currentTimeMillis() - lastSoundTimeout > (short) 100) {
							playSound();
							lastSoundTimeout = System.currentTimeMillis();
						}
					}
					addUniqueItemScanned(itemBarcode);
				}
			}
		};
	}

	/**
	 * Accepts a code only if its length is valid and it holds only letters and digits. If the web
	 * user has tag filters, the code must also match one of them. An accepted code is queued,
	 * counted in scannedQty and shown; a rejected code is dropped without a message.
	 */
	protected void validateBarcode(String itemBarcode) {
		if (LinenAssistantApp.isValidIDCodeLength(itemBarcode.length()) && Utils.containsOnlyNumbersAndLetters(itemBarcode)) {
			List<UHFTagFilter> filters = LinenAssistantApp.getLastLoggedInWebUser().getUhfTagFilters();
			// Filters are tried in order and the first prefix that matches wins; an empty or null
			// filter list accepts every code.
			if (filters != null && filters.size() > 0) {
				boolean isAllowed = false;
				Iterator<UHFTagFilter> it = filters.iterator();
				while (!isAllowed && it.hasNext()) {
					UHFTagFilter filter = it.next();
					// replaceFirst treats the replace prefix as a regular expression. For example,
					// prefix AB replaced with CD turns AB123 into CD123 before it is queued.
					if (itemBarcode.startsWith(filter.getScanPrefixFilter())) {
						if (filter.getReplacePrefix() != null && filter.getReplaceWith() != null) {
							itemBarcode = itemBarcode.replaceFirst(filter.getReplacePrefix(), filter.getReplaceWith());
						}
						isAllowed = true;
					}
				}
				if (!isAllowed) {
					return;
				}
			}

			// The code is added under the queue monitor, the same lock ScanningThread holds while
			// it reads the queue.
			synchronized (scannedUIs) {
				scannedUIs.add(itemBarcode);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						txtWorkingIndicator.setText(getString(R.string.lblReading));
						txtWorkingIndicator.setVisibility(View.VISIBLE);
					}
				});

				// The scanning thread is woken only if more than 500 ms have passed since the last
				// sound. Otherwise it picks the code up when its timed wait ends.
				if (System.currentTimeMillis() - lastSoundTimeout > (short) 500) {
					scannedUIs.notifyAll();
				}
			}
			// Laundry screens never set somethingScanned, so the scanning thread does not call
			// refreshData for them.
			boolean fromLaundryScanning = this instanceof LaundryScanningItemsGenericActivity;
			if (!fromLaundryScanning) {
				somethingScanned = true;
			}
			scannedQty++;

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					txtnoOfProductsScanned.setText(String.valueOf(scannedQty));
				}
			});
		}
	}

	/**
	 * Registers the Orca observer with the reader library's default helper; any failure is only
	 * logged.
	 */
	protected void initOrcaRFIDReader() {
		try {
			mReaderHelper = RFIDReaderHelper.getDefaultHelper();
			mReaderHelper.registerObserver(mInventoryObserver);
		} catch (Exception e) {
			LaLog.e(TAG, "", e);
		}
	}

	/**
	 * Forwards each Orca tag to readingHandler as the message object, where the handler checks it
	 * with instanceof.
	 */
	private RXObserver mInventoryObserver = new RXObserver() {
		@Override
		protected void onInventoryTag(RXInventoryTag tag) {
			Message msg = Message.obtain();
			msg.obj = tag;
			readingHandler.sendMessage(msg);
		}
	};

	@Override
	protected void fillTagsMap(EmbiTagDTO[] tags) {
		for (EmbiTagDTO embiTagDTO : tags) {
			if (embiTagDTO != null) {
				String epc = embiTagDTO.getEpc();
				if (!readTags.containsKey(epc)) {
					String key = embiTagDTO.getEpc();
					validateBarcode(epc);
					if (LinenAssistantApp.getDevicePreferences().isSoundNotification()) {
						if (System.currentTimeMillis() - lastSoundTimeout > (short) 100) {
							playSound();
							lastSoundTimeout = System.currentTimeMillis();
						}
					}
					// The EPC is recorded even when validateBarcode rejects it, so it is not
					// checked again until onStop clears readTags.
					readTags.put(key, key);
				}
			}
		}
	}

	@Override
	protected void doAfterDisconnect() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BluetoothInventoryAndCountActivity.this.connected = false;
			}
		});
	}

	/**
	 * Writes queued ScanTransaction records and their count transactions to the database until it
	 * is told to stop and the queue is empty.
	 */
	public class ValidateAndProcessThread extends Thread {

		private static final int STABLE_COUNT_TIME = 100;
		private boolean shouldStop;

		public ValidateAndProcessThread() {
			super("VALIDATE AND PROCESS THREAD");
		}

		@Override
		public void run() {
			try {
				do {
					// Sleeping instead of waiting means a newly queued record is picked up within
					// about 100 ms.
					if (scannedProducts.isEmpty()) {
						// wait briefly before checking the queue again
						Thread.sleep(STABLE_COUNT_TIME);
					}

					synchronized (scannedProducts) {
						// A one-element array lets the Callable advance the counter while the
						// catch block can still read how far it got.
						final int[] done = {0};
						try {
							// The whole queue, including records added while the loop runs, goes
							// through one ORMLite transaction.
							TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {
								@Override
								public Void call() throws Exception {
									while (done[0] < scannedProducts.size()) {
										ScanTransaction st1 = scannedProducts.get(done[0]);
										executeDbOperationInTransaction(st1);
										// Items stay queued until the transaction commits, so a
										// rollback leaves the batch queued for the next pass.
										done[0]++;
									}
									return null;
								}
							});
							// Only the first done[0] records are removed, which is the number
							// written in this transaction.
							scannedProducts.subList(0, done[0]).clear();
						} catch (SQLException e) {
							LaLog.e(TAG, "", e);
							// The item whose write failed is dropped so the rest of the batch
							// can be written on the next pass.
							if (done[0] < scannedProducts.size()) {
								// For example, with 5 records queued and the third failing,
								// done[0] is 2. Index 2 is removed, and the other 4 are retried on
								// the next pass.
								scannedProducts.remove(done[0]);
							}
						}
					}
				} while (!shouldStop || !scannedProducts.isEmpty());
			} catch (InterruptedException e) {
				LaLog.e(TAG, "Validate and process thread interrupted", e);
			}
		}

		/**
		 * Stores the scan record or refreshes an existing one. It then finds the matching count
		 * transaction for the screen type and passes both on.
		 */
		private void executeDbOperationInTransaction(ScanTransaction st) throws SQLException {
			boolean onlyIncreaseScanTrScanCountRequired = false;

			// A scan record is unique per ID code and transaction type. A second scan of the same
			// code updates the stored record instead of creating a new one.
			ScanTransaction dbSt = DatabaseHelper.getInstance().getScanTransactionDbManager().getScanTransaction(st.getIdCode(), getCurrentTransactionType());
			if (dbSt == null) {
				DatabaseHelper.getInstance().getScanTransactionDbManager().create(st);
			} else {
				onlyIncreaseScanTrScanCountRequired = true;
				if (firstItemTimestamp == -1) {
					firstItemTimestamp = System.currentTimeMillis();
				}
				DatabaseHelper.getInstance().getScanTransactionDbManager().updateScanTransaction(dbSt, LinenAssistantApp.getLastCustomer(), currentConsumptionPoint, System.currentTimeMillis());
			}

			CountTransaction countTransaction = null;
			CustomerProduct cp = new CustomerProduct();
			cp.setCustomerProductId(st.getCustomerProductId());

			// The count-transaction lookup differs by screen. Laundry looks up by customer and
			// product. Stock count looks up by consumption point, selected date at midnight and
			// type 2. Inventory looks up by consumption point and the current type.
			if (isFromLaundryScanning()) {
				countTransaction = DatabaseHelper.getInstance().getCountTransactionDbManager().getCountTransaction(LinenAssistantApp.getLastCustomer(), cp, getCurrentTransactionType());
			} else if (isFromStockCount()) {
				countTransaction = DatabaseHelper.getInstance().getCountTransactionDbManager().getCountTransactionForStockCount(LinenAssistantApp.getLastCustomer(), currentConsumptionPoint, Utils.getDateAtMidnightTimestamp(replenishmentSchedule.getSelectedDate().getTime()), cp, 2);
			} else {
				// The product is reloaded only for inventory, because only this branch reads
				// isOnSiteInventory before continuing.
				DatabaseHelper.getInstance().getCustomerProductDbManager().refresh(cp);
				countTransaction = DatabaseHelper.getInstance().getCountTransactionDbManager().getCountTransaction(LinenAssistantApp.getLastCustomer(), currentConsumptionPoint, cp, getCurrentTransactionType());
				// Products marked N for on-site inventory get a scan record but no count
				// transaction.
				if ("N".equals(cp.isOnSiteInventory())) {
					return;
				}
			}

			createOrUpdateCountTransaction(st, onlyIncreaseScanTrScanCountRequired, cp, countTransaction);
		}

		/**
		 * Creates a count transaction the first time a product is counted. Otherwise it raises the
		 * existing count when the rule below allows it.
		 */
		private void createOrUpdateCountTransaction(ScanTransaction st, boolean onlyIncreaseScanTrScanCountRequired, CustomerProduct cp, CountTransaction countTransaction) {
			if (countTransaction == null) {
				countTransaction = new CountTransaction();
				countTransaction.setCustomer(LinenAssistantApp.getLastCustomer());
				countTransaction.setConsumptionPoint(currentConsumptionPoint);
				countTransaction.setCustomerProductId(st.getCustomerProductId());

				// Laundry, stock-count and uniquely coded products start with a scanned quantity
				// of 1; other products keep the default.
				if (isFromLaundryScanning() || "Y".equals(cp.isUniquelyCodedYN()) || isFromStockCount()) {
					countTransaction.setScannedQuantity((long) 1);
				}
				countTransaction.setTransactionTimestamp(System.currentTimeMillis());
				if (isFromStockCount()) {
					CustomerProduct customerProduct = DatabaseHelper.getInstance().getCustomerProductDbManager().getCustomerProductForConsumptionPoint(st.getCustomerProductId(), currentConsumptionPoint.getConsumptionPointId());
					countTransaction.setTransactionType((short) 2);
					// Ordering method 1 gets "-" as its overrule standard delivery quantity.
					if (customerProduct.getOrderingMethod() == 1) {
						countTransaction.setOverruleStandardDelQty("-");
					}
					countTransaction.setRequestedDelDate(Utils.getDateAtMidnightTimestamp(replenishmentSchedule.getSelectedDate().getTime()));
					countTransaction.setExportStatus(0);
				} else {
					countTransaction.setTransactionType((short) getCurrentTransactionType());
					if (isFromLaundryScanning()) {
						// Laundry transactions are created with export status 1; all others start
						// at 0.
						countTransaction.setExportStatus(1);
					} else {
						countTransaction.setExportStatus(0);
					}

				}
				DatabaseHelper.getInstance().getCountTransactionDbManager().create(countTransaction);
			} else if (!onlyIncreaseScanTrScanCountRequired && (isFromLaundryScanning() || isFromStockCount()) || !isFromLaundryScanning() && "Y".equals(cp.isUniquelyCodedYN())) {
				DatabaseHelper.getInstance().getCountTransactionDbManager().increaseScannedCountTransaction(countTransaction, System.currentTimeMillis());
			}
		}

		public void setShouldStop(boolean shouldStop) {
			this.shouldStop = shouldStop;
		}
	}

	public class ScanningThread extends Thread {

		private boolean shouldStop;

		public ScanningThread() {
			super("SCANNING THREAD");
		}

		@Override
		public void run() {
			// The loop keeps running after shouldStop until scannedUIs is empty, so no accepted
			// code is lost on stop.
			do {
				synchronized (scannedUIs) {
					if (isFromLaundryScanning()) {
						scanningForLaundry(scannedUIs);
					} else {
						scanningForCountAndInventory();
					}

				}
			} while (!shouldStop || !scannedUIs.isEmpty());
		}

		/**
		 * Takes one code per call, and only after reading has been quiet for more than 1000 ms.
		 * Returning after each code releases the monitor between codes, so readers can keep
		 * adding.
		 */
		private void scanningForCountAndInventory() {
			if (scannedUIs.size() > 0) {
				if (System.currentTimeMillis() - lastItemsScannedItemTime > 1000) {
					try {
						sem.acquire();
						try {
							findAndRefreshProductCount(scannedUIs.get(0));
						} finally {
							// The code is removed even when the lookup throws, so a failing code
							// cannot stay at the head of the queue.
							scannedUIs.remove(0);
						}
					} catch (Exception e) {
						LaLog.e(TAG, "", e);
					} finally {
						sem.release();
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showProcessingInfo();
						}
					});
					return;
				}
			}

			// Reached when the queue is empty or reads are still arriving. With an empty queue,
			// pending results are refreshed and the connected state is shown.
			try {
				if (scannedUIs.size() == 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (somethingScanned) {
								somethingScanned = false;
								refreshData();
							}
							showWorkingIndicator();
						}
					});
				}
				// wait releases the scannedUIs lock, so validateBarcode can add codes and notify
				// during the wait.
				scannedUIs.wait(1000);
			} catch (InterruptedException e) {
				LaLog.e(TAG, "", e);
			}
		}

		/**
		 * Laundry codes are processed immediately, one per pass, without waiting for reading to go
		 * quiet; an empty queue waits up to 500 ms.
		 */
		private void scanningForLaundry(final List<String> scannedUIs) {
			if (scannedUIs.size() > 0) {
				findAndRefreshProductCount(scannedUIs.get(0));
				scannedUIs.remove(0);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showProcessingInfo();
					}
				});
			} else {
				try {
					if (scannedUIs.size() == 0) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showWorkingIndicator();
							}
						});
					}
					scannedUIs.wait(500);
				} catch (InterruptedException e) {
					LaLog.e(TAG, e.getMessage(), e);
				}
			}
		}

		/**
		 * Clears connected, so showWorkingIndicator hides the connected label until
		 * doAfterConnection sets it again.
		 */
		private void showProcessingInfo() {
			connected = false;
			txtWorkingIndicator.setText(getResources().getString(R.string.lblProcessing));
			txtWorkingIndicator.setVisibility(View.VISIBLE);
		}

		private void showWorkingIndicator() {
			txtWorkingIndicator.setText(getResources().getString(R.string.lblConnected));
			txtWorkingIndicator.setVisibility(connected ? View.VISIBLE : View.INVISIBLE);
		}

		public void setShouldStop(boolean shouldStop) {
			this.shouldStop = shouldStop;
		}
	}

	/**
	 * Does nothing here; the scanning thread calls it once for each queued code.
	 */
	protected void findAndRefreshProductCount(String scannedBarcode) {
	}

	@Override
	protected void doAfterConnection() {
		runOnUiThread(new Runnable() {
			public void run() {
				connected = true;
				connectivityIndicator.setVisibility(View.VISIBLE);

				txtWorkingIndicator.setText(getResources().getString(R.string.lblConnected));
				txtWorkingIndicator.setVisibility(View.VISIBLE);

				if (!isMBAReaderInUse()) {
					alertOnDevice();
					stopAlertOnDevice();

					setDefaultOutputPower(mModel);
				}
			}
		});
	}

	/**
	 * The screen type is chosen by the runtime class, and each mode check uses these tests.
	 */
	private boolean isFromStockCount() {
		return this instanceof ProductsStockCountActivity;
	}

	private boolean isFromLaundryScanning() {
		return this instanceof LaundryScanningItemsGenericActivity;
	}

	private boolean isFromInventory() {
		return this instanceof ProductsActivity;
	}

	@Override
	protected void doWhileConnecting() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (sortMode) {
					return;
				}
				// Toggles the indicator on each call, showing it on one call and hiding it on the
				// next; in sort mode the indicators are left as they are.
				if (green) {
					connectivityIndicator.setVisibility(View.VISIBLE);
					txtWorkingIndicator.setText(getResources().getString(R.string.lblConnecting));
					txtWorkingIndicator.setVisibility(View.VISIBLE);

					green = false;
				} else {
					connectivityIndicator.setVisibility(isMBAReaderInUse() ? View.VISIBLE : View.GONE);
					txtWorkingIndicator.setVisibility(View.INVISIBLE);
					green = true;
				}
			}
		});
	}

	/**
	 * Without search sorting, only the first product with a negative ID moves to the end. With
	 * search sorting, products are ordered by count timestamp and then size sequence number.
	 */
	protected void sortProductList(List<CustomerProduct> products, boolean sortSearchResults) {
		if (products != null) {
			if (!sortSearchResults) {
				// move the first product with a negative id to the end of the list
				for (int i = 0; i < products.size(); i++) {
					if (products.get(i).getCustomerProductId() < 0) {
						CustomerProduct cp = products.get(i);
						products.remove(i);
						products.add(cp);
						break;
					}
				}
				return;
			}
			Collections.sort(products, new Comparator<CustomerProduct>() {
				@Override
				public int compare(CustomerProduct lhs, CustomerProduct rhs) {
					// Compares the text form of the values, not the numbers, so for numbers 10
					// sorts before 9.
					int timestampCompare = String.valueOf(lhs.getCountTimestamp()).compareTo(String.valueOf(rhs.getCountTimestamp()));
					if (timestampCompare != 0) {
						return timestampCompare;
					}
					return String.valueOf(lhs.getSizeSequenceNr()).compareTo(String.valueOf(rhs.getSizeSequenceNr()));
				}
			});
		}
	}

	@Override
	public void setMBA5Status(boolean active) {
		txtMBA5Status.setText(active ? R.string.txtModeActive : R.string.txtModeInactive);
	}

	/**
	 * Default transaction type 0, used for scan and count lookups and for new count transactions
	 * outside stock count.
	 */
	protected int getCurrentTransactionType() {
		return 0;
	}

	@Override
	public void onBluetoothPermissionGranted() {
		initBluetoothDevice();
	}
}
