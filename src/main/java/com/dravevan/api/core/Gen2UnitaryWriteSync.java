/*
 * Carries the arguments of one Gen2 unitary write so EmbiGen2Api.gen2StartUnitaryWriteSync can run
 * it through getSynchronizedResult and return the notification.
 */
package com.dravevan.api.core;

import com.dravevan.api.core.constants.EmbiCoreAPICommand;
import com.dravevan.api.core.exception.EmbiDeviceException;
import com.dravevan.api.core.utils.EmbiCoreAPISynchronizer;

class Gen2UnitaryWriteSync extends EmbiCoreAPISynchronizer {

	final EmbiGen2Api api3;
	final String password;
	final int wordPointer;
	final String control;
	final String data;

	Gen2UnitaryWriteSync(EmbiGen2Api api3, EmbiCoreAPI core, EmbiCoreAPICommand command, String password,
			int wordPointer, String control, String data) {
		super(core, command);
		this.api3 = api3;
		this.password = password;
		this.wordPointer = wordPointer;
		this.control = control;
		this.data = data;
	}

	@Override
	public void commandToSynchronize() throws EmbiDeviceException {
		// gen2WriteTagEPC sends wordPointer 1 with control "00000001", while gen2WriteKillPassword
		// sends wordPointer 0 with control "00000000".
		api.gen2UnitaryWriteOperation(password, wordPointer, control, data);
	}
}
