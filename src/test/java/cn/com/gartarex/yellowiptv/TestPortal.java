package cn.com.gartarex.yellowiptv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * The tests' own server in place of the portal: the app reaches it through the JVM's proxy
 * setting, as it would reach the portal stand-in. An answer is chosen by a part of the request's
 * URL; anything unmatched gets 404. Also the waits that the paused main looper needs.
 */
public class TestPortal implements AutoCloseable {

	/**
	 * With a proxy set, the request line carries this full URL, so the host is never resolved. The
	 * answer keys match on the path part.
	 */
	public static final String FILES = "http://www.tv-portal.example/files/";

	/**
	 * A channel list as the portal gives it: News with two streams and an unreachable one, and
	 * POPCORN, whose channel has a password.
	 */
	public static final String CHANNELS = ("{'tv_categories':{'tv_category':[{'id':'1','caption':'News','icon_url':''},"
			+ "{'id':'3','caption':'POPCORN','icon_url':''}]},'tv_channel':["
			+ channel("101", "1", "News One", "live1.ts", "", "1") + ","
			+ channel("102", "2", "World Report", "live2.ts", "", "1") + ","
			+ channel("103", "3", "Gone Channel", "missing.ts", "", "1") + ","
			+ channel("301", "4", "Popcorn Night", "live1.ts", "1234", "3") + "]}").replace('\'', '"');

	/**
	 * A movie list as the portal gives it: one category with two movies.
	 */
	public static final String MOVIES = ("{'vod_categories':{'vod_category':[{'id':'11','caption':'Action','icon_url':''}]},"
			+ "'movies':[" + movie("501", "Steel Harbour", "movie1.mp4") + ","
			+ movie("502", "Night Runner", "missing.mp4") + "]}").replace('\'', '"');

	/**
	 * Values are written in single quotes that CHANNELS and MOVIES turn into double quotes, so no
	 * caption or URL may contain an apostrophe.
	 */
	private static String channel(String id, String number, String caption, String stream, String password,
			String category) {
		return "{'id':'" + id + "','number':'" + number + "','caption':'" + caption + "','icon_url':'',"
				+ "'streaming_url':'" + FILES + stream + "','password':'" + password + "',"
				+ "'num_past_epg_days':'0','num_future_epg_days':'0','tv_categories':[{'tv_category_id':'" + category
				+ "'}]}";
	}

	/**
	 * Every movie sits in category 11, the only one MOVIES declares.
	 */
	private static String movie(String id, String caption, String video) {
		return "{'id':'" + id + "','caption':'" + caption + "','poster_url':'','v_url':'" + FILES + video + "',"
				+ "'vod_category':[{'vod_category_id':'11'}],'details':[{'caption':'Year','value':'2015'}]}";
	}

	/**
	 * Serves the streams the lists name: live ones of half a second, a movie of three seconds, at
	 * the player stand-in's rate.
	 */
	public TestPortal serveStreams() {
		// At the player stub's 8192 bytes per second: 4096 bytes is 0.5 s and 24576 bytes is 3 s.
		// missing.ts and missing.mp4 are left unanswered on purpose.
		return answer("/files/live1.ts", new byte[4096]).answer("/files/live2.ts", new byte[4096])
				.answer("/files/movie1.mp4", new byte[24576]);
	}

	/**
	 * Server threads write this and the tests read it, hence the copy-on-write list. Requests are
	 * kept in arrival order.
	 */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private final Map<String, byte[]> answers = new ConcurrentHashMap<String, byte[]>();
	private final HttpServer server;

	public TestPortal() throws IOException {
		// Port 0 picks a free port; a backlog of 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		// A thread pool, so one long answer does not hold back the next request.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		// The proxy properties are JVM-wide, so only one TestPortal may be open at a time.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/**
	 * Answers the requests whose URL contains the key with the body.
	 */
	public TestPortal answer(String key, String body) {
		return answer(key, body.getBytes(StandardCharsets.UTF_8));
	}

	public TestPortal answer(String key, byte[] body) {
		answers.put(key, body);
		return this;
	}

	/**
	 * The last matching request in arrival order, or null when none matches.
	 */
	public String lastRequest(String key) {
		String found = null;
		for (String request : requests) {
			if (request.contains(key)) {
				found = request;
			}
		}
		return found;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String url = exchange.getRequestURI().toString();
		requests.add(url);
		byte[] body = null;
		// When several keys match, the one iterated last wins, and ConcurrentHashMap does not keep
		// insertion order. Keys that can both match one URL should not be registered.
		for (Map.Entry<String, byte[]> entry : answers.entrySet()) {
			if (url.contains(entry.getKey())) {
				body = entry.getValue();
			}
		}
		if (body == null) {
			// A length of -1 sends no body at all.
			exchange.sendResponseHeaders(404, -1);
		} else {
			// The exact Content-Length is what the player stub turns into the media length: 24576
			// bytes gives 3000 ms.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	@Override
	public void close() {
		// Stops at once, without waiting for exchanges still running.
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/**
	 * Runs the main looper, its clock keeping pace with real time, until the condition holds,
	 * giving background threads (HTTP, player, download) time to post their work; fails after
	 * about ten seconds.
	 */
	public static void waitFor(String what, BooleanSupplier condition) {
		// 500 rounds of 20 ms looper time plus a 20 ms sleep: about ten seconds either way.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/**
	 * Makes System.exit, which the app calls to close itself, throw instead of ending the tests.
	 */
	public static void forbidExit() {
		System.setSecurityManager(new SecurityManager() {
			// Allows every other permission, as if no manager were set.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// The exit turns into this exception in whichever thread called System.exit.
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
	}

	public static void allowExit() {
		System.setSecurityManager(null);
	}
}
