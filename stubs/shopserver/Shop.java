package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsanor.main.client.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The shop: the category tree ("catelogs", keyed by cid, with parent and status), the goods ("goods",
 * keyed by gid, each in a category), recommended lists ("recommend", by type), the flash sale
 * ("flashSale") and the members' carts ("carts", keyed by memberId).
 */
class Shop {
	static void register(ShopServer s) {
		JSONObject cats = s.data.getJSONObject("catelogs");
		JSONObject goods = s.data.getJSONObject("goods");
		JSONObject carts = s.data.getJSONObject("carts");
		// a category's entries: its sub-categories, or, for a category without any, its goods
		s.methods.put("wop.product.catelogy.list.get", p -> {
			JSONArray rows = new JSONArray();
			for (String cid : children(cats, p.get("catelogId"))) {
				JSONObject c = cats.getJSONObject(cid);
				rows.add(row("status", c.getIntValue("status"), "cid", cid, "name", c.getString("name"), "icon", "",
						"leaf", children(cats, cid).isEmpty()));
			}
			if (rows.isEmpty()) {
				for (String gid : new TreeSet<String>(goods.keySet())) {
					if (goods.getJSONObject(gid).getString("catelog").equals(p.get("catelogId"))) {
						rows.add(row("status", 1, "cid", gid, "name", goods.getJSONObject(gid).getString("name")));
					}
				}
			}
			JSONObject reply = ShopServer.result(0);
			reply.put("catelogs", rows);
			return reply;
		});
		s.methods.put("wop.product.catelogy.detail.get", p -> {
			JSONArray rows = new JSONArray();
			for (String cid : children(cats, p.get("parentId"))) {
				JSONArray grand = new JSONArray();
				for (String g : children(cats, cid)) {
					if (cats.getJSONObject(g).getIntValue("status") == 1) {
						grand.add(row("pid", g, "name", cats.getJSONObject(g).getString("name")));
					}
				}
				rows.add(row("status", cats.getJSONObject(cid).getIntValue("status"), "cid", cid,
						"name", cats.getJSONObject(cid).getString("name"), "grandList", grand));
			}
			JSONObject reply = ShopServer.result(0);
			reply.put("catelogDetail", rows);
			return reply;
		});
		s.methods.put("wop.product.search.goods.byCatelog.list.get", p -> {
			JSONArray all = new JSONArray();
			for (String gid : new TreeSet<String>(goods.keySet())) {
				if (within(cats, goods.getJSONObject(gid).getString("catelog"), p.get("catelogId"))) {
					all.add(item(goods, gid));
				}
			}
			int size = Integer.parseInt(p.get("pageSize")), from = (Integer.parseInt(p.get("pageNumber")) - 1) * size;
			JSONObject reply = ShopServer.result(0);
			reply.put("goods", new JSONArray(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))));
			return reply;
		});
		s.methods.put("wop.product.goods.get.bystring", p -> {
			JSONArray list = new JSONArray();
			for (String gid : new TreeSet<String>(goods.keySet())) {
				if (goods.getJSONObject(gid).getString("name").contains(p.get("nameStr"))) {
					list.add(item(goods, gid));
				}
			}
			JSONObject reply = ShopServer.result(0);
			reply.put("goodsList", list);
			return reply;
		});
		s.methods.put("wop.product.search.goods.byRecommend.list.get", p -> {
			JSONArray ids = s.data.getJSONObject("recommend").getJSONArray(p.get("type"));
			if (ids == null) {
				return ShopServer.result(1);
			}
			JSONArray list = new JSONArray();
			for (int i = 0; i < ids.size() && i < Integer.parseInt(p.get("pageSize")); i++) {
				list.add(item(goods, ids.getString(i)));
			}
			JSONObject reply = ShopServer.result(0);
			reply.put("goods", list);
			return reply;
		});
		s.methods.put("wop.goods.byFlashSale.list.get", p -> {
			JSONObject sale = s.data.getJSONObject("flashSale");
			JSONArray list = new JSONArray();
			String now = ShopServer.now("yyyy-MM-dd HH:mm:ss");
			for (Object o : sale.getJSONArray("goods")) {
				JSONObject f = (JSONObject) o, g = goods.getJSONObject(f.getString("gid"));
				list.add(row("gid", f.getString("gid"), "goodsName", g.getString("name"), "ypice", f.getDouble("ypice"),
						"price", g.getDouble("price"), "image", image(f.getString("gid")),
						"systemDate", now, "startTime", sale.getString("startTime")));
			}
			JSONObject reply = ShopServer.result(0);
			reply.put("flashSale", list);
			return reply;
		});
		s.methods.put("wop.product.goods.detail.get", p -> {
			JSONObject g = goods.getJSONObject(p.get("goodsId"));
			if (g == null) {
				return ShopServer.result(1);
			}
			// while its flash sale runs (the sale has started) a good is sold at its flash price
			double price = g.getDouble("price");
			JSONObject sale = s.data.getJSONObject("flashSale");
			if (sale.getString("startTime").compareTo(ShopServer.now("yyyy-MM-dd HH:mm:ss")) <= 0) {
				for (Object o : sale.getJSONArray("goods")) {
					if (((JSONObject) o).getString("gid").equals(p.get("goodsId"))) {
						price = ((JSONObject) o).getDouble("ypice");
					}
				}
			}
			JSONObject reply = ShopServer.result(0);
			reply.put("goodsDetail", row("name", g.getString("name"), "price", price,
					"marketPrice", g.getDouble("marketPrice"), "introduction", g.getString("introduction")));
			return reply;
		});
		s.methods.put("wop.product.cart.item.add", p -> {
			int quantity = Integer.parseInt(p.get("quantity"));
			if (!member(s, p.get("memberId")) || !goods.containsKey(p.get("goodsId")) || quantity < 1) {
				return ShopServer.result(1);
			}
			JSONArray cart = carts.getJSONArray(p.get("memberId"));
			if (cart == null) {
				carts.put(p.get("memberId"), cart = new JSONArray());
			}
			for (Object o : cart) {
				if (((JSONObject) o).getString("gid").equals(p.get("goodsId"))) {
					((JSONObject) o).put("quantity", ((JSONObject) o).getIntValue("quantity") + quantity);
					return ShopServer.result(0);
				}
			}
			int seq = s.data.getIntValue("cartSeq") + 1;
			s.data.put("cartSeq", seq);
			cart.add(row("cid", String.valueOf(seq), "gid", p.get("goodsId"), "quantity", quantity));
			return ShopServer.result(0);
		});
		s.methods.put("wop.product.cart.item.list.get", p -> {
			if (!member(s, p.get("memberId"))) {
				return ShopServer.result(1);
			}
			JSONArray list = new JSONArray();
			JSONArray cart = carts.getJSONArray(p.get("memberId"));
			for (Object o : cart == null ? new JSONArray() : cart) {
				JSONObject c = (JSONObject) o, g = goods.getJSONObject(c.getString("gid"));
				list.add(row("cid", c.getString("cid"), "gid", c.getString("gid"), "name", g.getString("name"),
						"quantity", c.getIntValue("quantity"), "price", g.getDouble("price"), "image", image(c.getString("gid"))));
			}
			JSONObject reply = ShopServer.result(0);
			reply.put("cartItem", list);
			return reply;
		});
		s.methods.put("wop.product.cart.item.mod", p -> {
			JSONObject c = cartItem(carts, p.get("cartItemId"));
			int quantity = Integer.parseInt(p.get("quantity"));
			if (c == null || quantity < 1) {
				return ShopServer.result(1);
			}
			c.put("quantity", quantity);
			return ShopServer.result(0);
		});
		s.methods.put("wop.product.cart.item.del", p -> {
			JSONArray del = JSON.parseObject(p.get("cartItemDelArray")).getJSONArray("cartItemDelList");
			int found = 0;
			for (Object o : del) {
				JSONObject c = cartItem(carts, ((JSONObject) o).getString("cartItemId"));
				for (Object cart : carts.values()) {
					found += ((JSONArray) cart).remove(c) ? 1 : 0;
				}
			}
			return ShopServer.result(found > 0 && found == del.size() ? 0 : 1);
		});
	}

	private static List<String> children(JSONObject cats, String parent) {
		List<String> list = new ArrayList<String>();
		for (Map.Entry<String, Object> e : cats.entrySet()) {
			if (((JSONObject) e.getValue()).getString("parent").equals(parent)) {
				list.add(e.getKey());
			}
		}
		Collections.sort(list);
		return list;
	}

	/** Whether category cid is catelogId or below it. */
	private static boolean within(JSONObject cats, String cid, String catelogId) {
		for (; cid != null && !cid.equals("0"); cid = cats.getJSONObject(cid).getString("parent")) {
			if (cid.equals(catelogId)) {
				return true;
			}
		}
		return false;
	}

	private static boolean member(ShopServer s, String memberId) {
		for (Object m : s.data.getJSONObject("members").values()) {
			if (((JSONObject) m).getString("memberId").equals(memberId)) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject cartItem(JSONObject carts, String cartItemId) {
		for (Object cart : carts.values()) {
			for (Object o : (JSONArray) cart) {
				if (((JSONObject) o).getString("cid").equals(cartItemId)) {
					return (JSONObject) o;
				}
			}
		}
		return null;
	}

	private static JSONObject item(JSONObject goods, String gid) {
		JSONObject g = goods.getJSONObject(gid);
		return row("name", g.getString("name"), "gid", gid, "price", g.getDouble("price"),
				"marketPrice", g.getDouble("marketPrice"), "image", image(gid));
	}

	private static String image(String gid) {
		return Constants.ImageAddress + gid + ".png";
	}

	private static JSONObject row(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}
}
