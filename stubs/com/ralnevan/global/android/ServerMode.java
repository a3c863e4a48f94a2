/*
 * Stand-in for the Ralnevan SDK's choice of server.
 */
package com.ralnevan.global.android;

public enum ServerMode {
	SANDBOX, PRODUCTION
}
