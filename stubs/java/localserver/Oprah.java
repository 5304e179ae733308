/**
 * Stand-in for the app's talk-show (oprah) backend on app.station.example (not reachable here):
 * the presenter detail routes oprah/oprah_info (3004) and oprah/oprah_column (3005), seeded from
 * stubs/data/oprah.json. A programme's audio is a URL on the stub's media host, which serves its
 * WAV, and its images are the stub's placeholder images; creation times are worked out from the
 * clock ("days_ago").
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

import static localserver.Store.array;
import static localserver.Store.obj;
import static localserver.Store.str;

final class Oprah {

	/** Presenters: {id, nickname, avatar, content, columns: [programme]}. */
	private static JsonArray presenters;

	private Oprah() {
	}

	static void register() throws IOException {
		presenters = array(Store.read("oprah.json").getAsJsonObject().get("presenters"));
		StubServer.api("mobileapi/oprah/oprah_info", Oprah::info);
		StubServer.api("mobileapi/oprah/oprah_column", Oprah::columns);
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
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : array(p.get("columns"))) {
			found.add(e.getAsJsonObject());
		}
		found.sort((x, y) -> Integer.compare(Store.num(x, "days_ago"), Store.num(y, "days_ago")));
		JsonArray list = new JsonArray();
		for (JsonObject c : found) {
			long created = (Store.day(-Store.num(c, "days_ago")) + Store.clock("14:00")) / 1000;
			list.add(obj("id", str(c, "id"), "oprah_id", str(p, "id"), "nickname", str(p, "nickname"),
					"title", str(c, "title"), "small_title", str(c, "small_title"), "img", str(c, "img"),
					"voice", "http://" + Listen.MEDIA + "/oprah/" + str(c, "id") + ".wav", "filesize", Store.wav.length,
					"play_num", str(c, "play_num"), "zan_num", str(c, "zan_num"), "cai_num", str(c, "cai_num"),
					"share_num", str(c, "share_num"), "create_time", Long.toString(created),
					"movie", "", "movie_length", "0"));
		}
		return Reply.json(obj("status", list.size() > 0 ? 1001 : 1002, "list", list));
	}
}
