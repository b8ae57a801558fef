package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * The shop's orders: regions (two levels, data.json "areas"), members' delivery addresses ("receivers", by
 * memberId), self-pickup points ("selfgetAreas"), orders (the shared "orders", by order number) and their
 * payment from a store card's balance ("cards").
 */
class Orders {
	static final String MERCHANT = "898000000000001";

	static void register(ShopServer s) {
		JSONArray areas = s.data.getJSONArray("areas");
		JSONObject receivers = s.data.getJSONObject("receivers");
		JSONObject orders = s.data.getJSONObject("orders");
		JSONObject cards = s.data.getJSONObject("cards");
		s.methods.put("wop.area.list.get", p -> {
			JSONArray list = new JSONArray();
			for (Object o : areas) {
				JSONObject area = (JSONObject) o;
				if (p.get("areaId").equals("0")) {
					list.add(pick(area, null));
				} else if (area.getString("aId").equals(p.get("areaId"))) {
					for (Object c : area.getJSONArray("children")) {
						list.add(pick((JSONObject) c, area.getString("aId")));
					}
				}
			}
			JSONObject reply = ShopServer.result(0);
			reply.put("areas", list);
			return reply;
		});
		s.methods.put("wop.product.receiver.list.get", p -> {
			JSONArray list = new JSONArray();
			for (Object o : own(receivers, p.get("memberId"))) {
				JSONObject r = (JSONObject) ((JSONObject) o).clone();
				r.put("areaName", areaName(areas, r.getString("areaPath")));
				list.add(r);
			}
			JSONObject reply = ShopServer.result(0);
			reply.put("receivers", list);
			return reply;
		});
		s.methods.put("wop.product.receiver.add", p -> {
			if (areaName(areas, p.get("areaPath")) == null || p.get("mobile").length() != 11) {
				return ShopServer.result(1);
			}
			JSONObject r = new JSONObject(true);
			int next = 1;
			for (String m : receivers.keySet()) {
				for (Object o : receivers.getJSONArray(m)) {
					next = Math.max(next, ((JSONObject) o).getIntValue("rId") + 1);
				}
			}
			r.put("rId", String.valueOf(next));
			own(receivers, p.get("memberId")).add(fill(r, p));
			return ShopServer.result(0);
		});
		s.methods.put("wop.product.receiver.mod", p -> {
			JSONObject r = receiver(receivers, p.get("receiverId"));
			if (r == null || !r.getString("memberId").equals(p.get("memberId")) || areaName(areas, p.get("areaPath")) == null) {
				return ShopServer.result(1);
			}
			fill(r, p);
			return ShopServer.result(0);
		});
		s.methods.put("wop.product.receiver.del", p -> {
			JSONObject r = receiver(receivers, p.get("receiverId"));
			if (r == null) {
				return ShopServer.result(1);
			}
			own(receivers, r.getString("memberId")).remove(r);
			return ShopServer.result(0);
		});
		s.methods.put("wop.selfgetarea.detail.get", p -> {
			JSONObject reply = ShopServer.result(0);
			reply.put("selfgetList", s.data.getJSONArray("selfgetAreas"));
			return reply;
		});
		s.methods.put("wop.product.order.add", p -> {
			JSONArray goods = JSON.parseArray(p.getOrDefault("goods", "[]"));
			BigDecimal amount = BigDecimal.ZERO;
			for (Object o : goods) {
				JSONObject g = (JSONObject) o;
				amount = amount.add(g.getBigDecimal("price").multiply(new BigDecimal(g.getIntValue("quantity"))));
			}
			String refused = goods.isEmpty() ? "订单中没有商品" : p.getOrDefault("name", "").isEmpty() || p.getOrDefault("address", "").isEmpty()
					? "请填写收货地址" : "2".equals(p.get("shipType")) && p.getOrDefault("selfgetAreaId", "").isEmpty() ? "请选择自提点" : null;
			if (refused != null) {
				return message(1, refused);
			}
			Random r = new Random();
			String orderTime = ShopServer.now("yyyyMMddHHmmss"), oSn = "DD" + orderTime + String.format("%04d", orders.size() + 1);
			JSONObject order = new JSONObject(true);
			order.put("transId", String.valueOf(100000000000L + (long) (r.nextDouble() * 899999999999L)));
			order.put("chrCode", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
			order.put("merSign", UUID.randomUUID().toString().replace("-", ""));
			order.put("merchantId", MERCHANT);
			order.put("amount", amount);
			order.put("payStatus", "0");
			order.put("desc", "锦悦城订单 " + oSn);
			order.put("orderTime", orderTime);
			for (String k : new String[] { "memberId", "name", "mobile", "address", "areaId", "areaPath", "shipType", "selfgetAreaId",
					"selfgetTime", "payMethodName" }) {
				order.put(k, p.get(k));
			}
			order.put("goods", goods);
			order.put("createDate", ShopServer.now("yyyy-MM-dd HH:mm:ss"));
			orders.put(oSn, order);
			JSONObject reply = ShopServer.result(0);
			reply.put("oSn", oSn);
			for (String k : new String[] { "transId", "chrCode", "merSign", "merchantId" }) {
				reply.put(k, order.getString(k));
			}
			reply.put("totalAmount", amount);
			return reply;
		});
		s.methods.put("wop.product.order.list.get", p -> {
			List<String> mine = new ArrayList<String>();
			for (String oSn : orders.keySet()) {
				if (p.get("memberId").equals(orders.getJSONObject(oSn).getString("memberId"))) {
					mine.add(oSn);
				}
			}
			mine.sort(Collections.reverseOrder());
			int size = Integer.parseInt(p.get("pageSize")), from = (Integer.parseInt(p.get("pageNumber")) - 1) * size;
			JSONArray list = new JSONArray();
			for (String oSn : mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size()))) {
				JSONObject o = orders.getJSONObject(oSn), row = new JSONObject(true);
				row.put("oSn", oSn);
				row.put("goods", o.getJSONArray("goods"));
				row.put("paymentStatus", o.getString("payStatus"));
				row.put("totalAmount", o.getBigDecimal("amount"));
				row.put("payMethodName", o.getString("payMethodName"));
				row.put("shipName", "2".equals(o.getString("shipType")) ? "上门自提" : "送货上门");
				row.put("createDate", o.getString("createDate"));
				row.put("orderStatus", o.getBooleanValue("cancelled") ? "已取消" : "1".equals(o.getString("payStatus")) ? "已付款" : "待付款");
				for (String k : new String[] { "transId", "chrCode", "merSign", "merchantId" }) {
					row.put(k, o.getString(k));
				}
				list.add(row);
			}
			JSONObject reply = ShopServer.result(0);
			reply.put("order", list);
			return reply;
		});
		s.methods.put("wop.product.order.cancel", p -> {
			JSONObject o = orders.getJSONObject(p.get("orderSn"));
			if (o == null || !o.getString("memberId").equals(p.get("memberId"))) {
				return message(1, "订单不存在");
			}
			if ("1".equals(o.getString("payStatus")) || o.getBooleanValue("cancelled")) {
				return message(2, "该订单不能取消");
			}
			o.put("cancelled", true);
			return ShopServer.result(0);
		});
		s.methods.put("wop.wscard.pay.bytzx", p -> {
			JSONObject o = orders.getJSONObject(p.get("orderSn"));
			JSONObject card = p.get("cardNo") == null ? null : cards.getJSONObject(p.get("cardNo"));
			String refused = o == null || !o.getString("memberId").equals(p.get("memberId")) ? "订单不存在"
					: "1".equals(o.getString("payStatus")) || o.getBooleanValue("cancelled") ? "该订单不需要支付"
					: card == null || !p.get("memberId").equals(card.getString("memberId")) ? "会员卡不存在"
					: card.getBooleanValue("lost") ? "该卡已挂失"
					: !card.getString("password").equals(p.get("passwd")) ? "会员卡密码错误"
					: card.getBigDecimal("balance").compareTo(o.getBigDecimal("amount")) < 0 ? "会员卡余额不足" : null;
			if (refused != null) {
				return message(1, refused);
			}
			card.put("balance", card.getBigDecimal("balance").subtract(o.getBigDecimal("amount")));
			o.put("payStatus", "1");
			String now = ShopServer.now("yyyy-MM-dd HH:mm:ss");
			JSONObject change = new JSONObject(true);
			change.put("dchangeType", "消费");
			change.put("dchangeMoney", o.getBigDecimal("amount").negate());
			change.put("ddate", now);
			change.put("dshopName", "锦悦城网购");
			list(card, "moneyList").add(0, change);
			JSONObject consum = new JSONObject(true);
			consum.put("dtype", "消费");
			consum.put("dcard_money", o.getBigDecimal("amount"));
			consum.put("ddate", now);
			consum.put("dshopName", "锦悦城网购");
			consum.put("dvoucher", p.get("orderSn"));
			list(card, "consumList").add(0, consum);
			return ShopServer.result(0);
		});
	}

	private static JSONObject pick(JSONObject area, String parent) {
		JSONObject a = new JSONObject(true);
		a.put("aId", area.getString("aId"));
		a.put("name", area.getString("name"));
		if (parent != null) {
			a.put("path", parent + "," + area.getString("aId"));
		}
		return a;
	}

	/** "level-1 name" + "level-2 name" of a path "id1,id2", or null when the path names no region. */
	private static String areaName(JSONArray areas, String path) {
		String[] ids = path == null ? new String[0] : path.split(",");
		for (Object o : areas) {
			JSONObject area = (JSONObject) o;
			if (ids.length == 2 && area.getString("aId").equals(ids[0])) {
				for (Object c : area.getJSONArray("children")) {
					if (((JSONObject) c).getString("aId").equals(ids[1])) {
						return area.getString("name") + ((JSONObject) c).getString("name");
					}
				}
			}
		}
		return null;
	}

	private static JSONArray own(JSONObject receivers, String memberId) {
		if (!receivers.containsKey(memberId)) {
			receivers.put(memberId, new JSONArray());
		}
		return receivers.getJSONArray(memberId);
	}

	private static JSONObject receiver(JSONObject receivers, String rId) {
		for (String m : receivers.keySet()) {
			for (Object o : receivers.getJSONArray(m)) {
				if (((JSONObject) o).getString("rId").equals(rId)) {
					return (JSONObject) o;
				}
			}
		}
		return null;
	}

	private static JSONObject fill(JSONObject r, java.util.Map<String, String> p) {
		for (String k : new String[] { "memberId", "name", "mobile", "areaId", "areaPath", "address", "zipCode" }) {
			r.put(k, p.get(k));
		}
		r.put("isDefault", Integer.parseInt(p.getOrDefault("isDefault", "0")));
		return r;
	}

	private static JSONArray list(JSONObject card, String key) {
		if (!card.containsKey(key)) {
			card.put(key, new JSONArray());
		}
		return card.getJSONArray(key);
	}

	private static JSONObject message(int code, String message) {
		JSONObject reply = ShopServer.result(code);
		reply.put("message", message);
		return reply;
	}
}
