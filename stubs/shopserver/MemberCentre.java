package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;
import java.util.Random;

/**
 * The member side of the shop: registration and password recovery by SMS code (the codes it
 * issued are kept under "sms"), the member detail, and the e-card red envelopes ("hongbaos",
 * each {from, to (mobile), amount, date, collected}) paid from and into e-cards in "cards".
 */
class MemberCentre {
	private static final Random RANDOM = new Random();

	static void register(ShopServer s) {
		JSONObject members = s.data.getJSONObject("members");
		JSONObject cards = s.data.getJSONObject("cards");
		JSONObject sms = s.data.getJSONObject("sms");
		JSONArray hongbaos = s.data.getJSONArray("hongbaos");

		s.methods.put("wop.send.register.message", p -> {
			if (members.containsKey(p.get("mobile"))) {
				return ShopServer.result(42);
			}
			JSONObject reply = ShopServer.result(0);
			reply.put("captcha", issueCode(sms, p.get("mobile")).getString("captcha"));
			reply.put("mobile", p.get("mobile"));
			return reply;
		});
		s.methods.put("wop.user.member.zhuce", p -> {
			String mobile = p.get("userName");
			if (mobile == null || !mobile.matches("\\d{11}") || p.get("passwd") == null || p.get("passwd").isEmpty()) {
				return ShopServer.result(99);
			}
			if (members.containsKey(mobile)) {
				return ShopServer.result(31);
			}
			int id = 1000;
			for (Object m : members.values()) {
				id = Math.max(id, Integer.parseInt(((JSONObject) m).getString("memberId")));
			}
			JSONObject member = new JSONObject(true);
			member.put("memberId", String.valueOf(id + 1));
			member.put("password", password(p.get("passwd")));
			members.put(mobile, member);
			return ShopServer.result(0);
		});
		s.methods.put("wop.send.message", p -> {
			if (!members.containsKey(p.get("mobile"))) {
				return ShopServer.result(50);
			}
			JSONObject reply = ShopServer.result(0);
			reply.put("seq", issueCode(sms, p.get("mobile")).getString("seq"));
			return reply;
		});
		s.methods.put("wop.passwd.recovery", p -> {
			JSONObject code = sms.getJSONObject(p.get("userName"));
			JSONObject member = members.getJSONObject(p.get("userName"));
			if (member == null || code == null || !code.getString("captcha").equals(p.get("captcha")) || !code.getString("seq").equals(p.get("seq"))) {
				return ShopServer.result(40);
			}
			sms.remove(p.get("userName"));
			member.put("password", password(p.get("newPasswd")));
			return ShopServer.result(0);
		});
		s.methods.put("wop.user.member.detail.get", p -> {
			for (Map.Entry<String, Object> e : members.entrySet()) {
				JSONObject m = (JSONObject) e.getValue();
				if (m.getString("memberId").equals(p.get("memberId"))) {
					JSONObject detail = new JSONObject(true);
					detail.put("memberId", m.getString("memberId"));
					detail.put("userName", e.getKey());
					detail.put("cardNo", m.get("cardNo"));
					detail.put("ecardNo", m.get("ecardNo"));
					JSONObject reply = ShopServer.result(0);
					reply.put("memberDetail", detail);
					return reply;
				}
			}
			return ShopServer.result(50);
		});
		s.methods.put("wop.hongbao.issue", p -> {
			JSONObject sender = null;
			for (Object m : members.values()) {
				if (((JSONObject) m).getString("memberId").equals(p.get("memberId"))) {
					sender = (JSONObject) m;
				}
			}
			String to = p.get("receiverMobile");
			if (to != null && to.length() == 19 && cards.containsKey(to)) {
				to = mobileOf(members, cards.getJSONObject(to).getString("memberId"));
			}
			if (sender == null || to == null || !members.containsKey(to)) {
				return ShopServer.result(50);
			}
			JSONObject ecard = cards.getJSONObject(sender.getString("ecardNo"));
			BigDecimal amount;
			try {
				amount = new BigDecimal(p.get("amount"));
			} catch (Exception e) {
				return ShopServer.result(99);
			}
			if (ecard == null || !ecard.getString("password").equals(p.get("passwd")) || amount.signum() <= 0 || ecard.getBigDecimal("balance").compareTo(amount) < 0) {
				return ShopServer.result(32);
			}
			ecard.put("balance", ecard.getBigDecimal("balance").subtract(amount));
			JSONObject spent = new JSONObject(true);
			spent.put("dtype", "发放红包");
			spent.put("dcard_money", amount);
			spent.put("ddate", now());
			spent.put("dvoucher", to);
			add(ecard, "consumList", spent);
			add(ecard, "moneyList", change("消费", amount.negate()));
			JSONObject hongbao = new JSONObject(true);
			hongbao.put("from", p.get("memberId"));
			hongbao.put("to", to);
			hongbao.put("amount", amount);
			hongbao.put("date", now());
			hongbao.put("collected", false);
			hongbaos.add(hongbao);
			return ShopServer.result(0);
		});
		s.methods.put("wop.receiver.hongbao.get", p -> {
			JSONObject member = members.getJSONObject(p.get("userName"));
			JSONObject ecard = member == null ? null : cards.getJSONObject(member.getString("ecardNo"));
			boolean got = false;
			for (Object o : hongbaos) {
				JSONObject h = (JSONObject) o;
				if (ecard != null && h.getString("to").equals(p.get("userName")) && !h.getBooleanValue("collected")) {
					h.put("collected", true);
					ecard.put("balance", ecard.getBigDecimal("balance").add(h.getBigDecimal("amount")));
					add(ecard, "moneyList", change("充值", h.getBigDecimal("amount")));
					got = true;
				}
			}
			return ShopServer.result(got ? 0 : 99);
		});
		s.methods.put("wop.product.redEnvelope.query", p -> {
			String mobile = mobileOf(members, p.get("userId"));
			JSONArray list = new JSONArray();
			for (Object o : hongbaos) {
				JSONObject h = (JSONObject) o;
				if (h.getString("to").equals(mobile)) {
					JSONObject item = new JSONObject();
					item.put("denomination", h.getBigDecimal("amount").doubleValue());
					list.add(item);
				}
			}
			JSONObject reply = ShopServer.result(mobile == null ? 50 : 0);
			reply.put("redEnvelopeList", list);
			return reply;
		});
		s.methods.put("wop.wscard.cardDynamic", p -> {
			JSONObject card = cards.getJSONObject(p.get("cardNo"));
			if (card == null || card.getBooleanValue("lost")) {
				return ShopServer.result(29);
			}
			String dynamic = p.get("cardNo") + String.format("%06d", RANDOM.nextInt(1000000));
			card.put("dynamic", dynamic);
			JSONObject reply = ShopServer.result(0);
			reply.put("cardNo", dynamic);
			return reply;
		});
	}

	private static JSONObject issueCode(JSONObject sms, String mobile) {
		JSONObject code = new JSONObject(true);
		code.put("captcha", String.format("%06d", RANDOM.nextInt(1000000)));
		code.put("seq", String.valueOf(System.nanoTime()));
		sms.put(mobile, code);
		return code;
	}

	/** Member passwords come Base64-encoded. */
	private static String password(String base64) {
		return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
	}

	private static String mobileOf(JSONObject members, String memberId) {
		for (Map.Entry<String, Object> e : members.entrySet()) {
			if (((JSONObject) e.getValue()).getString("memberId").equals(memberId)) {
				return e.getKey();
			}
		}
		return null;
	}

	/** Adds a row to one of the card's histories ("consumList", "moneyList"). */
	private static void add(JSONObject card, String key, JSONObject row) {
		if (card.getJSONArray(key) == null) {
			card.put(key, new JSONArray());
		}
		card.getJSONArray(key).add(row);
	}

	private static JSONObject change(String type, BigDecimal money) {
		JSONObject row = new JSONObject(true);
		row.put("dchangeType", type);
		row.put("dchangeMoney", money);
		row.put("ddate", now());
		row.put("dshopName", "电子卡(红包)");
		return row;
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}
}
