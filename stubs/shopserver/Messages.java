package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The messages pushed to members (data.json "messages", keyed by message id): E.DM details, the
 * tenants' points for reading an E.DM ("tenants"), the points earned (on the e-mail account in
 * "users"), ratings of service messages, and clearing a member's messages.
 */
class Messages {
	static void register(ShopServer s) {
		JSONObject messages = s.data.getJSONObject("messages");
		JSONObject tenants = s.data.getJSONObject("tenants");
		JSONObject users = s.data.getJSONObject("users");
		s.paths.put("/message/dmdetail", p -> {
			JSONObject m = messages.getJSONObject(p.get("messageid"));
			if (m == null || !m.containsKey("mainmsg")) {
				return ShopServer.status(false, "该活动不存在");
			}
			JSONObject reply = ShopServer.status(true, "");
			reply.put("mainmsg", m.getJSONObject("mainmsg").toJSONString());
			reply.put("bmsg", m.getJSONArray("bmsg").toJSONString());
			return reply;
		});
		s.paths.put("/message/fufenset", p -> {
			JSONObject tenant = tenants.getJSONObject(p.get("tenantCode"));
			if (tenant == null) {
				return ShopServer.status(false, "商户不存在");
			}
			JSONArray set = new JSONArray();
			if (tenant.containsKey("fufen_dm")) {
				JSONObject row = new JSONObject();
				row.put("fufen_dm", tenant.getInteger("fufen_dm"));
				set.add(row);
			}
			return ShopServer.status(true, set.toJSONString());
		});
		s.paths.put("/message/addfufen", p -> {
			JSONObject user = users.getJSONObject(p.get("username"));
			if (user == null) {
				return ShopServer.status(false, "用户不存在");
			}
			JSONObject fufen = user.getJSONObject("fufen");
			if (fufen == null) {
				fufen = new JSONObject();
				user.put("fufen", fufen);
			}
			String tenant = p.get("tenantCode");
			fufen.put(tenant, fufen.getIntValue(tenant) + Integer.parseInt(p.get("fufen")));
			return ShopServer.status(true, fufen.getInteger(tenant));
		});
		s.paths.put("/message/pingjia", p -> {
			JSONObject m = messages.getJSONObject(p.get("billno"));
			if (m == null) {
				return ShopServer.status(false, "该服务不存在");
			}
			if (m.containsKey("pingjia")) {
				return ShopServer.status(false, "该服务已经评价过了");
			}
			if (p.get("yijian") == null || p.get("yijian").isEmpty()) {
				return ShopServer.status(false, "请选择满意程度");
			}
			JSONObject pingjia = new JSONObject(true);
			pingjia.put("username", p.get("username"));
			pingjia.put("yijian", p.get("yijian"));
			pingjia.put("node", p.get("node"));
			m.put("pingjia", pingjia);
			return ShopServer.status(true, "评价成功");
		});
		s.paths.put("/message/delall", p -> {
			String user = p.get("username").replace("#", "@");
			if (user.isEmpty()) {
				return ShopServer.status(false, "用户不存在");
			}
			int before = messages.size();
			messages.values().removeIf(m -> user.equals(((JSONObject) m).getString("myuserid")));
			return ShopServer.status(true, before - messages.size());
		});
	}
}
