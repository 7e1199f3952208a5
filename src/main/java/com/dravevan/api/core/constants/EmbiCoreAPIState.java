package com.dravevan.api.core.constants;

/**
 * This enum represents all the different states the device can be
 * 
 *
 */
public enum EmbiCoreAPIState{
	/**
	 * Two of the connected states mark a continuous RFID or barcode operation in progress;
	 * CONNECTED_IDLE means none is running.
	 */
	DISCONNECTED,
	CONNECTED_CONTINUOUS_RFID_OPERATION_ON,
	CONNECTED_CONTINUOUS_BARCODE_OPERATION_ON,
	CONNECTED_IDLE,
	ERROR
};
