/*
 * Receives raw command frames and state changes from EmbiCoreCommandObservableImpl, on that
 * class's worker thread rather than on the thread that read or wrote the bytes.
 */
package com.dravevan.api.core.observer.ll;

import com.dravevan.api.core.constants.EmbiCoreAPIState;

/**
 * EmbiCoreCommandObserver
 */
public interface EmbiCoreCommandObserver {

	public void stateChange(EmbiCoreAPIState state);

	public void updateNewCommandRead(byte[] data);

	public void updateNewCommandWrite(byte[] data);

}
