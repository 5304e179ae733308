/**
 * Stand-in for the app's backend servers (not reachable here): the local server's state and its
 * files. Seeds come from the plain data files in stubs/data (or the directory named by the system
 * property "stubserver.data"); after that everything lives in memory and changes for real.
 * Placeholder images, the WAV tone and the captcha images are drawn here.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

final class Store {

	/** The host that serves uploads and the backend's own images. */
	static final String BACKEND = "app.station.example";

	static File dataDir;
	static final Random random = new Random();

	/** Users by id; each holds the public UserInfo fields plus "password" and "integral". */
	static final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
	/** Uploaded files (avatars, comment images) by URL path. */
	static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private static final Map<String, Integer> counters = new HashMap<String, Integer>();

	static byte[] png, jpg, wav;

	private Store() {
	}

	static void load() throws IOException {
		String dir = System.getProperty("stubserver.data");
		dataDir = new File(dir != null ? dir : "stubs/data");
		if (!dataDir.isDirectory()) {
			throw new IOException("stub data directory not found: " + dataDir.getAbsolutePath()
					+ " (run from the project root or set -Dstubserver.data)");
		}
		for (JsonElement e : read("users.json").getAsJsonArray()) {
			JsonObject u = e.getAsJsonObject();
			users.put(str(u, "id"), u);
			seen("user", Integer.parseInt(str(u, "id")));
		}
		png = media("placeholder.png", "png");
		jpg = media("placeholder.jpg", "jpg");
		wav = media("tone.wav", "wav");
	}

	/** Reads a data file as JSON. */
	static JsonElement read(String name) throws IOException {
		byte[] b = Files.readAllBytes(new File(dataDir, name).toPath());
		return JsonParser.parseString(new String(b, StandardCharsets.UTF_8));
	}

	/** Returns a held media file, drawing it (and saving it beside the data) when missing. */
	private static byte[] media(String name, String kind) throws IOException {
		File f = new File(dataDir, "media/" + name);
		if (f.isFile()) {
			return Files.readAllBytes(f.toPath());
		}
		byte[] b = kind.equals("wav") ? tone() : solid(kind.equals("png") ? 200 : 480,
				kind.equals("png") ? 200 : 800, kind.equals("png") ? new Color(0xC8, 0x37, 0x2D)
						: new Color(0x1E, 0x5A, 0xA8), kind);
		try {
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), b);
		} catch (IOException e) {
			StubServer.log("could not save " + f + ": " + e);
		}
		return b;
	}

	private static byte[] solid(int w, int h, Color c, String format) throws IOException {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.dispose();
		return encode(im, format);
	}

	private static byte[] encode(BufferedImage im, String format) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, format, out);
		return out.toByteArray();
	}

	/** One second of a 440 Hz sine tone: 8 kHz, 16-bit mono PCM in a WAV header. */
	private static byte[] tone() {
		int rate = 8000, n = rate;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeAscii(out, "RIFF");
		writeInt(out, 36 + n * 2, 4);
		writeAscii(out, "WAVEfmt ");
		writeInt(out, 16, 4);
		writeInt(out, 1, 2);
		writeInt(out, 1, 2);
		writeInt(out, rate, 4);
		writeInt(out, rate * 2, 4);
		writeInt(out, 2, 2);
		writeInt(out, 16, 2);
		writeAscii(out, "data");
		writeInt(out, n * 2, 4);
		for (int i = 0; i < n; i++) {
			writeInt(out, (int) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000), 2);
		}
		return out.toByteArray();
	}

	private static void writeAscii(ByteArrayOutputStream out, String s) {
		byte[] b = s.getBytes(StandardCharsets.US_ASCII);
		out.write(b, 0, b.length);
	}

	private static void writeInt(ByteArrayOutputStream out, int v, int bytes) {
		for (int i = 0; i < bytes; i++) {
			out.write((v >> (8 * i)) & 0xff);
		}
	}

	/** Digits 0-9 in a 3x5 grid, row by row. */
	private static final String[] DIGITS = { "111101101101111", "010110010010111", "111001111100111",
			"111001111001111", "101101111001001", "111100111001111", "111100111101111",
			"111001010010010", "111101111101111", "111101111001111" };

	/** Draws a captcha image of the given digits with some noise, as PNG bytes. */
	static byte[] captcha(String text) throws IOException {
		BufferedImage im = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(new Color(0xF2, 0xF2, 0xF2));
		g.fillRect(0, 0, 100, 40);
		for (int i = 0; i < 6; i++) {
			g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
			g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
		}
		for (int k = 0; k < text.length(); k++) {
			String cells = DIGITS[text.charAt(k) - '0'];
			int x0 = 8 + k * 22 + random.nextInt(4), y0 = 5 + random.nextInt(6);
			g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
			for (int c = 0; c < 15; c++) {
				if (cells.charAt(c) == '1') {
					g.fillRect(x0 + (c % 3) * 5, y0 + (c / 3) * 5, 5, 5);
				}
			}
		}
		g.dispose();
		return encode(im, "png");
	}

	/** Keeps an uploaded file and returns the URL the server serves it under. */
	static String saveUpload(String dir, StubServer.Upload u) {
		String name = u.filename == null ? "" : u.filename;
		String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
		String path = "/uploads/" + dir + "/" + now() + "_" + next("upload") + ext;
		uploads.put(path, u.data);
		return "http://" + BACKEND + path;
	}

	/** Next number of a counter (user ids, comment ids ...). */
	static int next(String counter) {
		Integer n = counters.get(counter);
		int v = (n == null ? 0 : n) + 1;
		counters.put(counter, v);
		return v;
	}

	/** Makes sure the counter hands out numbers above a seeded id. */
	static void seen(String counter, int id) {
		Integer n = counters.get(counter);
		if (n == null || n < id) {
			counters.put(counter, id);
		}
	}

	// ---- small JSON and time helpers ----

	/** Builds an object from key, value pairs (String, Number, Boolean or JsonElement values). */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.add((String) kv[i], value(kv[i + 1]));
		}
		return o;
	}

	static JsonElement value(Object v) {
		if (v instanceof JsonElement) {
			return (JsonElement) v;
		} else if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		} else if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		}
		return new JsonPrimitive(v == null ? "" : v.toString());
	}

	/** A member as text; "" when missing or null. */
	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int num(JsonObject o, String key) {
		String s = str(o, key);
		try {
			return s.isEmpty() ? 0 : Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static JsonArray array(JsonElement e) {
		return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
	}

	/**
	 * The wall clock. Not System.currentTimeMillis(): inside a Robolectric sandbox that call is
	 * rewritten to the fake uptime clock, while this server keeps real time.
	 */
	static long now() {
		return java.time.Clock.systemUTC().millis();
	}

	static String fmt(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/** Midnight of today plus the given number of days, in milliseconds. */
	static long day(int offset) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now());
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, offset);
		return c.getTimeInMillis();
	}

	/** Milliseconds after midnight of a "HH:mm" clock time ("24:00" is the end of the day). */
	static long clock(String hhmm) {
		String[] p = hhmm.split(":");
		return (Integer.parseInt(p[0]) * 60L + Integer.parseInt(p[1])) * 60000L;
	}
}
