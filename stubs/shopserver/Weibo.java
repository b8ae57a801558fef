package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Sina Weibo's "post a status with a picture URL" call (PostShareWBAddress): keeps every post in
 * data.json "weibo"; a post without an access token is refused as Sina refuses it.
 */
class Weibo {
	static void register(ShopServer s) {
		JSONArray posts = s.data.getJSONArray("weibo");
		s.paths.put("/share/weibo", p -> {
			if (p.get("access_token") == null || p.get("access_token").isEmpty()) {
				JSONObject error = new JSONObject(true);
				error.put("error", "invalid_access_token");
				error.put("error_code", 21332);
				return error;
			}
			JSONObject post = new JSONObject(true);
			post.put("id", posts.size() + 1);
			post.put("source", p.get("source"));
			post.put("access_token", p.get("access_token"));
			post.put("text", p.get("status"));
			post.put("url", p.get("url"));
			posts.add(post);
			return post;
		});
	}
}
