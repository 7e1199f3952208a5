/*
 * Gives the four tag memory banks integer ids 0 to 3, plus a label for each.
 */
package com.dravevan.api.core.constants;

/**
 * This enum represents the memory banks of a tag
 * 
 * 
 *
 */
public enum EmbiCoreAPIMemoryBank {
		
	RESERVED_MEMORY_BANK("RESERVED_MEMORY_BANK: 0x2D",0x00),
	EPC_MEMORY_BANK("RESERVED_MEMORY_BANK: 0x2D", 0x01),
	TID_MEMORY_BANK("RESERVED_MEMORY_BANK: 0x2D", 0x02),
	USER_MEMORY_BANK("RESERVED_MEMORY_BANK: 0x2D", 0x03);

	private String label;
	private int bankId;

	EmbiCoreAPIMemoryBank(String label, int bankId) {
		this.label = label;
		this.bankId = bankId;
	}

	/**
	 * Returns a plain int, ready for the int bank parameters in the command signatures.
	 */
	public int getBankId() {
		return bankId;
	}

	public String getBankLabel() {
		return label;
	}

}
