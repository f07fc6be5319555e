/*
 * Checked exception for a lost connection. The no-argument constructor uses a fixed default
 * message, and the other constructor takes the caller's message.
 */
package com.rennobex.android.parrot.mynos.exceptions;

public class ConnectionException extends Exception {

	private static final String ExceptionConnectionLost = "CONNECTION_LOST";

	private static final long serialVersionUID = 6681752328418808746L;

	public ConnectionException() {
		super(ExceptionConnectionLost);
	}

	public ConnectionException(String msg) {
		super(msg);
	}
}
