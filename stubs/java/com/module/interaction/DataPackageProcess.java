/*
 * Stand-in for the serial-module library's DataPackageProcess (the vendor's Serialport-module
 * jar): turns a module's packages into what its observers get.
 */
package com.module.interaction;

import java.util.Observable;

public abstract class DataPackageProcess extends Observable {

    public abstract void analyData(byte[] bytes);
}
