/*
 * Stand-in for Chainway's RFIDWithUHFUART (the device API jar of the built-in UHF module, not
 * served by any registry here). The module is not rebuilt: after init() and startInventoryTag(),
 * each inventory round (every ROUND_INTERVAL ms) puts every tag that a test or a try has put in
 * TAGS_IN_FIELD in the buffer, and readTagFromBuffer() takes them one by one; null when the buffer
 * is empty.
 */
package com.rscja.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class RFIDWithUHFUART {

    public static final List<UHFTAGInfo> TAGS_IN_FIELD = new CopyOnWriteArrayList<>();

    private static final long ROUND_INTERVAL = 100L;
    private static final RFIDWithUHFUART INSTANCE = new RFIDWithUHFUART();

    private final Queue<UHFTAGInfo> buffer = new ConcurrentLinkedQueue<>();
    private volatile boolean powerOn;
    private volatile boolean inventoryRunning;
    private long lastRound;

    public static RFIDWithUHFUART getInstance() {
        return INSTANCE;
    }

    /**
     * Powers the module on.
     */
    public boolean init() {
        powerOn = true;
        return true;
    }

    /**
     * Powers the module off.
     */
    public boolean free() {
        inventoryRunning = false;
        powerOn = false;
        return true;
    }

    public boolean isPowerOn() {
        return powerOn;
    }

    public boolean setPower(int power) {
        return powerOn;
    }

    public boolean startInventoryTag() {
        inventoryRunning = powerOn;
        return inventoryRunning;
    }

    public boolean stopInventory() {
        inventoryRunning = false;
        buffer.clear();
        return powerOn;
    }

    public synchronized UHFTAGInfo readTagFromBuffer() {
        if (buffer.isEmpty() && inventoryRunning && System.currentTimeMillis() - lastRound >= ROUND_INTERVAL) {
            lastRound = System.currentTimeMillis();
            buffer.addAll(TAGS_IN_FIELD);
        }
        return buffer.poll();
    }
}
