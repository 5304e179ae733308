/**
 * Stand-in for the app's help (帮忙) backend on app.station.example (not reachable here): the board
 * of posts and its banner, a post's detail, views and shares, its comments (in the shared comment
 * store under "help", so the shared delete removes them) and best reply, follows, sign-ups for
 * activity posts, post types and tags, new posts, and the days of the 992 show. Seeded from
 * stubs/data/help.json; times are worked out from the clock; everything else lives in memory.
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

final class Help {

	private static JsonObject seed, show;
	/** Posts, newest first: the BangmangList fields as stored, plus "icon_ids", "rescue", "best". */
	private static final List<JsonObject> posts = new ArrayList<JsonObject>();
	/** Follows: {id, uid, help_id}. */
	private static final List<JsonObject> follows = new ArrayList<JsonObject>();
	/** "user_id:post id" of the users signed up for an activity post. */
	private static final Set<String> signups = new HashSet<String>();

	private Help() {
	}

	static void register() throws IOException {
		seed = Store.read("help.json").getAsJsonObject();
		show = seed.getAsJsonObject("show");
		long now = Store.now();
		for (JsonElement e : array(seed.get("posts"))) {
			JsonObject p = e.getAsJsonObject().deepCopy();
			p.addProperty("create_time", Long.toString((now - Store.num(p, "minutes_ago") * 60000L) / 1000));
			p.addProperty("best", "0");
			posts.add(p);
			Store.seen("help", Store.num(p, "id"));
		}
		for (JsonElement e : array(seed.get("comments"))) {
			JsonObject s = e.getAsJsonObject();
			Listen.comments.add(obj("id", Integer.toString(Store.next("comment")), "kind", "help", "thread", str(s, "thread"),
					"uid", str(s, "uid"), "nickname", str(s, "nickname"), "comment", str(s, "comment"), "img", "",
					"pid", "0", "title", "", "time", now - Store.num(s, "minutes_ago") * 60000L));
		}
		StubServer.api("mobileapi/help/list_other", Help::list);
		StubServer.api("mobileapi/help/banner_list", Help::banner);
		StubServer.api("mobileapi/help/dajia", Help::days);
		StubServer.api("mobileapi/help/detail", Help::detail);
		StubServer.api("mobileapi/help/look", r -> count(r.get("id"), "look_num"));
		StubServer.api("mobileapi/help/share", r -> count(r.get("content_id"), "share_num"));
		StubServer.api("mobileapi/help/comment_list_page", Help::comments);
		StubServer.api("mobileapi/help/comment_insert", r -> comment(r, r.get("pid")));
		StubServer.api("mobileapi/help/comment", r -> comment(r, r.get("pid")));
		StubServer.api("mobileapi/help/bestreply", Help::bestReply);
		StubServer.api("mobileapi/help/collection", Help::follow);
		StubServer.api("mobileapi/help/collectiondel", Help::unfollow);
		StubServer.api("mobileapi/help/collectionlst", Help::followed);
		StubServer.api("mobileapi/help/has_activity", r -> Accounts.status(
				signups.contains(r.get("user_id").trim() + ":" + r.get("activity_id").trim()) ? 1001 : 1002, ""));
		StubServer.api("mobileapi/beautiful/activity_help_apply", Help::signUp);
		StubServer.api("mobileapi/help/list_type", r -> Reply.json(obj("status", 1001, "list", seed.get("types"))));
		StubServer.api("mobileapi/help/list_icon", r -> Reply.json(obj("status", 1001, "list", seed.get("tags"))));
		StubServer.api("mobileapi/help/insert", Help::insert);
	}

	static JsonObject post(String id) {
		for (JsonObject p : posts) {
			if (str(p, "id").equals(id.trim())) {
				return p;
			}
		}
		return null;
	}

	private static String typeName(String type) {
		for (JsonElement e : array(seed.get("types"))) {
			if (str(e.getAsJsonObject(), "id").equals(type)) {
				return str(e.getAsJsonObject(), "name");
			}
		}
		return type.equals("activity") ? "爱心活动" : type.equals("donation") ? "爱心捐助" : "";
	}

	private static List<JsonObject> threadComments(String postId) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject c : Listen.comments) {
			if (str(c, "kind").equals("help") && str(c, "thread").equals(postId)) {
				found.add(c);
			}
		}
		found.sort((x, y) -> Long.compare(Long.parseLong(str(y, "time")), Long.parseLong(str(x, "time"))));
		return found;
	}

	/** A comment as BMPingLun: the shared form, with its time in seconds as the help screens read it. */
	private static JsonObject helpComment(JsonObject c) {
		JsonObject o = Listen.comment(c);
		o.addProperty("create_time", Long.toString(Long.parseLong(str(c, "time")) / 1000));
		o.addProperty("voice_len", "0");
		return o;
	}

	/** A post as BangmangList (1801): every field a string but activity_on, never a null. */
	static JsonObject row(JsonObject p) {
		String uid = str(p, "user_id");
		JsonArray icons = new JsonArray();
		for (JsonElement id : array(p.get("icon_id"))) {
			for (JsonElement t : array(seed.get("tags"))) {
				if (str(t.getAsJsonObject(), "id").equals(id.getAsString())) {
					icons.add(t);
				}
			}
		}
		String nick = str(p, "nickname").isEmpty() ? Accounts.nickname(uid) : str(p, "nickname");
		JsonObject o = obj("id", str(p, "id"), "user_id", uid, "title", str(p, "title"), "content", str(p, "content"),
				"img", str(p, "img"), "voice", "", "type", str(p, "type"), "type_name", typeName(str(p, "type")),
				"type_img", "", "nickname", nick, "avatar", Accounts.avatar(uid), "sex", "1",
				"mobile", str(p, "mobile"), "mobile_hidden", str(p, "mobile_hidden").isEmpty() ? "0" : str(p, "mobile_hidden"),
				"position", str(p, "position"), "position_x", str(p, "position_x"), "position_y", str(p, "position_y"),
				"position_hidden", str(p, "position_hidden").isEmpty() ? "0" : str(p, "position_hidden"),
				"create_time", str(p, "create_time"), "comment_num", Integer.toString(threadComments(str(p, "id")).size()),
				"look_num", Integer.toString(Store.num(p, "look_num")), "share_num", Integer.toString(Store.num(p, "share_num")),
				"nolook_comment_num", "0", "icon_id", icons, "rescue_id", array(p.get("rescue")),
				"activity_on", Store.num(p, "activity_on"), "c_image", "", "r_image", "");
		return o;
	}

	/** 1801 (page or currentPage, pageNumber, type, name): a page of posts, newest first. */
	private static Reply list(Req r) {
		String type = r.get("type").trim(), name = r.get("name").trim();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject p : posts) {
			if ((type.isEmpty() || str(p, "type").equals(type))
					&& (name.isEmpty() || str(p, "title").contains(name) || str(p, "content").contains(name))) {
				found.add(p);
			}
		}
		int page = Math.max(1, parse(r.any("page", "currentPage"), 1));
		int per = Math.max(1, parse(r.get("pageNumber"), 10));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * per; i < found.size() && i < page * per; i++) {
			list.add(row(found.get(i)));
		}
		return Reply.json(obj("status", 1001, "list", list));
	}

	/** 4042: {status, data: [BmBannerList]}, the posts the seed marks as banners. */
	private static Reply banner(Req r) {
		JsonArray data = new JsonArray();
		for (JsonObject p : posts) {
			if (p.has("banner")) {
				JsonObject o = row(p);
				o.addProperty("image", "http://" + Store.BACKEND + "/uploads/help/banner_" + str(p, "id") + ".jpg");
				o.addProperty("b_image", str(o, "image"));
				o.addProperty("is_allow_sign", str(p, "is_allow_sign"));
				data.add(o);
			}
		}
		return Reply.json(obj("status", 1001, "data", data));
	}

	/** 1902: {status, lst: [RQItem]}, one recording of the 992 show per past day, oldest first. */
	private static Reply days(Req r) {
		JsonArray lst = new JsonArray();
		long start = Store.clock(str(show, "start")), end = Store.clock(str(show, "end"));
		for (int d = -Store.num(show, "days"); d <= 0; d++) {
			long day = Store.day(d);
			if (day + end > Store.now()) {
				continue;
			}
			// Every day's entry gives the placeholder WAV's length as its size, one value for all
			// days, where real recordings would each have their own size.
			lst.add(obj("id", Long.toString(day / 1000), "castId", "992", "programTitle", str(show, "title"),
					"radioTitle", "交通广播", "filename", "help/992/" + Store.fmt(day, "yyyyMMdd") + ".wav",
					"startTime", Store.fmt(day + start, "yyyy-MM-dd HH:mm:ss"),
					"createdTime", Store.fmt(day + end, "yyyy-MM-dd HH:mm:ss"), "duration", (end - start) / 1000,
					"size", Store.wav.length));
		}
		return Reply.json(obj("status", 1001, "lst", lst));
	}

	/** 2002 (content_id, uid): {status, info: BMActivity}, with the follow of that user and the best reply. */
	private static Reply detail(Req r) {
		JsonObject p = post(r.get("content_id"));
		if (p == null) {
			return Accounts.status(1002, "内容不存在");
		}
		JsonObject info = row(p);
		String cid = "";
		int followers = 0;
		for (JsonObject f : follows) {
			if (str(f, "help_id").equals(str(p, "id"))) {
				followers++;
				if (str(f, "uid").equals(r.get("uid").trim())) {
					cid = str(f, "id");
				}
			}
		}
		JsonObject best = null;
		for (JsonObject c : Listen.comments) {
			if (str(c, "id").equals(str(p, "best")) && str(c, "kind").equals("help")) {
				best = helpComment(c);
			}
		}
		info.add("help_comment", best != null ? best : obj("id", "0"));
		info.addProperty("collection", cid.isEmpty() ? 0 : 1);
		info.addProperty("cid", cid);
		info.addProperty("collection_num", Integer.toString(followers));
		info.addProperty("html", Base64.getEncoder().encodeToString(str(p, "html").getBytes(StandardCharsets.UTF_8)));
		info.addProperty("money", str(p, "money"));
		info.addProperty("is_allow_sign", str(p, "is_allow_sign").isEmpty() ? "0" : str(p, "is_allow_sign"));
		info.addProperty("integralmodel", "0");
		info.addProperty("voice_length", "0");
		info.addProperty("movie", "");
		return Reply.json(obj("status", 1001, "info", info));
	}

	/** 1904 (id) and 2088 (content_id): one more view or share of a post. */
	private static Reply count(String id, String field) {
		JsonObject p = post(id);
		if (p == null) {
			return Accounts.status(1002, "内容不存在");
		}
		p.addProperty(field, Store.num(p, field) + 1);
		return Accounts.status(1001, "");
	}

	/** 2020 (content_id, page): a page of ten of the post's comments, newest first; 1002 when none. */
	private static Reply comments(Req r) {
		List<JsonObject> found = threadComments(r.get("content_id").trim());
		int page = Math.max(1, parse(r.get("page"), 1));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * 10; i < found.size() && i < page * 10; i++) {
			list.add(helpComment(found.get(i)));
		}
		return Reply.json(obj("status", list.size() > 0 ? 1001 : 1002, "list", list));
	}

	/** 2021, 2022 (content_id, comment, comment_user_id, pid, img): a comment on a post that exists. */
	private static Reply comment(Req r, String pid) {
		if (post(r.get("content_id")) == null) {
			return Accounts.status(1002, "内容不存在");
		}
		return Listen.addComment(r, "help", r.get("content_id"), r.get("comment_user_id"), pid);
	}

	/** 1903 (id): the comment becomes its post's best reply. */
	private static Reply bestReply(Req r) {
		for (JsonObject c : Listen.comments) {
			if (str(c, "id").equals(r.get("id").trim()) && str(c, "kind").equals("help") && post(str(c, "thread")) != null) {
				post(str(c, "thread")).addProperty("best", str(c, "id"));
				return Accounts.status(1001, "采纳成功");
			}
		}
		return Accounts.status(1002, "评论不存在");
	}

	/** 1905 (uid, help_id): a known user follows a post; {status, id}. */
	private static Reply follow(Req r) {
		String uid = r.get("uid").trim(), help = r.any("help_id", "id");
		if (Accounts.user(uid) == null || post(help) == null) {
			return Accounts.status(1002, "请先登录");
		}
		for (JsonObject f : follows) {
			if (str(f, "uid").equals(uid) && str(f, "help_id").equals(help)) {
				return Accounts.status(1003, "已关注");
			}
		}
		String id = Integer.toString(Store.next("help_follow"));
		follows.add(obj("id", id, "uid", uid, "help_id", help));
		return Reply.json(obj("status", 1001, "info", "关注成功", "id", id));
	}

	/** 1908 (id: comma list of follow ids). */
	private static Reply unfollow(Req r) {
		Set<String> ids = new HashSet<String>();
		for (String s : r.get("id").split(",")) {
			ids.add(s.trim());
		}
		boolean removed = false;
		for (Iterator<JsonObject> it = follows.iterator(); it.hasNext();) {
			if (ids.contains(str(it.next(), "id"))) {
				it.remove();
				removed = true;
			}
		}
		return Accounts.status(removed ? 1001 : 1002, removed ? "取消成功" : "没有关注");
	}

	/** 1906 (uid): {status, list: [collection_id + BangmangList]}, the user's follows. */
	private static Reply followed(Req r) {
		JsonArray list = new JsonArray();
		for (JsonObject f : follows) {
			JsonObject p = post(str(f, "help_id"));
			if (str(f, "uid").equals(r.get("uid").trim()) && p != null) {
				JsonObject o = row(p);
				o.addProperty("collection_id", str(f, "id"));
				list.add(o);
			}
		}
		return Reply.json(obj("status", list.size() > 0 ? 1001 : 1002, "list", list));
	}

	/** 2030 (user_id, activity_id, name, mobile): signs a known user up for an open activity post. */
	private static Reply signUp(Req r) {
		JsonObject p = post(r.get("activity_id"));
		if (Accounts.user(r.get("user_id")) == null) {
			return Accounts.status(1002, "请先登录");
		}
		if (p == null || !"1".equals(str(p, "is_allow_sign")) || Store.num(p, "activity_on") != 1) {
			return Accounts.status(1002, "活动不存在或已结束");
		}
		if (r.get("name").trim().isEmpty() || !r.get("mobile").trim().matches("1\\d{10}")) {
			return Accounts.status(1002, "请填写姓名和手机号");
		}
		if (!signups.add(r.get("user_id").trim() + ":" + str(p, "id"))) {
			return Accounts.status(1003, "已报名");
		}
		return Accounts.status(1001, "报名成功");
	}

	/** 2001: a known user's new post (type, icon_id, title, content, mobile, position ... with hide flags) heads the board. */
	private static Reply insert(Req r) {
		String uid = r.get("user_id").trim();
		if (Accounts.user(uid) == null) {
			return Accounts.status(1002, "请先登录");
		}
		if (r.get("content").trim().isEmpty() || r.get("type").trim().isEmpty()) {
			return Accounts.status(1002, "请填写类型和内容");
		}
		JsonArray icons = new JsonArray();
		for (String s : r.get("icon_id").split(",")) {
			if (!s.trim().isEmpty()) {
				icons.add(s.trim());
			}
		}
		String id = Integer.toString(Store.next("help"));
		posts.add(0, obj("id", id, "user_id", uid, "type", r.get("type").trim(), "title", r.get("title").trim(),
				"content", r.get("content").trim(), "mobile", r.get("mobile").trim(), "mobile_hidden", r.get("mobile_hidden"),
				"position", r.get("position"), "position_x", r.get("position_x"), "position_y", r.get("position_y"),
				"position_hidden", r.get("position_hidden"), "icon_id", icons, "look_num", 0, "share_num", 0,
				"create_time", Long.toString(Store.now() / 1000), "best", "0"));
		return Accounts.status(1001, "发布成功");
	}

	private static int parse(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
