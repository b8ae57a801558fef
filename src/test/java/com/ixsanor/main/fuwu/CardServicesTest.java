package com.ixsanor.main.fuwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsanor.main.R;
import com.ixsanor.main.ScreenTest;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;
import com.ixsanor.main.wo.CardList;
import com.ixsanor.main.wo.WoActivity;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.concurrent.Semaphore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/** The services tab and the card screens it opens, against the server stand-in. */
public class CardServicesTest extends ScreenTest {
	static final String CARD = "1000000000000000001";

	@Before
	public void member() {
		login(CARD);
	}

	/** The member 13800000001 as WeiPuLoginActivity leaves it after logging in. */
	public static void login(String defcard) {
		WeiPuLoginActivity.USERID = "1001";
		WeiPuLoginActivity.huiyuan_name = "13800000001";
		WeiPuLoginActivity.defcard = defcard;
		WeiPuLoginActivity.ecard = "9000000001";
	}

	static FuwuActivity tab() {
		return Robolectric.buildActivity(FuwuActivity.class).setup().get();
	}

	JSONObject card(String no) {
		return server.data.getJSONObject("cards").getJSONObject(no);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Makes the stand-in hold its next answer to this method until the test lets it go (awaitPost). */
	public static Semaphore hold(ShopServer server, String method) {
		Semaphore permit = new Semaphore(0);
		ShopServer.Api api = server.methods.get(method);
		server.methods.put(method, p -> {
			permit.acquire();
			server.methods.put(method, api);
			return api.call(p);
		});
		return permit;
	}

	/** Lets the held answer go and waits for the screen's worker thread to post to the main looper, running nothing. */
	public static void awaitPost(Semaphore answer) throws InterruptedException {
		answer.release();
		long end = System.currentTimeMillis() + 15000;
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(10);
		}
	}

	/** No request address that the stand-in logged holds a card password. */
	private void assertNoPasswordInAddresses() {
		for (String line : server.log) {
			assertFalse(line, line.contains("Pwd"));
		}
	}

	@Test
	public void theTabAsksForTheLoginAndTheDefaultCardFirst() {
		WeiPuLoginActivity.USERID = null;
		FuwuActivity tab = tab();
		click(tab, "余额积分");
		assertEquals("请先登录", toast());
		next(tab, WeiPuLoginActivity.class);

		login(null);
		click(tab, "金额变动");
		assertEquals("请设置默认卡", toast());
		next(tab, CardList.class);

		login(CARD);
		click(tab, "密码修改");
		next(tab, EditCardPawd.class);
		click(tab, "我的卡包");
		next(tab, CardList.class);
		click(tab, "会员中心");
		assertEquals(WoActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void balanceAndPointsOfTheDefaultCard() {
		FuwuActivity tab = tab();
		click(tab, "余额积分");
		CardYueJf a = next(tab, CardYueJf.class);
		waitUntil(() -> text(a, R.id.card_yuejf_totalJifen).length() > 0);
		assertEquals(CARD, text(a, R.id.card_yuejf_cardNo));
		assertEquals("500.00 元", text(a, R.id.card_yuejf_totalMoney));
		assertEquals("88.50 元", text(a, R.id.card_yuejf_consumeMoney));
		assertEquals("1200", text(a, R.id.card_yuejf_totalJifen));
	}

	@Test
	public void reportsACardLostAndCancelsIt() {
		FuwuActivity tab = tab();
		click(tab, "挂失");
		CardGs gs = next(tab, CardGs.class);
		assertEquals(CARD, text(gs, R.id.cardno));
		type(gs, R.id.cardpawd, "123456");
		click(gs, "挂失");
		returnResult(next(gs, CardGsLoading.class), gs);
		assertEquals("挂失成功!", toast());
		assertEquals("", text(gs, R.id.cardpawd));
		assertTrue(card(CARD).getBooleanValue("lost"));

		click(tab, "解挂");
		CardJg jg = next(tab, CardJg.class);
		type(jg, R.id.cardpawd, "123456");
		click(jg, "解挂");
		returnResult(next(jg, CardJgLoading.class), jg);
		assertEquals("解挂成功!", toast());
		assertFalse(card(CARD).getBooleanValue("lost"));
		assertNoPasswordInAddresses();
	}

	@Test
	public void lossReportNeedsTheRightCardAndPassword() {
		CardGs gs = Robolectric.buildActivity(CardGs.class, new Intent().putExtra("cardno", "12345")).setup().get();
		type(gs, R.id.cardpawd, "123456");
		click(gs, "挂失");
		assertEquals("卡号必须为10或者19位数字！", dialog());
		type(gs, R.id.cardno, CARD);
		type(gs, R.id.cardpawd, "12345");
		click(gs, "挂失");
		assertEquals("密码必须为6位数字！", dialog());
		type(gs, R.id.cardpawd, "654321");
		click(gs, "挂失");
		returnResult(next(gs, CardGsLoading.class), gs);
		assertEquals("挂失失败!", toast());
		assertFalse(card(CARD).getBooleanValue("lost"));
	}

	@Test
	public void changesTheCardPassword() {
		FuwuActivity tab = tab();
		click(tab, "密码修改");
		EditCardPawd a = next(tab, EditCardPawd.class);
		type(a, R.id.oldpasswd_edit, "654321");
		type(a, R.id.newpasswd_edit, "112233");
		type(a, R.id.rnewpasswd_edit, "112233");
		click(a, "确定");
		waitUntil(() -> "原密码错误!".equals(toast()));
		assertEquals("123456", card(CARD).getString("password"));

		type(a, R.id.oldpasswd_edit, "123456");
		click(a, "确定");
		waitUntil(a::isFinishing);
		assertEquals("修改卡密码成功!", toast());
		assertEquals("112233", card(CARD).getString("password"));
		assertNoPasswordInAddresses();
	}

	@Test
	public void passwordChangeChecksItsFields() {
		EditCardPawd a = Robolectric.buildActivity(EditCardPawd.class).setup().get();
		type(a, R.id.oldpasswd_edit, "123456");
		type(a, R.id.newpasswd_edit, "112233");
		type(a, R.id.rnewpasswd_edit, "112234");
		click(a, "确定");
		assertEquals("两次输入的密码不一致！", dialog());
		type(a, R.id.newpasswd_edit, "123456");
		type(a, R.id.rnewpasswd_edit, "123456");
		click(a, "确定");
		assertEquals("原密码和新密码不能一样！", dialog());
		type(a, R.id.newpasswd_edit, "1122");
		click(a, "确定");
		assertEquals("密码必须为6位数字！", dialog());
	}

	@Test
	public void thePasswordLoaderReportsItsResult() {
		EditCardPawdLoading a = Robolectric.buildActivity(EditCardPawdLoading.class, new Intent()
				.putExtra("oldpass", "123456").putExtra("newpass", "12~345").putExtra("cardno", CARD)).setup().get();
		waitUntil(a::isFinishing);
		assertEquals("修改卡密码成功!", shadowOf(a).getResultIntent().getAction());
		// its Base64 form holds a '+', which must reach the server intact
		assertEquals("12~345", card(CARD).getString("password"));
		assertNoPasswordInAddresses();
	}

	JSONObject row(String type, String money, String shop) {
		JSONObject r = new JSONObject(true);
		r.put(type.equals("消费") ? "dtype" : "dchangeType", type);
		r.put(type.equals("消费") ? "dcard_money" : "dchangeMoney", new java.math.BigDecimal(money));
		r.put("ddate", LocalDate.now() + " 10:00:00");
		r.put("dshopName", shop);
		return r;
	}

	static String shown(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void spendingHistoryOfTheDefaultCard() {
		JSONArray consum = card(CARD).getJSONArray("consumList");
		consum.clear();
		consum.add(row("消费", "32.5", "锦悦城二店"));
		FuwuActivity tab = tab();
		click(tab, "消费历史");
		CardXiaoFeiHistoryActivity a = next(tab, CardXiaoFeiHistoryActivity.class);
		ListView list = (ListView) a.findViewById(R.id.consumelist);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("32.50 元", shown(list, 0, R.id.dcard_money));
		assertEquals("锦悦城二店", shown(list, 0, R.id.dvoucher));
		assertEquals(View.GONE, a.findViewById(R.id.isnull).getVisibility());

		login("1000000002");
		CardXiaoFeiHistoryActivity none = Robolectric.buildActivity(CardXiaoFeiHistoryActivity.class).setup().get();
		waitUntil(() -> none.findViewById(R.id.isnull).getVisibility() == View.VISIBLE);
	}

	@Test
	public void spendingHistoryWithARecordLackingItsShopSaysSo() {
		card(CARD).getJSONArray("consumList").add(new JSONObject().fluentPut("dtype", "消费").fluentPut("dcard_money", 5)
				.fluentPut("ddate", LocalDate.now() + " 10:00:00"));
		Robolectric.buildActivity(CardXiaoFeiHistoryActivity.class, new Intent().putExtra("cardno", CARD)).setup();
		waitUntil(() -> "网络连接异常，请稍后重试".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void balanceChangesPageWhenScrolledToTheEnd() throws Exception {
		JSONArray changes = card(CARD).getJSONArray("moneyList");
		changes.clear();
		for (int i = 1; i <= 12; i++) {
			changes.add(row("充值", String.valueOf(i), "锦悦城"));
		}
		FuwuActivity tab = tab();
		click(tab, "金额变动");
		Money a = next(tab, Money.class);
		ListView list = (ListView) a.findViewById(R.id.consumelist);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		assertEquals("1.00", shown(list, 0, R.id.dcard_money));

		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) f.get(list);
		Semaphore answer = hold(server, "wop.wscard.money");
		scroll.onScroll(list, 2, 8, 10);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
		awaitPost(answer);
		assertEquals(10, list.getAdapter().getCount());
		waitUntil(() -> list.getAdapter().getCount() == 12);
		assertEquals("12.00", shown(list, 11, R.id.dcard_money));

		login("1000000002");
		Money none = Robolectric.buildActivity(Money.class).setup().get();
		waitUntil(() -> none.findViewById(R.id.isnull).getVisibility() == View.VISIBLE);
	}

	@Test
	public void unbindsTheDefaultCard() {
		FuwuActivity tab = tab();
		click(tab, "解绑");
		JieBangActivity a = next(tab, JieBangActivity.class);
		assertEquals(CARD, text(a, R.id.cardTextView));
		click(a, "解绑");
		waitUntil(a::isFinishing);
		assertEquals("解绑成功", toast());
		assertNull(WeiPuLoginActivity.defcard);
		assertNull(card(CARD).get("memberId"));
		assertNull(server.data.getJSONObject("members").getJSONObject("13800000001").get("cardNo"));

		login("1000000000000000003");
		JieBangActivity other = Robolectric.buildActivity(JieBangActivity.class).setup().get();
		click(other, "解绑");
		waitUntil(() -> "没有绑定此张会员卡".equals(toast()));
		assertEquals("1002", card("1000000000000000003").getString("memberId"));
	}
}
