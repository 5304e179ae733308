/**
 * Stand-in for the app's account backend (not reachable here): captcha, SMS codes, registration,
 * login, third-party login, password reset and points, on app.station.example. Users start from
 * stubs/data/users.json; points rules from stubs/data/points.json. Issued captcha texts and SMS
 * codes are printed to the log ("[stub] captcha ...", "[stub] SMS code ...") so a test can read them.
 */
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import localserver.StubServer.Reply;
import localserver.StubServer.Req;

import static localserver.Store.obj;
import static localserver.Store.str;

final class Accounts {

	/** An SMS code lives this long. */
	private static final long CODE_LIFE = 10 * 60 * 1000L;
	/** A checked code allows registration or a reset for this long. */
	private static final long VERIFIED_LIFE = 30 * 60 * 1000L;
	static final String DEFAULT_AVATAR = "http://" + Store.BACKEND + "/web/statics/img/avatar_default.png";

	/** Captcha text by session id. */
	private static final Map<String, String> captchas = new HashMap<String, String>();
	/** SMS codes by "register:mobile" / "reset:mobile": {code, expiry}. */
	private static final Map<String, String[]> codes = new HashMap<String, String[]>();
	/** Time a code was checked, by "register:mobile" / "reset:mobile". */
	private static final Map<String, Long> verified = new HashMap<String, Long>();
	/** Points taken today, by "uid:i_id:yyyyMMdd". */
	private static final Map<String, Integer> pointsToday = new HashMap<String, Integer>();
	private static JsonObject rules;

	private Accounts() {
	}

	static void register() throws IOException {
		rules = Store.read("points.json").getAsJsonObject();
		StubServer.api("mobileapi/validate/codeimage", Accounts::captcha);
		StubServer.api("mobileapi/user/register_code_new", r -> sendCode(r, "register"));
		StubServer.api("mobileapi/user/register_code_check", r -> checkCode(r, "register"));
		StubServer.api("mobileapi/user/register", Accounts::registerUser);
		StubServer.api("mobileapi/user/login", Accounts::login);
		StubServer.api("mobileapi/user/login_third", Accounts::loginThird);
		StubServer.api("mobileapi/user/findpass_code_new", r -> sendCode(r, "reset"));
		StubServer.api("mobileapi/user/findpass_check", r -> checkCode(r, "reset"));
		StubServer.api("mobileapi/user/findpass", Accounts::resetPassword);
		StubServer.api("mobileapi/integral/user_add", Accounts::addPoints);
		StubServer.api("mobileapi/integral/user_num_integral", Accounts::points);
	}

	static Reply status(int status, String info) {
		return Reply.json(obj("status", status, "info", info));
	}

	/** The user with this id, or null. */
	static JsonObject user(String id) {
		return Store.users.get(id == null ? "" : id.trim());
	}

	static JsonObject byMobile(String mobile) {
		for (JsonObject u : Store.users.values()) {
			if (str(u, "mobile").equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	static String nickname(String uid) {
		if ("0".equals(uid)) {
			return "主持人";
		}
		JsonObject u = user(uid);
		return u == null ? "听友" + uid : str(u, "nickname");
	}

	static String avatar(String uid) {
		JsonObject u = user(uid);
		return u == null || str(u, "avatar").isEmpty() ? DEFAULT_AVATAR : str(u, "avatar");
	}

	/** The UserInfo the app reads: every stored field but the password and the points. */
	private static JsonObject info(JsonObject u) {
		JsonObject o = u.deepCopy();
		o.remove("password");
		o.remove("integral");
		return o;
	}

	// ---- captcha and SMS codes ----

	private static Reply captcha(Req r) throws IOException {
		String sid = r.cookies.get("PHPSESSID");
		if (sid == null || !sid.matches("[0-9a-f]{1,16}")) {
			sid = Long.toHexString(Store.random.nextLong() & Long.MAX_VALUE);
		}
		String text = String.format("%04d", Store.random.nextInt(10000));
		captchas.put(sid, text);
		StubServer.log("captcha for session " + sid + ": " + text);
		Reply reply = new Reply(200, "image/png", Store.captcha(text));
		reply.headers.put("Set-Cookie", "PHPSESSID=" + sid + "; path=/");
		return reply;
	}

	/** 1001 / 1005: checks the captcha of the session, then issues a 6-digit code. */
	private static Reply sendCode(Req r, String purpose) {
		String mobile = r.get("mobile").trim();
		String sid = r.cookies.get("PHPSESSID");
		String expected = sid == null ? null : captchas.remove(sid);
		if (expected == null || !expected.equalsIgnoreCase(r.get("valcode").trim())) {
			return status(1002, "图片验证码错误");
		}
		if (!mobile.matches("1\\d{10}")) {
			return status(1002, "手机号格式不正确");
		}
		JsonObject u = byMobile(mobile);
		if (purpose.equals("register") && u != null) {
			return status(1003, "该手机号已被注册");
		}
		if (purpose.equals("reset") && u == null) {
			return status(1003, "该手机号尚未注册");
		}
		String code = String.format("%06d", Store.random.nextInt(1000000));
		codes.put(purpose + ":" + mobile, new String[] { code, Long.toString(Store.now() + CODE_LIFE) });
		StubServer.log("SMS code for " + mobile + " (" + purpose + "): " + code);
		return status(1001, "验证码已发送");
	}

	/** 1002 / 1006: right 1001, wrong 1002, registered already 1003, none or expired 1004. */
	private static Reply checkCode(Req r, String purpose) {
		String mobile = r.get("mobile").trim();
		if (purpose.equals("register") && byMobile(mobile) != null) {
			return status(1003, "该手机号已被注册");
		}
		String key = purpose + ":" + mobile;
		String[] c = codes.get(key);
		if (c == null || Long.parseLong(c[1]) < Store.now()) {
			codes.remove(key);
			return status(1004, "验证码已过期，请重新获取");
		}
		if (!c[0].equals(r.get("code").trim())) {
			return status(1002, "验证码错误");
		}
		codes.remove(key);
		verified.put(key, Store.now());
		return status(1001, "验证成功");
	}

	private static boolean isVerified(String key) {
		Long t = verified.get(key);
		return t != null && Store.now() - t < VERIFIED_LIFE;
	}

	// ---- register, login, reset ----

	/** 1003: a checked mobile, a password and a nickname make a new user. */
	private static Reply registerUser(Req r) {
		String mobile = r.get("mobile").trim();
		String password = r.get("password");
		String nickname = r.get("nickname").trim();
		if (byMobile(mobile) != null) {
			return status(1003, "该手机号已被注册");
		}
		if (!isVerified("register:" + mobile)) {
			return status(1002, "请先完成短信验证");
		}
		if (password.isEmpty() || nickname.isEmpty()) {
			return status(1002, "密码和昵称不能为空");
		}
		String id = Integer.toString(Store.next("user"));
		StubServer.Upload avatar = r.files.get("avatar");
		JsonObject u = obj("id", id, "third_login", r.get("third_login").isEmpty() ? "0" : r.get("third_login"),
				"third_token", "", "mobile", mobile, "nickname", nickname, "sex", r.get("sex"),
				"avatar", avatar != null && avatar.data.length > 0 ? Store.saveUpload("avatar", avatar) : DEFAULT_AVATAR,
				"area", "", "age", "", "birthday", "", "love_listen", "", "star", "", "love", "", "plate", "",
				"isright", false, "key", "", "e_id", "", "o_id", "", "s_id", "", "e_name", "", "o_name", "",
				"s_name", "", "role", "0", "password", password, "integral", 0);
		Store.users.put(id, u);
		verified.remove("register:" + mobile);
		StubServer.log("registered user " + id + " " + mobile + " " + nickname);
		return Reply.json(obj("status", 1001, "info", "注册成功", "userinfo", info(u)));
	}

	/** 1004: the stored password must equal the one sent (the app may send it hashed). */
	private static Reply login(Req r) {
		JsonObject u = byMobile(r.get("mobile").trim());
		if (u == null || !str(u, "password").equals(r.get("password"))) {
			return status(1002, "账号或密码错误");
		}
		return Reply.json(obj("status", 1001, "info", "登录成功", "userinfo", info(u)));
	}

	/** 1008: only a third_token this server has issued to a user signs in; there is none at first. */
	private static Reply loginThird(Req r) {
		String token = r.get("third_token").trim();
		for (JsonObject u : Store.users.values()) {
			if (!token.isEmpty() && token.equals(str(u, "third_token"))) {
				return Reply.json(obj("status", 1001, "info", "登录成功", "userinfo", info(u)));
			}
		}
		return status(1002, "第三方账号授权无效");
	}

	/** 1007: sets the new password of a mobile whose reset code was checked (or is sent along). */
	private static Reply resetPassword(Req r) {
		String mobile = r.get("mobile").trim();
		String password = r.any("password", "newpassword", "new_password");
		JsonObject u = byMobile(mobile);
		if (u == null) {
			return status(1003, "该手机号尚未注册");
		}
		if (!r.get("code").trim().isEmpty() && !isVerified("reset:" + mobile)) {
			Reply check = checkCode(r, "reset");
			if (!isVerified("reset:" + mobile)) {
				return check;
			}
		}
		if (!isVerified("reset:" + mobile)) {
			return status(1002, "请先完成短信验证");
		}
		if (password.isEmpty()) {
			return status(1002, "新密码不能为空");
		}
		u.addProperty("password", password);
		verified.remove("reset:" + mobile);
		StubServer.log("password of " + mobile + " reset");
		return status(1001, "密码已重置，请重新登录");
	}

	// ---- points ----

	/** 1707: adds the points of item i_id, within its daily limit. */
	private static Reply addPoints(Req r) {
		JsonObject u = user(r.get("u_id"));
		JsonElement rule = rules.get(r.get("i_id").trim());
		if (u == null) {
			return status(1002, "用户不存在");
		}
		if (rule == null) {
			return status(1002, "没有这个积分项");
		}
		JsonObject ru = rule.getAsJsonObject();
		int points = Store.num(ru, "points");
		int limit = Store.num(ru, "daily");
		String key = str(u, "id") + ":" + r.get("i_id").trim() + ":"
				+ (Store.num(ru, "once") == 1 ? "once" : Store.fmt(Store.now(), "yyyyMMdd"));
		int taken = pointsToday.containsKey(key) ? pointsToday.get(key) : 0;
		if (limit > 0 && taken >= limit) {
			return status(1002, str(ru, "name") + "积分今日已达上限");
		}
		int total = Store.num(u, "integral") + points;
		if (total < 0) {
			return status(1002, "积分不足");
		}
		pointsToday.put(key, taken + 1);
		u.addProperty("integral", total);
		return Reply.json(obj("status", 1001, "info", str(ru, "name") + (points >= 0 ? "，积分+" : "，积分") + points,
				"integral", Integer.toString(total)));
	}

	/** 1706: the user's points. */
	private static Reply points(Req r) {
		JsonObject u = user(r.get("u_id"));
		if (u == null) {
			return status(1002, "用户不存在");
		}
		return Reply.json(obj("status", 1001, "integral", Integer.toString(Store.num(u, "integral"))));
	}
}
