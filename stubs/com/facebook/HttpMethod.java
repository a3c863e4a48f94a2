/*
 * Stand-in for the Facebook SDK 3 (a sign-in service that can't be had here): a Graph request's method.
 */
package com.facebook;

public enum HttpMethod {
	GET
}
