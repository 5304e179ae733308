/**
 * Stand-in for the app's road-report backend on app.station.example (not reachable here): the
 * reports list road/road_list_new (1113), posting one road/road_insert (1104, multipart with an
 * optional photo and voice clip, kept and served back) and the reports near a point
 * road/Road_list_mi (1705). Seeded from stubs/data/traffic.json; posted reports come first. Each
 * type's icon is a square of its colour.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import localserver.StubServer.Reply;
import localserver.StubServer.Req;
import localserver.StubServer.Upload;

import javax.imageio.ImageIO;

import static localserver.Store.array;
import static localserver.Store.obj;
import static localserver.Store.str;

final class Traffic {

	/** Report types by number: {name, color, icon (path)}. */
	private static JsonObject types;
	/** How near a report must be for 1705 (metres). */
	private static int radius;
	/** Reports, newest first: {x (lat), y (lng), type, user_id, created (ms), content, img, voice}. */
	private static final List<JsonObject> reports = new ArrayList<JsonObject>();

	private Traffic() {
	}

	static void register() throws IOException {
		JsonObject data = Store.read("traffic.json").getAsJsonObject();
		types = data.getAsJsonObject("types");
		radius = Store.num(data, "radius_m");
		for (JsonElement e : array(data.get("reports"))) {
			JsonObject r = e.getAsJsonObject().deepCopy();
			r.addProperty("created", Store.now() - Store.num(r, "minutes_ago") * 60000L);
			reports.add(r);
		}
		for (String t : types.keySet()) {
			JsonObject type = types.getAsJsonObject(t);
			BufferedImage im = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = im.createGraphics();
			g.setColor(Color.decode(str(type, "color")));
			g.fillRect(0, 0, 40, 40);
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(im, "png", png);
			StubServer.on(Store.BACKEND, str(type, "icon"), r -> new Reply(200, "image/png", png.toByteArray()));
		}
		StubServer.api("mobileapi/road/road_list_new", Traffic::list);
		StubServer.api("mobileapi/road/road_insert", Traffic::insert);
		StubServer.api("mobileapi/road/Road_list_mi", Traffic::near);
	}

	/** 1113: {status, list: [{x, y, content, type_name, icon_url, img, voice, nickname, create_time}]}. */
	private static synchronized Reply list(Req r) {
		JsonArray list = new JsonArray();
		for (JsonObject p : reports) {
			JsonObject type = types.getAsJsonObject(str(p, "type"));
			list.add(obj("x", str(p, "x"), "y", str(p, "y"), "content", str(p, "content"),
					"type_name", str(type, "name"), "icon_url", "http://" + Store.BACKEND + str(type, "icon"),
					"img", str(p, "img"), "voice", str(p, "voice"), "nickname", Accounts.nickname(str(p, "user_id")),
					"create_time", Store.fmt(p.get("created").getAsLong(), "MM-dd HH:mm")));
		}
		return Reply.json(obj("status", 1001, "list", list));
	}

	/** 1104 (user_id, x, y, content, type 1-4; files img, voice): 1001, or 1002 for an unknown user or a bad field. */
	private static synchronized Reply insert(Req r) {
		if (Accounts.user(r.get("user_id")) == null) {
			return Accounts.status(1002, "用户不存在");
		}
		if (!types.has(r.get("type")) || r.get("content").trim().isEmpty() || !isNumber(r.get("x"))
				|| !isNumber(r.get("y"))) {
			return Accounts.status(1002, "路况信息不完整");
		}
		Upload img = r.files.get("img");
		Upload voice = r.files.get("voice");
		reports.add(0, obj("x", r.get("x"), "y", r.get("y"), "type", r.get("type"), "user_id", r.get("user_id").trim(),
				"created", Store.now(), "content", r.get("content"),
				"img", img != null && img.data.length > 0 ? Store.saveUpload("road", img) : "",
				"voice", voice != null && voice.data.length > 0 ? Store.saveUpload("road", voice) : ""));
		return Accounts.status(1001, "上传成功");
	}

	/** 1705 (id, x = lng, y = lat): {status (number), list: [{content}]} of the reports within the radius. */
	private static synchronized Reply near(Req r) {
		if (!isNumber(r.get("x")) || !isNumber(r.get("y"))) {
			return Reply.json(obj("status", 1002, "list", new JsonArray()));
		}
		double lat = Double.parseDouble(r.get("y")), lng = Double.parseDouble(r.get("x"));
		JsonArray list = new JsonArray();
		for (JsonObject p : reports) {
			if (metres(lat, lng, Double.parseDouble(str(p, "x")), Double.parseDouble(str(p, "y"))) <= radius) {
				list.add(obj("content", str(p, "content")));
			}
		}
		return Reply.json(obj("status", 1001, "list", list));
	}

	private static boolean isNumber(String s) {
		try {
			Double.parseDouble(s.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
