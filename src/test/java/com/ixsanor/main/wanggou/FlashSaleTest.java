package com.ixsanor.main.wanggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixsanor.main.R;
import com.ixsanor.main.order.ConfirmOrder;
import com.ixsanor.main.util.ShangPinBean;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

import shopserver.ShopServer;

/** The flash sale: its goods, the countdown to its start, and buying once it has started. */
public class FlashSaleTest extends ShopScreenTest {

	private void startsIn(long millis) {
		synchronized (server) {
			server.data.getJSONObject("flashSale").put("startTime",
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + millis)));
		}
	}

	@Test
	public void buysAGoodOnceTheSaleHasStarted() {
		loggedIn();
		MiaoShaShangPinActivity a = Robolectric.buildActivity(MiaoShaShangPinActivity.class).setup().get();
		assertEquals("限时抢购", text(a, R.id.title_top));
		AdapterView<?> list = shown(a, R.id.miaoshalist, 2);
		assertEquals(Arrays.asList("原味碧根果", "不粘炒锅"), texts(list, R.id.name));
		assertEquals(Arrays.asList("秒杀价:¥19.9", "秒杀价:¥99.0"), texts(list, R.id.miaoshajia));
		assertEquals("00天00时00分00秒", text(a, R.id.remainTime));
		tap(list, 1);
		ShangPinXiangQingActivity detail = next(a, ShangPinXiangQingActivity.class);
		assertEquals("开始", detail.getIntent().getStringExtra("miaosha"));
		assertVisible(detail, R.id.miaoShaLayout, View.VISIBLE);
		waitUntil(() -> text(detail, R.id.name).equals("不粘炒锅"));
		detail.findViewById(R.id.miaoShaBtn).performClick();
		ShangPinBean bought = ((java.util.List<ShangPinBean>) started(ConfirmOrder.class).getSerializableExtra("orderList")).get(0);
		assertEquals("2005 99.0", bought.getId() + " " + bought.getPrice());
	}

	@Test
	public void countsDownToTheStartAndRefusesToSellBefore() {
		startsIn(2 * 3600 * 1000L + 30 * 1000L);
		MiaoShaShangPinActivity a = Robolectric.buildActivity(MiaoShaShangPinActivity.class).setup().get();
		AdapterView<?> list = shown(a, R.id.miaoshalist, 2);
		assertTrue(text(a, R.id.remainTime), text(a, R.id.remainTime).matches("00天02时00分[0-3]\\d秒"));
		tap(list, 0);
		ShangPinXiangQingActivity detail = next(a, ShangPinXiangQingActivity.class);
		assertEquals("未开始", detail.getIntent().getStringExtra("miaosha"));
		detail.findViewById(R.id.miaoShaBtn).performClick();
		assertEquals("活动未开始，请等待...", toast());
		// before the sale the good keeps its normal price
		waitUntil(() -> text(detail, R.id.name).equals("原味碧根果"));
		assertEquals("￥39.80", text(detail, R.id.tV6));
	}

	@Test
	public void theCountdownReachesZero() {
		startsIn(2500);
		MiaoShaShangPinActivity a = Robolectric.buildActivity(MiaoShaShangPinActivity.class).setup().get();
		shown(a, R.id.miaoshalist, 2);
		waitUntil(() -> "00天00时00分00秒".equals(CustomDigitalClock.returnString));
		assertEquals("00天00时00分00秒", text(a, R.id.remainTime));
	}

	@Test
	public void showsNoSaleWhenThereIsNone() {
		synchronized (server) {
			server.data.getJSONObject("flashSale").getJSONArray("goods").clear();
		}
		MiaoShaShangPinActivity a = Robolectric.buildActivity(MiaoShaShangPinActivity.class).setup().get();
		waitUntil(() -> a.findViewById(R.id.nomiaosha).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.imageView1).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void showsNoSaleWhenTheServerDoesNotAnswer() {
		ShopServer.stop();
		MiaoShaShangPinActivity a = Robolectric.buildActivity(MiaoShaShangPinActivity.class).setup().get();
		waitUntil(() -> a.findViewById(R.id.nomiaosha).getVisibility() == View.VISIBLE);
	}
}
