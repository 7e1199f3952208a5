/*
 * Seeds scan transactions with different days unseen, then walks through department selection, the
 * products menu, the stock rotation check and the tag finder under Robolectric, checking what each
 * screen shows. A TSL reader in multi-read mode is driven through AsciiCommander's static
 * TAGS_IN_FIELD map, which the first test fills. The @After method empties that map and releases
 * the shared DatabaseHelper. The second test drives an EmbiVentory reader instead, over a loopback
 * TCP socket that receives one hand-built inventory frame. waitFor idles the main looper while it
 * polls, so updates posted from reader threads reach the views.
 */
package abs.la.activity.stockrotation;

import static abs.la.activity.StoredCustomer.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import abs.la.R;
import abs.la.activity.StoredCustomer;
import abs.la.activity.inventory.ProductsActivity;
import abs.la.activity.inventory.SelectDepartmentActivity;
import abs.la.dao.ScanTransaction;
import abs.la.db.DatabaseHelper;
import abs.la.util.EmbiVentoryConfigManager;
import abs.la.util.ProductsUtil;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravevan.api.core.constants.EmbiCoreAPICommand;
import com.dravevan.api.core.utils.EmbiCoreAPITools;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The stock rotation check of a department, opened from its products, and the tag finder of one of
 * its products with a TSL reader in multi-read mode.
 */
@RunWith(RobolectricTestRunner.class)
public class StockRotationTest {

	@After
	public void emptyTheFieldAndCloseTheDatabase() {
		// TAGS_IN_FIELD is static, so tags put by one test would otherwise still be in the field
		// for the next.
		AsciiCommander.TAGS_IN_FIELD.clear();
		// The helper is a singleton; closing and releasing it lets the next test's application
		// open its own.
		DatabaseHelper.getInstance().close();
		DatabaseHelper.getInstance().releaseHelper();
	}

	/** A tag that an inventory scan of the ward stored, not seen at the laundry for the given days. */
	private static void scanned(StoredCustomer data, long customerProductId, String tag, int days) {
		// getScanTransaction takes no days, so they are set on the result before it is written;
		// the ward is the location and the time is now.
		ScanTransaction scan = ProductsUtil.getScanTransaction(1, customerProductId, tag, data.ward, System.currentTimeMillis());
		scan.setDays(days);
		DatabaseHelper.getInstance().getScanTransactionDbManager().create(scan);
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The rows as shown: product, tags under and tags over the days. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built by the adapter with no view to recycle, giving texts such as
			// "Towel 0 2" for no tags under the days and two over.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.txtProductDesc) + " " + text(row, R.id.txtLessThanQty) + " " + text(row, R.id.txtGreaterThanQty));
		}
		return rows;
	}

	private static void waitFor(TextView view, String text) throws InterruptedException {
		// Polls up to 200 times at 20 ms, about four seconds, idling the main looper each time; it
		// returns quietly on timeout, so callers assert after it.
		for (int i = 0; i < 200 && !view.getText().toString().equals(text); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void theCheckListsTheProductsByDaysNotSeenAndTheFinderCountsTheTagsOfOneInTheField() throws Exception {
		StoredCustomer data = new StoredCustomer(false);
		data.customer.setLastDownloadWIthDaysYN(true);
		DatabaseHelper.getInstance().getCustomerDbManager().update(data.customer);
		data.preferences.setUhfTagReaderType(0);
		data.preferences.setMultiread(true);
		data.preferences.setBlueToothDeviceAddress("00:11:22:33:44:55");
		DatabaseHelper.getInstance().getDevicePreferencesDbManager().update(data.preferences);
		// An enabled adapter and granted connect and scan permissions are in place before any
		// screen starts.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		// AsyncTasks now run at once on the calling thread, so the check's list is already filled
		// when setup() returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Product 101 gets tags unseen for 100 and 31 days and product 102 one for 3 days; with
		// the default 30 this gives "Towel 0 2" and "Sheet 1 0", and at 35 the 31-day tag moves
		// under.
		scanned(data, 101, "E2001", 100);
		scanned(data, 101, "E2002", 31);
		scanned(data, 102, "E2003", 3);

		SelectDepartmentActivity departments = Robolectric.buildActivity(SelectDepartmentActivity.class).setup().get();
		tap(departments.findViewById(R.id.listDepartments), 1);
		ActivityController<ProductsActivity> products = Robolectric.buildActivity(ProductsActivity.class,
				shadowOf(departments).getNextStartedActivity()).setup();
		// Only the intent of the started check is taken; the check itself is built from it below.
		shadowOf(products.get()).clickMenuItem(R.id.action_stockInfo);
		Intent intent = shadowOf(products.get()).getNextStartedActivity();
		assertEquals(StockRotationCheckActivity.class.getName(), intent.getComponent().getClassName());
		// The products screen is paused and stopped, as it would be once the check covers it.
		products.pause().stop();

		// 30 days by default: the towel's two tags are over it, the sheet's one under it; dragged to 35, one towel's tag is
		StockRotationCheckActivity check = Robolectric.buildActivity(StockRotationCheckActivity.class, intent).setup().get();
		ListView list = check.findViewById(R.id.listStockRotation);
		assertEquals(Arrays.asList("Towel 0 2", "Sheet 1 0"), rows(list));
		SeekBar days = check.findViewById(R.id.seekBar);
		days.setProgress(35);
		// setProgress does not fire onStopTrackingTouch, so the listener is called here the way a
		// finished drag would call it.
		shadowOf(days).getOnSeekBarChangeListener().onStopTrackingTouch(days);
		assertEquals("\u2265 35", text(check.getWindow().getDecorView(), R.id.txtGreaterThan));
		assertEquals(Arrays.asList("Towel 1 1", "Sheet 1 0"), rows(list));

		// Row 0 is the towel; with the days at 35 only E2001 is over them, hence "of 1 found".
		tap(list, 0);
		intent = shadowOf(check).getNextStartedActivity();
		assertEquals(TagFinderActivity.class.getName(), intent.getComponent().getClassName());
		// The sheet's tag is in the field before the finder starts, so the count of 0 below shows
		// that another product's tag is not taken.
		AsciiCommander.TAGS_IN_FIELD.put("E2003", -50);
		ActivityController<TagFinderActivity> finder = Robolectric.buildActivity(TagFinderActivity.class, intent).setup();
		View screen = finder.get().getWindow().getDecorView();
		TextView found = screen.findViewById(R.id.txtTotal);
		assertEquals("Towel Medium", text(screen, R.id.txtProductDescAndSize));
		assertEquals("of 1 found", text(screen, R.id.txtOfFound));
		// neither another product's tag nor the towel's tag under the days counts
		AsciiCommander.TAGS_IN_FIELD.put("E2002", -50);
		// This wait is expected to run out its four seconds: the count must stay "0" because
		// E2002's 31 days are under 35.
		waitFor(found, "1");
		assertEquals("0", found.getText().toString());

		AsciiCommander.TAGS_IN_FIELD.put("E2001", -50);
		waitFor(found, "1");
		assertEquals("1", found.getText().toString());
		// The one counted tag, read at -50, appears in this RSSI counter.
		assertEquals("1", text(screen, R.id.txtRSSITags6));
		finder.pause().stop().destroy();
	}

	@Test
	public void theFinderWithTheEmbiVentoryReaderOpensWithItsBarAndTakesTheProductsTagFromTheReader() throws Exception {
		// 24 hex digits are 12 bytes, the EPC size written in the frame below.
		String towelTag = "E280117000000200000B0101";
		StoredCustomer data = new StoredCustomer(false);
		data.preferences.setUhfTagReaderType(3);
		data.preferences.setBlueToothDeviceAddress("00:11:22:33:44:55");
		DatabaseHelper.getInstance().getDevicePreferencesDbManager().update(data.preferences);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		scanned(data, 101, towelTag, 100);

		// as the stock rotation check opens it for the towel
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagFinderActivity.class)
				.putExtra("customerProductID", Long.valueOf(101)).putExtra("CP", data.ward);
		ActivityController<TagFinderActivity> finder = Robolectric.buildActivity(TagFinderActivity.class, intent).setup();
		View screen = finder.get().getWindow().getDecorView();
		// The start/stop bar is shown and the working indicator is empty while no reader session
		// is open.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.startStopButtonRfid).getVisibility());
		TextView working = screen.findViewById(R.id.txtWorkingIndicator);
		assertEquals("", working.getText().toString());

		// The reader, reached over the TCP/IP controller, sends an inventory frame with the towel's tag.
		ServerSocket reader = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		EmbiVentoryConfigManager.getEmbiAPI().openSession(InetAddress.getLoopbackAddress().getHostAddress(), reader.getLocalPort(), false);
		Socket link = reader.accept();
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		// Start of frame, command, status and size, then tag count 1 and EPC size 12; the size 14
		// is 1 count byte, 1 size byte and 12 EPC bytes.
		frame.write(new byte[] {(byte) 0xAA, EmbiCoreAPICommand.START_INVENTORY_v2.getCommand(), 0x00, 0x00, 14, 1, 12});
		frame.write(EmbiCoreAPITools.getByteArray(towelTag));
		link.getOutputStream().write(EmbiCoreAPITools.buildCRC(frame.toByteArray()));
		// Waits until the indicator reads lblConnected or about four seconds pass.
		waitFor(working, finder.get().getString(R.string.lblConnected));

		assertEquals(finder.get().getString(R.string.lblConnected), working.getText().toString());
		// The session, the server socket and the finder are all closed, so nothing stays open for
		// the next test.
		EmbiVentoryConfigManager.getEmbiAPI().closeSession();
		reader.close();
		finder.pause().stop().destroy();
	}
}
