/*
 * Listens for Bluetooth discovery results and sets the shared visible flag when a found device's
 * address equals the one in the device preferences.
 */
package abs.la.util;

import abs.la.LinenAssistantApp;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Marks the EmbiVentory reader visible when Bluetooth discovery finds the device set in the
 * preferences.
 */
public class EmbiBroadcastReceiver extends BroadcastReceiver {

    /**
     * The receiver must be registered with this filter, which matches only found-device
     * broadcasts.
     */
    public IntentFilter getIntentFilter() {
        return new IntentFilter(BluetoothDevice.ACTION_FOUND);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction()) && device != null
                && device.getAddress().equals(LinenAssistantApp.getDevicePreferences().getBlueToothDeviceAddress())) {
            // Only ever sets true; nothing in this class clears the flag.
            EmbiVentoryConfigManager.setIsDeviceVisible(true);
        }
    }
}
