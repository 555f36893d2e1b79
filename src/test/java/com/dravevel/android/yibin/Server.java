package com.dravevel.android.yibin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Properties;
import java.util.function.Supplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/**
 * The tests' way to the stub content server (stubs/server): as a rule, it runs the server with its data file on the port
 * that the app's serverpath setting names around each test, fresh each time; a test may stop it, make its port answer
 * errors or its own replies, or start it again. Also the waits and taps the page tests share.
 */
public final class Server extends ExternalResource {

	private int port;
	private StubServer stub;
	private HttpServer answering;

	@Override
	protected void before() throws IOException {
		Properties config = new Properties();
		try (InputStream in = new FileInputStream("src/main/assets/config.properties")) {
			config.load(in);
		}
		port = URI.create(config.getProperty("serverpath")).getPort();
		restart();
	}

	@Override
	protected void after() {
		stub.stop();
		stopAnswering();
	}

	/** Starts the server again, its data fresh, after the test stopped it or made it fail. */
	public void restart() throws IOException {
		stopAnswering();
		stub = StubServer.start(port, Paths.get("stubs/server/data.txt"));
	}

	/** Stops the server; until restart() every request on its port gets status 500. */
	public void fail() throws IOException {
		answer(x -> reply(x, 500, ""));
	}

	/** Stops the server; until restart() this handler answers every request on its port. */
	public void answer(HttpHandler handler) throws IOException {
		stub.stop();
		answering = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		answering.createContext("/", handler);
		answering.start();
	}

	/** Answers the request with this status and body (no body when empty). */
	public static void reply(HttpExchange x, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		x.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		x.getResponseBody().write(bytes);
		x.close();
	}

	private void stopAnswering() {
		if (answering != null) answering.stop(0);
		answering = null;
	}

	/** The port serverpath names. */
	public int port() {
		return port;
	}

	/** The running server. */
	public StubServer stub() {
		return stub;
	}

	/** The Intent a tile of the home tab starts, the tab frame and its home tab opened as the app opens them. */
	public static Intent homeTile(int tile) {
		TabMainActivity tabs = Robolectric.buildActivity(TabMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TabMainActivity.class)).setup().get();
		MainActivity home = Robolectric.buildActivity(MainActivity.class,
				shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent()).setup().get();
		home.findViewById(tile).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	/** Runs the main looper until the value is there (server replies come from a background thread), 20 s at most. */
	public static <T> T until(Supplier<T> value) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			T v = value.get();
			if (v != null) return v;
			Thread.sleep(50);
		}
		return null;
	}

	/** A view under root showing exactly this text (surrounding blanks ignored), or null. */
	public static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) return root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Taps the row of the list that shows this text, as a finger would; false when no row shows it. */
	public static boolean tapRow(ListView list, String text) {
		View shown = find(list, text);
		if (shown == null) return false;
		int position = list.getPositionForView(shown);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}
}
