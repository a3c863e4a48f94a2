/*
 * Stand-in for the Ralnevan SDK's outcome of a call the user can cancel.
 */
package com.ralnevan.global.android.lang;

public enum CancelableAPIStatus {
	success, cancel, error
}
