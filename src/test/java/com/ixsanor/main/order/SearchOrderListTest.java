package com.ixsanor.main.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixsanor.main.R;
import com.ixsanor.main.ScreenTest;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;
import com.lanvilio.umspay.other.PaySession;
import com.lanvilio.umspay.util.Utils;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders: pages of orders, paying an unpaid one through the payment SDK, cancelling one. */
public class SearchOrderListTest extends ScreenTest {

	@Before
	public void member() {
		WeiPuLoginActivity.USERID = "1001";
		Utils.initPayResult();
	}

	/** An order of the member, made on the stand-in as ConfirmOrder makes it. */
	private JSONObject order() throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		p.put("memberId", "1001");
		p.put("name", "张三");
		p.put("mobile", "13800000001");
		p.put("address", "和平区南市街道南京路100号");
		p.put("shipType", "1");
		p.put("payMethodName", "在线支付");
		p.put("goods", "[{\"id\":\"101\",\"name\":\"保温杯\",\"price\":39.9,\"quantity\":2,\"image\":\"\"}]");
		String oSn = ((JSONObject) server.methods.get("wop.product.order.add").call(p)).getString("oSn");
		return server.data.getJSONObject("orders").getJSONObject(oSn);
	}

	private static SearchOrderList loaded(ActivityController<SearchOrderList> c) {
		SearchOrderList a = c.setup().get();
		waitUntil(() -> a.adapter != null);
		return a;
	}

	private static View row(SearchOrderList a, int i) {
		return a.adapter.getView(i, null, a.listView);
	}

	private static String status(SearchOrderList a, int i) {
		return ((TextView) row(a, i).findViewById(R.id.orderStatus)).getText().toString();
	}

	/** The list's "查看更多" footer. */
	private static TextView more(SearchOrderList a) {
		View footer = a.listView.getAdapter().getView(a.listView.getAdapter().getCount() - 1, null, a.listView);
		return (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
	}

	@Test
	public void listsTheOrdersAndPaysOneThroughThePaymentSdk() throws Exception {
		order().put("payStatus", "1");
		JSONObject unpaid = order();
		ActivityController<SearchOrderList> c = Robolectric.buildActivity(SearchOrderList.class);
		SearchOrderList a = loaded(c);
		assertEquals("我的订单", ((TextView) a.findViewById(R.id.title_top)).getText().toString());
		assertEquals(2, a.adapter.getCount());
		View first = row(a, 0);
		assertEquals("待付款", status(a, 0));
		assertEquals("保温杯", ((TextView) first.findViewById(R.id.spName)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.is_no_zhifu).getVisibility());
		assertEquals("已付款", status(a, 1));
		assertEquals(View.GONE, row(a, 1).findViewById(R.id.is_no_zhifu).getVisibility());

		first.findViewById(R.id.zhifuBtn).performClick();
		Intent sdk = shadowOf(a).getNextStartedActivity();
		assertEquals("com.lanvilio.umspay.activity.Initialize", sdk.getComponent().getClassName());
		assertEquals(unpaid.getString("merSign") + "|" + unpaid.getString("chrCode") + "|" + unpaid.getString("transId") + "|"
				+ unpaid.getString("merchantId"), sdk.getStringExtra("xml"));

		// the gateway has paid the order and the SDK leaves its result
		unpaid.put("payStatus", "1");
		PaySession.payResultCode = "0000";
		Utils.buildPayResult();
		c.pause().resume();
		idle();
		assertEquals("支付成功,请等待收货", toast());
		waitUntil(() -> "已付款".equals(status(a, 0)));
	}

	@Test
	public void tellsACancelledOrFailedPayment() throws Exception {
		order();
		ActivityController<SearchOrderList> c = Robolectric.buildActivity(SearchOrderList.class);
		loaded(c);
		PaySession.payResultCode = "2222";
		Utils.buildPayResult();
		c.pause().resume();
		idle();
		assertEquals("支付取消", toast());
		PaySession.payResultCode = "1018";
		Utils.buildPayResult();
		c.pause().resume();
		idle();
		assertEquals("支付失败", toast());
		int shown = ShadowToast.shownToastCount();
		c.pause().resume();
		idle();
		assertEquals(shown, ShadowToast.shownToastCount());
		PaySession.payResultCode = "0000";
	}

	@Test
	public void cancelsAnUnpaidOrderAndReloadsTheFirstPage() throws Exception {
		for (int i = 0; i < 11; i++) {
			order();
		}
		JSONObject o = order();
		SearchOrderList a = loaded(Robolectric.buildActivity(SearchOrderList.class));
		more(a).performClick();
		waitUntil(() -> a.adapter.getCount() == 12);
		row(a, 0).findViewById(R.id.cancelBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		waitUntil(() -> "订单已取消".equals(toast()));
		assertTrue(o.getBooleanValue("cancelled"));
		waitUntil(() -> "已取消".equals(status(a, 0)));
		assertEquals(View.GONE, row(a, 0).findViewById(R.id.is_no_zhifu).getVisibility());
		assertEquals(10, a.adapter.getCount());
	}

	@Test
	public void loadsTheNextPageAndStopsAtTheEnd() throws Exception {
		for (int i = 0; i < 12; i++) {
			order();
		}
		SearchOrderList a = loaded(Robolectric.buildActivity(SearchOrderList.class));
		assertEquals(10, a.adapter.getCount());
		TextView more = more(a);
		more.performClick();
		waitUntil(() -> "查看更多".equals(more.getText().toString()));
		assertEquals(12, a.adapter.getCount());
		more.performClick();
		assertEquals("正在加载...", more.getText().toString());
		waitUntil(() -> "查看更多".equals(more.getText().toString()));
		assertEquals(12, a.adapter.getCount());
	}
	@Test
	public void opensWithThePaymentOfAConfirmedOrder() throws Exception {
		// ConfirmOrder finished when it started the payment SDK, whose result waits for this screen
		order().put("payStatus", "1");
		PaySession.payResultCode = "0000";
		Utils.buildPayResult();
		SearchOrderList a = loaded(Robolectric.buildActivity(SearchOrderList.class));
		assertEquals("支付成功,请等待收货", toast());
		assertEquals("已付款", status(a, 0));
	}

	@Test
	public void theNextPageJoinsTheListOnTheScreensOwnThread() throws Exception {
		for (int i = 0; i < 12; i++) {
			order();
		}
		SearchOrderList a = loaded(Robolectric.buildActivity(SearchOrderList.class));
		more(a).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// the page is read on a worker thread, which hands it to the screen's thread
		long end = System.currentTimeMillis() + 15000;
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(10, a.adapter.getCount());
		waitUntil(() -> a.adapter.getCount() == 12);
	}

	@Test
	public void closingTheListUnregistersItsReceiver() throws Exception {
		order();
		ActivityController<SearchOrderList> c = Robolectric.buildActivity(SearchOrderList.class);
		SearchOrderList a = loaded(c);
		a.findViewById(R.id.title_back).performClick();
		c.pause().stop().destroy();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(w.getIntentFilter().hasAction("LIST_CHAGE"));
		}
	}
}
