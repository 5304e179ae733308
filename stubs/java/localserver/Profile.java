/**
 * Stand-in for the app's profile backend (我的) on app.station.example and app.radio.example (not
 * reachable here): profile changes (1103, the avatar as an upload), the education, income and job
 * lists (1601/1602/1603), feedback (1112), the help page (4019), log out (4055), the user's
 * messages (1120), the activities they signed up for (2100, from the listen stand-in), the shake
 * draw (gift/lottery) and a prize's notice; and, from the help board's state ({@link Help}), the
 * posts the user answered with their unread replies (1907, 4058, 4056). Seeds (two more users, lists, messages, prizes, the
 * draw's order, prizes already won) come from stubs/data/profile.json.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.StubServer.Reply;
import localserver.StubServer.Req;

import static localserver.Store.array;
import static localserver.Store.obj;
import static localserver.Store.str;

final class Profile {

	/** The profile fields 1103 may change, as the app sends them. */
	private static final String[] FIELDS = { "nickname", "sex", "area", "age", "birthday", "love_listen", "star",
			"love", "plate" };

	private static JsonObject seed;
	/** Messages: {id, user_id, push_type, content_id, url, message, create_time (seconds)}. */
	private static final List<JsonObject> messages = new ArrayList<JsonObject>();
	/** Feedback: {user_id, content, time}. */
	private static final List<JsonObject> feedback = new ArrayList<JsonObject>();
	/** Prizes won: {id, user_id, prize}. */
	private static final List<JsonObject> won = new ArrayList<JsonObject>();
	private static int draws;
	/** When the user last read the replies of a help post they answered, by "uid:post id". */
	private static final Map<String, Long> readReplies = new HashMap<String, Long>();

	private Profile() {
	}

	static void register() throws IOException {
		seed = Store.read("profile.json").getAsJsonObject();
		for (JsonElement e : array(seed.get("users"))) {
			JsonObject u = e.getAsJsonObject();
			Store.users.put(str(u, "id"), u);
			Store.seen("user", Integer.parseInt(str(u, "id")));
		}
		for (JsonElement e : array(seed.get("won"))) {
			won.add(e.getAsJsonObject());
			Store.seen("prize", Store.num(e.getAsJsonObject(), "id"));
		}
		long now = Store.now();
		for (JsonElement e : array(seed.get("messages"))) {
			JsonObject m = e.getAsJsonObject();
			addMessage(str(m, "user_id"), str(m, "push_type"), str(m, "content_id"), str(m, "url"), str(m, "message"),
					now - Store.num(m, "minutes_ago") * 60000L);
		}
		for (JsonElement e : array(seed.get("help_replies"))) {
			JsonObject s = e.getAsJsonObject();
			Listen.comments.add(obj("id", Integer.toString(Store.next("comment")), "kind", "help", "thread", str(s, "thread"),
					"uid", str(s, "uid"), "nickname", str(s, "nickname"), "comment", str(s, "comment"), "img", "",
					"pid", "0", "title", "", "time", now - Store.num(s, "minutes_ago") * 60000L));
		}
		StubServer.api("mobileapi/help/reply_list", Profile::answered);
		StubServer.api("mobileapi/user/do_read_help", r -> {
			readReplies.put(r.get("uid").trim() + ":" + r.get("id").trim(), Store.now());
			return Accounts.status(1001, "已读");
		});
		StubServer.api("mobileapi/user/noread_num", r -> {
			int n = 0;
			for (String post : answeredPosts(r.get("uid").trim())) {
				n += unread(r.get("uid").trim(), post);
			}
			return Reply.json(obj("status", "1001", "list", obj("num", Integer.toString(n))));
		});
		StubServer.api("mobileapi/user/update_info", Profile::update);
		StubServer.api("mobileapi/user/education", r -> list("education"));
		StubServer.api("mobileapi/user/shouru", r -> list("income"));
		StubServer.api("mobileapi/user/occupation", r -> list("occupation"));
		StubServer.api("mobileapi/user/user_reply", Profile::reply);
		StubServer.api("mobileapi/service/about", r -> Reply.json(obj("status", 1001, "list", obj("html",
				Base64.getEncoder().encodeToString(str(seed, "help_page").getBytes(StandardCharsets.UTF_8))))));
		StubServer.api("mobileapi/user/loginout", r -> Accounts.status(Accounts.user(r.get("uid")) != null ? 1001 : 1002,
				Accounts.user(r.get("uid")) != null ? "退出成功" : "用户不存在"));
		StubServer.api("mobileapi/personal/message", Profile::messageList);
		StubServer.api("mobileapi/personal/myactivity", Profile::myActivities);
		StubServer.api("mobileapi/gift/lottery", Profile::lottery);
		StubServer.on("app.radio.example", "mobileapi/gift/prize", Profile::prize);
	}

	private static void addMessage(String uid, String type, String contentId, String url, String text, long millis) {
		messages.add(obj("id", Store.next("message"), "user_id", uid, "push_type", type, "content_id", contentId,
				"url", url, "message", text, "create_time", Long.toString(millis / 1000)));
	}

	/** The UserInfo the app reads: every stored field but the password and the points. */
	private static JsonObject info(JsonObject u) {
		JsonObject o = u.deepCopy();
		o.remove("password");
		o.remove("integral");
		return o;
	}

	/** An entry of a seeded list whose key field has the value, or null. */
	private static JsonObject find(String listName, String key, String value) {
		for (JsonElement e : array(seed.get(listName))) {
			if (str(e.getAsJsonObject(), key).equals(value.trim())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** 1103 (id, one field or the avatar file): changes the user; replies with the whole userinfo. */
	private static Reply update(Req r) {
		JsonObject u = Accounts.user(r.get("id"));
		if (u == null) {
			return Accounts.status(1002, "用户不存在");
		}
		if (r.params.containsKey("nickname") && r.get("nickname").trim().isEmpty()) {
			return Accounts.status(1002, "昵称不能为空");
		}
		for (String f : FIELDS) {
			if (r.params.containsKey(f)) {
				u.addProperty(f, r.get(f).trim());
			}
		}
		String[][] picks = { { "e_id", "e_name", "education" }, { "s_id", "s_name", "income" },
				{ "o_id", "o_name", "occupation" } };
		for (String[] p : picks) {
			if (r.params.containsKey(p[0])) {
				JsonObject item = find(p[2], p[0], r.get(p[0]));
				if (item == null) {
					return Accounts.status(1002, "选项不存在");
				}
				u.addProperty(p[0], str(item, p[0]));
				u.addProperty(p[1], str(item, p[1]));
			}
		}
		StubServer.Upload avatar = r.files.get("avatar");
		if (avatar != null && avatar.data.length > 0) {
			u.addProperty("avatar", Store.saveUpload("avatar", avatar));
		}
		return Reply.json(obj("status", 1001, "info", "修改成功", "userinfo", info(u)));
	}

	/** 1601/1602/1603: a picker's choices. */
	private static Reply list(String name) {
		return Reply.json(obj("status", 1001, "list", array(seed.get(name)).deepCopy()));
	}

	/** 1112 (user_id, content): keeps the feedback. */
	private static Reply reply(Req r) {
		String content = r.get("content").trim();
		if (content.isEmpty()) {
			return Accounts.status(1002, "内容不能为空");
		}
		feedback.add(obj("user_id", r.get("user_id").trim(), "content", content, "time", Store.now()));
		StubServer.log("feedback from user " + r.get("user_id").trim() + ": " + content);
		return Accounts.status(1001, "提交成功");
	}

	/** The help posts the user commented on, the latest answered first. */
	private static List<String> answeredPosts(String uid) {
		List<JsonObject> own = new ArrayList<JsonObject>();
		for (JsonObject c : Listen.comments) {
			if (str(c, "kind").equals("help") && str(c, "uid").equals(uid) && Help.post(str(c, "thread")) != null) {
				own.add(c);
			}
		}
		own.sort((x, y) -> Long.compare(Long.parseLong(str(y, "time")), Long.parseLong(str(x, "time"))));
		List<String> posts = new ArrayList<String>();
		for (JsonObject c : own) {
			if (!posts.contains(str(c, "thread"))) {
				posts.add(str(c, "thread"));
			}
		}
		return posts;
	}

	/** Others' comments on the post since the user last read it (or last commented there). */
	private static int unread(String uid, String post) {
		long since = 0;
		for (JsonObject c : Listen.comments) {
			if (str(c, "kind").equals("help") && str(c, "thread").equals(post) && str(c, "uid").equals(uid)) {
				since = Math.max(since, Long.parseLong(str(c, "time")));
			}
		}
		Long read = readReplies.get(uid + ":" + post);
		since = read != null ? Math.max(since, read) : since;
		int n = 0;
		for (JsonObject c : Listen.comments) {
			if (str(c, "kind").equals("help") && str(c, "thread").equals(post) && !str(c, "uid").equals(uid)
					&& Long.parseLong(str(c, "time")) > since) {
				n++;
			}
		}
		return n;
	}

	/** 1907 (uid, page): the posts the user answered, ten a page, each with its unread replies. */
	private static Reply answered(Req r) {
		String uid = r.get("uid").trim();
		List<String> posts = answeredPosts(uid);
		int page = Math.max(1, Store.num(obj("p", r.get("page")), "p"));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * 10; i < posts.size() && i < page * 10; i++) {
			JsonObject o = Help.row(Help.post(posts.get(i)));
			o.addProperty("nolook_comment_num", Integer.toString(unread(uid, posts.get(i))));
			list.add(o);
		}
		return Reply.json(obj("status", list.size() > 0 ? 1001 : 1002, "list", list));
	}

	/** 1120 (user_id): {status, sys_list}, the user's messages newest first. */
	private static Reply messageList(Req r) {
		JsonArray list = new JsonArray();
		for (int i = messages.size() - 1; i >= 0; i--) {
			JsonObject m = messages.get(i);
			if (str(m, "user_id").equals(r.get("user_id").trim())) {
				list.add(obj("push_type", str(m, "push_type"), "content_id", str(m, "content_id"), "url", str(m, "url"),
						"message", str(m, "message"), "create_time", str(m, "create_time")));
			}
		}
		return Reply.json(obj("status", list.size() > 0 ? 1001 : 1002, "sys_list", list));
	}

	/** 2100 (user_id): the activities the user signed up for, in the help board's fields. */
	private static Reply myActivities(Req r) {
		JsonArray list = new JsonArray();
		String uid = r.get("user_id").trim();
		for (JsonObject a : Listen.signedUpFor(uid)) {
			list.add(obj("id", str(a, "id"), "money", "0", "user_id", uid, "title", str(a, "title"), "img", str(a, "img"),
					"content", str(a, "content"), "voice", "", "mobile", "", "is_solve", 0, "is_top", 0, "is_all_top", 0,
					"comment_num", 0, "share_num", 0, "create_time", Long.toString(Store.day(Store.num(a, "start_day")) / 1000),
					"type", str(a, "type"), "nickname", Accounts.nickname(uid), "sex", "", "avatar", Accounts.avatar(uid)));
		}
		return Reply.json(obj("status", list.size() > 0 ? 1001 : 1002, "list", list));
	}

	/**
	 * gift/lottery (user_id): the next entry of the draw, in turn: a talk-show episode, or a prize
	 * while its stock lasts (won: a prize message for the user; none left: is_gots 1002).
	 */
	private static Reply lottery(Req r) {
		String uid = r.get("user_id").trim();
		if (Accounts.user(uid) == null) {
			return Accounts.status(1002, "请先登录");
		}
		JsonArray order = array(seed.get("lottery"));
		JsonObject entry = order.get(draws++ % order.size()).getAsJsonObject().deepCopy();
		if (str(entry, "type").equals("oprah")) {
			entry.remove("type");
			return Reply.json(obj("status", 1001, "data", obj("type", "oprah", "info", entry)));
		}
		JsonObject prize = find("prizes", "id", str(entry, "prize"));
		if (prize == null || Store.num(prize, "stock") <= 0) {
			return Reply.json(obj("status", 1001, "data", obj("type", "gift", "info",
					obj("type", "gift", "is_gots", "1002", "msg", "很遗憾，奖品已经抽完了"))));
		}
		prize.addProperty("stock", Store.num(prize, "stock") - 1);
		String id = Integer.toString(Store.next("prize"));
		won.add(obj("id", id, "user_id", uid, "prize", str(prize, "id")));
		String msg = "恭喜您摇中了" + str(prize, "prize_name");
		addMessage(uid, "prize", id, "/mobileapi/gift/prize&id=", msg + "，请查看领奖信息。", Store.now());
		return Reply.json(obj("status", 1001, "data", obj("type", "gift", "info", obj("type", "gift", "is_gots", "1001",
				"msg", msg, "img", str(prize, "img"), "title", str(prize, "title")))));
	}

	/** gift/prize (id, type=prize), on app.radio.example: {status, info: "{address, title, prize_name}"}. */
	private static Reply prize(Req r) {
		for (JsonObject w : won) {
			if (str(w, "id").equals(r.get("id").trim())) {
				JsonObject p = find("prizes", "id", str(w, "prize"));
				return Reply.json(obj("status", 1001, "info", obj("address", str(p, "address"), "title", str(p, "title"),
						"prize_name", str(p, "prize_name")).toString()));
			}
		}
		return Accounts.status(1002, "奖品不存在");
	}
}
