/*
 * Holds the outcome of one device command: the command code, a success flag, and result payloads
 * as string arrays, int arrays, tag records, a select filter or antenna settings. Any payload may
 * be null, and toString shows only those that are set. Setters store each array reference as given
 * and getters return that same array, so a change made through either reference is visible here.
 */
package com.dravevan.api.core.dto;

import java.util.Arrays;

/**
 * DTO object used by Embi device to notify of the result of a command.
 */
public class EmbiNotificationDTO {
	/**
	 * Kept as a full int, but toString prints only its low byte: 0x14C prints as 4C, and -1 prints
	 * as FF.
	 */
	private int command;
	private boolean success;
	private String[] resultStringArrayData;
	private int[] resultIntegerArrayData;
	private EmbiTagDTO[] tagDTOArray;
	private GEN2SelectFilterDTO gen2SelectFilterDTO;
	private AntennaConfigurationDTO[] antennaConfigurations;

	public AntennaConfigurationDTO[] getAntennaConfigurations() {
		return antennaConfigurations;
	}

	public int getCommand() {
		return command;
	}

	public GEN2SelectFilterDTO getGen2SelectFilterDTO() {
		return gen2SelectFilterDTO;
	}

	public int[] getResultIntegerArrayData() {
		return resultIntegerArrayData;
	}

	public String[] getResultStringArrayData() {
		return resultStringArrayData;
	}

	public EmbiTagDTO[] getTagDTOArray() {
		return tagDTOArray;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setAntennaConfigurations(final AntennaConfigurationDTO[] antennaConfigurations) {
	    this.antennaConfigurations = antennaConfigurations;
	}

	public void setCommand(final int command) {
		this.command = command;
	}

	public void setGen2SelectFilterDTO(
			final GEN2SelectFilterDTO gen2SelectFilterDTO) {
		this.gen2SelectFilterDTO = gen2SelectFilterDTO;
	}

	/**
	 * Stores the caller's array itself, without copying it.
	 */
	public void setResultIntegerArrayData(final int[] resultIntegerArrayData) {
		this.resultIntegerArrayData = resultIntegerArrayData;
	}

	public void setResultStringArrayData(final String[] resultArrayData) {
		resultStringArrayData = resultArrayData;
	}

	public void setSuccess(final boolean success) {
		this.success = success;
	}

	public void setTagDTOArray(final EmbiTagDTO[] tagDTOArray) {
		this.tagDTOArray = tagDTOArray;
	}

	@Override
    public String toString() {
		// Always starts with the command and success flag; each optional part adds its own leading
		// comma, so the output never has a stray separator.
		StringBuffer buff = new StringBuffer("Command=0x");
		buff.append(String.format("%02X", (command & 0xFF)));
		buff.append(", success=");
		buff.append(success);
		// Null payloads are skipped rather than printed as null. An empty array still prints, as
		// [].
		if ( resultStringArrayData != null ) {
		    buff.append(", resultStringArrayData=");
		    buff.append(Arrays.toString(resultStringArrayData));
		}
		if ( resultIntegerArrayData != null ) {
            buff.append(", resultIntegerArrayData=");
            buff.append(Arrays.toString(resultIntegerArrayData));
        }
		if ( tagDTOArray != null ) {
            buff.append(", tagDTOArray=");
            buff.append(Arrays.toString(tagDTOArray));
        }
		if ( gen2SelectFilterDTO != null ) {
            buff.append(", selectFilterDTO=");
            buff.append(gen2SelectFilterDTO.toString());
        }
		if ( antennaConfigurations != null ) {
		    buff.append(", antennaConfigurations=");
		    buff.append(Arrays.toString(antennaConfigurations));
		}

		return buff.toString();
	}
}
