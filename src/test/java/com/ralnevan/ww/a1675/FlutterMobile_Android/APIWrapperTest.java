/*
 * Tests JNIHelper's HTTP GET, POST and cancel against a local server whose handler records each
 * path on arrival and each method, body and header set once released. A game answer is read from
 * NativeGame's recorded onCall calls in the form {name, handler, url, "", body}. The release latch
 * holds every request inside the handler; its default count of 0 lets requests through at once,
 * and a count of 1 keeps them in flight until the test releases them.
 */
package com.ralnevan.ww.a1675.FlutterMobile_Android;

import static org.junit.Assert.*;

import com.ralnevan.ww.nativegame.NativeGame;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class APIWrapperTest extends GameTestBase {
	private HttpServer server;
	private final List<String> arrived = new CopyOnWriteArrayList<>();
	private final List<String> seen = new CopyOnWriteArrayList<>();
	private CountDownLatch release = new CountDownLatch(0);

	@Before
	public void serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool, so a request held on the latch does not stop another request from being
		// served.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", x -> {
			arrived.add(x.getRequestURI().getPath());
			try {
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			Headers h = x.getRequestHeaders();
			// Records the method, the request body and the three header values, each value printed
			// as a list.
			seen.add(x.getRequestMethod() + " " + new String(x.getRequestBody().readAllBytes()) + " " + h.get("User-Agent") + h.get("Accept") + h.get("X-Key"));
			byte[] out = ("answer " + x.getRequestURI().getPath()).getBytes();
			x.sendResponseHeaders(200, out.length);
			x.getResponseBody().write(out);
			x.close();
		});
		server.start();
	}

	@After
	public void stopServing() {
		// Releases any held handlers before stopping, so no handler thread is left waiting on the
		// latch.
		release.countDown();
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/**
	 * Polls up to 400 times, 25 ms apart (about 10 seconds), idling the main looper each time
	 * because answers are delivered there.
	 */
	private static Object[] answer(long handler) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			idle();
			for (Object[] call : NativeGame.all("onCall")) {
				if (call[1].equals(handler)) return call;
			}
			Thread.sleep(25);
		}
		fail("no answer for " + handler);
		return null;
	}

	@Test
	public void getAndPostAnswerWithWhatTheServerSent() throws Exception {
		String headers = "{\"User-Agent\":\"Game/1\",\"Accept\":\"text/x\",\"X-Key\":\"k\"}";
		JNIHelper.apiWrapperGet(5, url("/g"), headers, 0);
		assertArrayEquals(new Object[] { "onCall", 5L, url("/g"), "", "answer /g" }, answer(5));
		JNIHelper.apiWrapperPost(6, url("/p"), "a=1", headers, 0);
		assertArrayEquals(new Object[] { "onCall", 6L, url("/p"), "", "answer /p" }, answer(6));
		// A GET carries no body, which leaves two spaces between the method and the headers.
		assertEquals(Arrays.asList("GET  [Game/1][text/x][k]", "POST a=1 [Game/1][text/x][k]"), seen);
	}

	@Test
	public void badHeadersAndNoServerGiveErrorCodes() throws Exception {
		JNIHelper.apiWrapperGet(7, url("/bad"), "{\"X-Key\":5}", 0);
		JNIHelper.apiWrapperGet(8, url("/good"), "{}", 0);
		assertEquals("answer /good", answer(8)[4]);
		// A header value that is not a string is answered with error code 71 and never sent; only
		// /good reached the server, and the game received exactly two answers.
		assertEquals("{\"error\": { \"code\" : \"71\" } }", answer(7)[4]);
		assertEquals(Arrays.asList("/good"), arrived);
		assertEquals(2, NativeGame.all("onCall").size());
		server.stop(0);
		JNIHelper.apiWrapperPost(9, url("/gone"), "", "{}", 0);
		// With the server stopped, the failed connection is answered with error code 9.
		assertEquals("{\"error\": { \"code\" : \"9\" } }", answer(9)[4]);
	}

	@Test
	public void cancelUnregistersPendingHandlersAndDropsLateAnswers() throws Exception {
		release = new CountDownLatch(1);
		JNIHelper.apiWrapperGet(11, url("/a"), "{}", 0);
		JNIHelper.apiWrapperPost(12, url("/b"), "x", "{}", 0);
		// Waits until both requests are being held at the server, so the cancel below finds them
		// still pending.
		for (int i = 0; i < 400 && arrived.size() < 2; i++) Thread.sleep(25);
		FlutterMobile.isReady = false;
		JNIHelper.apiWrapperCancelAllOperations();
		idle();
		// Handlers are unregistered in reverse order of their requests: 12 first, then 11.
		assertArrayEquals(new Object[] { 12, 11 }, NativeGame.all("unRegisterHandler").stream().map(c -> c[1]).toArray());
		FlutterMobile.isReady = true;
		release.countDown();
		// After release, the test waits for the server to finish both requests and leaves time for
		// any late answer to be posted; none reaches the game.
		for (int i = 0; i < 40 && seen.size() < 2; i++) Thread.sleep(25);
		Thread.sleep(200);
		idle();
		assertNull(NativeGame.last("onCall"));
	}
}
