/**
 * Stand-in for the app's own backend (app.station.example and the other *.example hosts) and the
 * outside hosts it calls, none of which can be reached here: one small local HTTP server on
 * 127.0.0.1 (port 80, and each other port a served URL names), reached through the hosts file
 * stubs/hosts (-Djdk.net.hosts.file). It dispatches on the Host header and the path, and for
 * ".../web/index.php" on the "r=" route (leading '/' stripped, case-insensitive). Replies are built
 * from the state in {@link Store}; see {@link Accounts} and {@link Listen} for the routes.
 *
 * The app sends raw UTF-8 and spaces in its query strings, which com.sun.net.httpserver rejects,
 * so each public port is a small relay that percent-encodes those bytes in the request line and
 * hands the connection to the HttpServer on an internal port. Replies carry "Connection: close".
 */
package localserver;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

	/** Ports the served URLs name: 80 for every host, 1935 for the live stream host. */
	static final int[] PORTS = { 80, 1935 };
	/** Marks a started server for the whole JVM, also across Robolectric's class loaders. */
	private static final String STARTED = "stubserver.started";

	/** One served route. */
	interface Route {
		Reply handle(Req r) throws Exception;
	}

	private static final Map<String, Route> ROUTES = new HashMap<String, Route>();
	/** Handlers run one at a time, so the state needs no other locking. */
	private static final Object LOCK = new Object();

	/** Starts the server once per JVM; later calls return at once. */
	public static synchronized void start() {
		if (System.getProperty(STARTED) != null) {
			return;
		}
		try {
			Store.load();
			Accounts.register();
			Listen.register();
			Activities.register();
			Oprah.register();
			Help.register();
			HelpLive.register();
			AppUpdate.register();
			Traffic.register();
			News.register();
			Services.register();
			Profile.register();
			NewsLive.register();
			final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
			server.createContext("/", StubServer::exchange);
			server.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "stub-http")));
			// The dispatcher thread takes its daemon flag from the thread that starts it.
			Thread starter = daemon(server::start, "stub-start");
			starter.start();
			starter.join();
			int inner = server.getAddress().getPort();
			for (int port : PORTS) {
				ServerSocket socket = new ServerSocket();
				socket.setReuseAddress(true);
				socket.bind(new InetSocketAddress("127.0.0.1", port), 50);
				daemon(() -> accept(socket, inner), "stub-port-" + port).start();
			}
			System.setProperty(STARTED, "true");
			log("listening on 127.0.0.1 ports " + Arrays.toString(PORTS) + ", data " + Store.dataDir);
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("stub server could not start: " + e, e);
		}
	}

	/** Starts the server and blocks. */
	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	static void log(String s) {
		System.out.println("[stub] " + s);
	}

	private static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}

	// ---- routes ----

	/** Registers a backend route ("mobileapi/user/login") on app.station.example. */
	static void api(String route, Route r) {
		on(Store.BACKEND, route, r);
	}

	/** Registers a route: a path ("/client/radio.do") or an index.php "r=" route on a host. */
	static void on(String host, String pathOrRoute, Route r) {
		ROUTES.put(key(host, pathOrRoute), r);
	}

	private static String key(String host, String pathOrRoute) {
		return pathOrRoute.startsWith("/") ? host + pathOrRoute.toLowerCase() : host + "?" + pathOrRoute.toLowerCase();
	}

	private static Reply dispatch(Req r) throws Exception {
		boolean api = r.path.toLowerCase().endsWith("/index.php");
		log(r.method + " " + r.host + (api ? " r=" + r.route : " " + r.path) + " " + r.params
				+ (r.files.isEmpty() ? "" : " files=" + r.files.keySet()));
		Route route = ROUTES.get(api ? key(r.host, r.route) : key(r.host, r.path));
		for (Map.Entry<String, Route> e : ROUTES.entrySet()) { // a path route ending in '/' serves the paths below it
			if (route == null && !api && e.getKey().endsWith("/") && key(r.host, r.path).startsWith(e.getKey())) {
				route = e.getValue();
			}
		}
		if (route != null) {
			synchronized (LOCK) {
				return route.handle(r);
			}
		}
		Reply file = api ? null : file(r.path);
		if (file != null) {
			return file;
		}
		log("no route for " + r.method + " " + r.host + (api ? " r=" + r.route : " " + r.path) + ": 404");
		return Reply.text(404, "not found");
	}

	/** Uploaded files by path, else the held media by extension (images, audio, playlists). */
	private static Reply file(String path) {
		byte[] up = Store.uploads.get(path);
		String p = path.toLowerCase();
		String ext = p.lastIndexOf('.') > p.lastIndexOf('/') ? p.substring(p.lastIndexOf('.') + 1) : "";
		if (up != null) {
			return new Reply(200, ext.equals("png") ? "image/png" : ext.equals("gif") ? "image/gif" : "image/jpeg", up);
		}
		switch (ext) {
		case "png":
		case "gif":
			return new Reply(200, "image/png", Store.png);
		case "jpg":
		case "jpeg":
			return new Reply(200, "image/jpeg", Store.jpg);
		case "wav":
		case "mp3":
		case "m4a":
		case "aac":
		case "amr":
			return new Reply(200, "audio/wav", Store.wav);
		case "m3u8":
		case "m3u":
			return new Reply(200, "audio/x-mpegurl",
					"#EXTM3U\n#EXTINF:1,live\nstream.wav\n".getBytes(StandardCharsets.UTF_8));
		default:
			return null;
		}
	}

	// ---- HTTP ----

	private static void exchange(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			reply = dispatch(new Req(ex));
		} catch (Exception e) {
			log("error in " + ex.getRequestURI() + ": " + e);
			e.printStackTrace(System.out);
			reply = Reply.text(500, "error: " + e);
		}
		byte[] body = reply.body;
		int code = reply.code;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (code == 200 && range != null && range.startsWith("bytes=") && !reply.type.startsWith("application/json")) {
			String[] se = range.substring(6).split("-", -1);
			int from = Math.min(parse(se[0], 0), body.length);
			int to = Math.min(parse(se[1], body.length - 1), body.length - 1);
			reply.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
			body = Arrays.copyOfRange(body, from, Math.max(from, to + 1));
			code = 206;
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.getResponseHeaders().set("Connection", "close");
		for (Map.Entry<String, String> h : reply.headers.entrySet()) {
			ex.getResponseHeaders().add(h.getKey(), h.getValue());
		}
		boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
		ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
		if (!head) {
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	private static int parse(String s, int dflt) {
		try {
			return s.trim().isEmpty() ? dflt : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** Relays each connection of a public port to the HttpServer, mending the request line. */
	private static void accept(ServerSocket socket, int inner) {
		while (true) {
			try {
				final Socket client = socket.accept();
				daemon(() -> relay(client, inner), "stub-relay").start();
			} catch (IOException e) {
				log("accept failed: " + e);
			}
		}
	}

	private static void relay(Socket client, int inner) {
		try (Socket c = client; Socket s = new Socket("127.0.0.1", inner)) {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) >= 0 && b != '\n') {
				line.write(b);
			}
			final OutputStream up = s.getOutputStream();
			up.write(requestLine(line.toByteArray()));
			up.flush();
			daemon(() -> copy(in, up), "stub-relay-up").start();
			copy(s.getInputStream(), c.getOutputStream());
		} catch (IOException e) {
			// the peer went away
		}
	}

	/** "GET /p?q=中 文 HTTP/1.1" becomes "GET /p?q=%E4%B8%AD%20%E6%96%87 HTTP/1.1\r\n". */
	private static byte[] requestLine(byte[] raw) {
		int end = raw.length;
		while (end > 0 && (raw[end - 1] == '\r' || raw[end - 1] == ' ')) {
			end--;
		}
		int first = indexOf(raw, 0, end, (byte) ' ');
		int last = end - 1;
		while (last > first && raw[last] != ' ') {
			last--;
		}
		if (first < 0 || last <= first) {
			last = end;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int lead = 0;
		for (int i = 0; i < end; i++) {
			int v = raw[i] & 0xff;
			boolean inTarget = i > first && i < last;
			if (inTarget && v == '/' && i > first + 1 && raw[i - 1] == '/' && i - 1 == first + 1 + lead) {
				lead++; // "//web//x.png" would read as an authority: keep one leading '/'
				continue;
			}
			boolean badPercent = v == '%' && !(i + 2 < last && hex(raw[i + 1]) >= 0 && hex(raw[i + 2]) >= 0);
			if (inTarget && (v <= 0x20 || v >= 0x7f || "\"<>\\^`{|}[]".indexOf(v) >= 0 || badPercent)) {
				out.write('%');
				out.write("0123456789ABCDEF".charAt(v >> 4));
				out.write("0123456789ABCDEF".charAt(v & 15));
			} else {
				out.write(v);
			}
		}
		out.write('\r');
		out.write('\n');
		return out.toByteArray();
	}

	private static int indexOf(byte[] a, int from, int to, byte v) {
		for (int i = from; i < to; i++) {
			if (a[i] == v) {
				return i;
			}
		}
		return -1;
	}

	private static int hex(int c) {
		return Character.digit(c, 16);
	}

	private static void copy(InputStream in, OutputStream out) {
		byte[] buf = new byte[8192];
		try {
			int n;
			while ((n = in.read(buf)) >= 0) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			// closed
		}
	}

	/** Decodes %XX escapes as UTF-8; '+' becomes a space only in form bodies. Bad escapes stay. */
	static String decode(String s, boolean plusIsSpace) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < b.length; i++) {
			if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
				out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
				i += 2;
			} else {
				out.write(plusIsSpace && b[i] == '+' ? ' ' : b[i]);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** An uploaded file part. */
	static final class Upload {
		final String filename;
		final byte[] data;

		Upload(String filename, byte[] data) {
			this.filename = filename;
			this.data = data;
		}
	}

	/** A parsed request: host without port, path, route, query and body parameters, files. */
	static final class Req {
		final String method, host, path, route;
		/** The query as it came, before its values were decoded. */
		final String rawQuery;
		final Map<String, String> params = new LinkedHashMap<String, String>();
		final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
		final Map<String, String> cookies = new HashMap<String, String>();

		Req(HttpExchange ex) throws IOException {
			method = ex.getRequestMethod();
			String h = ex.getRequestHeaders().getFirst("Host");
			h = h == null ? "" : h.trim().toLowerCase();
			host = h.indexOf(':') >= 0 ? h.substring(0, h.indexOf(':')) : h;
			path = ex.getRequestURI().getRawPath() == null ? "/" : ex.getRequestURI().getRawPath();
			rawQuery = ex.getRequestURI().getRawQuery();
			form(rawQuery, false);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
				multipart(body, type);
			} else if (body.length > 0) {
				form(new String(body, StandardCharsets.UTF_8), true);
			}
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie != null) {
				for (String c : cookie.split(";")) {
					if (c.indexOf('=') > 0) {
						cookies.put(c.substring(0, c.indexOf('=')).trim(), c.substring(c.indexOf('=') + 1).trim());
					}
				}
			}
			String r = params.containsKey("r") ? params.get("r") : "";
			if (r.indexOf('?') >= 0) { // "r=/a/b?k=v" when a client appends "?" to a URL that has one
				form(r.substring(r.indexOf('?') + 1), false);
				r = r.substring(0, r.indexOf('?'));
			}
			while (r.startsWith("/")) {
				r = r.substring(1);
			}
			route = r.toLowerCase();
		}

		/** A parameter, or "" when missing. */
		String get(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		/** The first non-empty parameter of the given names, or "". */
		String any(String... keys) {
			for (String k : keys) {
				if (!get(k).trim().isEmpty()) {
					return get(k).trim();
				}
			}
			return "";
		}

		private void form(String s, boolean body) {
			if (s == null || s.isEmpty()) {
				return;
			}
			for (String pair : s.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String k = decode(eq < 0 ? pair : pair.substring(0, eq), body);
				String v = eq < 0 ? "" : decode(pair.substring(eq + 1), body);
				// The first value counts, but a route that names a whole URL gives way to the next one.
				if (!params.containsKey(k) || k.equals("r") && params.get(k).startsWith("http")) {
					params.put(k, v);
				}
			}
		}

		private void multipart(byte[] body, String type) {
			int bi = type.toLowerCase().indexOf("boundary=");
			if (bi < 0) {
				return;
			}
			String boundary = type.substring(bi + 9).split(";")[0].trim().replace("\"", "");
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = find(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
					break;
				}
				start += 2; // CRLF after the delimiter
				int next = find(body, delim, start);
				if (next < 0) {
					break;
				}
				int headEnd = find(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (headEnd > 0 && headEnd < next) {
					String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
					byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
					String name = attr(head, "name");
					String filename = attr(head, "filename");
					if (name != null && filename != null) {
						files.put(name, new Upload(filename, data));
					} else if (name != null) {
						params.put(name, new String(data, StandardCharsets.UTF_8));
					}
				}
				pos = next;
			}
		}

		private static String attr(String head, String name) {
			for (String line : head.split("\r\n")) {
				if (!line.toLowerCase().startsWith("content-disposition")) {
					continue;
				}
				for (String part : line.split(";")) {
					part = part.trim();
					if (part.startsWith(name + "=")) {
						return part.substring(name.length() + 1).replace("\"", "");
					}
				}
			}
			return null;
		}

		private static int find(byte[] a, byte[] p, int from) {
			outer: for (int i = Math.max(0, from); i <= a.length - p.length; i++) {
				for (int j = 0; j < p.length; j++) {
					if (a[i + j] != p[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) >= 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	/** A reply: status code, content type, body and extra headers. */
	static final class Reply {
		final int code;
		final String type;
		final byte[] body;
		final Map<String, String> headers = new LinkedHashMap<String, String>();

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}

		static Reply json(JsonElement e) {
			return new Reply(200, "application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
		}

		static Reply text(int code, String s) {
			return new Reply(code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}
	}
}
