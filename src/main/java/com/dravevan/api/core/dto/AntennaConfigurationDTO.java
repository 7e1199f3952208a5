/*
 * Carries one antenna's settings as four ints fixed at construction. The constructor stores them
 * and only getters follow, so an instance does not change after it is built; toString prints all
 * four on one line.
 */
package com.dravevan.api.core.dto;

/**
 * DTO object for antenna configuration settings.
 *
 */
public class AntennaConfigurationDTO {

    private int antennaId;
    private int rfOperation;
    private int transmitPower;
    private int rxSensitivity;

    public AntennaConfigurationDTO(final int antennaId, final int rfOperation, final int transmitPower,
            final int rxSensitivity) {
        this.antennaId = antennaId;
        this.rfOperation = rfOperation;
        this.transmitPower = transmitPower;
        this.rxSensitivity = rxSensitivity;
    }

    public int getAntennaId() {
        return antennaId;
    }

    public int getRfOperation() {
        return rfOperation;
    }

    public int getRxSensitivity() {
        return rxSensitivity;
    }

    public int getTransmitPower() {
        return transmitPower;
    }

    @Override
    public String toString() {
        return "Antenna Configuration [Antenna id=" + antennaId + ", RF operation=" + rfOperation + ", Transmit power="
                + transmitPower + ", RX sensitivity=" + rxSensitivity + "]";
    }



}
