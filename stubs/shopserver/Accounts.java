package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Random;

/**
 * The account server's e-mail accounts: registration, password recovery, login, the QQ/Weibo
 * openids bound to them and their cards.
 */
class Accounts {
	static void register(ShopServer s) {
		JSONObject users = s.data.getJSONObject("users");
		s.paths.put("/user/register", p -> {
			String name = p.get("username");
			if (users.containsKey(name)) {
				return ShopServer.status(false, "该邮箱已经注册过了");
			}
			JSONObject user = new JSONObject();
			user.put("password", p.get("password"));
			users.put(name, user);
			return ShopServer.status(true, "注册成功");
		});
		s.paths.put("/user/findpas", p -> users.containsKey(p.get("username"))
				? ShopServer.status(true, "密码已发送到您的邮箱，请查收")
				: ShopServer.status(false, "该邮箱尚未注册"));
		// the third-party screens send the e-mail with "#" for "@"
		s.paths.put("/user/login", p -> {
			JSONObject user = users.getJSONObject(email(p));
			return user != null && user.getString("password").equals(p.get("password"))
					? ShopServer.status(true, "登录成功")
					: ShopServer.status(false, "用户名或密码错误");
		});
		s.paths.put("/user/checkid", p -> {
			String openid = p.get("openid");
			if (openid == null || openid.isEmpty()) {
				return ShopServer.status(false, "第三方账号无效");
			}
			for (Map.Entry<String, Object> e : users.entrySet()) {
				JSONObject user = (JSONObject) e.getValue();
				if (openid.equals(user.getString("openid"))) {
					JSONObject reply = ShopServer.status(true, "login");
					reply.put("username", e.getKey().replace("@", "#"));
					reply.put("password", user.getString("password"));
					reply.put("opentoken", user.getString("opentoken"));
					return reply;
				}
			}
			return ShopServer.status(true, "firstlogin");
		});
		// a new e-mail gets an account with a password sent by mail; a known one must be confirmed by checkmail
		s.paths.put("/user/bindemail", p -> {
			if (users.containsKey(p.get("username"))) {
				JSONObject reply = ShopServer.status(false, "该邮箱已注册");
				reply.put("status", "error");
				return reply;
			}
			JSONObject user = new JSONObject();
			user.put("password", String.format("%06d", new Random().nextInt(1000000)));
			users.put(p.get("username"), bind(user, p));
			return ShopServer.status(true, "绑定成功，密码已发送到您的邮箱");
		});
		s.paths.put("/user/checkmail", p -> {
			JSONObject user = users.getJSONObject(p.get("username"));
			if (user == null || !user.getString("password").equals(p.get("password"))) {
				return ShopServer.status(false, "微朋密码错误，请重新输入");
			}
			bind(user, p);
			return ShopServer.status(true, "绑定成功");
		});
		s.paths.put("/card/list", p -> {
			JSONObject user = users.getJSONObject(email(p));
			if (user == null) {
				return ShopServer.status(false, "用户不存在");
			}
			JSONArray cards = user.getJSONArray("cards");
			return ShopServer.status(true, cards == null ? new JSONArray() : cards);
		});
	}

	private static String email(Map<String, String> p) {
		return String.valueOf(p.get("username")).replace("#", "@").toLowerCase();
	}

	private static JSONObject bind(JSONObject user, Map<String, String> p) {
		user.put("openid", p.get("openid"));
		user.put("opentoken", p.get("opentoken"));
		return user;
	}
}
