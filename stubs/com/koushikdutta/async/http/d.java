/*
 * Name the project calls AndroidAsync's AsyncHttpResponse by; holds the served AndroidAsync 2.1.6 response.
 */
package com.koushikdutta.async.http;

public class d {
	public final AsyncHttpResponse response;

	public d(AsyncHttpResponse response) {
		this.response = response;
	}
}
