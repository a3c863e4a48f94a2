/*
 * Stand-in for the Ralnevan SDK's outcome of a call that can't be cancelled.
 */
package com.ralnevan.global.android.lang;

public enum SimpleAPIStatus {
	success, error
}
