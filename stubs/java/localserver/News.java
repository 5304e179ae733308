/**
 * Stand-in for the app's news backend (快讯) on app.station.example (not reachable here): the list
 * (1203, "page"), the banner (1204), an article (1205), share and link counts (1201, 1206), the
 * comments of each article (4048-4052) and the news favourites (4021, 4023, 4025), seeded from
 * stubs/data/news.json. An article is named by its url, which the app sends Base64 encoded
 * ("json_url", with or without line breaks). A topic's url lists its articles in the list's shape;
 * pictures, audio and video are the stub's placeholder files.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import localserver.StubServer.Reply;
import localserver.StubServer.Req;

import static localserver.Store.array;
import static localserver.Store.obj;
import static localserver.Store.str;

final class News {

	static final String SITE = "www.news-site.example";
	private static int pageSize;
	/** Articles by url, newest first: the seed's fields plus url, time, show_num, share_num. */
	private static final Map<String, JsonObject> articles = new LinkedHashMap<String, JsonObject>();
	private static final List<String> top = new ArrayList<String>();
	/** {id, pid, url, uid, nickname, avatar, address, comment, time, likes: [uid]}. */
	private static final List<JsonObject> comments = new ArrayList<JsonObject>();
	/** {id, uid, json_url, title, img, starttime}. */
	private static final List<JsonObject> favourites = new ArrayList<JsonObject>();

	private News() {
	}

	static void register() throws IOException {
		JsonObject seed = Store.read("news.json").getAsJsonObject();
		pageSize = Store.num(seed, "pageSize");
		for (JsonElement e : array(seed.get("items"))) {
			JsonObject a = e.getAsJsonObject().deepCopy();
			String id = str(a, "newsid");
			a.addProperty("url", "http://" + SITE + "/app/" + ("专题".equals(str(a, "type")) ? "topic/" : "news/") + id);
			a.addProperty("time", Store.fmt(Store.now() - Store.num(a, "minutes_ago") * 60000L, "yyyy-MM-dd HH:mm"));
			a.addProperty("show_num", 10 + Integer.parseInt(id) % 7);
			a.addProperty("share_num", Integer.parseInt(id) % 5);
			articles.put(str(a, "url"), a);
		}
		for (JsonElement e : array(seed.get("top"))) {
			top.add(e.getAsString());
		}
		for (JsonElement e : array(seed.get("comments"))) {
			JsonObject c = e.getAsJsonObject();
			JsonObject a = byId(str(c, "newsid"));
			JsonArray likes = new JsonArray();
			for (int i = 0; i < Store.num(c, "likes"); i++) {
				likes.add("seed" + i);
			}
			comments.add(obj("id", Integer.toString(Store.next("comment")), "pid", "0", "url", str(a, "url"),
					"uid", str(c, "uid"), "nickname", str(c, "nickname"), "avatar", Accounts.DEFAULT_AVATAR,
					"address", str(c, "address"), "comment", str(c, "comment"),
					"time", Store.now() - Store.num(c, "minutes_ago") * 60000L, "likes", likes));
		}
		StubServer.api("mobileapi/news/list", r -> Reply.json(list(new ArrayList<JsonObject>(articles.values()),
				Math.max(1, Store.num(obj("p", r.get("page")), "p")))));
		StubServer.api("mobileapi/news/top_new", News::banner);
		StubServer.api("mobileapi/news/detail", News::detail);
		StubServer.api("mobileapi/news/share", r -> count(article(r.get("json_url")), "share_num"));
		StubServer.api("mobileapi/news/linkshownum", r -> count(byId(r.get("newsid")), "show_num"));
		StubServer.api("mobileapi/news/list_comment", News::commentList);
		StubServer.api("mobileapi/news/add_comment", News::addComment);
		StubServer.api("mobileapi/news/dianzan", News::like);
		StubServer.api("mobileapi/news/del_comment", News::deleteComment);
		StubServer.api("mobileapi/news/iscomment", News::isComment);
		StubServer.api("mobileapi/news/collection", News::addFavourite);
		StubServer.api("mobileapi/news/collection_list", News::favouriteList);
		StubServer.api("mobileapi/news/collection_del", News::deleteFavourite);
		for (JsonObject a : articles.values()) {
			String path = str(a, "url").substring(("http://" + SITE).length());
			if ("专题".equals(str(a, "type"))) {
				StubServer.on(SITE, path, r -> Reply.json(list(topicArticles(a), 1)));
			}
			if (!str(a, "video").isEmpty()) {
				StubServer.on("media.station.example", str(a, "video").substring("http://media.station.example".length()),
						r -> new Reply(200, "video/mp4", Store.wav));
			}
			if (!str(a, "interLink").isEmpty()) {
				StubServer.on(SITE, str(a, "interLink").substring(("http://" + SITE).length()), r -> new Reply(200,
						"text/html; charset=utf-8", ("<html><body><h3>" + str(a, "title") + "</h3>" + str(a, "body")
								+ "</body></html>").getBytes(StandardCharsets.UTF_8)));
			}
		}
	}

	private static JsonObject byId(String newsid) {
		for (JsonObject a : articles.values()) {
			if (str(a, "newsid").equals(newsid.trim())) {
				return a;
			}
		}
		return null;
	}

	/** The article a json_url names: Base64 of its url (line breaks and all), or the url itself. */
	static JsonObject article(String jsonUrl) {
		String s = jsonUrl.replaceAll("\\s", "");
		try {
			s = new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			// not Base64: the url as it is
		}
		return articles.get(s.trim());
	}

	private static List<JsonObject> topicArticles(JsonObject topic) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : array(topic.get("topic"))) {
			found.add(byId(e.getAsString()));
		}
		return found;
	}

	private static JsonArray pictures(JsonObject a) {
		JsonArray pics = new JsonArray();
		int i = 0;
		for (JsonElement e : array(a.get("pictures"))) {
			pics.add(obj("picurl", "http://" + Store.BACKEND + "/web/statics/news/" + str(a, "newsid") + "_" + ++i + ".jpg",
					"pictxt", e.getAsString()));
		}
		return pics;
	}

	/** The list's item: every key on every item, as the app's parser asks. */
	private static JsonObject item(JsonObject a) {
		return obj("title", str(a, "title"), "image", "http://" + Store.BACKEND + "/web/statics/news/" + str(a, "newsid") + ".png",
				"audio", str(a, "audio"), "newsid", str(a, "newsid"), "url", str(a, "url"), "abstract", str(a, "abstract"),
				"time", str(a, "time"), "author", str(a, "author"), "source", str(a, "source"), "type", str(a, "type"),
				"interLink", str(a, "interLink"), "image2", pictures(a), "show_num", str(a, "show_num"),
				"share_num", str(a, "share_num"), "hot", Store.num(a, "hot"));
	}

	/** 1203: {news: [item]}, a page of pageSize. */
	private static JsonObject list(List<JsonObject> all, int page) {
		JsonArray news = new JsonArray();
		for (int i = (page - 1) * pageSize; i < all.size() && i < page * pageSize; i++) {
			news.add(item(all.get(i)));
		}
		return obj("news", news);
	}

	/** 1204: {toplist: [{title, image, url}]}. */
	private static Reply banner(Req r) {
		JsonArray list = new JsonArray();
		for (String id : top) {
			JsonObject a = byId(id);
			list.add(obj("title", str(a, "title"), "image", "http://" + Store.BACKEND + "/web/statics/news/top_" + id + ".jpg",
					"url", str(a, "url")));
		}
		return Reply.json(obj("toplist", list));
	}

	private static int commentCount(String url) {
		int n = 0;
		for (JsonObject c : comments) {
			n += str(c, "url").equals(url) ? 1 : 0;
		}
		return n;
	}

	private static String isCommentOf(JsonObject a) {
		return str(a, "is_comment").isEmpty() ? "1" : str(a, "is_comment");
	}

	/** 1205 (json_url): the article with its Base64 HTML content; each read counts a view. */
	private static Reply detail(Req r) {
		JsonObject a = article(r.get("json_url"));
		if (a == null) {
			return Accounts.status(1002, "文章不存在");
		}
		a.addProperty("show_num", Store.num(a, "show_num") + 1);
		JsonObject o = item(a);
		o.remove("interLink");
		o.addProperty("content", Base64.getEncoder().encodeToString(str(a, "body").getBytes(StandardCharsets.UTF_8)));
		o.addProperty("video", str(a, "video"));
		o.addProperty("comment_num", Integer.toString(commentCount(str(a, "url"))));
		o.addProperty("is_comment", isCommentOf(a));
		return Reply.json(o);
	}

	/** 1201 and 1206: a count of the article goes up by one. */
	private static Reply count(JsonObject a, String key) {
		if (a == null) {
			return Accounts.status(1002, "文章不存在");
		}
		a.addProperty(key, Store.num(a, key) + 1);
		return Reply.json(obj("status", 1001, key, str(a, key)));
	}

	private static JsonObject comment(JsonObject c, int floor) {
		String uid = str(c, "uid");
		JsonObject user = Accounts.user(uid);
		JsonArray replied = new JsonArray();
		int n = 0;
		for (JsonObject reply : comments) {
			if (str(reply, "pid").equals(str(c, "id"))) {
				replied.add(comment(reply, ++n));
			}
		}
		return obj("id", str(c, "id"), "pid", str(c, "pid"), "json_url", str(c, "url"), "uid", uid,
				"comment", str(c, "comment"), "address", str(c, "address"),
				"nickname", user != null ? str(user, "nickname") : str(c, "nickname"),
				"avatar", user != null ? Accounts.avatar(uid) : str(c, "avatar"),
				"lv", "Lv" + (user != null ? 1 + Store.num(user, "integral") / 100 : 1), "rank", "听友",
				"level", floor + "楼", "create_time", Store.fmt(Long.parseLong(str(c, "time")), "yyyy-MM-dd HH:mm"),
				"zan", Integer.toString(array(c.get("likes")).size()), "replied", replied);
	}

	/** 4049 (json_url, page, pagenum): {status, data}, the comments newest first with their replies. */
	private static Reply commentList(Req r) {
		JsonObject a = article(r.get("json_url"));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject c : comments) {
			if (a != null && str(c, "url").equals(str(a, "url")) && str(c, "pid").equals("0")) {
				found.add(0, c);
			}
		}
		int page = Math.max(1, Store.num(obj("p", r.get("page")), "p"));
		int per = Math.max(1, Store.num(obj("p", r.get("pagenum")), "p"));
		JsonArray data = new JsonArray();
		for (int i = (page - 1) * per; i < found.size() && i < page * per; i++) {
			data.add(comment(found.get(i), found.size() - i));
		}
		return Reply.json(obj("status", "1001", "data", data));
	}

	private static JsonObject findComment(String id) {
		for (JsonObject c : comments) {
			if (str(c, "id").equals(id.trim())) {
				return c;
			}
		}
		return null;
	}

	/** 4048 (json_url, uid, comment, pid, address): 1003 where the article takes no comments. */
	private static Reply addComment(Req r) {
		JsonObject a = article(r.get("json_url"));
		String pid = r.get("pid").trim().isEmpty() ? "0" : r.get("pid").trim();
		if (a == null) {
			return Accounts.status(1002, "文章不存在");
		} else if (Accounts.user(r.get("uid")) == null) {
			return Accounts.status(1002, "请先登录");
		} else if ("0".equals(isCommentOf(a))) {
			return Accounts.status(1003, "该快讯暂不允许评论");
		} else if (r.get("comment").trim().isEmpty()) {
			return Accounts.status(1002, "评论内容不能为空");
		} else if (!pid.equals("0") && findComment(pid) == null) {
			return Accounts.status(1002, "回复的评论不存在");
		}
		comments.add(obj("id", Integer.toString(Store.next("comment")), "pid", pid, "url", str(a, "url"),
				"uid", r.get("uid").trim(), "address", r.get("address"), "comment", r.get("comment").trim(),
				"time", Store.now(), "likes", new JsonArray()));
		return Accounts.status(1001, "评论成功");
	}

	/** 4050 (id, u_id): one like per user; answers the comment's likes. */
	private static Reply like(Req r) {
		JsonObject c = findComment(r.get("id"));
		if (c == null) {
			return Accounts.status(1002, "评论不存在");
		} else if (Accounts.user(r.get("u_id")) == null) {
			return Accounts.status(1002, "请先登录");
		}
		JsonArray likes = array(c.get("likes"));
		for (JsonElement e : likes) {
			if (e.getAsString().equals(r.get("u_id").trim())) {
				return Accounts.status(1002, "您已经赞过了");
			}
		}
		likes.add(r.get("u_id").trim());
		return Reply.json(obj("status", 1001, "info", "点赞成功", "zan", Integer.toString(likes.size())));
	}

	/** 4051 (id): deletes a comment and its replies. */
	private static Reply deleteComment(Req r) {
		JsonObject c = findComment(r.get("id"));
		if (c == null) {
			return Accounts.status(1002, "评论不存在");
		}
		for (Iterator<JsonObject> it = comments.iterator(); it.hasNext();) {
			JsonObject o = it.next();
			if (o == c || str(o, "pid").equals(str(c, "id"))) {
				it.remove();
			}
		}
		return Accounts.status(1001, "删除成功");
	}

	/** 4052 (json_url): {status, info: {comment_num, is_comment}}. */
	private static Reply isComment(Req r) {
		JsonObject a = article(r.get("json_url"));
		if (a == null) {
			return Accounts.status(1002, "文章不存在");
		}
		return Reply.json(obj("status", "1001", "info", obj("comment_num", Integer.toString(commentCount(str(a, "url"))),
				"is_comment", isCommentOf(a))));
	}

	/** 4021 (uid, json_url, title, img, starttime). */
	private static Reply addFavourite(Req r) {
		if (Accounts.user(r.get("uid")) == null) {
			return Accounts.status(1002, "请先登录");
		}
		for (JsonObject f : favourites) {
			if (str(f, "uid").equals(r.get("uid").trim()) && str(f, "json_url").equals(r.get("json_url"))) {
				return Accounts.status(1002, "已收藏");
			}
		}
		favourites.add(obj("id", Integer.toString(Store.next("newsfavourite")), "uid", r.get("uid").trim(),
				"json_url", r.get("json_url"), "title", r.get("title"), "img", r.get("img"), "starttime", r.get("starttime")));
		return Accounts.status(1001, "收藏成功");
	}

	/** 4025 (uid): {status, list: [{id, json_url, title, img, starttime}]}. */
	private static Reply favouriteList(Req r) {
		JsonArray list = new JsonArray();
		for (JsonObject f : favourites) {
			if (str(f, "uid").equals(r.get("uid").trim())) {
				list.add(f.deepCopy());
			}
		}
		return Reply.json(obj("status", 1001, "list", list));
	}

	/** 4023 (id, json_url): id is the favourite's id, or the user's id right after adding. */
	private static Reply deleteFavourite(Req r) {
		for (Iterator<JsonObject> it = favourites.iterator(); it.hasNext();) {
			JsonObject f = it.next();
			if (str(f, "json_url").equals(r.get("json_url"))
					&& (str(f, "id").equals(r.get("id").trim()) || str(f, "uid").equals(r.get("id").trim()))) {
				it.remove();
				return Accounts.status(1001, "取消收藏成功");
			}
		}
		return Accounts.status(1002, "收藏不存在");
	}
}
