/*
 * Stand-in for the serial-module library's ModuleManager (the vendor's Serialport-module jar with
 * its native module_manager library): powers the UHF and scan modules on and off. The modules are
 * not rebuilt, so there is nothing to power here.
 */
package com.nativec.tools;

public class ModuleManager {

    public static ModuleManager newInstance() {
        return new ModuleManager();
    }

    public void setUHFStatus(boolean on) {
    }

    public void setScanStatus(boolean on) {
    }
}
