/**
 * Stand-in for the help section's live rooms on app.station.example (not reachable here): the room's
 * posts (helplive/infolist, 4044), the host's posts (infolist_manager, 4045), shares (share, 4046) and
 * posts with text, a picture, a voice or a clip (infoadd, 4047, multipart), seeded from
 * stubs/data/helplive.json. Uploaded files are served; a voice's length is read from its MP3 frames.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import localserver.StubServer.Reply;
import localserver.StubServer.Req;
import localserver.StubServer.Upload;

import static localserver.Store.array;
import static localserver.Store.obj;
import static localserver.Store.str;

final class HelpLive {

	private static final List<JsonObject> rooms = new ArrayList<JsonObject>();
	/** The posts of all rooms, oldest first. */
	private static final List<JsonObject> posts = new ArrayList<JsonObject>();

	private HelpLive() {
	}

	static void register() throws IOException {
		JsonObject data = Store.read("helplive.json").getAsJsonObject();
		for (JsonElement e : array(data.get("rooms"))) {
			rooms.add(e.getAsJsonObject());
		}
		for (JsonElement e : array(data.get("posts"))) {
			JsonObject s = e.getAsJsonObject();
			Store.seen("helplive_post", Integer.parseInt(str(s, "id")));
			posts.add(post(str(s, "id"), str(s, "h_id"), str(s, "u_id"), str(s, "desc"), "", "", "", "",
					(Store.now() - Store.num(s, "minutes_ago") * 60000L) / 1000));
		}
		StubServer.api("mobileapi/helplive/infolist", r -> list(r, false));
		StubServer.api("mobileapi/helplive/infolist_manager", r -> list(r, true));
		StubServer.api("mobileapi/helplive/share", HelpLive::share);
		StubServer.api("mobileapi/helplive/infoadd", HelpLive::add);
	}

	private static JsonObject post(String id, String hId, String uid, String desc, String image, String voice,
			String voiceLength, String movie, long createdSeconds) {
		JsonObject u = Accounts.user(uid);
		String type = !voice.isEmpty() ? "2" : !movie.isEmpty() ? "3" : !image.isEmpty() ? "1" : "0";
		return obj("id", id, "h_id", hId, "level", "1", "name", Accounts.nickname(uid), "avatar", Accounts.avatar(uid),
				"desc", desc, "type", type, "image", image, "voice", voice, "voice_length", voiceLength, "movie", movie,
				"create_time", Long.toString(createdSeconds), "role", u == null ? "0" : str(u, "role"), "replied",
				new JsonArray());
	}

	private static JsonObject room(String id) {
		for (JsonObject room : rooms) {
			if (str(room, "id").equals(id.trim())) {
				return room;
			}
		}
		return null;
	}

	/** 4044/4045 (h_id, show, page): the room's posts (or the host's only), newest first, 10 a page. */
	private static Reply list(Req r, boolean hostOnly) {
		JsonObject room = room(r.get("h_id"));
		if (room == null) {
			return Reply.json(obj("status", "1002", "msg", "直播不存在", "info", new JsonArray()));
		}
		if (r.get("show").equals("1")) {
			room.addProperty("show_num", Integer.toString(Store.num(room, "show_num") + 1));
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (int i = posts.size() - 1; i >= 0; i--) {
			JsonObject p = posts.get(i);
			if (str(p, "h_id").equals(str(room, "id")) && (!hostOnly || str(p, "role").equals("1"))) {
				found.add(p);
			}
		}
		int page;
		try {
			page = Math.max(1, Integer.parseInt(r.get("page").trim()));
		} catch (NumberFormatException e) {
			page = 1;
		}
		JsonArray info = new JsonArray();
		for (int i = (page - 1) * 10; i < Math.min(found.size(), page * 10); i++) {
			info.add(found.get(i));
		}
		boolean closed = str(room, "iscomment").equals("0");
		return Reply.json(obj("status", "1001", "msg", closed ? str(room, "msg") : "", "iscomment",
				str(room, "iscomment"), "info", info));
	}

	/** 4047 (u_id, h_id, desc, img | voice | movie): a post by a known user; a closed room takes the host's only. */
	private static Reply add(Req r) {
		JsonObject room = room(r.get("h_id"));
		JsonObject u = Accounts.user(r.get("u_id").trim());
		if (room == null || u == null) {
			return Reply.json(obj("status", "1002", "msg", "请先登录"));
		}
		if (str(room, "iscomment").equals("0") && !str(u, "role").equals("1")) {
			return Reply.json(obj("status", "1003", "msg", str(room, "msg")));
		}
		Upload img = r.files.get("img"), voice = r.files.get("voice"), movie = r.files.get("movie");
		if (r.get("desc").trim().isEmpty() && img == null && voice == null && movie == null) {
			return Reply.json(obj("status", "1002", "msg", "内容为空"));
		}
		String voiceUrl = voice == null ? "" : Store.saveUpload("helplive", voice);
		posts.add(post(Integer.toString(Store.next("helplive_post")), str(room, "id"), str(u, "id"), r.get("desc"),
				img == null ? "" : Store.saveUpload("helplive", img), voiceUrl,
				voice == null ? "" : NewsLive.mp3Seconds(voice.data) + "''",
				movie == null ? "" : Store.saveUpload("helplive", movie), Store.now() / 1000));
		return Reply.json(obj("status", "1001", "msg", "提交成功"));
	}

	/** 4046 (h_id): counts a share. */
	private static Reply share(Req r) {
		JsonObject room = room(r.get("h_id"));
		if (room == null) {
			return Reply.json(obj("status", "1002", "msg", "直播不存在"));
		}
		room.addProperty("share_num", Integer.toString(Store.num(room, "share_num") + 1));
		return Reply.json(obj("status", "1001", "share_num", str(room, "share_num")));
	}
}
