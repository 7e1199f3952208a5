/*
 * Runs the laundry screens under Robolectric as a user would: sending to the laundry, receiving
 * from it, and receiving the tags of chosen delivery notes. Before each test the database gets a
 * device preferences row with multi-read on, a web user, and a customer with two products and a
 * placeholder product. UIContainer maps the three sheet tags to product 101 and the pillowcase tag
 * to 102. A test places tags in AsciiCommander.TAGS_IN_FIELD, starts a screen, and polls with
 * waitFor until the rows built from the list adapter and the stored scan transactions match. After
 * each test the reader is released and the database helper is closed.
 */
package abs.la.activity.laundryscanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.ChooseActionActivity;
import abs.la.activity.StoredCustomer;
import abs.la.activity.delivery.ScanReceivedProductsActivity;
import abs.la.activity.delivery.SelectDeliveryActivity;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.CountTransaction;
import abs.la.dao.Customer;
import abs.la.dao.CustomerProduct;
import abs.la.dao.DevicePreferences;
import abs.la.dao.PackingNoteHeader;
import abs.la.dao.PackingNoteItem;
import abs.la.dao.PackingNoteLine;
import abs.la.dao.ScanTransaction;
import abs.la.dao.WebUser;
import abs.la.db.DatabaseHelper;
import abs.la.reading.UIContainer;
import abs.la.reading.UIProductInfoHolder;
import abs.la.util.Utils;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The laundry jobs as the user drives them with a TSL reader in multi-read mode: send to and
 * receive from the laundry, and receiving the deliveries of chosen delivery notes. The database
 * holds what a download of the customer leaves; the tags are put in the reader's field.
 */
@RunWith(RobolectricTestRunner.class)
public class LaundryScanningTest {

    /**
     * UNKNOWN is the only tag never added to UIContainer, so the laundry screens book it on the
     * customer's unknown product.
     */
    private static final String SHEET_1 = "E280117000000200000A0101";
    private static final String SHEET_2 = "E280117000000200000A0102";
    private static final String SHEET_3 = "E280117000000200000A0103";
    private static final String PILLOWCASE = "E280117000000200000A0201";
    private static final String UNKNOWN = "E280117000000200000F0F0F";

    /**
     * Stored in setup; product() and prepareDeliveryNote give it as owner, and the screens read it
     * back as the last customer.
     */
    private Customer customer;

    @Before
    public void prepareTheDownloadedCustomerAndTheReader() throws Exception {
        // The laundry screens show their reading state only with the Bluetooth adapter on. With
        // reader type 0 they also show the connectivity indicator, since only type 4 hides it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // the screen connects the reader before it goes on, so nothing it started outlives the test
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        DatabaseHelper db = DatabaseHelper.getInstance();

        DevicePreferences preferences = new DevicePreferences();
        preferences.setUhfTagReaderType(0);
        preferences.setBlueToothDeviceAddress("00:11:22:33:44:55");
        preferences.setMultiread(true);
        preferences.setReceiveFromLaundry(1);
        db.getDevicePreferencesDbManager().create(preferences);

        WebUser webUser = new WebUser();
        webUser.setWebUserId(1);
        webUser.setUsername("anna");
        webUser.setLinenAssistantVersion("900");
        webUser.setPlantCode("P01");
        webUser.setLaundryCode("LDR1");
        webUser.setPdaSettingsPassword("1234");
        // The tag constants above are 24 characters long, the length stored here.
        webUser.setIdCodeLength("24");
        db.getWebUserDbManager().create(webUser);
        LinenAssistantApp.setLastLoggedInWebUser(webUser);

        customer = new Customer();
        customer.setCustomerId(1);
        customer.setCustomerNumber(1001);
        customer.setCustomerName("Riverside Hospital");
        customer.setCustomerAddressString("1 River Road");
        customer.setSendToLaundryYN(true);
        customer.setReceiveFromLaundryYN(true);
        customer.setTimestampLastDownload(System.currentTimeMillis());
        db.getCustomerDbManager().create(customer);
        // The laundry screens take the customer id from the last customer, both to load its
        // product list and to book unknown tags on minus that id.
        LinenAssistantApp.setLastCustomer(customer);
        LinenAssistantApp.setLastPreparedCustomer(customer);

        db.getCustomerProductDbManager().create(product(101, "Sheet", "Single"));
        db.getCustomerProductDbManager().create(product(102, "Pillowcase", "Standard"));
        // the placeholder that the download adds for tags of no product
        db.getCustomerProductDbManager().create(product(-1, RuntimeEnvironment.getApplication().getString(R.string.unknownProduct), "-"));
        // Through UIContainer.getProduct, each sheet tag resolves to product 101 and the
        // pillowcase tag to 102.
        for (String tag : new String[]{SHEET_1, SHEET_2, SHEET_3}) {
            UIContainer.getInstance().addUI(tag, new UIProductInfoHolder(101L, null));
        }
        UIContainer.getInstance().addUI(PILLOWCASE, new UIProductInfoHolder(102L, null));
    }

    @After
    public void emptyTheFieldAndCloseTheDatabase() {
        // Runs even when a test fails, so the reader is released and the database helper is closed
        // before the next test sets them up again.
        StoredCustomer.releaseTheReader();
        DatabaseHelper.getInstance().close();
        DatabaseHelper.getInstance().releaseHelper();
    }

    /**
     * Starts Send to laundry from the action menu and reuses the intent it launched. The tags are
     * in the field before the screen is set up, so they are there from the first read.
     */
    @Test
    public void tagsInTheFieldAreSentToTheLaundryAndCountedPerProduct() throws Exception {
        ChooseActionActivity menu = Robolectric.buildActivity(ChooseActionActivity.class).setup().get();
        menu.findViewById(R.id.SendToLaundryButton).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(SendToLaundryActivity.class.getName(), intent.getComponent().getClassName());

        putInTheField(SHEET_1, SHEET_2, PILLOWCASE);
        ActivityController<SendToLaundryActivity> screen = Robolectric.buildActivity(SendToLaundryActivity.class, intent).setup();
        List<String> expected = Arrays.asList("Pillowcase Standard 1", "Sheet Single 2");
        // waitFor gives up silently after its limit; the assertions below then report which part
        // did not arrive.
        waitFor(() -> laundryRows(screen.get()).equals(expected) && scans(5).size() == 3);

        assertEquals(expected, laundryRows(screen.get()));
        // The counter shows the screen's scannedQty, one per tag read, so 3 here.
        assertEquals("3", ((TextView) screen.get().findViewById(R.id.noOfProductsScanned)).getText().toString());
        // one count per product, not to be uploaded, beside one scan per tag, to be uploaded
        List<CountTransaction> counts = DatabaseHelper.getInstance().getCountTransactionDbManager().queryForEq("transactionType", 5);
        assertEquals(2, counts.size());
        for (CountTransaction count : counts) {
            // Product 101 was counted once for SHEET_1 and once for SHEET_2, so 2 in all; product
            // 102 was counted once, for PILLOWCASE.
            assertEquals(count.getCustomerProductId() == 101 ? 2L : 1L, (long) count.getScannedQuantity());
            assertEquals(1, count.getExportStatus());
        }
        List<String> tags = new ArrayList<>();
        // Each scan becomes tag, product and export status in one string. The strings are sorted
        // so that the order of storing does not matter.
        for (ScanTransaction scan : scans(5)) {
            tags.add(scan.getIdCode() + " " + scan.getCustomerProductId() + " " + scan.getExportStatus());
        }
        Collections.sort(tags);
        assertEquals(Arrays.asList(SHEET_1 + " 101 0", SHEET_2 + " 101 0", PILLOWCASE + " 102 0"), tags);

        // Saving only closes the screen, since each scan was stored as it was read. The controller
        // then takes the screen through to destroy, so its lifecycle ends inside the test.
        assertTrue(shadowOf(screen.get()).clickMenuItem(R.id.action_saveScan));
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    /**
     * Visits Receive from laundry twice. The first visit books SHEET_1 on product 101 and UNKNOWN
     * on product -1, counts each once, and is saved.
     */
    @Test
    public void anUnknownTagIsReceivedAsTheUnknownProductATagCountsOnceAndBackDiscardsTheScans() throws Exception {
        putInTheField(SHEET_1, UNKNOWN);
        ActivityController<ReceiveFromLaundryActivity> first = Robolectric.buildActivity(ReceiveFromLaundryActivity.class).setup();
        List<String> firstRows = Arrays.asList("Sheet Single 1", "Unknown product - 1");
        waitFor(() -> laundryRows(first.get()).equals(firstRows) && scans(4).size() == 2);
        assertEquals(firstRows, laundryRows(first.get()));
        shadowOf(first.get()).clickMenuItem(R.id.action_saveScan);
        first.pause().stop().destroy();

        // The next visit lists what was received; the sheet's tag read again is not counted again.
        long secondVisit = System.currentTimeMillis();
        // Emptied so that the second visit reads only SHEET_1 and PILLOWCASE. SHEET_1 already has
        // a type 4 scan, so it is stored again with a newer timestamp but not counted again; the
        // scan total grows from 2 to 3 only through PILLOWCASE.
        AsciiCommander.TAGS_IN_FIELD.clear();
        putInTheField(SHEET_1, PILLOWCASE);
        ActivityController<ReceiveFromLaundryActivity> second = Robolectric.buildActivity(ReceiveFromLaundryActivity.class).setup();
        waitFor(() -> scans(4).size() == 3 && DatabaseHelper.getInstance().getScanTransactionDbManager().getScanTransaction(SHEET_1, 4).getScanTimestamp() >= secondVisit);
        // The last scan's list update is posted to the UI thread, so the main looper is idled once
        // more before the rows are read. The sheet still shows 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Pillowcase Standard 1", "Sheet Single 1", "Unknown product - 1"), laundryRows(second.get()));
        assertTrue(DatabaseHelper.getInstance().getScanTransactionDbManager().getScanTransaction(SHEET_1, 4).getScanTimestamp() >= secondVisit);

        // Back with scans on this visit opens the discard question instead of closing the screen.
        second.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // The question dialog is the activity's first fragment at this point.
        DialogFragment question = (DialogFragment) second.get().getSupportFragmentManager().getFragments().get(0);
        // Answering Y deletes the scans of the tags first booked on this visit, here only
        // PILLOWCASE, and takes 1 off its type 4 count.
        question.getDialog().findViewById(R.id.btnY).performClick();
        assertTrue(second.get().isFinishing());
        second.pause().stop().destroy();
        // only the pillowcase, first booked on this visit, is discarded; the first visit's receipts stay
        assertEquals(2, DatabaseHelper.getInstance().getCustomerProductDbManager().getProductsReceivedFromLaundry(1).size());
        // Of the three type 4 scans, SHEET_1 and UNKNOWN from the first visit remain.
        List<String> received = Arrays.asList(scans(4).get(0).getIdCode(), scans(4).get(1).getIdCode());
        Collections.sort(received);
        assertEquals(Arrays.asList(SHEET_1, UNKNOWN), received);
    }

    /**
     * Note 9001 expects 2 sheets and 1 pillowcase and lists SHEET_1, SHEET_2 and PILLOWCASE as its
     * items. Reading all three tags fills both lines, 2 of 2 and 1 of 1, and checks each.
     */
    @Test
    public void scanningTheItemsOfADeliveryNoteRaisesItsLinesToTheExpectedQuantities() throws Exception {
        prepareDeliveryNote();
        putInTheField(SHEET_1, SHEET_2, PILLOWCASE);
        ActivityController<ScanReceivedProductsActivity> screen = startScanningTheDeliveryNote();

        List<String> expected = Arrays.asList("Sheet Single 2 2 checked", "Pillowcase Standard 1 1 checked");
        waitFor(() -> deliveryRows(screen.get()).equals(expected) && scans(4).size() == 3);
        assertEquals(expected, deliveryRows(screen.get()));
        assertEquals("9001", ((TextView) screen.get().findViewById(R.id.txtDeliveryNote)).getText().toString());
        // the note's lines and items are stored as scanned, and each tag is received from the laundry
        assertEquals(0, DatabaseHelper.getInstance().getPackingNoteItemDBManager().retrievePackingNoteItems(Arrays.asList("9001")).size());
        // Today's note list finds 9001 because prepareDeliveryNote dates it with the same system
        // date. Its scanned quantity is the 3 tags.
        assertEquals(3, DatabaseHelper.getInstance().getPackingNoteHeaderDBManager().getDeliveryNoteList(Utils.fromDateToLong(Utils.getSysDate())).get(0).getQtyScanned());

        shadowOf(screen.get()).clickMenuItem(R.id.action_saveScan);
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    /**
     * Reads the note number as a barcode. With receive-from-laundry set to 2 and the delivery note
     * reader set to 2, the selection screen starts the scanning screen once 9001 appears in
     * BARCODES_IN_FIELD.
     */
    @Test
    public void aDeliveryNoteScannedWithTheTslReaderReceivesItsTagsPutInTheFieldAfterTheListStopped() throws Exception {
        prepareDeliveryNote();
        DevicePreferences preferences = DatabaseHelper.getInstance().getDevicePreferencesDbManager().getDevicePreferences();
        preferences.setReceiveFromLaundry(2);
        preferences.setBarcodeReaderTypeDN(2);
        DatabaseHelper.getInstance().getDevicePreferencesDbManager().update(preferences);
        ActivityController<SelectDeliveryActivity> selection = Robolectric.buildActivity(SelectDeliveryActivity.class).setup();
        AsciiCommander.BARCODES_IN_FIELD.add("9001");
        waitFor(() -> shadowOf(selection.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(selection.get()).getNextStartedActivity();
        assertEquals(ScanReceivedProductsActivity.class.getName(), intent.getComponent().getClassName());

        // The selection screen is paused, the scanning screen is set up, and only then is the
        // selection stopped, the order in which Android hands over from one activity to the next.
        // The tags go into the field afterwards.
        selection.pause();
        ActivityController<ScanReceivedProductsActivity> screen = Robolectric.buildActivity(ScanReceivedProductsActivity.class, intent).setup();
        selection.stop();
        putInTheField(SHEET_1, SHEET_2, PILLOWCASE);
        List<String> expected = Arrays.asList("Sheet Single 2 2 checked", "Pillowcase Standard 1 1 checked");
        waitFor(() -> deliveryRows(screen.get()).equals(expected));

        assertEquals(expected, deliveryRows(screen.get()));
        screen.pause().stop().destroy();
    }

    /**
     * SHEET_1 fills one of the sheet line's two places. SHEET_3 is a sheet but not an item of the
     * note, so the sheet line stays at 1 and unchecked, and the pillowcase line stays at 0. All
     * three tags are still received, with UNKNOWN on product -1.
     */
    @Test
    public void tagsThatAreNotOnTheNoteAreReceivedWithoutChangingItsLines() throws Exception {
        prepareDeliveryNote();
        // SHEET_3 is a known sheet that this note does not deliver; UNKNOWN is no product at all
        putInTheField(SHEET_1, SHEET_3, UNKNOWN);
        ActivityController<ScanReceivedProductsActivity> screen = startScanningTheDeliveryNote();

        List<String> expected = Arrays.asList("Sheet Single 2 1 unchecked", "Pillowcase Standard 1 0 unchecked");
        waitFor(() -> deliveryRows(screen.get()).equals(expected) && scans(4).size() == 3);
        assertEquals(expected, deliveryRows(screen.get()));
        // SHEET_2 and PILLOWCASE remain stored as items of the note.
        assertEquals(Arrays.asList(SHEET_2, PILLOWCASE), itemsToScan());
        List<String> received = new ArrayList<>();
        for (ScanTransaction scan : scans(4)) {
            received.add(scan.getIdCode() + " " + scan.getCustomerProductId());
        }
        Collections.sort(received);
        assertEquals(Arrays.asList(SHEET_1 + " 101", SHEET_3 + " 101", UNKNOWN + " -1"), received);
        screen.pause().stop().destroy();
    }

    /**
     * Builds a product of the customer. The product code is the first three letters of the
     * description and the size code is the first letter of the size, so Pillowcase and Standard
     * give Pil and S. A description shorter than three characters throws
     * StringIndexOutOfBoundsException.
     */
    private CustomerProduct product(long id, String description, String size) {
        CustomerProduct product = new CustomerProduct(id);
        product.setCustomer(customer);
        product.setProductCode(description.substring(0, 3));
        product.setSizeCode(size.substring(0, 1));
        product.setFinMethodCode("WH");
        product.setProductDescription(description);
        product.setSizeDescription(size);
        product.setFinMethodDescription("White");
        product.setSizeSequenceNr(1L);
        product.setUniquelyCodedYN("Y");
        product.setOnSiteInventory("Y");
        return product;
    }

    /** Delivery note 9001 of today for ward A: two sheets and a pillowcase. */
    private void prepareDeliveryNote() throws Exception {
        // The ward is the consumption point the note goes to. The note is dated today so that
        // today's note list holds it.
        DatabaseHelper db = DatabaseHelper.getInstance();
        ConsumptionPoint ward = new ConsumptionPoint();
        ward.setConsumptionPointId(111);
        ward.setCustomer(customer);
        ward.setDepartmentName("Ward A");
        ward.setConsPointName("Ward A linen room");
        ward.setScanIDCode("CP111");
        db.getConsumptionPointDbManager().create(ward);
        PackingNoteHeader note = new PackingNoteHeader(9001);
        note.setCustomer(customer);
        note.setConsumptionPoint(ward);
        note.setDeliveryDate(Utils.fromDateToLong(Utils.getSysDate()));
        db.getPackingNoteHeaderDBManager().create(note);
        // Each line holds product id, packing sequence and expected quantity: product 101 first
        // with 2, then product 102 second with 1.
        long[][] lines = {{101, 1, 2}, {102, 2, 1}};
        for (long[] values : lines) {
            PackingNoteLine line = new PackingNoteLine();
            line.setNoteNumber(note);
            line.setCustomerProduct(new CustomerProduct(values[0]));
            line.setPackingSequence((int) values[1]);
            line.setExpectedQty((int) values[2]);
            db.getPackingNoteLineDBManager().create(line);
        }
        // Each item ties a tag to its product, with the product id first.
        String[][] items = {{"101", SHEET_1}, {"101", SHEET_2}, {"102", PILLOWCASE}};
        for (String[] values : items) {
            PackingNoteItem item = new PackingNoteItem();
            item.setNoteNumber(note);
            item.setCustomerProduct(new CustomerProduct(Long.parseLong(values[0])));
            item.setIdCode(values[1]);
            db.getPackingNoteItemDBManager().create(item);
        }
    }

    /** Selects the day's delivery notes and starts scanning them. */
    private ActivityController<ScanReceivedProductsActivity> startScanningTheDeliveryNote() {
        SelectDeliveryActivity selection = Robolectric.buildActivity(SelectDeliveryActivity.class).setup().get();
        selection.findViewById(R.id.chKDeliveryNotes).performClick();
        selection.findViewById(R.id.start_scan_button).performClick();
        // The check box selects the listed notes before start. The scanning screen is built from
        // the intent that the selection screen started, so it carries the selection.
        Intent intent = shadowOf(selection).getNextStartedActivity();
        assertEquals(ScanReceivedProductsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ScanReceivedProductsActivity.class, intent).setup();
    }

    /**
     * Returns the tags of note 9001's items as stored at this moment; after a full scan the test
     * expects none to be left.
     */
    private List<String> itemsToScan() {
        List<String> tags = new ArrayList<>();
        for (PackingNoteItem item : DatabaseHelper.getInstance().getPackingNoteItemDBManager().retrievePackingNoteItems(Arrays.asList("9001"))) {
            tags.add(item.getIdCode());
        }
        return tags;
    }

    /**
     * Every tag goes in with the same value, and a tag already in the field is simply put again.
     */
    private static void putInTheField(String... tags) {
        for (String tag : tags) {
            AsciiCommander.TAGS_IN_FIELD.put(tag, -50);
        }
    }

    /**
     * Filters all stored scan transactions in memory by type: 4 for received from the laundry, 5
     * for sent to it.
     */
    private static List<ScanTransaction> scans(int transactionType) {
        List<ScanTransaction> scans = new ArrayList<>();
        for (ScanTransaction scan : DatabaseHelper.getInstance().getScanTransactionDbManager().queryForAll()) {
            if (scan.getTransactionType() == transactionType) {
                scans.add(scan);
            }
        }
        return scans;
    }

    /** The laundry list as shown: product, size and count, sorted. */
    private static List<String> laundryRows(Activity activity) {
        // Builds each row view through the adapter's getView with no recycled view. Until the
        // screen has set its adapter the result is empty, so waitFor can poll from the start. The
        // rows are sorted because the screen reorders its list.
        List<String> rows = new ArrayList<>();
        ListView list = activity.findViewById(R.id.listProducts);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.productName) + " " + text(row, R.id.sizeDescription) + " " + text(row, R.id.txtNoProductsScanned));
        }
        Collections.sort(rows);
        return rows;
    }

    /** The note lines as shown: product, size, expected, scanned and the check mark. */
    private static List<String> deliveryRows(Activity activity) {
        // Unlike laundryRows, the rows keep the list's own order and are not sorted, and the
        // adapter is read at once.
        List<String> rows = new ArrayList<>();
        ListView list = activity.findViewById(R.id.listReceivedProducts);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.txtProductDesc) + " " + text(row, R.id.txtSizeDescription) + " " + text(row, R.id.txtQtyExpected)
                    + " " + text(row, R.id.txtQtyScanned) + (row.findViewById(R.id.imgCheckMark).getVisibility() == View.VISIBLE ? " checked" : " unchecked"));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Lets the reader, the scanning threads and the screen work until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 400 rounds of a 20 ms sleep, about 8 seconds in all, each followed by running
        // the main looper's tasks. The sleep lets the reader and scanning threads work, and the
        // idle runs what they posted to the UI thread. It returns without failing if the condition
        // never holds.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
