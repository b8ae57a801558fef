package com.ixsanor.main.fuwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

import java.lang.reflect.Field;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The services tab and the card screens it opens, against the server stand-in. */
public class CardServicesTest extends ScreenTest {
	static final String CARD = "1000000000000000001";

	@Before
	public void member() {
		login(CARD);
	}

	/** The member 13800000001 as WeiPuLoginActivity leaves it after logging in. */
	static void login(String defcard) {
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

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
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
}
