/*
 * Name the project calls AndroidAsync's Future by; hands on to the served AndroidAsync 2.1.6.
 */
package com.koushikdutta.async.b;

import com.koushikdutta.async.future.Future;

public class e<T> {
	private final Future<T> future;

	public e(Future<T> future) {
		this.future = future;
	}

	/** Cancels the call. */
	public boolean b() {
		return future.cancel();
	}
}
