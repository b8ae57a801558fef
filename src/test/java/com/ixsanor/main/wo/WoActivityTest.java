package com.ixsanor.main.wo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixsanor.main.R;
import com.ixsanor.main.ScreenTest;
import com.ixsanor.main.fuwu.CardServicesTest;
import com.ixsanor.main.fuwu.DzqActivity;
import com.ixsanor.main.fuwu.HongBaoYuEActivity;
import com.ixsanor.main.hongbao.HongBaoActivity;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Semaphore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The member centre and its e-card red envelopes, for a member the login has filled in. */
public class WoActivityTest extends ScreenTest {

	/** What WeiPuLoginActivity holds after the member of this mobile logged in. */
	private void loggedIn(String mobile) {
		JSONObject m = server.data.getJSONObject("members").getJSONObject(mobile);
		WeiPuLoginActivity.USERID = m.getString("memberId");
		WeiPuLoginActivity.huiyuan_name = mobile;
		WeiPuLoginActivity.defcard = m.getString("cardNo");
		WeiPuLoginActivity.ecard = m.getString("ecardNo");
	}

	private WoActivity centre(String mobile) {
		loggedIn(mobile);
		WoActivity a = Robolectric.buildActivity(WoActivity.class).setup().get();
		waitUntil(() -> text(a, R.id.status_text).equals("用户:" + mobile));
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static View dialogView(int id) {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(id);
	}

	private static void typeInDialog(int id, String s) {
		((TextView) dialogView(id)).setText(s);
	}

	/** The seeded e-card spending lies within the last year that the history screen asks for. */
	@Before
	public void spentToday() {
		card("9000000001").getJSONArray("consumList").getJSONObject(0).put("ddate", java.time.LocalDate.now() + " 15:20:00");
	}

	private JSONObject card(String no) {
		return server.data.getJSONObject("cards").getJSONObject(no);
	}

	/** Issues a red envelope through both dialogs. */
	private void issue(WoActivity a, String to, String amount, String pwd) {
		a.findViewById(R.id.FaFangHongBao).performClick();
		typeInDialog(R.id.editText1, to);
		typeInDialog(R.id.editText2, amount);
		dialogView(R.id.btn_sure).performClick();
		typeInDialog(R.id.editText, pwd);
		dialogView(R.id.btn_sure).performClick();
	}

	@Test
	public void showsTheMemberAndKeepsTheDefaultCardInTheLoginsHolder() {
		loggedIn("13800000001");
		WeiPuLoginActivity.defcard = null;
		WoActivity a = centre("13800000001");
		assertEquals("当前卡:1000000000000000001", text(a, R.id.countcard_text));
		assertEquals("1000000000000000001", WeiPuLoginActivity.defcard);
	}

	@Test
	public void issuesARedEnvelopeFromTheECard() {
		WoActivity a = centre("13800000001");
		issue(a, "13800000002", "10", "123456");
		waitUntil(() -> "发放电子卡(红包)成功!".equals(toast()));
		assertEquals(0, card("9000000001").getBigDecimal("balance").compareTo(new java.math.BigDecimal("90")));

		ShadowToast.reset();
		issue(a, "1000000000000000002", "5", "123456");
		waitUntil(() -> "发放电子卡(红包)成功!".equals(toast()));
		assertEquals(85, card("9000000001").getBigDecimal("balance").intValue());
		assertEquals("13800000002", server.data.getJSONArray("hongbaos").getJSONObject(2).getString("to"));
	}

	@Test
	public void issuingRefusesWrongPasswordUnknownReceiverBadInputAndNoDefaultCard() {
		WoActivity a = centre("13800000001");
		issue(a, "13800000002", "10", "000000");
		waitUntil(() -> "支付失败!".equals(toast()));
		issue(a, "13999999999", "10", "123456");
		waitUntil(() -> "用户不存在!".equals(toast()));
		issue(a, "13800000002", "1000", "123456");
		waitUntil(() -> "支付失败!".equals(toast()));
		assertEquals(0, card("9000000001").getBigDecimal("balance").compareTo(new java.math.BigDecimal("100")));

		a.findViewById(R.id.FaFangHongBao).performClick();
		typeInDialog(R.id.editText1, "1380000");
		typeInDialog(R.id.editText2, "10");
		dialogView(R.id.btn_sure).performClick();
		assertEquals("请输入正确的手机号或者卡号!", toast());
		typeInDialog(R.id.editText1, "13800000002");
		typeInDialog(R.id.editText2, "0");
		dialogView(R.id.btn_sure).performClick();
		assertEquals("电子卡(红包)金额不能小于1元!", toast());

		WoActivity b = centre("13800000002");
		assertEquals("当前卡:暂时还没有设置默认卡", text(b, R.id.countcard_text));
		b.findViewById(R.id.FaFangHongBao).performClick();
		assertEquals("请设置默认卡", toast());
		assertEquals(CardList.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void collectsRedEnvelopesOnce() {
		WoActivity a = centre("13800000002");
		a.findViewById(R.id.GetHongBao).performClick();
		waitUntil(() -> "领取成功".equals(toast()));
		assertEquals(30, card("9000000002").getBigDecimal("balance").intValue());

		a.findViewById(R.id.GetHongBao).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && dialogView(R.id.txt_msg) != null);
		assertEquals("没有可领取的电子卡(红包)", ((TextView) dialogView(R.id.txt_msg)).getText().toString());
		assertEquals(30, card("9000000002").getBigDecimal("balance").intValue());
	}

	@Test
	public void paysWithTheECardByQrCode() throws Exception {
		WoActivity a = centre("13800000001");
		a.findViewById(R.id.UseHongBao).performClick();
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		QrCodeActivity qr = next(a, QrCodeActivity.class);
		assertEquals("使用红包消费", text(qr, R.id.title_top));
		String dynamic = card("9000000001").getString("dynamic");
		assertTrue(dynamic.startsWith("9000000001"));

		Bitmap bitmap = ((BitmapDrawable) ((android.widget.ImageView) qr.findViewById(R.id.qr_image)).getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		assertEquals(dynamic, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
	}

	@Test
	public void losingTheECardStopsThePayment() {
		card("9000000001").put("lost", true);
		WoActivity a = centre("13800000001");
		a.findViewById(R.id.UseHongBao).performClick();
		waitUntil(() -> "使用红包消费失败".equals(toast()));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void showsTheECardBalance() {
		WoActivity a = centre("13800000001");
		a.findViewById(R.id.HongBaoYuE).performClick();
		HongBaoYuEActivity b = next(a, HongBaoYuEActivity.class);
		waitUntil(() -> text(b, R.id.card_yuejf_totalMoney).length() > 0);
		assertEquals("9000000001", text(b, R.id.card_yuejf_cardNo));
		assertEquals("100.00 元", text(b, R.id.card_yuejf_totalMoney));
		assertEquals("20.00 元", text(b, R.id.card_yuejf_consumeMoney));
	}

	@Test
	public void listsTheECardsSpendingEvenASingleRecord() {
		WoActivity a = centre("13800000001");
		a.findViewById(R.id.HongBaoXiaoFei).performClick();
		DzqActivity d = next(a, DzqActivity.class);
		ListView list = (ListView) d.findViewById(R.id.consumelist);
		waitUntil(() -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("20.00 元", ((TextView) row.findViewById(R.id.dcard_money)).getText().toString());
		assertEquals("锦悦城一店", ((TextView) row.findViewById(R.id.dvoucher)).getText().toString());

		WoActivity b = centre("13800000002");
		b.findViewById(R.id.HongBaoXiaoFei).performClick();
		DzqActivity none = next(b, DzqActivity.class);
		waitUntil(() -> none.findViewById(R.id.isnull).getVisibility() == View.VISIBLE);
	}

	@Test
	public void theECardsSpendingPagesWhenScrolledToTheEnd() throws Exception {
		for (int i = 2; i <= 12; i++) {
			card("9000000001").getJSONArray("consumList").add(new JSONObject().fluentPut("dtype", "消费").fluentPut("dcard_money", i)
					.fluentPut("ddate", java.time.LocalDate.now() + " 10:00:00").fluentPut("dvoucher", "店" + i));
		}
		WoActivity a = centre("13800000001");
		a.findViewById(R.id.HongBaoXiaoFei).performClick();
		ListView list = (ListView) next(a, DzqActivity.class).findViewById(R.id.consumelist);
		Semaphore answer = CardServicesTest.hold(server, "wop.wscard.consum");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		CardServicesTest.awaitPost(answer);
		assertEquals(1, list.getAdapter().getCount());
		waitUntil(() -> list.getAdapter().getCount() == 11);
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) f.get(list);
		answer = CardServicesTest.hold(server, "wop.wscard.consum");
		scroll.onScroll(list, 3, 8, 11);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
		CardServicesTest.awaitPost(answer);
		assertEquals(11, list.getAdapter().getCount());
		waitUntil(() -> list.getFooterViewsCount() == 0);
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("店12", ((TextView) list.getAdapter().getView(11, null, list).findViewById(R.id.dvoucher)).getText().toString());
	}

	@Test
	public void opensTheFrameworksCalendar() {
		WoActivity a = centre("13800000001");
		click(a, "我的日历");
		CalendarActivity c = next(a, CalendarActivity.class);
		assertTrue(((android.view.ViewGroup) c.findViewById(R.id.calendar_ll)).getChildAt(0) instanceof CalendarView);
	}

	@Test
	public void listsMyRedEnvelopesOfTheLoggedInMember() {
		loggedIn("13800000002");
		HongBaoActivity a = Robolectric.buildActivity(HongBaoActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listView);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("￥30.0", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
		assertNotNull(row);
	}
}
