/*
 * Drives SettingsActivity under Robolectric in edit mode the way a user would: it selects
 * spinners, sets switches and check boxes, and clicks menu items and dialog buttons, then reads
 * back through DatabaseHelper what was stored. Every test opens the screen with
 * openSettingsInEditMode and idles the main looper after each step so that posted work runs.
 * Dialogs are found among the activity's fragments with shownDialog. The export test decrypts the
 * captured export with a key derived from the typed password and compares it with the database
 * file.
 */
package abs.la.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abs.la.LaLog;
import abs.la.R;
import abs.la.dao.Customer;
import abs.la.dao.DevicePreferences;
import abs.la.db.DatabaseHelper;
import abs.la.dialogs.ExportDatabaseDialog;
import abs.la.dialogs.QuestionYesNoDialog;
import abs.la.dialogs.SimpleMessageDialog;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.materialswitch.MaterialSwitch;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Settings as a user drives them in edit mode: the Device tab saved, the database exported and emptied. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDeviceAndDatabaseTest {

    /**
     * The tests and the screen reach the database through the same DatabaseHelper singleton, so it
     * is closed and then released after every test, including one that failed.
     */
    @After
    public void closeDatabase() {
        DatabaseHelper.getInstance().close();
        DatabaseHelper.getInstance().releaseHelper();
    }

    /**
     * setup() takes the screen through create, start and resume with the edit access mode in its
     * intent. The idle that follows runs what the screen posted while starting before the test
     * touches it.
     */
    private static SettingsActivity openSettingsInEditMode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra(SettingsActivity.PARAM_ACCESS_MODE, SettingsActivity.ACCESS_MODE_EDIT);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * With the paused main looper, idleFor moves the clock ahead by 500 ms and runs every task due
     * by then, including tasks posted with a delay up to that long; tasks delayed further stay
     * queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * setSelection only changes the spinner. Idling afterwards lets whatever the change sets off
     * on the main looper run before the next step reads the screen.
     */
    private static void select(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        idle();
    }

    /**
     * Returns the first fragment of the given type that the activity's fragment manager holds.
     * When none is shown, the test fails here with an AssertionError naming the type, instead of
     * later on a null dialog.
     */
    private static <T extends DialogFragment> T shownDialog(SettingsActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /**
     * Chooses values across the Device tab and saves with the menu item. It then checks each
     * stored field, and checks that the screen went on to the login screen with the saved flag.
     */
    @Test
    public void valuesChosenOnTheDeviceTabAreSavedOnSave() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // One bonded device, reachable once BLUETOOTH_CONNECT is granted, gives the address
        // spinner an entry; position 1 is then expected to hold its address.
        BluetoothDevice reader = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(reader).setName("Reader 1");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(reader));

        SettingsActivity activity = openSettingsInEditMode();
        select(activity, R.id.uhfTypeSpinner, 2);
        select(activity, R.id.uhfAddressSpinner, 1);
        select(activity, R.id.uhfTypeBarcodeReader, 2);
        select(activity, R.id.spinnerStockRotationInfo, 2);
        // "Scan one delivery note" on the Preferences tab needs a delivery note reader: "None" gives way to the integrated one.
        select(activity, R.id.spinnerReceiveFromLaundry, 2);
        ((SeekBar) activity.findViewById(R.id.seekBarMaxPower)).setProgress(18);
        ((CheckBox) activity.findViewById(R.id.soundNotificationCb)).setChecked(true);
        ((MaterialSwitch) activity.findViewById(R.id.switchMultiReadYN)).setChecked(true);
        ((MaterialSwitch) activity.findViewById(R.id.switchStockCountScanYN)).setChecked(true);
        ((MaterialSwitch) activity.findViewById(R.id.switchPhysiscalKeyboard)).setChecked(true);
        ((MaterialSwitch) activity.findViewById(R.id.switchAutoDownloadUpload)).setChecked(true);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_saveSettings));

        DevicePreferences saved = DatabaseHelper.getInstance().getDevicePreferencesDbManager().getDevicePreferences();
        assertEquals(SettingsActivity.UHFTagReaderType.objectToCode(SettingsActivity.UHFTagReaderType.TSL1166), saved.getUhfTagReaderType());
        assertEquals("00:11:22:33:44:55", saved.getBlueToothDeviceAddress());
        assertEquals(SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.TSL1128), saved.getBarcodeReaderType());
        assertEquals(SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.INTEGRATED), saved.getBarcodeReaderTypeDN());
        assertEquals(2, saved.getReceiveFromLaundry());
        // The seek bar was set to 18 above, yet an antenna power of 20 is expected, so the stored
        // value is not the raw progress.
        assertEquals(20, saved.getAntennaPower());
        assertEquals(2, saved.getDownloadStockRotationInfo());
        assertTrue(saved.isSoundNotification() && saved.isMultiread() && saved.isStockCountScan()
                && saved.isPhysicalKeyboard() && saved.isAutoDownloadUpload());

        // getNextStartedActivity also takes the intent off the shadow's queue. Its extra tells the
        // login screen that the settings were saved.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogInActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra(SettingsActivity.MSG_SAVED_SUCCESSFULLY, false));
    }

    /**
     * ActivityController.recreate destroys the screen and builds a new one from its saved state.
     * The reader type chosen at position 2 must survive that round trip to be saved as the code of
     * UHFTagReaderType.TSL1166.
     */
    @Test
    public void aReaderChosenBeforeTheScreenIsRecreatedIsSaved() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra(SettingsActivity.PARAM_ACCESS_MODE, SettingsActivity.ACCESS_MODE_EDIT);
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        idle();
        select(screen.get(), R.id.uhfTypeSpinner, 2);

        screen.recreate();
        idle();
        assertTrue(shadowOf(screen.get()).clickMenuItem(R.id.action_saveSettings));

        assertEquals(SettingsActivity.UHFTagReaderType.objectToCode(SettingsActivity.UHFTagReaderType.TSL1166),
                DatabaseHelper.getInstance().getDevicePreferencesDbManager().getDevicePreferences().getUhfTagReaderType());
    }

    /**
     * Sets the barcode reader at position 2 with no bonded device set up. The save stores nothing,
     * so no preferences row exists, and the screen stays open.
     */
    @Test
    public void aBluetoothBarcodeReaderWithoutADeviceIsNotSaved() {
        SettingsActivity activity = openSettingsInEditMode();
        select(activity, R.id.uhfTypeBarcodeReader, 2);

        shadowOf(activity).clickMenuItem(R.id.action_saveSettings);

        assertNull(DatabaseHelper.getInstance().getDevicePreferencesDbManager().getDevicePreferences());
        assertFalse(activity.isFinishing());
    }

    /**
     * StoredCustomer(false) stores data whose preferences the check compares against. The reader
     * type at position 2, with multi-read on and no bonded device, makes the save show a
     * SimpleMessageDialog. Answering Y must keep the stored reader type with multi-read off.
     */
    @Test
    public void answeringTheWarningOfAReaderWithoutADeviceSavesAndEmptiesNothing() throws Exception {
        StoredCustomer data = new StoredCustomer(false);
        SettingsActivity activity = openSettingsInEditMode();
        select(activity, R.id.uhfTypeSpinner, 2);
        ((MaterialSwitch) activity.findViewById(R.id.switchMultiReadYN)).setChecked(true);

        shadowOf(activity).clickMenuItem(R.id.action_saveSettings);
        idle();
        shownDialog(activity, SimpleMessageDialog.class).getDialog().findViewById(R.id.btnY).performClick();
        idle();

        DatabaseHelper db = DatabaseHelper.getInstance();
        DevicePreferences stored = db.getDevicePreferencesDbManager().getDevicePreferences();
        assertEquals(data.preferences.getUhfTagReaderType(), stored.getUhfTagReaderType());
        assertFalse(stored.isMultiread());
        // One web user and one customer are still stored, which shows that answering the warning
        // emptied no table.
        assertEquals(1, db.getWebUserDbManager().countOf());
        assertEquals(1, db.getCustomerDbManager().countOf());
        assertFalse(activity.isFinishing());
    }

    /**
     * Exports with the password typed into ExportDatabaseDialog. The permissions let the export
     * write to the media store, and a log row gives the log table content.
     */
    @Test
    public void theExportIsTheDatabaseEncryptedWithTheTypedPassword() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // AsyncTasks then run on the calling thread, so the export has finished by the time the
        // click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LaLog.e("test", "a row to export", null);
        // The Downloads collection of the media store, as far as the export uses it:
        Uri exportUri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), 1);
        // Only insert gives a result, the fixed uri above; whatever is written to that uri goes
        // into the stream registered below.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return exportUri; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        ByteArrayOutputStream export = new ByteArrayOutputStream();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(exportUri, export);

        SettingsActivity activity = openSettingsInEditMode();
        activity.findViewById(R.id.btnExportDB).performClick();
        idle();
        ExportDatabaseDialog dialog = shownDialog(activity, ExportDatabaseDialog.class);
        ((EditText) dialog.getDialog().findViewById(R.id.etPassword)).setText("s3cret");
        dialog.getDialog().findViewById(R.id.btnExport).performClick();
        idle();
        byte[] database = Files.readAllBytes(Paths.get(DatabaseHelper.getInstance().getReadableDatabase().getPath()));

        byte[] exported = export.toByteArray();
        // The export begins with a 16-byte salt and a 16-byte IV, followed by the ciphertext from
        // offset 32. That header and the padding make the export longer than the file, and the
        // bytes from offset 32 must not be the database in plain form.
        assertTrue(exported.length > database.length);
        assertFalse(Arrays.equals(database, Arrays.copyOfRange(exported, 32, 32 + database.length)));
        // Rebuilds the key from the typed password and the stored salt with PBKDF2 over
        // HMAC-SHA256, 10000 iterations and 256 bits. AES-CBC with PKCS5 padding over bytes 32
        // onward must give back the file exactly; padding adds 1 to 16 bytes, so a 4096-byte file
        // exports as 32 + 4112 = 4144 bytes.
        byte[] salt = Arrays.copyOfRange(exported, 0, 16);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(new PBEKeySpec("s3cret".toCharArray(), salt, 10000, 256)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOfRange(exported, 16, 32)));
        assertArrayEquals(database, cipher.doFinal(exported, 32, exported.length - 32));
    }

    /**
     * Stores customer 42 and a log row, then empties the database through its button and the Y
     * answer of the question dialog, and expects both tables to hold no rows.
     */
    @Test
    public void emptyingTheDatabaseClearsTheTables() throws Exception {
        Customer customer = new Customer();
        customer.setCustomerId(42);
        DatabaseHelper.getInstance().getCustomerDbManager().create(customer);
        LaLog.e("test", "a row to clear", null);

        SettingsActivity activity = openSettingsInEditMode();
        activity.findViewById(R.id.btnEmptyDB).performClick();
        idle();
        shownDialog(activity, QuestionYesNoDialog.class).getDialog().findViewById(R.id.btnY).performClick();
        idle();

        assertEquals(0, DatabaseHelper.getInstance().getCustomerDbManager().countOf());
        assertEquals(0, DatabaseHelper.getInstance().getLogDbManager().countOf());
    }
}
