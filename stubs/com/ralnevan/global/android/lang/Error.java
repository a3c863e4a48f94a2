/*
 * Stand-in for the Ralnevan SDK's error: a code and a description.
 */
package com.ralnevan.global.android.lang;

public class Error {
	private final int code;
	private final String description;

	public Error(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return "Error " + code + ": " + description;
	}
}
