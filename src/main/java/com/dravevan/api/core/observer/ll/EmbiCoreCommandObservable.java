/*
 * Contract for publishing raw command frames, both read and written, and state changes to
 * EmbiCoreCommandObserver instances. TaskRead and TaskWrite publish through it.
 */
package com.dravevan.api.core.observer.ll;

import com.dravevan.api.core.constants.EmbiCoreAPIState;

/**
 * EmbiCoreCommandObservable
 */
public interface EmbiCoreCommandObservable {

	public void addObserver(EmbiCoreCommandObserver observer);

	public void notifyObserversRead(byte[] data);

	public void notifyObserversStateChange(EmbiCoreAPIState state);

	public void notifyObserversWrite(byte[] data);

}
