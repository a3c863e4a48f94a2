/*
 * Stand-in for the native game (libfluttermobile, with ssl, fmodex and fmodevent), which can't be
 * had here. The shadows beside this class take the place of the native methods: what the game
 * receives from Java is kept here in order and printed one line each; the values the game hands
 * to Java come from system properties ("game." and the name), with plain defaults.
 */
package com.ralnevan.ww.nativegame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class NativeGame {
	/** Each entry: the native method's name, then its arguments. */
	public static final List<Object[]> received = new ArrayList<Object[]>();

	private NativeGame() {
	}

	public static void receive(String name, Object... args) {
		Object[] call = new Object[args.length + 1];
		call[0] = name;
		System.arraycopy(args, 0, call, 1, args.length);
		received.add(call);
		System.out.println("game <- " + name + " " + Arrays.deepToString(args));
	}

	/** The newest call of that name, null when there is none. */
	public static Object[] last(String name) {
		for (int i = received.size() - 1; i >= 0; i--) {
			if (received.get(i)[0].equals(name)) return received.get(i);
		}
		return null;
	}

	/** Every call of that name, oldest first. */
	public static List<Object[]> all(String name) {
		List<Object[]> calls = new ArrayList<Object[]>();
		for (Object[] call : received) {
			if (call[0].equals(name)) calls.add(call);
		}
		return calls;
	}

	static String value(String name, String defaultValue) {
		return System.getProperty("game." + name, defaultValue);
	}
}
