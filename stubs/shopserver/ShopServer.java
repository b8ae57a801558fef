package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsanor.main.client.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the shop's server, which cannot be had: the account/card form API, the member/shop
 * API at /wop/api (dispatched by "method"), pages and images. State is kept in memory, seeded from
 * stubs/shopserver/data.json; it listens on the address of Constants.ServerAddress (this machine).
 */
public class ShopServer {
	/** One API call: the request's parameters in, the JSON reply (or page text) out. */
	public interface Api {
		Object call(Map<String, String> p) throws Exception;
	}

	private static ShopServer running;
	/** Form APIs by path, e.g. "/user/register". */
	public final Map<String, Api> paths = new HashMap<String, Api>();
	/** /wop/api calls by method, e.g. "wop.user.member.zhuce". */
	public final Map<String, Api> methods = new HashMap<String, Api>();
	/** The server's state, seeded from data.json. */
	public final JSONObject data;
	/** The request lines it was sent (method and address), as a server's access log keeps them. */
	public final List<String> log = new Vector<String>();
	/** How many requests it has answered. */
	public final AtomicInteger answered = new AtomicInteger();
	/** Every image: one solid square (goods.png beside data.json). */
	private final byte[] image;
	private final HttpServer http;

	private ShopServer() throws Exception {
		Path file = Paths.get(System.getProperty("jyc.data", "stubs/shopserver/data.json"));
		data = JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
		image = Files.readAllBytes(file.resolveSibling("goods.png"));
		Accounts.register(this);
		Members.register(this);
		UmsGateway.register(this);
		MemberCentre.register(this);
		Messages.register(this);
		Pages.register(this);
		Weibo.register(this);
		Cards.register(this);
		Shop.register(this);
		Orders.register(this);
		URI uri = URI.create(Constants.ServerAddress);
		http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a fresh server (state from data.json), stopping the one before. */
	public static synchronized ShopServer start() throws Exception {
		stop();
		running = new ShopServer();
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running = null;
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("shop server stand-in at " + Constants.ServerAddress);
	}

	/** A reply of the account API. */
	public static JSONObject status(boolean ok, Object message) {
		JSONObject reply = new JSONObject(true);
		reply.put("status", ok ? "success" : "fail");
		reply.put("message", message);
		return reply;
	}

	/** The time now, written in the given pattern. */
	public static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** A reply of the /wop/api. */
	public static JSONObject result(int code) {
		JSONObject reply = new JSONObject(true);
		reply.put("resultCode", code);
		return reply;
	}

	private void handle(HttpExchange ex) {
		try {
			log.add(ex.getRequestMethod() + " " + ex.getRequestURI());
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = new LinkedHashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), p);
			parse(read(ex.getRequestBody()), p);
			Api api = path.equals("/wop/api") ? methods.get(p.get("method")) : paths.get(path);
			Object reply;
			synchronized (this) {
				reply = api != null ? api.call(p) : path.startsWith("/images/") ? image : null;
			}
			if (reply == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (reply instanceof byte[]) {
				send(ex, 200, "image/png", (byte[]) reply);
			} else {
				send(ex, 200, reply instanceof String ? "text/html; charset=UTF-8" : "application/json; charset=UTF-8",
						(reply instanceof String ? (String) reply : JSON.toJSONString(reply)).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
		answered.incrementAndGet();
	}

	private static void parse(String query, Map<String, String> into) throws Exception {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int e = pair.indexOf('=');
			String key = e < 0 ? pair : pair.substring(0, e);
			into.put(URLDecoder.decode(key, "UTF-8"), e < 0 ? "" : URLDecoder.decode(pair.substring(e + 1), "UTF-8"));
		}
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		return bytes.toString("UTF-8");
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
