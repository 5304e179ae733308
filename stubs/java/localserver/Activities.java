/**
 * Stand-in for the app's activity backend (not reachable here): the detail of a listen activity
 * (1125), its vote candidates, the votes and their results (1711, 1710, 1715). The activities are
 * those of stubs/data/activities.json that {@link Listen} holds: "kind" is the detail's type
 * (activity, pay, donation, candidate; activity when missing), with its sign-up, price, vote and
 * points settings and its candidates. Votes are kept in memory; candidates' pictures, clips and
 * videos are placeholder files on the stand-in's hosts. Payments are made on the bank's page, a
 * payment service not rebuilt here: nothing records a payment or a donation.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import localserver.StubServer.Reply;
import localserver.StubServer.Req;

import static localserver.Store.array;
import static localserver.Store.obj;
import static localserver.Store.str;

final class Activities {

	private static final String MEDIA = "http://" + Listen.MEDIA + "/";
	/** Votes by candidate id. */
	private static final Map<String, Integer> counts = new HashMap<String, Integer>();
	/** Each vote: {u_id, a_id, id, phone, people, target, device, ip, address, time}. */
	private static final List<JsonObject> votes = new ArrayList<JsonObject>();

	private Activities() {
	}

	static void register() {
		for (JsonObject a : Listen.activities) {
			for (JsonElement e : array(a.get("candidates"))) {
				JsonObject c = e.getAsJsonObject();
				counts.put(str(c, "id"), Store.num(c, "tou_num"));
				video(str(c, "movie"));
			}
			video(str(a, "movie"));
		}
		StubServer.api("mobileapi/service/activity_detail_xing", Activities::detail);
		StubServer.api("mobileapi/candidate/tou_num", Activities::vote);
		StubServer.api("mobileapi/candidate/list", Activities::results);
		StubServer.api("mobileapi/candidate/candidatelist", Activities::candidate);
	}

	/** Serves a video of the data as the placeholder media the player plays. */
	private static void video(String path) {
		if (!path.isEmpty()) {
			StubServer.on(Listen.MEDIA, "/" + path, r -> new Reply(200, "video/mp4", Store.wav));
		}
	}

	static String kind(JsonObject a) {
		return str(a, "kind").isEmpty() ? "activity" : str(a, "kind");
	}

	static boolean allowsSignUp(JsonObject a) {
		return !str(a, "is_allow_sign").equals("0");
	}

	private static String or(JsonObject a, String key, String dflt) {
		return str(a, key).isEmpty() ? dflt : str(a, key);
	}

	private static String media(String path) {
		return path.isEmpty() || path.startsWith("http") ? path : MEDIA + path;
	}

	private static String base64(String html) {
		return Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8));
	}

	private static JsonObject find(String id) {
		for (JsonObject a : Listen.activities) {
			if (str(a, "id").equals(id.trim())) {
				return a;
			}
		}
		return null;
	}

	private static JsonArray candidates(JsonObject a) {
		JsonArray list = new JsonArray();
		for (JsonElement e : array(a.get("candidates"))) {
			JsonObject c = e.getAsJsonObject();
			list.add(obj("id", str(c, "id"), "img", media(str(c, "img")), "is_limit", or(c, "is_limit", "0"),
					"name", str(c, "name"), "tou_num", Integer.toString(counts.get(str(c, "id")))));
		}
		return list;
	}

	/**
	 * 1125 (activity_id, type, uid): the detail, its candidates (never null) and integralchecked, 0
	 * when the user's points reach the activity's minimum.
	 */
	private static Reply detail(Req r) {
		JsonObject a = find(r.get("activity_id"));
		if (a == null) {
			return Accounts.status(1002, "活动不存在");
		}
		JsonObject u = Accounts.user(r.get("uid"));
		int points = u == null ? 0 : Store.num(u, "integral");
		JsonObject list = obj("id", str(a, "id"), "title", str(a, "title"), "img", str(a, "img"),
				"html", base64("<p>" + str(a, "content") + "</p>"), "money", or(a, "money", "0"),
				"is_allow_sign", allowsSignUp(a) ? "1" : "0", "max_num", or(a, "max_num", "0"),
				"r_num", or(a, "r_num", "0"), "start_date", Store.fmt(Listen.startOf(a), "yyyy-MM-dd"),
				"state", Listen.ongoing(a) ? 1 : 0, "tou_type", or(a, "tou_type", "0"), "type", kind(a),
				"integralmodel", or(a, "integralmodel", "0"), "movie", media(str(a, "movie")));
		return Reply.json(obj("status", 1001, "info", obj("list", list, "candidate", candidates(a),
				"integralchecked", points >= Store.num(a, "min_points") ? 0 : 1)));
	}

	/**
	 * 1711 (id "3" or "3,7,", a_id, type, u_id; phone, people, target, device, ip, address, time
	 * kept with the vote): one vote per user and activity, for up to the allowed number of its
	 * candidates that are open to votes.
	 */
	private static Reply vote(Req r) {
		JsonObject a = find(r.get("a_id"));
		if (Accounts.user(r.get("u_id")) == null) {
			return Accounts.status(1002, "请先登录");
		}
		if (a == null || !kind(a).equals("candidate") || !Listen.ongoing(a) || !allowsSignUp(a)) {
			return Accounts.status(1002, "投票活动不存在或已结束");
		}
		Set<String> ids = new LinkedHashSet<String>();
		for (String id : r.get("id").split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		int allowed = or(a, "tou_type", "0").equals("0") ? 1 : Store.num(a, "r_num");
		if (ids.isEmpty() || ids.size() > allowed) {
			return Accounts.status(1002, "最多可投" + allowed + "票");
		}
		for (String id : ids) {
			JsonObject c = null;
			for (JsonElement e : array(a.get("candidates"))) {
				c = str(e.getAsJsonObject(), "id").equals(id) ? e.getAsJsonObject() : c;
			}
			if (c == null || !or(c, "is_limit", "0").equals("0")) {
				return Accounts.status(1002, "该候选人暂时不能被投票");
			}
		}
		for (JsonObject v : votes) {
			if (str(v, "u_id").equals(r.get("u_id").trim()) && str(v, "a_id").equals(str(a, "id"))) {
				return Accounts.status(1002, "您已经投过票了");
			}
		}
		JsonObject v = obj("u_id", r.get("u_id").trim(), "a_id", str(a, "id"), "id", String.join(",", ids));
		for (String k : new String[] { "phone", "people", "target", "device", "ip", "address", "time" }) {
			v.addProperty(k, r.get(k));
		}
		votes.add(v);
		for (String id : ids) {
			counts.put(id, counts.get(id) + 1);
		}
		StubServer.log("vote " + v);
		return Accounts.status(1001, "投票成功");
	}

	/** 1710 (id, type): the activity's candidates with their counts. */
	private static Reply results(Req r) {
		JsonObject a = find(r.get("id"));
		JsonArray list = a == null ? new JsonArray() : candidates(a);
		return Reply.json(obj("status", list.size() > 0 ? 1001 : 1002, "list", list));
	}

	/** 1715 (id): a candidate's page: its text (Base64 HTML), picture, clip and video. */
	private static Reply candidate(Req r) {
		for (JsonObject a : Listen.activities) {
			for (JsonElement e : array(a.get("candidates"))) {
				JsonObject c = e.getAsJsonObject();
				if (str(c, "id").equals(r.get("id").trim())) {
					byte[] w = Store.wav;
					// Every candidate with a voice gets the length of the same placeholder WAV,
					// where each real clip would have its own. The length is the header's data
					// size at offset 40 divided by its byte rate at offset 28, as in a canonical
					// 44-byte WAV header. Integer division drops the fraction, so a clip shorter
					// than a second gives an empty voice_length.
					int seconds = str(c, "voice").isEmpty() ? 0 : le(w, 40) / le(w, 28);
					return Reply.json(obj("status", 1001, "info", obj("comment", base64("<p>" + str(c, "comment") + "</p>"),
							"img", media(str(c, "img")), "type", "listen", "t_id", str(a, "id"), "name", str(c, "name"),
							"voice", media(str(c, "voice")), "movie", media(str(c, "movie")),
							"voice_length", seconds > 0 ? seconds + "\"" : "")));
				}
			}
		}
		return Accounts.status(1002, "候选人不存在");
	}

	/** A little-endian int of the WAV header. */
	private static int le(byte[] b, int at) {
		return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
	}
}
