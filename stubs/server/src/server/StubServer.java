package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server, which can't be had: a small HTTP server on 127.0.0.1:81 that
 * answers for every host name the app uses (stubs/hosts points them here). Its state lives in
 * memory, seeded from stubs/server/seed.json; every answer is computed from that state.
 * Run alone: see the README. Tests start it in-process with {@link #start()}.
 */
public class StubServer {
	public static final int PORT = 81;
	/** The host the app's own URLs name; links the server hands out point here too. */
	public static final String BASE = "http://mobile.service-host.example:81";

	public interface Api {
		JSONObject call(Req r) throws Exception;
	}

	/** Answers a web page or file: returns {content type, bytes} or null for 404. */
	public interface Page {
		Object[] get(String path, Map<String, String> query) throws Exception;
	}

	private static StubServer instance;
	private final HttpServer http;
	private final Map<String, Api> apis = new HashMap<String, Api>();
	private final Map<String, Page> pages = new HashMap<String, Page>();
	final Random random = new Random();
	/** The state: a copy of the seed that the endpoints read and change. */
	public JSONObject db;
	/** Uploaded files, by path under /files/. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Captcha texts by the key the app asked with. */
	public final Map<String, String> captchas = new HashMap<String, String>();
	/** SMS codes by mobile. */
	public final Map<String, String> smsCodes = new HashMap<String, String>();

	private StubServer() throws IOException {
		reset();
		AccountApi.register(this);
		MessageApi.register(this);
		ContentApi.register(this);
		EduApi.register(this);
		ProfileApi.register(this);
		page("/GetValiDateCode", (path, q) -> {
			String code = String.format("%04d", random.nextInt(10000));
			captchas.put(q.get("keystr"), code);
			return new Object[] { "image/png", Images.captcha(code) };
		});
		page("/files/", (path, q) -> files.containsKey(path.substring(7))
				? new Object[] { "application/octet-stream", files.get(path.substring(7)) } : null);
		// /img/<width>x<height>/<RRGGBB>.png: a plain picture of one colour
		page("/img/", (path, q) -> {
			String[] parts = path.substring(5).replace(".png", "").split("[/x]");
			return new Object[] { "image/png", Images.solid(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
					Integer.parseInt(parts[2], 16)) };
		});
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
		http.setExecutor(Executors.newFixedThreadPool(8));
		http.createContext("/", this::handle);
		http.start();
	}

	/**
	 * Starts the server; later calls put its state back to the seed. Each Robolectric sandbox loads
	 * this class anew, so the one listening is kept JVM-wide and handed over when another loader asks.
	 */
	public static synchronized StubServer start() throws IOException {
		Object running = System.getProperties().get("stub.server");
		if (instance == null || running != instance.http) {
			if (running instanceof HttpServer) {
				((HttpServer) running).stop(0);
			}
			instance = new StubServer();
			System.getProperties().put("stub.server", instance.http);
		} else {
			instance.reset();
		}
		return instance;
	}

	public synchronized void reset() throws IOException {
		try {
			db = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		files.clear();
		captchas.clear();
		smsCodes.clear();
	}

	public void api(String name, Api api) {
		apis.put(name.toLowerCase(), api);
	}

	/** A page for every path that starts with the given prefix (case ignored). */
	public void page(String prefix, Page page) {
		pages.put(prefix.toLowerCase(), page);
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Stub server listening on 127.0.0.1:" + PORT);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.toLowerCase().startsWith("/api/")) {
				Api api = apis.get(path.substring(5).toLowerCase());
				if (api == null) {
					send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
					return;
				}
				Req r = new Req(this, ex);
				JSONObject out;
				synchronized (this) {
					out = api.call(r);
				}
				send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
			for (Map.Entry<String, Page> e : pages.entrySet()) {
				if (path.toLowerCase().startsWith(e.getKey())) {
					Object[] got;
					synchronized (this) {
						got = e.getValue().get(path, query);
					}
					if (got != null) {
						send(ex, 200, (String) got[0], (byte[]) got[1]);
						return;
					}
				}
			}
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// no kept-alive connections: a client never finds one closed under it after a restart
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	static Map<String, String> parseQuery(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw == null || raw.isEmpty()) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return map;
	}

	// ---- helpers the endpoint classes share ----

	public static JSONObject ok(Object data) throws JSONException {
		return new JSONObject().put("result", "success").put("msg", "").put("data", data == null ? "" : data);
	}

	public static JSONObject ok() throws JSONException {
		return ok(null);
	}

	/** A write that worked, with the message the app shows. */
	public static JSONObject done(String msg) throws JSONException {
		return ok().put("msg", msg);
	}

	public static JSONObject fail(String msg) throws JSONException {
		return new JSONObject().put("result", "fail").put("msg", msg).put("data", "");
	}

	/** The element of a state list whose key field equals the given value, or null. */
	public JSONObject find(String list, String key, Object value) throws JSONException {
		return match(list, key, value);
	}

	/** The first element of a state list whose fields equal the given key/value pairs (compared as text), or null. */
	public JSONObject match(String list, Object... kv) throws JSONException {
		JSONArray arr = db.getJSONArray(list);
		next:
		for (int i = 0; i < arr.length(); i++) {
			for (int k = 0; k < kv.length; k += 2) {
				if (!String.valueOf(arr.getJSONObject(i).opt((String) kv[k])).equals(String.valueOf(kv[k + 1]))) {
					continue next;
				}
			}
			return arr.getJSONObject(i);
		}
		return null;
	}

	/** The next free id for a state list whose elements are keyed by the given field. */
	public int nextId(String list, String key) throws JSONException {
		JSONArray arr = db.getJSONArray(list);
		int max = 0;
		for (int i = 0; i < arr.length(); i++) {
			max = Math.max(max, arr.getJSONObject(i).getInt(key));
		}
		return max + 1;
	}

	/** Keeps an uploaded file and returns the URL it is served under. */
	public String keepFile(String name, byte[] data) {
		String key = (files.size() + 1) + "_" + name;
		files.put(key, data);
		return BASE + "/files/" + key;
	}

	/** "Now" as the server's date-time text: yyyy-MM-ddTHH:mm:ss. */
	public static String now() {
		return java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
	}
}
