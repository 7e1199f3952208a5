package com.dravevan.api.core;

import com.dravevan.api.core.constants.EmbiCoreAPICommand;
import com.dravevan.api.core.constants.EmbiCoreAPIMemoryBank;
import com.dravevan.api.core.constants.EmbiCoreAPIState;
import com.dravevan.api.core.dto.EmbiNotificationDTO;
import com.dravevan.api.core.dto.GEN2SelectFilterDTO;
import com.dravevan.api.core.exception.EmbiDeviceException;
import com.dravevan.api.core.utils.EmbiCoreAPITools;

/**
 * Gen2 tag operations built on blocking wrappers that send a core command and wait for its
 * notification.
 */
public class EmbiGen2Api {

	private EmbiCoreAPI core;

	public EmbiGen2Api(EmbiCoreAPI core) {
		this.core = core;
	}

	public EmbiNotificationDTO gen2SetSelectFilterSync(boolean invertSelectFilter, int bank, int bitPointer,
			int maskBitCount, String mask) throws EmbiDeviceException {

		Gen2SelectFilterSync sync = new Gen2SelectFilterSync(this, this.core, EmbiCoreAPICommand.GEN2_SET_SELECT_FILTER, invertSelectFilter, bank, bitPointer, maskBitCount, mask);

		return sync.getSynchronizedResult();
	}

	public EmbiNotificationDTO gen2StartUnitaryWriteSync(String password, int wordPointer, String control, String data)
			throws EmbiDeviceException {

		Gen2UnitaryWriteSync sync = new Gen2UnitaryWriteSync(this, this.core, EmbiCoreAPICommand.GEN2_UNITARY_WRITE_OPERATION, password, wordPointer, control, data);

		return sync.getSynchronizedResult();
	}

	/**
	 * Set the kill password of a tag. <b>NOTE:</b> the tag with matching EPC
	 * (based on the select filter) must be placed on the reader before calling
	 * this function.
	 * 
	 * @param selectFilter
	 *            a select filter with EPC filtering enabled.
	 * @param AccessPassword
	 *            a string of hexadecimal representing the access password
	 * @param KillPassword
	 *            an eight-character string of hexadecimal representing the kill
	 *            password
	 * @return a boolean (true when operation was successful)
	 * @throws EmbiDeviceException
	 */
	public boolean gen2WriteKillPassword(GEN2SelectFilterDTO selectFilter, String AccessPassword, String KillPassword)
			throws EmbiDeviceException {
		// Only the length is checked here; the hex content of the password is not validated.
		if (KillPassword == null || KillPassword.length() != 8) {
			throw new EmbiDeviceException(EmbiCoreAPIState.ERROR,
					"kill password has to be 8 hexadecimal characters", null);
		}

		// Set the filter
		EmbiNotificationDTO s = this.gen2SetSelectFilterSync(selectFilter.isInvertSelectFilter(), selectFilter.getBank(),
				selectFilter.getBitPointer(), selectFilter.getMaskBitCount(), selectFilter.getMask());

		if (s != null && s.isSuccess()) {

			// Execute the write operation on the reserved bank
			EmbiNotificationDTO n2 = this.gen2StartUnitaryWriteSync(AccessPassword, 0, "00000000", KillPassword);

			if (n2 != null && n2.isSuccess()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Change the EPC of a specific tag. <b>NOTE:</b> the tag with matching old
	 * EPC (based on the select filter) must be placed on the reader before
	 * calling this function.
	 * 
	 * @param oldEPC
	 *            the old EPC value of the tag, in hexadecimal format
	 * @param AccessPassword
	 *            an eight-character string of hexadecimal representing the
	 *            access password
	 * @param newEPC
	 *            the new EPC value of the tag, in hexadecimal format
	 * @return true when the operation was successful
	 * @throws EmbiDeviceException
	 */
	public boolean gen2WriteTagEPC(String oldEPC, String AccessPassword, String newEPC) throws EmbiDeviceException {
		if (oldEPC == null || oldEPC.length() <= 0 || newEPC == null || newEPC.length() <= 0 || AccessPassword == null
				|| AccessPassword.length() != 8) {
			throw new EmbiDeviceException(
					EmbiCoreAPIState.ERROR,
					"oldEPC/newEPC has to be defined and valid, and access password has to be eight characters and valid",
					null);
		}

		// Set the filter
		EmbiNotificationDTO s = this.gen2SetSelectFilterSync(false, 1, 32, oldEPC.length() * 4, oldEPC);
		if (s != null && s.isSuccess()) {

			// Execute a write operation to update the EPC value
			String epc = EmbiCoreAPITools.byteToHexString(EmbiCoreAPITools.intToByteArray(newEPC.length() * 2, 1));
			// Together with the length byte this fills one 16-bit word. Written at word pointer 1,
			// that word replaces the PC ahead of the new EPC.
			epc += "00"; // Leading "00" before the new EPC
			epc += newEPC;
			EmbiNotificationDTO n2 = this.gen2StartUnitaryWriteSync(AccessPassword, 1, "00000001", epc);
			if (n2 != null && n2.isSuccess()) {

				// Reset the filter so that EPC filtering is no longer enabled
				// for next inventories
				s = this.gen2SetSelectFilterSync(false, 1, 0, 0, "00");
				if (s != null && s.isSuccess()) {
					return true;
				} else {
					throw new EmbiDeviceException(EmbiCoreAPIState.ERROR,
							"exception encountered during GEN2SetSelectFilter reset operation", null);
				}
			} else {
				throw new EmbiDeviceException(EmbiCoreAPIState.ERROR,
						"exception encountered during GEN2UnitaryWrite operation", null);
			}
		} else {
			throw new EmbiDeviceException(EmbiCoreAPIState.ERROR,
					"exception encountered during GEN2SetSelectFilter definition operation", null);
		}

	}

	/**
	 * Get version of the API core
	 * 
	 * @return version of the API core
	 */
	public String getApiCoreVersion() {
		return EmbiCoreAPITools.getAPICoreVersion();
	}

	public void setGen2FilterAndStartContinuousRead(boolean invertSelectFilter, int bank, int bitPointer, int maskBitCount, String mask,
			String password, int bankId, String s, int wordCount) throws EmbiDeviceException {
		EmbiNotificationDTO n = this.gen2SetSelectFilterSync(invertSelectFilter, bank, bitPointer, maskBitCount, mask);
		// If the filter cannot be set, continuous reading is silently skipped and no exception is
		// thrown.
		if (n != null && n.isSuccess()) {
			this.core.gen2StartContinuousRead(password, bankId, s, wordCount);
		}
	}

	/**
	 * Execute an inventory on bank EPC plus the given bank that respect the
	 * filter sent in parameter
	 * 
	 * @param selectFilter
	 *            the selection filter to use for inventory
	 * @param bank
	 * @param string
	 * @param wordCount
	 * @throws EmbiDeviceException
	 */
	public void startGen2EPCPlusOtherBankAdvancedInventoryWithFilter(GEN2SelectFilterDTO selectFilter,
			EmbiCoreAPIMemoryBank bank, String passwd, String string, int wordCount) throws EmbiDeviceException {
		setGen2FilterAndStartContinuousRead(selectFilter.isInvertSelectFilter(), selectFilter.getBank(), selectFilter.getBitPointer(),
				selectFilter.getMaskBitCount(), selectFilter.getMask(), passwd, bank.getBankId(), string, wordCount);
	}

	/**
	 * Execute an inventory on bank EPC plus the given bank
	 * 
	 * @throws EmbiDeviceException
	 */
	public void startGen2EPCPlusOtherBankInventory(EmbiCoreAPIMemoryBank bank) throws EmbiDeviceException {
		// Mask length 0 with mask "00" means no filtering. Password and read data are all zeros
		// and the word count is 0.
		setGen2FilterAndStartContinuousRead(false, EmbiCoreAPIMemoryBank.EPC_MEMORY_BANK.getBankId(), 0, 0, "00",
				"00000000", bank.getBankId(), "00000000", 0);
	}

	/**
	 * Execute an inventory on bank EPC plus the given bank that respect the
	 * filter sent in parameter
	 * 
	 * @param selectFilter
	 *            the selection filter to use for inventory
	 * @throws EmbiDeviceException
	 */
	public void startGen2EPCPlusOtherBankInventoryWithFilter(GEN2SelectFilterDTO selectFilter, EmbiCoreAPIMemoryBank bank)
			throws EmbiDeviceException {
		setGen2FilterAndStartContinuousRead(selectFilter.isInvertSelectFilter(), selectFilter.getBank(), selectFilter.getBitPointer(),
				selectFilter.getMaskBitCount(), selectFilter.getMask(), "00000000", bank.getBankId(), "00000000", 0);
	}
}
