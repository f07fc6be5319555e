/*
 * Checked exception for a bad response. The no-argument constructor uses a fixed default message,
 * and the other constructor takes the caller's message.
 */
package com.rennobex.android.parrot.mynos.exceptions;

public class BadResponseException extends Exception {

	private static final String ExceptionBadResponse = "bad_response";
	
	private static final long serialVersionUID = 6681752328418808746L;

	public BadResponseException() {
		super(ExceptionBadResponse);
	}

	public BadResponseException(String msg) {
		super(msg);
	}
}
