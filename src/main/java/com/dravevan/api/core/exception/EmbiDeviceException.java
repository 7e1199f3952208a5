/*
 * Checked exception that carries an EmbiCoreAPIState along with the message and wrapped cause, so
 * a catcher can read the related state through getStateError.
 */
package com.dravevan.api.core.exception;

import com.dravevan.api.core.constants.EmbiCoreAPIState;

public class EmbiDeviceException extends Exception {

	private static final long serialVersionUID = 7532117938062347208L;

	private EmbiCoreAPIState stateError;

	public EmbiDeviceException(EmbiCoreAPIState stateError, String msgError,
			Exception e) {
		super(msgError, e);
		this.stateError = stateError;
	}

	public EmbiCoreAPIState getStateError() {
		return stateError;
	}

}
