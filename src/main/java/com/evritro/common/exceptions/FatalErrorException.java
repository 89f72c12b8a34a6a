/*
 * Checked exception that carries only a message string.
 */
package com.evritro.common.exceptions;

public class FatalErrorException extends Exception {

	public FatalErrorException(String message) {
		super(message);
	}
}
