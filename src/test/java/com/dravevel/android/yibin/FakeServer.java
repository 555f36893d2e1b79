package com.dravevel.android.yibin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The content server on the config's address (127.0.0.1:8090): each path answers from the posted form through the
 * reply registered with {@link #on}; any other path gets an empty row list. Stop it after the test.
 */
public class FakeServer {

	private final HttpServer server;
	private final Map<String, Function<Map<String, String>, String>> replies = new ConcurrentHashMap<>();

	public FakeServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8090), 0);
		server.createContext("/", exchange -> {
			Map<String, String> form = new HashMap<>();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
			}
			String path = exchange.getRequestURI().getPath();
			String reply = "{\"total\":0,\"rows\":[]}";
			for (Map.Entry<String, Function<Map<String, String>, String>> e : replies.entrySet()) {
				if (path.endsWith(e.getKey())) reply = e.getValue().apply(form);
			}
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
	}

	/** Answers requests to a path ending in this one with the reply computed from the decoded form. */
	public FakeServer on(String path, Function<Map<String, String>, String> reply) {
		replies.put(path, reply);
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** The app's list reply: {"total":n,"rows":[...]}. */
	public static JSONObject rows(List<Map<String, String>> rows) {
		try {
			JSONArray array = new JSONArray();
			for (Map<String, String> row : rows) array.put(new JSONObject(row));
			return new JSONObject().put("total", rows.size()).put("rows", array);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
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
