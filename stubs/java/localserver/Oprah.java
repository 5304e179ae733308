/**
 * Stand-in for the app's talk-show (oprah) backend on app.station.example (not reachable here):
 * the banner and programme list (3001, 3002), a programme (3003), the presenter detail routes
 * oprah/oprah_info (3004) and oprah/oprah_column (3005), comments (3006, 3007, 1703; 1701 deletes
 * them from the shared store in {@link Listen}), like/dislike (3008, 3009) and shares (3010),
 * seeded from stubs/data/oprah.json and kept in memory. A programme's audio is a URL on the stub's
 * media host, which serves its WAV; a video programme's "movie" is an .mp4 URL there, served from
 * the small held file stubs/data/media/clip.mp4; images are the stub's placeholder images;
 * creation times are worked out from the clock ("days_ago").
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.StubServer.Reply;
import localserver.StubServer.Req;

import static localserver.Store.array;
import static localserver.Store.obj;
import static localserver.Store.str;

final class Oprah {

	/** Presenters: {id, nickname, avatar, content, columns: [programme]}. */
	private static JsonArray presenters;
	/** "zan" or "cai" by "user_id:column_id": one opinion per user and programme. */
	private static final Map<String, String> opinions = new HashMap<String, String>();

	private Oprah() {
	}

	static void register() throws IOException {
		JsonObject data = Store.read("oprah.json").getAsJsonObject();
		presenters = array(data.get("presenters"));
		Listen.seedComments("oprah", array(data.get("comments")));
		byte[] movie = Files.readAllBytes(new File(Store.dataDir, "media/clip.mp4").toPath());
		for (JsonObject[] pc : programmes()) {
			if (!str(pc[1], "movie").isEmpty()) {
				StubServer.on(Listen.MEDIA, "/oprah/" + str(pc[1], "movie"), r -> new Reply(200, "video/mp4", movie));
			}
		}
		StubServer.api("mobileapi/oprah/banner", r -> list(true));
		StubServer.api("mobileapi/oprah/column_list", r -> list(false));
		StubServer.api("mobileapi/oprah/column_info", Oprah::programme);
		StubServer.api("mobileapi/oprah/oprah_info", Oprah::info);
		StubServer.api("mobileapi/oprah/oprah_column", Oprah::columns);
		StubServer.api("mobileapi/oprah/comment_list", Oprah::comments);
		StubServer.api("mobileapi/oprah/comment_insert", r -> comment(r, "0"));
		StubServer.api("mobileapi/oprah/comment", r -> comment(r, r.get("pid")));
		StubServer.api("mobileapi/oprah/column_zan", r -> opinion(r, "zan"));
		StubServer.api("mobileapi/oprah/column_cai", r -> opinion(r, "cai"));
		StubServer.api("mobileapi/oprah/column_share", Oprah::share);
	}

	/** The presenter an id names, or null. */
	private static JsonObject presenter(String id) {
		for (JsonElement e : presenters) {
			if (str(e.getAsJsonObject(), "id").equals(id.trim())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Every programme as {presenter, programme}, newest first. */
	private static List<JsonObject[]> programmes() {
		List<JsonObject[]> found = new ArrayList<JsonObject[]>();
		for (JsonElement p : presenters) {
			for (JsonElement c : array(p.getAsJsonObject().get("columns"))) {
				found.add(new JsonObject[] { p.getAsJsonObject(), c.getAsJsonObject() });
			}
		}
		found.sort((x, y) -> Integer.compare(Store.num(x[1], "days_ago"), Store.num(y[1], "days_ago")));
		return found;
	}

	/** The {presenter, programme} a column id names, or null. */
	private static JsonObject[] programme(String id) {
		for (JsonObject[] pc : programmes()) {
			if (str(pc[1], "id").equals(id.trim())) {
				return pc;
			}
		}
		return null;
	}

	/** A programme as the app's Jiemu. */
	private static JsonObject jiemu(JsonObject p, JsonObject c) {
		long created = (Store.day(-Store.num(c, "days_ago")) + Store.clock("14:00")) / 1000;
		String movie = str(c, "movie");
		return obj("id", str(c, "id"), "oprah_id", str(p, "id"), "nickname", str(p, "nickname"),
				"title", str(c, "title"), "small_title", str(c, "small_title"), "img", str(c, "img"),
				"banner", str(c, "banner"), "voice", "http://" + Listen.MEDIA + "/oprah/" + str(c, "id") + ".wav",
				"filesize", Store.wav.length, "play_num", str(c, "play_num"), "zan_num", str(c, "zan_num"),
				"cai_num", str(c, "cai_num"), "share_num", str(c, "share_num"), "state", "1",
				"create_time", Long.toString(created),
				"movie", movie.isEmpty() ? "" : "http://" + Listen.MEDIA + "/oprah/" + movie,
				"movie_length", movie.isEmpty() ? "0" : str(c, "movie_length"));
	}

	/** 3001 (the programmes with a banner image) and 3002 (all): {status, list: [Jiemu]}, newest first. */
	private static Reply list(boolean banners) {
		JsonArray list = new JsonArray();
		for (JsonObject[] pc : programmes()) {
			if (!banners || !str(pc[1], "banner").isEmpty()) {
				list.add(jiemu(pc[0], pc[1]));
			}
		}
		return Reply.json(obj("status", list.size() > 0 ? 1001 : 1002, "list", list));
	}

	/** 3003 (column_id): {status, info: Jiemu}. */
	private static Reply programme(Req r) {
		JsonObject[] pc = programme(r.get("column_id"));
		if (pc == null) {
			return Accounts.status(1002, "节目不存在");
		}
		return Reply.json(obj("status", 1001, "info", jiemu(pc[0], pc[1])));
	}

	/** 3004 (oprah_id): {status, info: {id, nickname, avatar, content}}. */
	private static Reply info(Req r) {
		JsonObject p = presenter(r.get("oprah_id"));
		if (p == null) {
			return Accounts.status(1002, "名嘴不存在");
		}
		return Reply.json(obj("status", 1001, "info", obj("id", str(p, "id"), "nickname", str(p, "nickname"),
				"avatar", str(p, "avatar"), "content", str(p, "content"))));
	}

	/** 3005 (oprah_id): {status, list: [Jiemu]}, the presenter's programmes, newest first. */
	private static Reply columns(Req r) {
		JsonObject p = presenter(r.get("oprah_id"));
		if (p == null) {
			return Accounts.status(1002, "名嘴不存在");
		}
		JsonArray list = new JsonArray();
		for (JsonObject[] pc : programmes()) {
			if (pc[0] == p) {
				list.add(jiemu(pc[0], pc[1]));
			}
		}
		return Reply.json(obj("status", list.size() > 0 ? 1001 : 1002, "list", list));
	}

	/** 3006 (column_id): the programme's comments, newest first; create_time in Unix seconds; 1002 when none. */
	private static Reply comments(Req r) {
		JsonArray list = new JsonArray();
		for (int i = Listen.comments.size() - 1; i >= 0; i--) {
			JsonObject c = Listen.comments.get(i);
			if (str(c, "kind").equals("oprah") && str(c, "thread").equals(r.get("column_id").trim())) {
				JsonObject o = Listen.comment(c);
				o.addProperty("create_time", Long.toString(Long.parseLong(str(c, "time")) / 1000));
				list.add(o);
			}
		}
		return Reply.json(obj("status", list.size() > 0 ? 1001 : 1002, "list", list));
	}

	/** 3007 / 1703 (column_id, create_user_id, oprah_id, comment[, pid]): a comment or a reply. */
	private static Reply comment(Req r, String pid) {
		if (programme(r.get("column_id")) == null) {
			return Accounts.status(1002, "节目不存在");
		}
		return Listen.addComment(r, "oprah", r.get("column_id"), r.get("create_user_id"), pid);
	}

	/** 3008 / 3009 (column_id, user_id): the first opinion counts; later ones answer 1005 (liked) or 1006 (disliked). */
	private static Reply opinion(Req r, String kind) {
		JsonObject[] pc = programme(r.get("column_id"));
		if (pc == null || Accounts.user(r.get("user_id")) == null) {
			return Accounts.status(1002, "失败");
		}
		String had = opinions.putIfAbsent(r.get("user_id").trim() + ":" + str(pc[1], "id"), kind);
		if (had != null) {
			return had.equals("zan") ? Accounts.status(1005, "您已经点过赞了") : Accounts.status(1006, "您已经点过踩了");
		}
		pc[1].addProperty(kind + "_num", Integer.toString(Store.num(pc[1], kind + "_num") + 1));
		return Accounts.status(1001, kind.equals("zan") ? "点赞成功" : "点踩成功");
	}

	/** 3010 (column_id, user_id): counts a share. */
	private static Reply share(Req r) {
		JsonObject[] pc = programme(r.get("column_id"));
		if (pc == null) {
			return Accounts.status(1002, "节目不存在");
		}
		pc[1].addProperty("share_num", Integer.toString(Store.num(pc[1], "share_num") + 1));
		return Accounts.status(1001, "分享成功");
	}
}
