/*
 * Holds the settings of one select filter: an invert flag, a bank number, a bit pointer, a mask
 * bit count and the mask as a string. The no-argument constructor delegates to the full one with
 * fixed defaults. Setters change single fields afterwards, without any check, and toString prints
 * all five values in one bracketed line.
 */
package com.dravevan.api.core.dto;

/**
 * DTO object containing Select Filter parameters.
 *
 */
public class GEN2SelectFilterDTO {
	private boolean invertSelectFilter;
	private int bank;
	private int bitPointer;
	private int maskBitCount;
	private String mask;


    public GEN2SelectFilterDTO() {
        // Defaults are: no inversion, bank 1, pointer 0, mask bit count 0 and mask "00". With a
        // bit count of 0, the mask text is carried but covers no bits.
        this(false, 1, 0, 0, "00");
    }

	/**
	 * Stores every argument as given, with no range check and no check that the mask length
	 * matches maskBitCount.
	 */
	public GEN2SelectFilterDTO(final boolean invertSelectFilter, final int bank, final int bitPointer,
			final int maskBitCount, final String mask) {
		this.invertSelectFilter = invertSelectFilter;
		this.bank = bank;
		this.bitPointer = bitPointer;
		this.maskBitCount = maskBitCount;
		this.mask = mask;
	}

	public int getBank() {
		return bank;
	}

	public int getBitPointer() {
		return bitPointer;
	}

	public String getMask() {
		return mask;
	}

	public int getMaskBitCount() {
		return maskBitCount;
	}

	public boolean isInvertSelectFilter() {
		return invertSelectFilter;
	}

	public void setBank(final int bank) {
		this.bank = bank;
	}

	public void setBitPointer(final int bitPointer) {
		this.bitPointer = bitPointer;
	}

	public void setInvertSelectFilter(final boolean invertSelectFilter) {
		this.invertSelectFilter = invertSelectFilter;
	}

	public void setMask(final String mask) {
		this.mask = mask;
	}

	public void setMaskBitCount(final int maskBitCount) {
		this.maskBitCount = maskBitCount;
	}

	@Override
    public String toString() {
		// Builds the text in a single chain. A null mask prints as 'null' because
		// StringBuffer.append writes that for a null String.
		return new StringBuffer("Select Filter [Invert selection =")
				.append(invertSelectFilter).append(", Bank id =").append(bank)
				.append(", Bit pointer =").append(bitPointer)
				.append(", Mask bit count =").append(maskBitCount)
				.append(", Mask =").append(mask).append("]").toString();
	}



}
