package com.dravevan.api.core.utils;

import com.dravevan.api.core.EmbiCoreAPI;
import com.dravevan.api.core.constants.EmbiCoreAPICommand;
import com.dravevan.api.core.dto.EmbiNotificationDTO;
import com.dravevan.api.core.exception.EmbiDeviceException;

import java.util.Calendar;
import java.util.Date;

/**
 * This abstract class provides synchronization primitives Used for giving a synchronous answer
 * when a particular command is executing
 */
public abstract class EmbiCoreAPISynchronizer {

    // -------------------------------------
    // Synchronization variables
    // -------------------------------------
    private static EmbiCoreAPICommand lastCommand; // Synchronized command
    /**
     * Static, so it is shared by every synchronizer instance; a notification set for one command
     * is seen by any other synchronizer waiting at the same time.
     */
    private static EmbiNotificationDTO synchronousNotification; // Received notification
    protected EmbiCoreAPI api; // API used for sending the synchronized command

    public EmbiCoreAPISynchronizer(EmbiCoreAPI api, EmbiCoreAPICommand command) {

        this.api = api;
        // Runs before any subclass command is sent, so a notification arriving quickly after
        // sending is not wiped by the reset.
        beginSynchronization(command);
    }

    /**
     * Computes the number of elapsed seconds between the given date and now.
     *
     * @param date date
     * @return number of elapsed seconds
     */
    private long elapsedSeconds(Date date) {

        // Integer division truncates, so the loop condition "<= 3" keeps spinning until a full
        // four seconds have passed (e.g. 3999 ms gives 3).
        return (Calendar.getInstance().getTime().getTime() - date.getTime()) / 1000;
    }

    /**
     * Awaits the desired notification for about three seconds (or until received).
     *
     * @return notification, or null if none was received in time
     */
    private EmbiNotificationDTO awaitNotification() {

        // Timing starts only after the command has been sent, so the wait bound excludes the send
        // time.
        Date startTime = Calendar.getInstance().getTime();

        // Waits for a synchronous notification during a comfortable amount of time (to avoid
        // application infinite wait)
        while (synchronousNotification == null && elapsedSeconds(startTime) <= 3) {
        }

        // Returns whatever notification was set at exit time; null when none arrived within the
        // window, which the caller cannot tell apart from a command whose result is null.
        return synchronousNotification;
    }

    /**
     * Begins to synchronize the given synchronous command.
     *
     * @param command command
     */
    private void beginSynchronization(EmbiCoreAPICommand command) {

        // Resets the previously received notification
        synchronousNotification = null;

        // Remembers the command to synchronize
        lastCommand = command;
    }

    /**
     * Getter for the last requested synchronous command.
     *
     * @return last synchronous command
     */
    public static EmbiCoreAPICommand getLastSynchronousCommand() {

        // Read statically, so only the most recently constructed synchronizer's command is visible
        // here.
        return lastCommand;
    }

    /**
     * Setter for setting the last requested synchronous notification.
     *
     * @param notification notification
     */
    public static void setSynchronousNotification(EmbiNotificationDTO notification) {

        // No check against the last command is made here; any caller can complete the current
        // wait.
        synchronousNotification = notification;
    }

    /**
     * Sends the command to be synchronized (implemented in subclasses).
     *
     * @throws EmbiDeviceException if the command cannot be sent
     */
    public abstract void commandToSynchronize() throws EmbiDeviceException;

    /**
     * Obtains the command result as a synchronous operation. Please remember that a command can
     * have a null result as response.
     *
     * @return command result or null if none was received in time
     */
    public final EmbiNotificationDTO getSynchronizedResult() throws EmbiDeviceException {

        // Sends the command to be synchronized
        commandToSynchronize();

        // Awaits and returns the result notification
        return awaitNotification();
    }
}
