/**
 * Stand-in for the app's listen backend and schedule host (not reachable here): the start page
 * (app.startpage.example), channels and their programme lists and replays (app.station.example and
 * sched.station.example), listen activities, comment threads, favourites and the boutique columns.
 * Seeds come from stubs/data (start_page, channels, activities, comments, boutique .json); times
 * are worked out from the clock, so "now playing", today's programmes and the replays of the last
 * days always fit the day. Streams and episodes are URLs on the stub's own hosts that serve a WAV.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import localserver.StubServer.Reply;
import localserver.StubServer.Req;

import static localserver.Store.array;
import static localserver.Store.obj;
import static localserver.Store.str;

final class Listen {

	static final String SCHED = "sched.station.example";
	static final String MEDIA = "media.station.example";
	static final String LIVE = "live.example:1935";
	private static final long DAY = 24 * 3600 * 1000L;

	private static JsonObject startPage;
	private static JsonArray channels;
	static final List<JsonObject> activities = new ArrayList<JsonObject>();
	private static JsonArray categories, columns, items;
	/** Comments of every thread: {id, kind, thread, uid, nickname?, comment, img, pid, title, time}. */
	static final List<JsonObject> comments = new ArrayList<JsonObject>();
	/** Favourites: {id, uid, jiemu_id, type, title, voice (relative), starttime, create_time}. */
	private static final List<JsonObject> favourites = new ArrayList<JsonObject>();
	/** "user_id:activity_id" of the users signed up for an activity. */
	private static final Set<String> signups = new HashSet<String>();

	private Listen() {
	}

	static void register() throws IOException {
		load();
		StubServer.on("app.startpage.example", "mobileapi/service/start_page", r -> Reply.json(startPage.deepCopy()));

		StubServer.api("mobileapi/listen/live", Listen::live);
		StubServer.on(SCHED, "/client/radio.do", Listen::radios);
		StubServer.on(SCHED, "/client/program.do", Listen::programs);
		StubServer.on(SCHED, "/client/pMedialist.do", Listen::replays);

		StubServer.api("mobileapi/listen/activity_now", r -> activityList(r, true));
		StubServer.api("mobileapi/listen/activity_list", r -> activityList(r, false));
		StubServer.api("mobileapi/listen/search_listen", Listen::searchActivities);
		StubServer.api("mobileapi/listen/has_activity", Listen::signedUp);
		StubServer.api("mobileapi/beautiful/activity_apply", Listen::signUp);

		StubServer.api("mobileapi/listen/comment_list_page", r -> commentPage(r, "listen", r.get("listen_id"), 10, true));
		StubServer.api("mobileapi/listen/comment_list", r -> commentPage(r, "listen", r.get("listen_id"), 10, true));
		StubServer.api("mobileapi/listen/comment_insert", r -> addComment(r, "listen", r.get("listen_id"), r.get("user_id"), "0"));
		StubServer.api("mobileapi/listen/comment", r -> addComment(r, "listen", r.get("listen_id"), r.get("user_id"), r.get("pid")));
		StubServer.api("mobileapi/help/comment_del", r -> deleteComment(r.get("type"), r.get("comment_id")));
		StubServer.api("mobileapi/beautiful/comment_jiemu_list", r -> commentPage(r, "jiemu", r.get("id"), 0, false));
		StubServer.api("mobileapi/beautiful/comment_jiemu_insert", r -> addComment(r, "jiemu", r.get("comment_id"), r.any("uid", "user_id"), r.get("pid")));
		StubServer.api("mobileapi/beautiful/comment_jiemu_del", r -> deleteComment("jiemu", r.get("id")));
		StubServer.api("mobileapi/activity/comment_list", r -> commentPage(r, "activity", r.get("id"), 0, false));
		StubServer.api("mobileapi/activity/comment_insert", r -> addComment(r, "activity", r.get("comment_id"), r.any("uid", "user_id"), r.get("pid")));
		StubServer.api("mobileapi/activity/comment_del", r -> deleteComment("activity", r.get("id")));
		StubServer.api("mobileapi/quality/comment_list", r -> commentPage(r, "quality", r.get("type") + ":" + r.get("column_id"), 0, false));
		StubServer.api("mobileapi/quality/comment_insert", r -> addComment(r, "quality", r.get("type") + ":" + r.get("column_id"), r.get("comment_user_id"), r.get("pid")));
		StubServer.api("mobileapi/quality/comment_del", r -> deleteComment("quality", r.get("id")));

		StubServer.api("mobileapi/quality/list", Listen::boutique);
		StubServer.api("mobileapi/quality/typelist", Listen::boutiqueType);
		StubServer.api("mobileapi/quality/zhu_list", Listen::columnItems);
		StubServer.api("mobileapi/quality/zhu_xlist", Listen::compere);
		StubServer.api("mobileapi/quality/download", Listen::download);
		StubServer.api("mobileapi/quality/collection", Listen::addQualityFavourite);
		StubServer.api("mobileapi/quality/collection_del", r -> deleteFavourites(r, r.get("uid"), r.get("jiemu_id"), ""));
		StubServer.api("mobileapi/quality/collection_list", Listen::favouriteIds);
		StubServer.api("mobileapi/beautiful/collection", Listen::addReplayFavourite);
		StubServer.api("mobileapi/beautiful/collection_del", r -> deleteFavourites(r, r.get("uid"), r.get("jiemu_id"), r.get("id")));
		StubServer.api("mobileapi/service/voice_collection", Listen::favouriteList);
	}

	private static void load() throws IOException {
		startPage = Store.read("start_page.json").getAsJsonObject();
		channels = Store.read("channels.json").getAsJsonArray();
		for (JsonElement e : Store.read("activities.json").getAsJsonArray()) {
			activities.add(e.getAsJsonObject());
		}
		JsonObject b = Store.read("boutique.json").getAsJsonObject();
		categories = array(b.get("categories"));
		columns = array(b.get("columns"));
		items = array(b.get("items"));
		for (JsonElement e : items) {
			JsonObject it = e.getAsJsonObject();
			if (str(it, "jiemu_id").isEmpty()) {
				it.addProperty("jiemu_id", "5" + str(it, "id"));
			}
		}
		JsonObject seeds = Store.read("comments.json").getAsJsonObject();
		for (String kind : seeds.keySet()) {
			seedComments(kind, seeds.getAsJsonArray(kind));
		}
	}

	/** Adds seeded comments of a kind to the shared store; "reply_to" is an index in the same list. */
	static void seedComments(String kind, JsonArray seeds) {
		long now = Store.now();
		List<String> ids = new ArrayList<String>();
		for (JsonElement e : seeds) {
			JsonObject s = e.getAsJsonObject();
			String id = Integer.toString(Store.next("comment"));
			ids.add(id);
			comments.add(obj("id", id, "kind", kind, "thread", str(s, "thread"), "uid", str(s, "uid"),
					"nickname", str(s, "nickname"), "comment", str(s, "comment"), "img", "",
					"pid", s.has("reply_to") ? ids.get(Store.num(s, "reply_to")) : "0", "title", "",
					"time", now - Store.num(s, "minutes_ago") * 60000L));
		}
	}

	// ---- channels and the schedule host ----

	private static String stream(JsonObject ch) {
		return "http://" + LIVE + "/live/" + str(ch, "id") + "/stream.wav";
	}

	private static JsonObject channel(String id) {
		for (JsonElement e : channels) {
			if (str(e.getAsJsonObject(), "id").equals(id.trim())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The programme on air now. */
	private static String onAir(JsonObject ch) {
		long t = Store.now() - Store.day(0);
		for (JsonElement e : array(ch.get("schedule"))) {
			JsonArray s = e.getAsJsonArray();
			if (t >= Store.clock(s.get(0).getAsString()) && t < Store.clock(s.get(1).getAsString())) {
				return s.get(2).getAsString();
			}
		}
		return str(ch, "name");
	}

	/** 1901: {status, list: {data: [channel]}}. */
	private static Reply live(Req r) {
		JsonArray data = new JsonArray();
		for (JsonElement e : channels) {
			JsonObject ch = e.getAsJsonObject();
			data.add(obj("id", Store.num(ch, "id"), "name", str(ch, "name"), "channel", str(ch, "channel"),
					"title", onAir(ch), "description", stream(ch), "audioLiveURL", stream(ch)));
		}
		return Reply.json(obj("status", 1001, "list", obj("data", data)));
	}

	/** 1105: {data: [{id, name, channel, description, audioLiveURL}]}. */
	private static Reply radios(Req r) {
		JsonArray data = new JsonArray();
		for (JsonElement e : channels) {
			JsonObject ch = e.getAsJsonObject();
			data.add(obj("id", str(ch, "id"), "name", str(ch, "name"), "channel", str(ch, "channel"),
					"description", stream(ch), "audioLiveURL", stream(ch)));
		}
		return Reply.json(obj("status", 1001, "data", data));
	}

	/** 1106 (radio): today's programmes, times in milliseconds. */
	private static Reply programs(Req r) {
		JsonArray programs = new JsonArray();
		JsonObject ch = channel(r.any("radio", "radioId"));
		long day = Store.day(0);
		if (ch != null) {
			for (JsonElement e : array(ch.get("schedule"))) {
				JsonArray s = e.getAsJsonArray();
				programs.add(obj("name", s.get(2).getAsString(), "host", s.get(3).getAsString(),
						"startTime", day + Store.clock(s.get(0).getAsString()),
						"endTime", day + Store.clock(s.get(1).getAsString()) - 1000));
			}
		}
		return Reply.json(obj("status", ch == null ? 1002 : 1001, "data", obj("programs", programs)));
	}

	/** 1111 (radioId): the recorded programmes of the last seven days that have ended. */
	private static Reply replays(Req r) {
		JsonArray data = new JsonArray();
		JsonObject ch = channel(r.any("radioId", "radio"));
		long now = Store.now();
		for (int d = -6; ch != null && d <= 0; d++) {
			long day = Store.day(d);
			JsonArray schedule = array(ch.get("schedule"));
			for (int i = 0; i < schedule.size(); i++) {
				JsonArray s = schedule.get(i).getAsJsonArray();
				long start = day + Store.clock(s.get(0).getAsString());
				long end = day + Store.clock(s.get(1).getAsString());
				if (end > now) {
					continue;
				}
				int id = (int) (day / DAY % 100000) * 1000 + Store.num(ch, "id") * 50 + i;
				data.add(obj("id", id, "castId", Store.num(ch, "id"), "programTitle", s.get(2).getAsString(),
						"filename", "replay/" + str(ch, "id") + "/" + Store.fmt(day, "yyyyMMdd") + "/"
								+ s.get(0).getAsString().replace(":", "") + ".wav",
						"startTime", Store.fmt(start, "yyyy-MM-dd'T'HH:mm:ss"),
						"createdTime", Store.fmt(end, "yyyy-MM-dd HH:mm:ss"),
						"duration", (end - start) / 1000, "size", Store.wav.length));
			}
		}
		return Reply.json(obj("status", ch == null ? 1002 : 1001, "data", data));
	}

	// ---- activities ----

	static long startOf(JsonObject a) {
		return Store.day(Store.num(a, "start_day"));
	}

	private static long stopOf(JsonObject a) {
		return Store.day(Store.num(a, "stop_day")) + DAY - 1000;
	}

	static boolean ongoing(JsonObject a) {
		long now = Store.now();
		return startOf(a) <= now && now <= stopOf(a);
	}

	private static JsonObject activity(JsonObject a) {
		return obj("id", str(a, "id"), "activity_id", str(a, "id"), "listen_id", str(a, "listen_id"),
				"title", str(a, "title"), "img", str(a, "img"), "content", str(a, "content"),
				"type", str(a, "type"), "big_type", str(a, "big_type"),
				"start_date", Store.fmt(startOf(a), "yyyy-MM-dd"), "stop_date", Store.fmt(stopOf(a), "yyyy-MM-dd"),
				"status", ongoing(a) ? "1" : Store.now() < startOf(a) ? "2" : "0");
	}

	/** 1109 (listen_id, page): the channel's activities on now; 11091 (listen_id): all of them. */
	private static Reply activityList(Req r, boolean nowOnly) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject a : activities) {
			if (str(a, "listen_id").equals(r.get("listen_id").trim()) && (!nowOnly || ongoing(a))) {
				found.add(a);
			}
		}
		found.sort((x, y) -> Long.compare(startOf(y), startOf(x)));
		JsonArray list = new JsonArray();
		int page = Math.max(1, parseInt(r.get("page"), 1));
		for (int i = nowOnly ? (page - 1) * 5 : 0; i < found.size() && (!nowOnly || i < page * 5); i++) {
			list.add(activity(found.get(i)));
		}
		return Reply.json(obj("status", list.size() > 0 ? 1001 : 1002, "info", list.size() > 0 ? "" : "暂无活动", "list", list));
	}

	/** 1708 ([status 0 ended, 1 on, 2 all], [listen_id, 99 = big activities]). */
	private static Reply searchActivities(Req r) {
		String status = r.get("status").trim();
		String listen = r.get("listen_id").trim();
		JsonArray list = new JsonArray();
		for (JsonObject a : activities) {
			JsonObject o = activity(a);
			boolean stateOk = status.isEmpty() || status.equals("2") || status.equals(str(o, "status"));
			if (stateOk && (listen.isEmpty() || listen.equals(str(a, "listen_id")))) {
				list.add(obj("activity_id", str(a, "id"), "big_type", str(a, "big_type"), "img", str(a, "img"),
						"title", str(a, "title"), "type", str(a, "type")));
			}
		}
		return Reply.json(obj("status", list.size() > 0 ? 1001 : 1002, "info", list.size() > 0 ? "" : "暂无活动", "list", list));
	}

	/** 1124 (user_id, listen_activity_id): 1001 when the user has signed up for the activity. */
	private static Reply signedUp(Req r) {
		boolean in = signups.contains(r.get("user_id").trim() + ":" + r.get("listen_activity_id").trim());
		return Accounts.status(in ? 1001 : 1002, in ? "已报名" : "未报名");
	}

	/** The activities (seed records) the user has signed up for. */
	static List<JsonObject> signedUpFor(String uid) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject a : activities) {
			if (signups.contains(uid.trim() + ":" + str(a, "id"))) {
				found.add(a);
			}
		}
		return found;
	}

	/** 1110 (user_id, activity_id, name, mobile): signs a known user up for a sign-up activity on now that allows it. */
	private static Reply signUp(Req r) {
		String key = r.get("user_id").trim() + ":" + r.get("activity_id").trim();
		JsonObject found = null;
		for (JsonObject a : activities) {
			if (str(a, "id").equals(r.get("activity_id").trim())) {
				found = a;
			}
		}
		if (Accounts.user(r.get("user_id")) == null) {
			return Accounts.status(1002, "请先登录");
		}
		if (found == null || !ongoing(found)) {
			return Accounts.status(1002, "活动不存在或已结束");
		}
		if (!Activities.kind(found).equals("activity") || !Activities.allowsSignUp(found)) {
			return Accounts.status(1002, "该活动不接受报名");
		}
		if (r.get("name").trim().isEmpty() || !r.get("mobile").trim().matches("1\\d{10}")) {
			return Accounts.status(1002, "请填写姓名和手机号");
		}
		if (!signups.add(key)) {
			return Accounts.status(1003, "已报名");
		}
		return Accounts.status(1001, "报名成功");
	}

	// ---- comments ----

	private static JsonObject findComment(String id) {
		for (JsonObject c : comments) {
			if (str(c, "id").equals(id.trim())) {
				return c;
			}
		}
		return null;
	}

	static JsonObject comment(JsonObject c) {
		String uid = str(c, "uid");
		String nick = str(c, "nickname").isEmpty() ? Accounts.nickname(uid) : str(c, "nickname");
		JsonObject parent = str(c, "pid").equals("0") ? null : findComment(str(c, "pid"));
		String hui = parent == null ? "" : str(parent, "nickname").isEmpty() ? Accounts.nickname(str(parent, "uid"))
				: str(parent, "nickname");
		String[] thread = str(c, "thread").split(":", 2);
		return obj("id", str(c, "id"), "pid", str(c, "pid"), "uid", uid, "user_id", uid, "comment_user_id", uid,
				"create_user_id", uid, "nickname", nick, "avatar", Accounts.avatar(uid), "comment", str(c, "comment"),
				"img", str(c, "img"), "voice", "", "title", str(c, "title"), "hui_nickname", hui,
				"type", thread.length == 2 ? thread[0] : str(c, "kind"),
				"create_time", Store.fmt(Long.parseLong(str(c, "time")), "yyyy-MM-dd HH:mm"));
	}

	/**
	 * A page of a thread, newest first (page, pageSize; the given size when not sent). An empty
	 * thread id lists every thread of the kind. With emptyFails an empty page answers 1002.
	 */
	private static Reply commentPage(Req r, String kind, String thread, int size, boolean emptyFails) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject c : comments) {
			if (str(c, "kind").equals(kind) && (thread.trim().isEmpty() || str(c, "thread").equals(thread.trim()))) {
				found.add(c);
			}
		}
		found.sort((x, y) -> Long.compare(Long.parseLong(str(y, "time")), Long.parseLong(str(x, "time"))));
		int page = Math.max(1, parseInt(r.get("page"), 1));
		int per = Math.max(1, parseInt(r.get("pageSize"), size > 0 ? size : 10));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * per; i < found.size() && i < page * per; i++) {
			JsonObject c = comment(found.get(i));
			if (kind.equals("quality")) {
				// The boutique columns' comment screens read create_time as Unix seconds.
				c.addProperty("create_time", Long.toString(Long.parseLong(str(found.get(i), "time")) / 1000));
			}
			list.add(c);
		}
		boolean fail = emptyFails && list.size() == 0;
		return Reply.json(obj("status", fail ? 1002 : 1001, "info", fail ? "暂无评论" : "", "count", found.size(), "list", list));
	}

	/** Adds a comment (or a reply when pid is set) by a known user, with an optional image "img". */
	static Reply addComment(Req r, String kind, String thread, String uid, String pid) {
		String text = r.get("comment").trim();
		StubServer.Upload img = r.files.get("img");
		if (Accounts.user(uid) == null) {
			return Accounts.status(1002, "请先登录");
		}
		if (thread.trim().isEmpty() || thread.trim().endsWith(":")) {
			return Accounts.status(1002, "参数错误");
		}
		if (text.isEmpty() && (img == null || img.data.length == 0)) {
			return Accounts.status(1002, "评论内容不能为空");
		}
		pid = pid == null || pid.trim().isEmpty() ? "0" : pid.trim();
		if (!pid.equals("0") && findComment(pid) == null) {
			return Accounts.status(1002, "回复的评论不存在");
		}
		String id = Integer.toString(Store.next("comment"));
		comments.add(obj("id", id, "kind", kind, "thread", thread.trim(), "uid", uid.trim(), "nickname", "",
				"comment", text, "img", img != null && img.data.length > 0 ? Store.saveUpload("comment", img) : "",
				"pid", pid, "title", r.get("title"), "time", Store.now()));
		return Reply.json(obj("status", 1001, "info", "评论成功", "id", id));
	}

	/** 1701 (type listen|oprah|help, comment_id) and the thread deletes. */
	private static Reply deleteComment(String kind, String id) {
		for (Iterator<JsonObject> it = comments.iterator(); it.hasNext();) {
			JsonObject c = it.next();
			if (str(c, "id").equals(id.trim()) && str(c, "kind").equals(kind.trim())) {
				it.remove();
				return Accounts.status(1001, "删除成功");
			}
		}
		return Accounts.status(1002, "评论不存在");
	}

	// ---- boutique ----

	private static JsonObject column(String liveId) {
		for (JsonElement e : columns) {
			if (str(e.getAsJsonObject(), "live_id").equals(liveId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject category(String qualityId) {
		for (JsonElement e : categories) {
			if (str(e.getAsJsonObject(), "quality_id").equals(qualityId)) {
				return e.getAsJsonObject();
			}
		}
		return new JsonObject();
	}

	/** Start of an episode in seconds: its column's start time, days_ago days back. */
	private static long startSeconds(JsonObject it) {
		JsonObject col = column(str(it, "live_id"));
		return (Store.day(-Store.num(it, "days_ago")) + Store.clock(col == null ? "08:00" : str(col, "start"))) / 1000;
	}

	private static JsonObject boutiqueBean(JsonObject it, int sort) {
		JsonObject col = column(str(it, "live_id"));
		JsonObject ch = col == null ? null : channel(str(col, "radio_id"));
		JsonObject cat = category(str(it, "quality_id"));
		long start = startSeconds(it);
		return obj("id", str(it, "id"), "radiotitle", ch == null ? "" : str(ch, "name"),
				"img", col == null ? "" : str(col, "img"),
				"voice", "http://" + MEDIA + "/quality/" + str(it, "id") + ".wav", "voice_num", str(it, "voice_num"),
				"live_id", str(it, "live_id"), "jiemu_id", str(it, "jiemu_id"), "type", str(it, "type"),
				"quality_id", str(it, "quality_id"), "starttime", Long.toString(start),
				"endtime", Long.toString(start + Store.num(it, "voice_num")), "sort", Integer.toString(sort),
				"type_name", str(cat, "type_name"), "type_img", str(cat, "type_img"), "title", str(it, "title"),
				"zan_num", str(it, "zan_num"), "play_num", str(it, "play_num"), "share_num", str(it, "share_num"),
				"download_num", str(it, "download_num"), "movie", "", "movie_length", "0");
	}

	/** The items matching a test, newest first. */
	private static List<JsonObject> itemsWhere(String key, String value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : items) {
			if (str(e.getAsJsonObject(), key).equals(value)) {
				found.add(e.getAsJsonObject());
			}
		}
		found.sort((x, y) -> Long.compare(startSeconds(y), startSeconds(x)));
		return found;
	}

	/** 4000: one array per category with its four newest episodes. */
	private static Reply boutique(Req r) {
		JsonArray list = new JsonArray();
		for (JsonElement e : categories) {
			List<JsonObject> found = itemsWhere("quality_id", str(e.getAsJsonObject(), "quality_id"));
			JsonArray group = new JsonArray();
			for (int i = 0; i < found.size() && i < 4; i++) {
				group.add(boutiqueBean(found.get(i), i + 1));
			}
			if (group.size() > 0) {
				list.add(group);
			}
		}
		return Reply.json(obj("status", list.size() > 0 ? 1001 : 1002, "list", list));
	}

	/** 4001 (id = quality_id): every episode of the category. */
	private static Reply boutiqueType(Req r) {
		JsonArray list = new JsonArray();
		List<JsonObject> found = itemsWhere("quality_id", r.get("id").trim());
		for (int i = 0; i < found.size(); i++) {
			list.add(boutiqueBean(found.get(i), i + 1));
		}
		return Reply.json(obj("status", list.size() > 0 ? 1001 : 1002, "list", list));
	}

	/** The column an id names: a live_id, or the column of an episode id / jiemu_id. */
	private static String columnId(String id) {
		id = id.trim();
		if (column(id) != null) {
			return id;
		}
		for (JsonElement e : items) {
			JsonObject it = e.getAsJsonObject();
			if (str(it, "id").equals(id) || str(it, "jiemu_id").equals(id)) {
				return str(it, "live_id");
			}
		}
		return "";
	}

	/**
	 * 4002 (id, type): the column's episodes, oldest first (the app reverses them); startTime and
	 * endTime as "yyyy-MM-ddTHH:mm:ss" text (the list and the player's title take the date from it).
	 */
	private static Reply columnItems(Req r) {
		List<JsonObject> found = itemsWhere("live_id", columnId(r.get("id")));
		JsonArray list = new JsonArray();
		for (int i = found.size() - 1; i >= 0; i--) {
			JsonObject b = boutiqueBean(found.get(i), i + 1);
			if (!r.get("type").trim().isEmpty() && !r.get("type").trim().equals(str(b, "type"))) {
				continue;
			}
			list.add(obj("jiemu_id", str(b, "jiemu_id"), "type", str(b, "type"), "live_id", str(b, "live_id"),
					"id", str(b, "id"), "title", str(b, "title"), "voice", str(b, "voice"), "voice_num", str(b, "voice_num"),
					"zan_num", str(b, "zan_num"), "share_num", str(b, "share_num"), "play_num", str(b, "play_num"),
					"startTime", Store.fmt(Long.parseLong(str(b, "starttime")) * 1000, "yyyy-MM-dd'T'HH:mm:ss"),
					"endTime", Store.fmt(Long.parseLong(str(b, "endtime")) * 1000, "yyyy-MM-dd'T'HH:mm:ss"),
					"createdTime", Store.fmt(Long.parseLong(str(b, "endtime")) * 1000, "yyyy-MM-dd HH:mm:ss")));
		}
		return Reply.json(obj("status", list.size() > 0 ? 1001 : 1002, "list", list));
	}

	/** 4003 (id): the column's host and intro; times are today's, in seconds; html in Base64. */
	private static Reply compere(Req r) {
		JsonObject col = column(columnId(r.get("id")));
		if (col == null) {
			return Accounts.status(1002, "栏目不存在");
		}
		long day = Store.day(0);
		return Reply.json(obj("status", 1001, "list", obj("nickname", str(col, "nickname"), "img", str(col, "img"),
				"live_name", str(col, "live_name"),
				"starttime", Long.toString((day + Store.clock(str(col, "start"))) / 1000),
				"endtime", Long.toString((day + Store.clock(str(col, "end"))) / 1000),
				"html", Base64.getEncoder().encodeToString(str(col, "html").getBytes(StandardCharsets.UTF_8)))));
	}

	/** 4009 (jiemu_id, type): counts a download. */
	private static Reply download(Req r) {
		for (JsonElement e : items) {
			JsonObject it = e.getAsJsonObject();
			if (str(it, "jiemu_id").equals(r.get("jiemu_id").trim())) {
				it.addProperty("download_num", Integer.toString(Store.num(it, "download_num") + 1));
				return Accounts.status(1001, "已加入下载");
			}
		}
		return Accounts.status(1002, "节目不存在");
	}

	// ---- favourites ----

	/** The part of a URL after the host, as the favourites list sends it. */
	private static String relative(String url) {
		return url.matches("https?://[^/]+/.*") ? url.replaceFirst("https?://[^/]+/+", "") : url;
	}

	private static Reply addFavourite(String uid, String jiemuId, String type, String title, String voice, String start) {
		if (Accounts.user(uid) == null) {
			return Accounts.status(1002, "请先登录");
		}
		if (jiemuId.trim().isEmpty()) {
			return Accounts.status(1002, "参数错误");
		}
		for (JsonObject f : favourites) {
			if (str(f, "uid").equals(uid.trim()) && str(f, "jiemu_id").equals(jiemuId.trim())) {
				return Accounts.status(1003, "已经收藏过了");
			}
		}
		String id = Integer.toString(Store.next("favourite"));
		favourites.add(obj("id", id, "uid", uid.trim(), "jiemu_id", jiemuId.trim(), "type", type, "title", title,
				"voice", relative(voice), "starttime", start,
				"create_time", Store.fmt(Store.now(), "yyyy-MM-dd HH:mm:ss")));
		return Reply.json(obj("status", 1001, "info", "收藏成功", "id", id));
	}

	/** 4010 (uid, jiemu_id, type): a boutique episode. */
	private static Reply addQualityFavourite(Req r) {
		for (JsonElement e : items) {
			JsonObject it = e.getAsJsonObject();
			if (str(it, "jiemu_id").equals(r.get("jiemu_id").trim())) {
				JsonObject b = boutiqueBean(it, 0);
				return addFavourite(r.get("uid"), str(b, "jiemu_id"), str(b, "type"), str(b, "title"), str(b, "voice"),
						Store.fmt(Long.parseLong(str(b, "starttime")) * 1000, "yyyy-MM-dd HH:mm:ss"));
			}
		}
		return Accounts.status(1002, "节目不存在");
	}

	/** 4027 (uid, title, voice, jiemu_id, starttime): a replay of a live programme. */
	private static Reply addReplayFavourite(Req r) {
		return addFavourite(r.get("uid"), r.get("jiemu_id"), "live", r.get("title"), r.get("voice"), r.get("starttime"));
	}

	/**
	 * 4011 / 4029: removes the user's favourites of the episode (or the favourite with that id).
	 * A 4029 sent with only "id" (the episode id, no user) removes the latest favourite of it.
	 */
	private static Reply deleteFavourites(Req r, String uid, String jiemuId, String id) {
		uid = uid.trim();
		jiemuId = jiemuId.trim();
		id = id.trim();
		JsonObject latest = null;
		int removed = 0;
		for (Iterator<JsonObject> it = favourites.iterator(); it.hasNext();) {
			JsonObject f = it.next();
			if (uid.isEmpty()) {
				if (str(f, "jiemu_id").equals(id)) {
					latest = f;
				}
			} else if (str(f, "uid").equals(uid) && (str(f, "jiemu_id").equals(jiemuId) || str(f, "id").equals(id))) {
				it.remove();
				removed++;
			}
		}
		if (latest != null) {
			favourites.remove(latest);
			removed++;
		}
		return removed > 0 ? Accounts.status(1001, "取消收藏成功") : Accounts.status(1002, "没有这条收藏");
	}

	/** 4012 (uid): the ids of the user's favourites. */
	private static Reply favouriteIds(Req r) {
		JsonArray list = new JsonArray();
		for (JsonObject f : favourites) {
			if (str(f, "uid").equals(r.get("uid").trim())) {
				list.add(obj("id", str(f, "id"), "jiemu_id", str(f, "jiemu_id"), "type", str(f, "type")));
			}
		}
		return Reply.json(obj("status", 1001, "list", list));
	}

	/** 4031 (uid): the user's favourites, newest first. */
	private static Reply favouriteList(Req r) {
		JsonArray list = new JsonArray();
		for (int i = favourites.size() - 1; i >= 0; i--) {
			JsonObject f = favourites.get(i);
			if (str(f, "uid").equals(r.get("uid").trim())) {
				list.add(f.deepCopy());
			}
		}
		return Reply.json(obj("status", 1001, "list", list));
	}

	private static int parseInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
