package shopserver;

import com.alibaba.fastjson.JSONObject;

/**
 * The account server's e-mail accounts: registration and password recovery.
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
	}
}
