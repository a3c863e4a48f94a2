/*
 * Name the project calls AndroidAsync's AsyncHttpClient by; hands on to the served AndroidAsync 2.1.6.
 */
package com.koushikdutta.async.http;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.b.e;

public class a_2 extends AsyncHttpClient {
	public a_2(AsyncServer server) {
		super(server);
	}

	/** Runs the request and hands its body as text to the callback. */
	public e<String> a(com.koushikdutta.async.http.c request, c callback) {
		return new e<String>(executeString(request, callback));
	}

	/** The string callback, given the response under the project's name. */
	public static abstract class c extends AsyncHttpClient.StringCallback {
		public abstract void onCompleted(Exception error, d source, String result);

		@Override
		public void onCompleted(Exception error, AsyncHttpResponse source, String result) {
			onCompleted(error, source == null ? null : new d(source), result);
		}
	}
}
