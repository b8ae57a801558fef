package shopserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The shop's members (mobile number, password, name, default card and e-card).
 */
class Members {
	static void register(ShopServer s) {
		JSONObject members = s.data.getJSONObject("members");
		s.methods.put("wop.user.member.login", p -> {
			JSONObject m = members.getJSONObject(p.get("userName"));
			if (m == null || !m.getString("password").equals(new String(Base64.getDecoder().decode(p.get("passwd")), StandardCharsets.UTF_8))) {
				return ShopServer.result(2);
			}
			JSONObject detail = new JSONObject(true);
			detail.put("memberId", m.getString("memberId"));
			detail.put("userName", p.get("userName"));
			detail.put("cardNo", m.get("cardNo"));
			detail.put("ecardNo", m.get("ecardNo"));
			JSONObject reply = ShopServer.result(0);
			reply.put("memberDetail", detail);
			return reply;
		});
	}
}
