package com.dh.framework.exception;

/**
 * Wraps an error that the SDK catches and only reports: log() writes it with its stack trace.
 */
public class DHException extends Exception {

	private static final long serialVersionUID = 1L;

	public DHException(Throwable cause) {
		super(cause);
	}

	public DHException(String message, Throwable cause) {
		super(message, cause);
	}

	public void log() {
		// android.util.Log rejects a null message, so a null one is logged as "null".
		android.util.Log.e("dh_sdk", String.valueOf(getMessage()), this);
	}
}
