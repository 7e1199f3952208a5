/*
 * Stand-in for FTDI's D2xxManager (the D2XX driver for Android, not served by any registry here):
 * finds the USB devices attached through On-The-Go and opens one as an FT_Device.
 */
package com.ftdi.j2xx;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public class D2xxManager {

    public static class D2xxException extends Exception {
    }

    public static class FtDeviceInfoListNode {
    }

    private static final D2xxManager INSTANCE = new D2xxManager();

    public static D2xxManager getInstance(Context context) throws D2xxException {
        return INSTANCE;
    }

    /**
     * @return the number of USB devices attached
     */
    public int createDeviceInfoList(Context context) {
        return ((UsbManager) context.getSystemService(Context.USB_SERVICE)).getDeviceList().size();
    }

    /**
     * Fills the list with a node for each of the first numDevices devices.
     */
    public int getDeviceInfoList(int numDevices, FtDeviceInfoListNode[] list) {
        for (int i = 0; i < numDevices; i++) {
            list[i] = new FtDeviceInfoListNode();
        }
        return numDevices;
    }

    /**
     * @return the open device, or null when it is not attached
     */
    public FT_Device openByUsbDevice(Context context, UsbDevice device) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        return usbManager.getDeviceList().containsValue(device) ? new FT_Device() : null;
    }
}
