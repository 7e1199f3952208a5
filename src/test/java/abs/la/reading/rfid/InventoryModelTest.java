/*
 * Connects a TSL AsciiCommander to a Bluetooth address and lets an InventoryModel turn the tags
 * and barcodes in the commander's static field collections into messages on a main-looper Handler.
 * The handler records each message as its what code and object. The test then disables the model
 * and checks that nothing more arrives. The handler runs only while the test idles the main
 * looper, which every wait does.
 */
package abs.la.reading.rfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abs.la.db.DatabaseHelper;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The TSL reader as the scanning screens join it: commander, InventoryModel and their handler. */
@RunWith(RobolectricTestRunner.class)
public class InventoryModelTest {

    private final List<String> messages = new ArrayList<>();
    /**
     * Bound to the main looper, so messages reach the list only when the test idles it.
     */
    private final Handler screenHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what + " " + msg.obj);
        }
    };

    @After
    public void emptyTheFieldAndCloseTheDatabase() {
        // Both field collections are static and would carry over into the next test.
        AsciiCommander.TAGS_IN_FIELD.clear();
        AsciiCommander.BARCODES_IN_FIELD.clear();
        // The application's start opened the helper on this test's context.
        DatabaseHelper.getInstance().close();
        DatabaseHelper.getInstance().releaseHelper();
    }

    @Test
    public void tagsAndBarcodesInTheReadersFieldComeOutAsTheScreensMessagesWhileEnabled() throws Exception {
        AsciiCommander commander = new AsciiCommander(RuntimeEnvironment.getApplication());
        InventoryModel model = new InventoryModel();
        model.setCommander(commander);
        model.setHandler(screenHandler);
        model.setEnabled(true);
        // Seeded before connect, so the reads that follow the configuration include them.
        AsciiCommander.TAGS_IN_FIELD.put("3034257BF7194E4000001A85", -55);
        AsciiCommander.BARCODES_IN_FIELD.add("5012345678900");

        commander.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        model.getCommand().setOutputPower(25);
        model.updateConfiguration();
        // One EPC message and one barcode message are expected.
        waitForMessages(2);

        assertTrue(messages.toString(), messages.contains("2 EPC: 3034257BF7194E4000001A85 RSSI: -55"));
        assertTrue(messages.toString(), messages.contains("2 BC: 5012345678900"));

        // A screen that stops disables its model: the reader's reads no longer reach it.
        model.setEnabled(false);
        // The first sleep and idle drain messages already under way when the model was disabled;
        // only the second 300 ms window must stay empty.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        messages.clear();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<String>(), messages);
        commander.disconnect();
    }

    private void waitForMessages(int count) throws InterruptedException {
        // Up to 250 polls of 20 ms, about five seconds.
        for (int i = 0; i < 250 && messages.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
