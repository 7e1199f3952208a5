/*
 * Enumerates three message kinds, each tied to a fixed integer code that getCode returns for use
 * as a message identifier.
 */
package com.dravevan.android.api.constant;

public enum EmbiMessageType {
	/**
	 * The codes are not consecutive, so receivers should match on getCode values rather than on
	 * ordinal positions.
	 */
	HIGH_LEVEL_MESSAGE(1),
	STATUS_MESSAGE(2),
	DEVICE_DISCONNECTED(9);
	
	// =========================================================================
	// Variables
	// =========================================================================
	private int code;
	
	// =========================================================================
	// Constructor
	// =========================================================================
	private EmbiMessageType(int code) {
		this.code = code;
	}

	// =========================================================================
	// Getters & Setters
	// =========================================================================
	public int getCode() {
		return code;
	}
}
