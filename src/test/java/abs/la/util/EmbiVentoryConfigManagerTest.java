/*
 * Points EmbiVentoryConfigManager at a loopback server socket that plays the reader, starts an
 * inventory, writes one hand-built frame carrying two EPCs, and collects what the registered
 * notification listener receives. The two-tag frame must come out as two successful notifications,
 * one tag each, in the frame's order. The main looper is idled while the test waits, so
 * notifications posted to it are delivered.
 */
package abs.la.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abs.la.db.DatabaseHelper;

import android.app.Activity;
import android.os.Looper;

import com.dravevan.api.core.constants.EmbiCoreAPICommand;
import com.dravevan.api.core.dto.EmbiNotificationDTO;
import com.dravevan.api.core.utils.EmbiCoreAPITools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/** The EmbiVentory reader's notifications, from the bytes it sends to the screen listening. */
@RunWith(RobolectricTestRunner.class)
public class EmbiVentoryConfigManagerTest {

    @After
    public void closeDatabase() {
        // The singleton helper is released, so the next test opens its own.
        DatabaseHelper.getInstance().close();
        DatabaseHelper.getInstance().releaseHelper();
    }

    @Test
    public void anInventoryFrameFromTheReaderReachesTheScreenAsOneNotificationPerTag() throws Exception {
        // get() only creates the activity without running its lifecycle; init is given its
        // application context and the instance.
        Activity screen = Robolectric.buildActivity(Activity.class).get();
        EmbiVentoryConfigManager.init(screen.getApplicationContext(), screen);
        List<EmbiNotificationDTO> notifications = new ArrayList<>();
        EmbiVentoryConfigManager.setEmbiNotificationListener(notifications::add);

        // The reader, reached over the TCP/IP controller.
        ServerSocket reader = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Port 0 picks a free port; a backlog of 1 is enough for the single connection that accept
        // returns.
        EmbiVentoryConfigManager.getEmbiAPI().openSession(InetAddress.getLoopbackAddress().getHostAddress(), reader.getLocalPort(), false);
        Socket link = reader.accept();
        // The inventory command is sent before the reply frame is written.
        EmbiVentoryConfigManager.getEmbiAPI().getEmbiCoreAPI().startInventory2();

        // Start of frame, command, status OK, payload size, tag count, then each EPC's size and bytes.
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        // The size 27 is the tag-count byte plus two tags of one size byte and 12 EPC bytes each:
        // 1 + 2 × 13.
        frame.write(new byte[] {(byte) 0xAA, EmbiCoreAPICommand.START_INVENTORY_v2.getCommand(), 0x00, 0x00, 27, 2, 12});
        frame.write(EmbiCoreAPITools.getByteArray("3034257BF7194E4000001A85"));
        // The second EPC's size, 12 bytes for 24 hex digits.
        frame.write(12);
        frame.write(EmbiCoreAPITools.getByteArray("E2003412B802011826090213"));
        // What buildCRC makes of the frame is written to the app's end of the link.
        link.getOutputStream().write(EmbiCoreAPITools.buildCRC(frame.toByteArray()));

        // Up to 250 polls of 20 ms, about five seconds, idling the main looper so that posted
        // notifications run.
        for (int i = 0; i < 250 && notifications.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, notifications.size());
        for (EmbiNotificationDTO notification : notifications) {
            assertTrue(notification.isSuccess());
            assertEquals(EmbiCoreAPICommand.START_INVENTORY_v2.getCommand(), notification.getCommand());
            assertEquals(1, notification.getTagDTOArray().length);
        }
        // The notifications keep the order of the EPCs in the frame.
        assertEquals("3034257BF7194E4000001A85", notifications.get(0).getTagDTOArray()[0].getEpc());
        assertEquals("E2003412B802011826090213", notifications.get(1).getTagDTOArray()[0].getEpc());
        reader.close();
    }
}
