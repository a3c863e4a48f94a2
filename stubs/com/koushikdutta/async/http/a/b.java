/*
 * Name the project calls AndroidAsync's StringBody by; the served AndroidAsync 2.1.6 does the work.
 */
package com.koushikdutta.async.http.a;

import com.koushikdutta.async.http.body.StringBody;

public class b extends StringBody {
	public b(String body) {
		super(body);
	}
}
