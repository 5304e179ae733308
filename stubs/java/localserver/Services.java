/**
 * Stand-in for the app's services backend on app.station.example (not reachable here) and the
 * call-back service the move-car screen asks (bj-out-ccic2.ti-net.com.cn): the services page's banner
 * (1501) and web services (1712, each a page this stand-in serves), the move-car lookup (1121) by a
 * user's plate, and the driving restrictions (1123), seeded from stubs/data/services.json. A call-back
 * request is kept and answered as not placed: no telephone call is made here.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import localserver.StubServer.Reply;
import localserver.StubServer.Req;

import static localserver.Store.array;
import static localserver.Store.obj;
import static localserver.Store.str;

final class Services {

	static final String CALLBACK_HOST = "bj-out-ccic2.ti-net.com.cn";
	private static JsonArray banners, web;
	private static JsonObject restrictions;
	/** Requested call-backs: {customerNumber, transferNumber, time}. */
	static final List<JsonObject> callbacks = new ArrayList<JsonObject>();

	private Services() {
	}

	static void register() throws IOException {
		JsonObject data = Store.read("services.json").getAsJsonObject();
		banners = array(data.get("banners"));
		web = array(data.get("web"));
		restrictions = data.getAsJsonObject("restrictions");
		StubServer.api("mobileapi/banner/list", r -> Reply.json(obj("status", 1001, "list", banners.deepCopy())));
		StubServer.api("mobileapi/integral/radio", Services::webService);
		StubServer.api("mobileapi/service/move_car", Services::moveCar);
		StubServer.api("mobileapi/service/platestint",
				r -> Reply.json(obj("status", 1001, "list", restrictions.deepCopy())));
		StubServer.on(CALLBACK_HOST, "/interface/entrance/OpenInterfaceEntrance", Services::callBack);
		for (JsonElement e : web) {
			JsonObject w = e.getAsJsonObject();
			String page = "<html><head><meta charset=\"utf-8\"><title>" + str(w, "name") + "</title></head><body><h1>"
					+ str(w, "name") + "</h1><p>" + str(w, "text") + "</p></body></html>";
			StubServer.on(Store.BACKEND, pagePath(str(w, "id")),
					r -> new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8)));
		}
	}

	private static String pagePath(String id) {
		return "/web/service/radio_" + id + ".html";
	}

	/** 1712 (id 1-7): {status, list: {name, url}}, the web service and its page. */
	private static Reply webService(Req r) {
		for (JsonElement e : web) {
			JsonObject w = e.getAsJsonObject();
			if (str(w, "id").equals(r.get("id").trim())) {
				return Reply.json(obj("status", 1001, "list",
						obj("name", str(w, "name"), "url", "http://" + Store.BACKEND + pagePath(str(w, "id")))));
			}
		}
		return Accounts.status(1002, "该服务不存在");
	}

	/** 1121 (plate, e.g. 冀A12345): the mobile of the user with that plate; spaces and '-' don't count. */
	private static Reply moveCar(Req r) {
		String plate = plain(r.get("plate"));
		for (JsonObject u : Store.users.values()) {
			if (!plate.isEmpty() && plain(str(u, "plate")).equalsIgnoreCase(plate)) {
				return Reply.json(obj("status", 1001, "mobile", str(u, "mobile")));
			}
		}
		return Accounts.status(1002, "未收录该车主的号码");
	}

	private static String plain(String plate) {
		return plate.replaceAll("[\\s-]", "");
	}

	/** The call-back request (customerNumber calls, transferNumber is put through): kept, not placed. */
	private static Reply callBack(Req r) {
		JsonObject c = obj("customerNumber", r.get("customerNumber"), "transferNumber", r.get("transferNumber"),
				"time", Store.fmt(Store.now(), "yyyy-MM-dd HH:mm:ss"));
		callbacks.add(c);
		StubServer.log("call-back kept, not placed: " + c);
		return Reply.json(obj("result", "1", "description", "no call placed: this stand-in makes no telephone calls"));
	}
}
