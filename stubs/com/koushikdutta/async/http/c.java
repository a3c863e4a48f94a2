/*
 * Name the project calls AndroidAsync's AsyncHttpRequest by; hands on to the served AndroidAsync 2.1.6.
 */
package com.koushikdutta.async.http;

import android.net.Uri;

public class c extends AsyncHttpRequest {
	public c(Uri uri, String method) {
		super(uri, method);
	}

	public void a(String name, String value) {
		addHeader(name, value);
	}

	public void a(com.koushikdutta.async.http.a.b body) {
		setBody(body);
	}

	public h e() {
		return new h();
	}

	/** The request's headers. */
	public class h {
		public void a(String name, String value) {
			getHeaders().set(name, value);
		}
	}
}
