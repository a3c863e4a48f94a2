/*
 * Stand-in for Crittercism's start-up configuration: three on/off flags, a, b and c.
 */
package com.crittercism.app;

public class CrittercismConfig {
	boolean a;
	boolean b;
	boolean c;

	public void a(boolean on) {
		a = on;
	}

	public void b(boolean on) {
		b = on;
	}

	public void c(boolean on) {
		c = on;
	}
}
