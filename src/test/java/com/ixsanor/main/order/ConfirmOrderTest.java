package com.ixsanor.main.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixsanor.main.R;
import com.ixsanor.main.ScreenTest;
import com.ixsanor.main.hongbao.HongBaoActivity;
import com.ixsanor.main.util.ShangPinBean;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;
import com.lanvilio.umspay.activity.Initialize;
import com.lanvilio.umspay.activity.MainActivity;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Confirming an order from the goods a shop screen hands over, and paying it. */
public class ConfirmOrderTest extends ScreenTest {
	private static final String CARD = "1000000000000000001";

	@Before
	public void member() {
		WeiPuLoginActivity.USERID = "1001";
		WeiPuLoginActivity.defcard = CARD;
	}

	/** The default address as ConsigneeAddress stores it. */
	static void defaultAddress() {
		RuntimeEnvironment.getApplication().getSharedPreferences("DefaultAddress", 0).edit().putString("1", "1")
				.putString("name", "张三").putString("mobile", "13800000001").putString("address", "和平区南市街道南京路100号")
				.putString("areaId", "11").putString("areaPath", "1,11").putString("userId", "1001").commit();
	}

	private static ShangPinBean goods(String id, String name, double price, int num) {
		ShangPinBean b = new ShangPinBean();
		b.setId(id);
		b.setName(name);
		b.setPrice(price);
		b.setNUM(num);
		return b;
	}

	static ConfirmOrder confirm() {
		ArrayList<ShangPinBean> list = new ArrayList<ShangPinBean>();
		list.add(goods("101", "保温杯", 39.9, 2));
		list.add(goods("102", "购物袋", 5.0, 1));
		return Robolectric.buildActivity(ConfirmOrder.class, new Intent().putExtra("orderList", list)).setup().get();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Submits and waits for the payment choice. */
	private static Dialog submit(ConfirmOrder a) {
		click(a, "提交订单");
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private JSONObject onlyOrder() {
		JSONObject orders = server.data.getJSONObject("orders");
		assertEquals(1, orders.size());
		return orders.getJSONObject(orders.keySet().iterator().next());
	}

	private static void payByCard(Dialog choice, String pwd) {
		choice.findViewById(R.id.TianZhongXing).performClick();
		idle();
		Dialog pwdDialog = ShadowDialog.getLatestDialog();
		((EditText) pwdDialog.findViewById(R.id.editText)).setText(pwd);
		pwdDialog.findViewById(R.id.btn_sure).performClick();
	}

	@Test
	public void showsTheGoodsAndPaysWithTheStoreCard() {
		defaultAddress();
		ConfirmOrder a = confirm();
		assertEquals(2, ((ListView) a.findViewById(R.id.shangPinlist_order)).getAdapter().getCount());
		assertEquals("￥84.80", text(a, R.id.confirm_order_payable_money));
		assertEquals("张三", text(a, R.id.consignee));
		assertEquals("和平区南市街道南京路100号", text(a, R.id.address));

		Dialog choice = submit(a);
		server.data.getJSONArray("hongbaos").add(JSONObject.parseObject("{\"from\":\"1002\",\"to\":\"13800000001\",\"amount\":20.0}"));
		clickIn(choice.getWindow().getDecorView(), "红包");
		ListView envelopes = (ListView) next(a, HongBaoActivity.class).findViewById(R.id.listView);
		waitUntil(() -> envelopes.getAdapter() != null);
		assertEquals(1, envelopes.getAdapter().getCount());
		payByCard(choice, "123456");
		waitUntil(a::isFinishing);
		assertEquals("支付成功,请等待收货", toast());
		JSONObject order = onlyOrder();
		assertEquals("1", order.getString("payStatus"));
		assertEquals("1001", order.getString("memberId"));
		assertEquals(0, new BigDecimal("326.70").compareTo(server.data.getJSONObject("cards").getJSONObject(CARD).getBigDecimal("balance")));
	}

	@Test
	public void cardPaymentGivesTheServersRefusal() {
		defaultAddress();
		ConfirmOrder a = confirm();
		Dialog choice = submit(a);
		payByCard(choice, "111111");
		waitUntil(() -> "会员卡密码错误".equals(toast()));
		assertTrue(choice.isShowing());

		server.data.getJSONObject("cards").getJSONObject(CARD).put("lost", true);
		payByCard(choice, "123456");
		waitUntil(() -> "该卡已挂失".equals(toast()));
		server.data.getJSONObject("cards").getJSONObject(CARD).put("lost", false);
		server.data.getJSONObject("cards").getJSONObject(CARD).put("balance", new BigDecimal("50"));
		payByCard(choice, "123456");
		waitUntil(() -> "会员卡余额不足".equals(toast()));
		assertFalse(a.isFinishing());
		assertEquals("0", onlyOrder().getString("payStatus"));
		clickIn(choice.getWindow().getDecorView(), "取消");
		assertFalse(choice.isShowing());
		assertTrue(a.isFinishing());
	}

	@Test
	public void bankCardStartsThePaymentSdkWithTheOrdersTransaction() {
		defaultAddress();
		ConfirmOrder a = confirm();
		submit(a).findViewById(R.id.QuanMinFu).performClick();
		Intent sdk = shadowOf(a).getNextStartedActivity();
		assertEquals("com.lanvilio.umspay.activity.Initialize", sdk.getComponent().getClassName());
		JSONObject order = onlyOrder();
		assertEquals(order.getString("merSign") + "|" + order.getString("chrCode") + "|" + order.getString("transId") + "|"
				+ order.getString("merchantId"), sdk.getStringExtra("xml"));
		assertEquals("0", sdk.getStringExtra("istest"));
		assertEquals(0, new BigDecimal("84.80").compareTo(order.getBigDecimal("amount")));
		// the SDK's card page shows the order with its time
		MainActivity page = await(Robolectric.buildActivity(Initialize.class, sdk).setup().get(), MainActivity.class);
		assertTrue(text(page, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void withoutAddressRefusesAndComesBackFromTheAddressListWithTheGoods() {
		ConfirmOrder a = confirm();
		assertEquals(View.VISIBLE, a.findViewById(R.id.noAddress).getVisibility());
		click(a, "提交订单");
		assertEquals("请先添加收货地址", toast());
		assertTrue(server.data.getJSONObject("orders").isEmpty());

		a.findViewById(R.id.noAddress).performClick();
		ConsigneeAddress list = next(a, ConsigneeAddress.class);
		waitUntil(() -> ((ListView) list.findViewById(R.id.consigneeaddress_listview)).getAdapter() != null);
		shadowOf((ListView) list.findViewById(R.id.consigneeaddress_listview)).performItemClick(0);
		list.findViewById(R.id.title_back).performClick();
		ConfirmOrder back = next(list, ConfirmOrder.class);
		assertEquals(null, back.getIntent().getExtras());
		assertEquals(2, ((ListView) back.findViewById(R.id.shangPinlist_order)).getAdapter().getCount());
		assertEquals("张三", text(back, R.id.consignee));
	}

	@Test
	public void selfPickupCashOnDeliveryFromTheDeliveryScreen() {
		defaultAddress();
		ConfirmOrder a = confirm();
		a.findViewById(R.id.PeiSongType).performClick();
		PeiSongTypeActivity type = next(a, PeiSongTypeActivity.class);
		assertEquals("选择支付及配送方式", text(type, R.id.title_top));
		click(type, "货到付款");
		click(type, "上门自提");
		Spinner points = (Spinner) type.findViewById(R.id.spinner2);
		waitUntil(() -> points.getAdapter() != null && points.getAdapter().getCount() == 2);
		Object first = points.getAdapter();
		click(type, "上门自提");
		waitUntil(() -> points.getAdapter() != first);
		assertEquals(2, points.getAdapter().getCount());
		assertEquals(5, ((Spinner) type.findViewById(R.id.spinner1)).getAdapter().getCount());
		points.setSelection(1);
		idle();
		click(type, "确定");
		returnResult(type, a);
		assertEquals("货到付款", text(a, R.id.ZhiFuType));
		assertEquals("上门自提", text(a, R.id.PeiSongMsg1));
		assertEquals("锦悦城二店", text(a, R.id.PeiSongMsg3));

		click(a, "提交订单");
		waitUntil(a::isFinishing);
		assertEquals("订单提交成功,请等待收货", toast());
		JSONObject order = onlyOrder();
		assertEquals("2", order.getString("shipType"));
		assertEquals("2", order.getString("selfgetAreaId"));
		assertEquals("货到付款", order.getString("payMethodName"));
		assertTrue(order.getString("selfgetTime").matches("\\d{4}-\\d\\d-\\d\\d\\[星期.\\]"));
	}
	@Test
	public void homeDeliveryAfterSelfPickupDropsThePickupPoint() {
		defaultAddress();
		ConfirmOrder a = confirm();
		a.findViewById(R.id.PeiSongType).performClick();
		PeiSongTypeActivity type = next(a, PeiSongTypeActivity.class);
		click(type, "上门自提");
		Spinner points = (Spinner) type.findViewById(R.id.spinner2);
		waitUntil(() -> points.getAdapter() != null);
		points.setSelection(1);
		idle();
		click(type, "确定");
		returnResult(type, a);
		a.findViewById(R.id.PeiSongType).performClick();
		PeiSongTypeActivity again = next(a, PeiSongTypeActivity.class);
		click(again, "送货上门");
		click(again, "确定");
		returnResult(again, a);
		assertEquals("送货上门", text(a, R.id.PeiSongMsg1));
		assertEquals("", text(a, R.id.PeiSongMsg3));

		submit(a);
		JSONObject order = onlyOrder();
		assertEquals("1", order.getString("shipType"));
		assertEquals("", order.getString("selfgetAreaId"));
		assertEquals("", order.getString("selfgetTime"));
	}

	@Test
	public void theCardNumberAndPasswordStayOutOfTheRequestAddress() {
		defaultAddress();
		ConfirmOrder a = confirm();
		payByCard(submit(a), "123456");
		waitUntil(a::isFinishing);
		assertEquals("支付成功,请等待收货", toast());
		assertEquals("1", onlyOrder().getString("payStatus"));
		for (String line : server.log) {
			assertFalse(line, line.contains("passwd") || line.contains(CARD));
		}
	}
}
