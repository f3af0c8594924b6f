/*
 * Unchecked exception signalling that the user cancelled, with a fixed message.
 */
package com.valnovik.rideweather.billing;

public class UserCancelledException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public UserCancelledException() {
		super("User cancelled.");
	}
}
