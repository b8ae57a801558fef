package shopserver;

import com.alibaba.fastjson.JSONObject;

/**
 * The convenience pages (便民服务) the app opens in BMWebActivity, from data.json "pages".
 */
class Pages {
	static void register(ShopServer s) {
		JSONObject pages = s.data.getJSONObject("pages");
		for (String name : pages.keySet()) {
			s.paths.put("/page/" + name + ".html", p -> {
				JSONObject page = pages.getJSONObject(name);
				return "<html><head><meta charset=\"UTF-8\"><title>" + page.getString("title") + "</title></head><body><h1>"
						+ page.getString("title") + "</h1><p>" + page.getString("body") + "</p></body></html>";
			});
		}
	}
}
