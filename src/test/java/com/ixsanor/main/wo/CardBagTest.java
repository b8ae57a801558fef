package com.ixsanor.main.wo;

import static com.ixsanor.main.fuwu.CardServicesTest.login;
import static com.ixsanor.main.fuwu.CardServicesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsanor.main.R;
import com.ixsanor.main.ScreenTest;
import com.ixsanor.main.fuwu.FuwuActivity;
import com.ixsanor.main.tools.DatabaseHelper;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The card bag, a card's detail with its default flag and binding, and binding a new card. */
public class CardBagTest extends ScreenTest {
	static final String CARD = "1000000000000000001", OTHER = "1000000002", USER = "demo@jyc.example";
	DatabaseHelper db;

	@Before
	public void signedIn() {
		login(CARD);
		db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		// the e-mail account and its cards as its login's card sync leaves them
		db.insert("insert into wp_user(username,password) values('" + USER + "','123456')");
		db.insert("insert into wp_usercard(username,bindcard,cardpassword,isdefault) values('" + USER + "','" + CARD + "','123456',1)");
		db.insert("insert into wp_usercard(username,bindcard,cardpassword,isdefault) values('" + USER + "','" + OTHER + "','654321',0)");
	}

	JSONObject own(String cardNo) {
		for (Object o : server.data.getJSONObject("users").getJSONObject(USER).getJSONArray("cards")) {
			if (((JSONObject) o).getString("cardNo").equals(cardNo)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	Integer localDefault(String cardNo) {
		Cursor c = db.query("wp_usercard", new String[] { "isdefault" }, "username='" + USER + "' and bindcard='" + cardNo + "'");
		return c == null ? null : c.getInt(0);
	}

	/** The detail of the member's default card, from the services tab's card bag. */
	public static DeleteOneShopCard detail() {
		FuwuActivity tab = Robolectric.buildActivity(FuwuActivity.class).setup().get();
		click(tab, "我的卡包");
		CardList list = next(tab, CardList.class);
		ListView rows = (ListView) list.findViewById(R.id.woshang_cardno_list);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("卡号" + WeiPuLoginActivity.defcard, rows.getAdapter().getItem(0));
		rows.getChildAt(0).findViewById(R.id.card_contral).performClick();
		DeleteOneShopCardLoading loading = next(list, DeleteOneShopCardLoading.class);
		waitUntil(loading::isFinishing);
		return next(loading, DeleteOneShopCard.class);
	}

	@Test
	public void setsAndClearsTheDefaultCardAndDeletesTheBinding() {
		DeleteOneShopCard a = detail();
		assertEquals(CARD, text(a, R.id.cardno));
		assertEquals("张三", text(a, R.id.cardname));
		assertEquals("金卡", text(a, R.id.cardType));
		assertEquals("13800000001", text(a, R.id.card_phone));
		assertEquals("解除默认", text(a, R.id.default_bind));

		click(a, "解除默认");
		returnResult(next(a, EditDefaultbindLoading.class), a);
		assertEquals("操作成功", toast());
		assertEquals("设为默认", text(a, R.id.default_bind));
		assertEquals("0", own(CARD).getString("isdefault"));
		assertEquals(Integer.valueOf(0), localDefault(CARD));

		own(OTHER).put("isdefault", "1");
		click(a, "设为默认");
		returnResult(next(a, DefaultbindLoading.class), a);
		assertEquals("操作成功", toast());
		assertEquals("1", own(CARD).getString("isdefault"));
		assertEquals("0", own(OTHER).getString("isdefault"));
		assertEquals(Integer.valueOf(1), localDefault(CARD));

		click(a, "删除绑定");
		DeleteShopCardLoading del = next(a, DeleteShopCardLoading.class);
		waitUntil(del::isFinishing);
		assertTrue(a.isFinishing());
		next(del, CardList.class);
		assertNull(own(CARD));
		assertNull(localDefault(CARD));
	}

	@Test
	public void aCardTheAccountDoesNotHoldCannotBeMadeDefault() {
		JSONArray cards = server.data.getJSONObject("users").getJSONObject(USER).getJSONArray("cards");
		cards.remove(own(CARD));
		db.delete("delete from wp_usercard where bindcard='" + CARD + "'");
		DeleteOneShopCard a = detail();
		assertEquals("设为默认", text(a, R.id.default_bind));
		click(a, "设为默认");
		returnResult(next(a, DefaultbindLoading.class), a);
		assertEquals("操作失败", toast());
		assertEquals("设为默认", text(a, R.id.default_bind));
	}

	BangDingCardActivity bind(String cardNo, String pwd) {
		CardList list = Robolectric.buildActivity(CardList.class).setup().get();
		click(list, "绑定新卡");
		BangDingCardActivity a = next(list, BangDingCardActivity.class);
		type(a, R.id.woshang_cardno_edit, cardNo);
		type(a, R.id.woshang_cardpas_edit, pwd);
		click(a, "绑定");
		return a;
	}

	@Test
	public void bindsACardAsTheDefault() {
		BangDingCardActivity a = bind(OTHER, "654321");
		waitUntil(() -> "绑定成功".equals(toast()));
		assertTrue(a.isFinishing());
		assertEquals(OTHER, WeiPuLoginActivity.defcard);
		assertEquals("1001", server.data.getJSONObject("cards").getJSONObject(OTHER).getString("memberId"));
		assertEquals(OTHER, server.data.getJSONObject("members").getJSONObject("13800000001").getString("cardNo"));
	}

	@Test
	public void bindingRefusesBadNumbersPasswordsAndBoundCards() {
		bind("123456789", "654321");
		assertEquals("请输入正确的卡号", dialog());
		bind(OTHER, "000000");
		waitUntil(() -> "卡号或者密码错误".equals(toast()));
		bind("1000000000000000003", "111111");
		waitUntil(() -> "该卡已被绑定".equals(toast()));
		assertEquals(CARD, WeiPuLoginActivity.defcard);
		assertNull(server.data.getJSONObject("cards").getJSONObject(OTHER).get("memberId"));
	}
}
