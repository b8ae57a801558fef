package shopserver;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the UMS bank-card payment gateway (billing) that the SDK com.lanvilio.umspay talks to at
 * Constants.ServerAddress + "/umspaysh/umsServer". Requests are form posts (xml, sign = Base64 MD5 of xml,
 * sessionId); replies are the SDK's XML. Steps by applicationId: 001010 init (session and its 3DES key),
 * 002010 order query, 001060 card BIN (table in data.json "umspay"), 001070 SMS code, 002020 pay.
 * Orders are the shop's, in data.json "orders", found by transId. Pay answers unpaid (1018) unless a
 * test has called {@link #setPaying(boolean)}; a paid answer sets the order's payStatus to "1".
 */
public class UmsGateway {
	private static boolean paying;
	/** The last SMS code sent to each mobile number (what the phone received). */
	private static final Map<String, String> sms = new HashMap<String, String>();
	private final ShopServer s;
	/** Session id to its 3DES key. */
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();

	private UmsGateway(ShopServer s) {
		this.s = s;
	}

	static void register(ShopServer s) {
		paying = false;
		sms.clear();
		s.paths.put("/umspaysh/umsServer", new UmsGateway(s)::call);
	}

	/** A test's own call: from now on the gateway pays (true) or answers unpaid. */
	public static void setPaying(boolean pays) {
		paying = pays;
	}

	/** The SMS code last sent to this mobile number, or null. */
	public static String smsCode(String mobile) {
		return sms.get(mobile);
	}

	private String call(Map<String, String> p) throws Exception {
		String xml = p.get("xml");
		if (xml == null || !Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5")
				.digest(xml.getBytes(StandardCharsets.UTF_8))).equals(p.get("sign"))) {
			return reply("9001", "报文校验失败", "");
		}
		Element req = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		String app = req.getAttribute("applicationId");
		if (app.equals("001010")) {
			String session = Long.toHexString(random.nextLong());
			sessions.put(session, text(req, "encryptKey"));
			return reply("0000", "初始化成功", "<sessionId>" + session + "</sessionId>");
		}
		String key = sessions.get(p.get("sessionId"));
		if (key == null) {
			return reply("1010", "会话已失效，请重新支付", "");
		}
		if (app.equals("001060")) {
			JSONObject bin = bin(text(req, "pan"));
			return bin == null ? reply("1060", "暂不支持该银行卡", "")
					: reply("0000", "成功", "<cardType>" + bin.getString("cardType") + "</cardType><bankName>"
							+ bin.getString("bankName") + "</bankName>");
		}
		if (app.equals("001070")) {
			String mobile = text(req, "mobileNumber");
			if (!mobile.matches("1\\d{10}")) {
				return reply("1070", "手机号码有误", "");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			sms.put(mobile, code);
			return reply("0000", "短信已发送", "<mobileMac>"
					+ Base64.getEncoder().encodeToString(code.getBytes(StandardCharsets.UTF_8)) + "</mobileMac>");
		}
		String transId = text(req, "transId");
		String oSn = null;
		JSONObject order = null;
		JSONObject orders = s.data.getJSONObject("orders");
		for (String k : orders == null ? new java.util.HashSet<String>() : orders.keySet()) {
			if (transId.equals(orders.getJSONObject(k).getString("transId"))) {
				oSn = k;
				order = orders.getJSONObject(k);
			}
		}
		if (order == null || !text(req, "chrCode").equals(order.getString("chrCode"))
				|| !text(req, "cerSign").equals(order.getString("merSign"))
				|| app.equals("002010") && !text(req, "merchantId").equals(order.getString("merchantId"))) {
			return reply("1011", "订单信息有误", "");
		}
		if ("1".equals(order.getString("payStatus"))) {
			return reply("1012", "订单已支付", "");
		}
		String detail = "<merchantName>" + xml(s.data.getJSONObject("umspay").getJSONObject("merchants")
				.getOrDefault(order.getString("merchantId"), order.getString("merchantId"))) + "</merchantName><merchantOrderId>" + oSn
				+ "</merchantOrderId><merchantOrderTime>" + order.getOrDefault("orderTime", "")
				+ "</merchantOrderTime><merchantOrderAmt>" + order.getBigDecimal("amount").movePointRight(2).setScale(0)
				+ "</merchantOrderAmt><merchantOrderDesc>" + xml(order.getOrDefault("desc", "")) + "</merchantOrderDesc>";
		if (app.equals("002010")) {
			return reply("0000", "成功", detail);
		}
		if (!app.equals("002020")) {
			return reply("9002", "未知交易", "");
		}
		String mobile = text(req, "mobileNumber");
		JSONObject bin = bin(text(req, "pan"));
		if (sms.get(mobile) == null || !sms.get(mobile).equals(text(req, "mobileMac"))) {
			return reply("1071", "短信验证码错误", "");
		}
		if (bin == null) {
			return reply("1060", "暂不支持该银行卡", "");
		}
		if (bin.getString("cardType").equals("01")) {
			byte[] pin = decrypt(text(req, "pin"), key);
			if (!text(req, "payType").equals("1") || pin == null || pin.length != 8 || pin[0] != 6) {
				return reply("99155", "密码错误", "");
			}
		} else {
			byte[] date = decrypt(text(req, "panDate"), key);
			byte[] cvn2 = decrypt(text(req, "cvn2"), key);
			if (!text(req, "payType").equals("2") || date == null || !new String(date).matches("\\d{4}")
					|| cvn2 == null || !new String(cvn2).matches("\\d{3}")) {
				return reply("1003", "信用卡有效期或CVN2有误", "");
			}
		}
		if (!paying) {
			return reply("1018", "支付未成功，银行未扣款", detail);
		}
		order.put("payStatus", "1");
		sms.remove(mobile);
		return reply("0000", "支付成功", detail);
	}

	private JSONObject bin(String pan) {
		return pan.matches("\\d{15,19}") ? s.data.getJSONObject("umspay").getJSONObject("bins").getJSONObject(pan.substring(0, 6)) : null;
	}

	private static byte[] decrypt(String data, String key) {
		try {
			Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key.getBytes())));
			return c.doFinal(Base64.getDecoder().decode(data));
		} catch (Exception e) {
			return null;
		}
	}

	private static String text(Element req, String name) {
		Node n = req.getElementsByTagName(name).item(0);
		return n == null ? "" : n.getTextContent();
	}

	/** Text as XML character data, as a gateway writes it. */
	private static String xml(Object text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;");
	}

	private static String reply(String code, String desc, String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><umspay>" + body + "<respCode>" + code + "</respCode><respDesc>"
				+ desc + "</respDesc></umspay>";
	}
}
