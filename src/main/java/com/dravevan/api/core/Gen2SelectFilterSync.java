/*
 * Carries the arguments of one Gen2 set-select-filter command so
 * EmbiGen2Api.gen2SetSelectFilterSync can run it through getSynchronizedResult and return the
 * resulting notification.
 */
package com.dravevan.api.core;

import com.dravevan.api.core.constants.EmbiCoreAPICommand;
import com.dravevan.api.core.exception.EmbiDeviceException;
import com.dravevan.api.core.utils.EmbiCoreAPISynchronizer;

class Gen2SelectFilterSync extends EmbiCoreAPISynchronizer {

	final EmbiGen2Api api2;
	final boolean invertSelectFilter;
	final int bank;
	final int bitPointer;
	final int maskBitCount;
	final String mask;

	Gen2SelectFilterSync(EmbiGen2Api api2, EmbiCoreAPI core, EmbiCoreAPICommand command, boolean invertSelectFilter,
			int bank, int bitPointer, int maskBitCount, String mask) {
		super(core, command);
		this.api2 = api2;
		this.invertSelectFilter = invertSelectFilter;
		this.bank = bank;
		this.bitPointer = bitPointer;
		this.maskBitCount = maskBitCount;
		this.mask = mask;
	}

	@Override
	public void commandToSynchronize() throws EmbiDeviceException {
		// gen2WriteTagEPC passes maskBitCount as four bits per hex character, so a 24-character
		// EPC mask gives 96 bits.
		api.gen2SetSelectFilter(invertSelectFilter, bank, bitPointer, maskBitCount, mask);
	}
}
