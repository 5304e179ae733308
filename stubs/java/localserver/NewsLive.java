/**
 * Stand-in for the app's news live backend on app.station.example (not reachable here): the
 * broadcasts (newslive/list, 4032), their posts by the hosts (infolist_manager, 4033) and by the
 * others (infolist, 4034), text posts and replies (Infoadd, 4061), posts with a zip of pictures, a
 * voice or a clip (the path-style upload address, Configs.uploadUrl) and shares (share, 4041),
 * seeded from stubs/data/newslive.json. Uploaded files are unpacked and served; a voice's length
 * is read from its MP3 frames. Times are worked out from the clock. A push opens a broadcast by
 * newsliveinfo (6002).
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import localserver.StubServer.Reply;
import localserver.StubServer.Req;

import static localserver.Store.array;
import static localserver.Store.obj;
import static localserver.Store.str;

final class NewsLive {

	private static final List<JsonObject> broadcasts = new ArrayList<JsonObject>();
	/** Top-level posts, newest last; each holds its "replied" list. */
	private static final List<JsonObject> posts = new ArrayList<JsonObject>();

	private NewsLive() {
	}

	static void register() throws IOException {
		JsonObject data = Store.read("newslive.json").getAsJsonObject();
		long now = Store.now() / 1000;
		for (JsonElement e : array(data.get("broadcasts"))) {
			JsonObject b = e.getAsJsonObject();
			b.addProperty("start_time", Long.toString(now + Store.num(b, "start_hours") * 3600L));
			b.addProperty("deadline_time", Long.toString(now + Store.num(b, "end_hours") * 3600L));
			b.addProperty("create_time", str(b, "start_time"));
			broadcasts.add(b);
		}
		for (JsonElement e : array(data.get("posts"))) {
			JsonObject seed = e.getAsJsonObject();
			JsonObject p = seeded(seed, str(seed, "a_id"), "1");
			for (JsonElement r : array(seed.get("replied"))) {
				p.getAsJsonArray("replied").add(seeded(r.getAsJsonObject(), str(seed, "a_id"), "2"));
			}
			posts.add(p);
		}
		StubServer.api("mobileapi/newslive/list", NewsLive::list);
		StubServer.api("mobileapi/newslive/infolist_manager", r -> posts(r, true));
		StubServer.api("mobileapi/newslive/infolist", r -> posts(r, false));
		StubServer.api("mobileapi/newslive/infoadd", NewsLive::add);
		StubServer.api("mobileapi/newslive/share", NewsLive::share);
		StubServer.api("mobileapi/newslive/newsliveinfo", NewsLive::info);
		StubServer.on(Store.BACKEND, "/web/index.php/mobileapi/newslive/upload/", NewsLive::upload);
	}

	private static JsonObject seeded(JsonObject s, String aId, String level) {
		Store.seen("newslive_post", Integer.parseInt(str(s, "id")));
		String image = str(s, "image").isEmpty() ? "" : ("http://" + Store.BACKEND + str(s, "image").replace(",", ",http://" + Store.BACKEND));
		return post(str(s, "id"), level, aId, str(s, "u_id"), str(s, "desc"), str(s, "type"), image, "", "", "",
				(Store.now() - Store.num(s, "minutes_ago") * 60000L) / 1000);
	}

	private static JsonObject post(String id, String level, String aId, String uid, String desc, String type,
			String image, String voice, String voiceLength, String movie, long createdSeconds) {
		JsonObject u = Accounts.user(uid);
		return obj("id", id, "level", level, "a_id", aId, "u_id", uid, "name", Accounts.nickname(uid), "avatar",
				Accounts.avatar(uid), "desc", desc, "type", type, "image", image, "voice", voice, "voice_length",
				voiceLength, "movie", movie, "create_time", Long.toString(createdSeconds), "role",
				u == null ? "0" : str(u, "role"), "replied", new JsonArray());
	}

	private static JsonObject broadcast(String id) {
		for (JsonObject b : broadcasts) {
			if (str(b, "id").equals(id.trim())) {
				return b;
			}
		}
		return null;
	}

	/** The time state of a broadcast: 0 not begun, 1 running, 2 ended. */
	private static String timeState(JsonObject b) {
		long now = Store.now() / 1000;
		return now < Long.parseLong(str(b, "start_time")) ? "0" : now > Long.parseLong(str(b, "deadline_time")) ? "2" : "1";
	}

	private static int page(Req r, String key, int dflt) {
		try {
			return Math.max(1, Integer.parseInt(r.get(key).trim()));
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** 4032 (page): {status, info: [ZBBean]}, 10 a page, the latest begun first. */
	private static Reply list(Req r) {
		List<JsonObject> sorted = new ArrayList<JsonObject>(broadcasts);
		sorted.sort((x, y) -> Long.compare(Long.parseLong(str(y, "start_time")), Long.parseLong(str(x, "start_time"))));
		int page = page(r, "page", 1);
		JsonArray info = new JsonArray();
		for (int i = (page - 1) * 10; i < Math.min(sorted.size(), page * 10); i++) {
			JsonObject b = sorted.get(i).deepCopy();
			b.addProperty("time_state", timeState(b));
			b.remove("start_hours");
			b.remove("end_hours");
			info.add(b);
		}
		return Reply.json(obj("status", "1001", "info", info));
	}

	/** 6002 (id): one broadcast, as the list gives it (the push of a broadcast opens its room by it). */
	private static Reply info(Req r) {
		JsonObject b = broadcast(r.get("id"));
		if (b == null) {
			return Reply.json(obj("status", "1002", "msg", "直播不存在"));
		}
		JsonObject info = b.deepCopy();
		info.addProperty("time_state", timeState(b));
		info.remove("start_hours");
		info.remove("end_hours");
		return Reply.json(obj("status", "1001", "info", info));
	}

	/** 4033/4034 (a_id, page, pageNumber): the hosts' or the others' posts, newest first. */
	private static Reply posts(Req r, boolean hosts) {
		JsonObject b = broadcast(r.get("a_id"));
		if (b == null) {
			return Reply.json(obj("status", "1002", "msg", "直播不存在", "info", new JsonArray()));
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (int i = posts.size() - 1; i >= 0; i--) {
			JsonObject p = posts.get(i);
			if (str(p, "a_id").equals(str(b, "id")) && str(p, "role").equals("1") == hosts) {
				found.add(p);
			}
		}
		int size = page(r, "pageNumber", 20), page = page(r, "page", 1);
		JsonArray info = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
			info.add(found.get(i));
		}
		if (hosts) {
			return Reply.json(obj("status", "1001", "info", info));
		}
		return Reply.json(obj("status", "1001", "msg", str(b, "iscomment").equals("0") ? str(b, "msg") : "", "iscomment",
				str(b, "iscomment"), "info", info));
	}

	/** Adds a post (or, with the id of a post, a reply under it); null with the reason when refused. */
	private static String store(String id, String aId, String uid, String desc, String type, String image,
			String voice, String voiceLength, String movie) {
		JsonObject b = broadcast(aId);
		JsonObject u = Accounts.user(uid);
		if (b == null || u == null) {
			return "请先登录";
		}
		if (str(b, "iscomment").equals("0") && !str(u, "role").equals("1")) {
			return str(b, "msg");
		}
		String newId = Integer.toString(Store.next("newslive_post"));
		long now = Store.now() / 1000;
		if (id.trim().isEmpty()) {
			posts.add(post(newId, "1", aId, uid, desc, type, image, voice, voiceLength, movie, now));
			return null;
		}
		for (JsonObject p : posts) {
			boolean match = str(p, "id").equals(id.trim());
			for (JsonElement reply : p.getAsJsonArray("replied")) {
				match |= str(reply.getAsJsonObject(), "id").equals(id.trim());
			}
			if (match) {
				p.getAsJsonArray("replied").add(post(newId, "2", aId, uid, desc, type, image, voice, voiceLength, movie, now));
				return null;
			}
		}
		return "帖子不存在";
	}

	private static Reply answer(String refused) {
		return refused == null ? Reply.json(obj("status", "1001", "msg", "发布成功"))
				: Reply.json(obj("status", "1002", "msg", refused));
	}

	/** 4061 (id, level, desc URL-encoded, area, u_id, a_id, type): a text post or reply. */
	private static Reply add(Req r) {
		String desc = ""; // the query's URL-encoded text, undone as URLDecoder does (a '+' read as a space)
		for (String pair : (r.rawQuery == null ? "" : r.rawQuery).split("&")) {
			desc = pair.startsWith("desc=") ? StubServer.decode(pair.substring(5), true) : desc;
		}

		if (desc.trim().isEmpty()) {
			return Reply.json(obj("status", "1002", "msg", "内容为空"));
		}
		return answer(store(r.get("id"), r.get("a_id"), r.get("u_id"), desc, "0", "", "", "", ""));
	}

	/** The upload: ".../upload/id/X/level/X/desc/X/area/X/u_id/X/a_id/X/type/1|2|3", a zip in img, voice or movie. */
	private static Reply upload(Req r) throws IOException {
		String[] seg = r.path.substring(r.path.toLowerCase().indexOf("/upload/") + 8).split("/", -1);
		java.util.Map<String, String> p = new java.util.HashMap<String, String>();
		for (int i = 0; i + 1 < seg.length; i += 2) {
			p.put(seg[i], StubServer.decode(seg[i + 1], true));
		}
		String type = p.getOrDefault("type", "");
		StubServer.Upload zip = r.files.get(type.equals("1") ? "img" : type.equals("2") ? "voice" : "movie");
		if (zip == null || !"123".contains(type) || type.isEmpty()) {
			return Reply.json(obj("status", "1002", "msg", "没有文件"));
		}
		List<String> urls = new ArrayList<String>();
		int seconds = 0;
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.data))) {
			ZipEntry e;
			while ((e = in.getNextEntry()) != null) {
				byte[] data = in.readAllBytes();
				urls.add(Store.saveUpload("newslive", new StubServer.Upload(e.getName(), data)));
				seconds += mp3Seconds(data);
			}
		}
		if (urls.isEmpty()) {
			return Reply.json(obj("status", "1002", "msg", "没有文件"));
		}
		String files = String.join(",", urls);
		return answer(store(p.getOrDefault("id", ""), p.getOrDefault("a_id", ""), p.getOrDefault("u_id", ""),
				p.getOrDefault("desc", ""), type, type.equals("1") ? files : "", type.equals("2") ? urls.get(0) : "",
				type.equals("2") ? seconds + "''" : "", type.equals("3") ? urls.get(0) : ""));
	}

	/** 4041 (a_id): counts a share. */
	private static Reply share(Req r) {
		JsonObject b = broadcast(r.get("a_id"));
		if (b == null) {
			return Reply.json(obj("status", "1002", "msg", "直播不存在"));
		}
		b.addProperty("share_num", Integer.toString(Store.num(b, "share_num") + 1));
		return Reply.json(obj("status", "1001", "share_num", str(b, "share_num")));
	}

	private static final int[] RATES_V1 = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
	private static final int[] RATES_V2 = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
	private static final int[][] SAMPLE_RATES = { { 11025, 12000, 8000 }, null, { 22050, 24000, 16000 },
			{ 44100, 48000, 32000 } };

	/** The length in whole seconds of MPEG layer III audio, by walking its frames; 0 for other data. */
	static int mp3Seconds(byte[] b) {
		double seconds = 0;
		int i = 0;
		if (b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
			i = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f));
		}
		while (i + 4 <= b.length) {
			int ver = (b[i + 1] >> 3) & 3, layer = (b[i + 1] >> 1) & 3, br = (b[i + 2] >> 4) & 15, sr = (b[i + 2] >> 2) & 3;
			if ((b[i] & 0xff) != 0xff || (b[i + 1] & 0xe0) != 0xe0 || ver == 1 || layer != 1 || br == 0 || br == 15 || sr == 3) {
				i++;
				continue;
			}
			int rate = SAMPLE_RATES[ver][sr];
			int bitrate = (ver == 3 ? RATES_V1 : RATES_V2)[br] * 1000;
			seconds += (ver == 3 ? 1152.0 : 576.0) / rate;
			i += (ver == 3 ? 144 : 72) * bitrate / rate + ((b[i + 2] >> 1) & 1);
		}
		return (int) seconds;
	}
}
