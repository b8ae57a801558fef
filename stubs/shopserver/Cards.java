package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Store cards: binding to members, loss and its cancel, password, balance and points, the spending
 * and balance-change histories, the e-mail account's card list, and recharges (schemes, gifts, the
 * payable transaction and, once it is paid, the credit).
 * In "cards": a card's spending is its "consumList", "moneyList" its balance changes (Orders and
 * MemberCentre add to them too).
 */
class Cards {
	static void register(ShopServer s) {
		JSONObject cards = s.data.getJSONObject("cards");
		JSONObject members = s.data.getJSONObject("members");
		JSONObject users = s.data.getJSONObject("users");
		JSONObject shops = s.data.getJSONObject("cardShops");
		JSONObject orders = s.data.getJSONObject("orders");
		Map<String, String> tokens = new HashMap<String, String>();

		s.methods.put("wop.wscard.binding", p -> {
			JSONObject m = member(members, p.get("id"));
			JSONObject card = cards.getJSONObject(p.get("cardNo"));
			if (m == null) {
				return ShopServer.result(99);
			}
			if (card == null || !card.getString("password").equals(p.get("cardPwd"))) {
				return ShopServer.result(29);
			}
			if (card.getString("memberId") != null) {
				return ShopServer.result(52);
			}
			card.put("memberId", m.getString("memberId"));
			m.put("cardNo", p.get("cardNo"));
			return ShopServer.result(0);
		});
		s.methods.put("wop.wscard.unbind", p -> {
			JSONObject m = member(members, p.get("memberId"));
			JSONObject card = cards.getJSONObject(p.get("cardNo"));
			if (m == null || card == null || !m.getString("memberId").equals(card.getString("memberId"))) {
				return ShopServer.result(54);
			}
			if (!p.getOrDefault("cardPwd", "").isEmpty() && !card.getString("password").equals(p.get("cardPwd"))) {
				return ShopServer.result(29);
			}
			card.remove("memberId");
			if (p.get("cardNo").equals(m.getString("cardNo"))) {
				m.remove("cardNo");
			}
			return ShopServer.result(0);
		});
		s.methods.put("wop.wscard.gs", p -> lost(cards, p, true));
		s.methods.put("wop.wscard.jieg", p -> lost(cards, p, false));
		s.methods.put("wop.wscard.passwd.change", p -> {
			JSONObject card = cards.getJSONObject(p.get("cardNo"));
			if (card == null || !card.getString("password").equals(decode(p.get("oldPwd")))) {
				return ShopServer.result(29);
			}
			card.put("password", decode(p.get("newPwd")));
			return ShopServer.result(0);
		});
		s.methods.put("wop.product.payment.cardyue.getlyt", p -> {
			JSONObject card = cards.getJSONObject(p.get("cardNo"));
			if (card == null) {
				return ShopServer.result(29);
			}
			BigDecimal spent = BigDecimal.ZERO;
			for (Object o : list(card, "consumList")) {
				spent = spent.add(((JSONObject) o).getBigDecimal("dcard_money"));
			}
			JSONObject reply = ShopServer.result(0);
			reply.put("totalMoney", card.getBigDecimal("balance").add(spent).toPlainString());
			reply.put("consumeMoney", spent.toPlainString());
			reply.put("totalJifen", card.getIntValue("points"));
			return reply;
		});
		s.methods.put("wop.wscard.consum", p -> page(cards, p, "consumList"));
		s.methods.put("wop.wscard.money", p -> page(cards, p, "moneyList"));

		// the old card API (form posts)
		s.paths.put("/card/token", p -> {
			JSONObject reply = new JSONObject(true);
			String shop = p.get("uniqueCode");
			reply.put("result", String.valueOf(shops.containsKey(shop)));
			if (shops.containsKey(shop)) {
				String token = UUID.randomUUID().toString().replace("-", "");
				tokens.put(token, shop);
				reply.put("token", token);
			} else {
				reply.put("message", "商户不存在");
			}
			return reply;
		});
		s.paths.put("/card/detail", p -> {
			JSONObject card = cardOf(cards, tokens, p);
			if (card == null) {
				return answer(false, "卡号不正确");
			}
			JSONObject detail = new JSONObject(true);
			for (String k : new String[] { "name", "sex", "phone", "cardType" }) {
				detail.put(k, card.getString(k));
			}
			detail.put("cardStatus", card.getBooleanValue("lost") ? "挂失" : "正常");
			JSONObject reply = answer(true, "");
			reply.put("cardDetail", detail);
			return reply;
		});
		s.paths.put("/card/update", p -> {
			JSONArray own = userCards(users, p.get("username"));
			JSONObject c = find(own, p.get("cardno"));
			if (c == null) {
				return ShopServer.status(false, "没有绑定此卡");
			}
			if ("1".equals(p.get("isdefault"))) {
				for (Object o : own) {
					((JSONObject) o).put("isdefault", "0");
				}
			}
			c.put("isdefault", "1".equals(p.get("isdefault")) ? "1" : "0");
			return ShopServer.status(true, "操作成功");
		});
		s.paths.put("/card/delete", p -> {
			JSONArray own = userCards(users, p.get("username"));
			JSONObject c = find(own, p.get("card"));
			if (c == null) {
				return ShopServer.status(false, "没有绑定此卡");
			}
			own.remove(c);
			return ShopServer.status(true, "删除成功");
		});
		s.paths.put("/card/scheme", p -> {
			if (cardOf(cards, tokens, p) == null) {
				return answer(false, "卡号不正确");
			}
			JSONArray list = new JSONArray();
			for (Object o : s.data.getJSONArray("rechargeSchemes")) {
				JSONObject row = new JSONObject(true);
				row.put("DFANAME", ((JSONObject) o).getString("DFANAME"));
				row.put("DFANO", ((JSONObject) o).getString("DFANO"));
				list.add(row);
			}
			return withList(list);
		});
		s.paths.put("/card/zstype", p -> {
			JSONObject scheme = scheme(s, cardOf(cards, tokens, p), p.get("czfaNo"));
			if (scheme == null) {
				return answer(false, "充值方案不存在");
			}
			JSONArray list = new JSONArray();
			for (String type : scheme.getJSONObject("gifts").keySet()) {
				list.add(new JSONObject().fluentPut("DTYPE", type));
			}
			return withList(list);
		});
		s.paths.put("/card/zsmx", p -> {
			JSONObject scheme = scheme(s, cardOf(cards, tokens, p), p.get("czfaNo"));
			JSONArray details = scheme == null ? null : scheme.getJSONObject("gifts").getJSONArray(p.get("zsType"));
			if (details == null) {
				return answer(false, "赠送类型不存在");
			}
			JSONArray list = new JSONArray();
			for (Object d : details) {
				list.add(new JSONObject().fluentPut("DTYPEMX", d));
			}
			return withList(list);
		});
		s.paths.put("/card/valid", p -> {
			String refused = refuse(cardOf(cards, tokens, p), decode(p.get("cardPwd")));
			return answer(refused == null, refused == null ? "卡信息校验成功" : refused);
		});
		// the payable transaction of a recharge, paid through the payment SDK's gateway
		s.paths.put("/card/order", p -> {
			JSONObject card = cardOf(cards, tokens, p);
			String refused = card == null ? "卡号不正确" : card.getBooleanValue("lost") ? "该卡已挂失" : null;
			BigDecimal amount = new BigDecimal(p.getOrDefault("money", "0"));
			if (refused == null && amount.signum() <= 0) {
				refused = "充值金额不正确";
			}
			if (refused != null) {
				return answer(false, refused);
			}
			Random r = new Random();
			String oSn = "CZ" + System.currentTimeMillis() + r.nextInt(10);
			JSONObject order = new JSONObject(true);
			order.put("transId", String.valueOf(100000000000L + (long) (r.nextDouble() * 899999999999L)));
			order.put("chrCode", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
			order.put("merSign", UUID.randomUUID().toString().replace("-", ""));
			order.put("merchantId", shops.getJSONObject(tokens.get(p.get("token"))).getString("merchantId"));
			order.put("amount", amount);
			order.put("payStatus", "0");
			order.put("desc", "会员卡充值 " + p.get("cardNo"));
			order.put("orderTime", ShopServer.now("yyyyMMddHHmmss"));
			order.put("cardNo", p.get("cardNo"));
			orders.put(oSn, order);
			JSONObject reply = answer(true, "");
			reply.put("oSn", oSn);
			for (String k : new String[] { "transId", "chrCode", "merSign", "merchantId" }) {
				reply.put(k, order.getString(k));
			}
			return reply;
		});
		s.paths.put("/card/recharge", p -> {
			JSONObject card = cardOf(cards, tokens, p);
			String refused = refuse(card, decode(p.get("cardPwd")));
			JSONObject order = orders.getJSONObject(p.get("transactionNo"));
			BigDecimal money = new BigDecimal(p.getOrDefault("money", "0")).movePointLeft(4).setScale(2, RoundingMode.HALF_UP);
			if (refused == null && (order == null || !p.get("cardNo").equals(order.getString("cardNo"))
					|| !"1".equals(order.getString("payStatus")) || order.getBooleanValue("recharged")
					|| money.compareTo(order.getBigDecimal("amount")) != 0)) {
				refused = "交易未支付";
			}
			if (refused != null) {
				return answer(false, refused);
			}
			order.put("recharged", true);
			card.put("balance", card.getBigDecimal("balance").add(money));
			JSONObject change = new JSONObject(true);
			change.put("dchangeType", "充值");
			change.put("dchangeMoney", money);
			change.put("ddate", ShopServer.now("yyyy-MM-dd HH:mm:ss"));
			change.put("dshopName", shops.getJSONObject(p.get("cardNo").substring(0, 4)).getString("name"));
			change.put("zsType", p.get("zsType"));
			change.put("zsMx", p.get("zsMx"));
			list(card, "moneyList").add(0, change);
			return answer(true, "充值成功");
		});
	}

	private static JSONObject member(JSONObject members, String memberId) {
		for (String mobile : members.keySet()) {
			if (members.getJSONObject(mobile).getString("memberId").equals(memberId)) {
				return members.getJSONObject(mobile);
			}
		}
		return null;
	}

	private static JSONObject lost(JSONObject cards, Map<String, String> p, boolean lost) {
		JSONObject card = cards.getJSONObject(p.get("cardNo"));
		if (card == null || !card.getString("password").equals(p.get("cardPwd"))) {
			return ShopServer.result(29);
		}
		if (card.getBooleanValue("lost") == lost) {
			return ShopServer.result(99);
		}
		card.put("lost", lost);
		return ShopServer.result(0);
	}

	/** One page of a card's history in the last year. */
	private static JSONObject page(JSONObject cards, Map<String, String> p, String key) {
		JSONObject card = cards.getJSONObject(p.get("cardNo"));
		if (card == null) {
			return ShopServer.result(29);
		}
		JSONArray rows = new JSONArray();
		for (Object o : list(card, key)) {
			String day = ((JSONObject) o).getString("ddate").substring(0, 10);
			if (day.compareTo(p.get("startTime")) >= 0 && day.compareTo(p.get("endTime")) <= 0) {
				rows.add(o);
			}
		}
		int size = Integer.parseInt(p.get("pageSize")), number = Integer.parseInt(p.get("pageNumber"));
		JSONArray pageRows = new JSONArray();
		for (int i = (number - 1) * size; i < Math.min(rows.size(), number * size); i++) {
			pageRows.add(rows.getJSONObject(i));
		}
		JSONObject reply = ShopServer.result(0);
		reply.put(key, pageRows);
		reply.put("pageCount", String.valueOf(Math.max(1, (rows.size() + size - 1) / size)));
		reply.put("pageNumber", String.valueOf(number));
		return reply;
	}

	private static JSONArray list(JSONObject card, String key) {
		if (card.getJSONArray(key) == null) {
			card.put(key, new JSONArray());
		}
		return card.getJSONArray(key);
	}

	private static JSONObject cardOf(JSONObject cards, Map<String, String> tokens, Map<String, String> p) {
		String shop = tokens.get(p.get("token")), cardNo = p.get("cardNo");
		return shop == null || cardNo == null || !cardNo.startsWith(shop) ? null : cards.getJSONObject(cardNo);
	}

	private static String refuse(JSONObject card, String pwd) {
		return card == null ? "卡号不正确" : !card.getString("password").equals(pwd) ? "卡密码错误" : card.getBooleanValue("lost") ? "该卡已挂失" : null;
	}

	private static JSONObject scheme(ShopServer s, JSONObject card, String czfaNo) {
		for (Object o : s.data.getJSONArray("rechargeSchemes")) {
			if (card != null && ((JSONObject) o).getString("DFANO").equals(czfaNo)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static JSONArray userCards(JSONObject users, String username) {
		JSONObject user = username == null ? null : users.getJSONObject(username);
		return user == null ? new JSONArray() : list(user, "cards");
	}

	private static JSONObject find(JSONArray own, String cardNo) {
		for (Object o : own) {
			if (((JSONObject) o).getString("cardNo").equals(cardNo)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static JSONObject answer(boolean ok, String message) {
		JSONObject reply = new JSONObject(true);
		reply.put("result", String.valueOf(ok));
		reply.put("message", message);
		return reply;
	}

	private static JSONObject withList(JSONArray list) {
		JSONObject reply = answer(true, "");
		reply.put("dataList", list);
		return reply;
	}

	private static String decode(String base64) {
		try {
			return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}
}
