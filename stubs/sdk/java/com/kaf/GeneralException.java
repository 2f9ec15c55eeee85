/*
 * Stand-in for KT's KAF copy-protection library (not served by any registry).
 */
package com.kaf;

public class GeneralException extends Exception {
	public GeneralException(String message) {
		super(message);
	}
}
