/*
 * Forwards each GenericLogger call to android.util.Log at the same level and returns Log's result;
 * the calls without a tag use the one fixed in the constructor.
 */
package com.dravevan.android.api.log;

import android.util.Log;

import com.dravevan.api.core.utils.GenericLogger;

/**
 * GenericLogger over android.util.Log; the tag-less variants use the tag given at creation.
 */
public class EmbiAndroidLog implements GenericLogger {

	private final String tag;

	public EmbiAndroidLog(String tag) {
		this.tag = tag;
	}

	@Override
	public int d(String message) {
		return Log.d(tag, message);
	}

	/**
	 * The parameter hides the field, so the two-argument String variants log under the caller's
	 * tag, not the stored one.
	 */
	@Override
	public int d(String tag, String message) {
		return Log.d(tag, message);
	}

	@Override
	public int v(String message) {
		return Log.v(tag, message);
	}

	@Override
	public int v(String tag, String message) {
		return Log.v(tag, message);
	}

	@Override
	public int i(String message) {
		return Log.i(tag, message);
	}

	@Override
	public int i(String tag, String message) {
		return Log.i(tag, message);
	}

	@Override
	public int w(String message) {
		return Log.w(tag, message);
	}

	@Override
	public int w(String tag, String message) {
		return Log.w(tag, message);
	}

	@Override
	public int e(String message) {
		return Log.e(tag, message);
	}

	@Override
	public int e(String tag, String message) {
		return Log.e(tag, message);
	}

	@Override
	public int e(String tag, String message, Throwable throwable) {
		return Log.e(tag, message, throwable);
	}

	/**
	 * Unlike e(tag, message), this two-argument form takes a Throwable and logs under the stored
	 * tag.
	 */
	@Override
	public int e(String message, Throwable throwable) {
		return Log.e(tag, message, throwable);
	}
}
