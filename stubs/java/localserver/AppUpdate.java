/**
 * Stand-in for the app's update service (app.update-service.example, not reachable here):
 * appupdate/app_update (6001) answers whether a version above the asking version_code is published,
 * and the published APK is served as bytes. The published version is seeded from
 * stubs/data/update.json; GET /publish (version_code, version_name, des) on the same host publishes
 * another, as the station would.
 */
package localserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import localserver.StubServer.Reply;
import localserver.StubServer.Req;

import static localserver.Store.num;
import static localserver.Store.obj;
import static localserver.Store.str;

final class AppUpdate {

	static final String HOST = "app.update-service.example";
	/** The published version: {version_code, version_name, des}, and its APK. */
	private static JsonObject published;
	private static byte[] apk;

	private AppUpdate() {
	}

	static void register() throws IOException {
		JsonObject seed = Store.read("update.json").getAsJsonObject();
		publish(num(seed, "version_code"), str(seed, "version_name"), str(seed, "des"));
		StubServer.on(HOST, "mobileapi/appupdate/app_update", AppUpdate::check);
		StubServer.on(HOST, "/publish", r -> {
			publish(Integer.parseInt(r.get("version_code").trim()), r.get("version_name"), r.get("des"));
			return Reply.json(obj("status", 1001));
		});
		StubServer.on(HOST, "/apk/hbdt.apk", r -> new Reply(200, "application/vnd.android.package-archive", apk));
	}

	/** Publishes a version: its APK is a package archive naming it. */
	private static void publish(int code, String name, String des) throws IOException {
		// The archive holds only version.txt, with no manifest or signature, so Android's package
		// installer cannot install it, unlike a real published APK.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write((code + " " + name + "\n" + des).getBytes(StandardCharsets.UTF_8));
		}
		apk = out.toByteArray();
		published = obj("version_code", code, "version_name", name, "des", des);
	}

	/** 6001 (version_code): update "1" with the published version when it is newer, else "0". */
	private static Reply check(Req r) {
		int asking;
		try {
			asking = Integer.parseInt(r.get("version_code").trim());
		} catch (NumberFormatException e) {
			asking = 0;
		}
		if (num(published, "version_code") <= asking) {
			return Reply.json(obj("update", "0"));
		}
		String url = "http://" + HOST + "/apk/hbdt.apk";
		return Reply.json(obj("update", "1", "version_name", str(published, "version_name"),
				"des", str(published, "des"), "client_size", String.format("%.1fKB", apk.length / 1024.0),
				"url", URLEncoder.encode(url, StandardCharsets.UTF_8)));
	}
}
