package com.ixsanor.main.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixsanor.main.R;
import com.ixsanor.main.ScreenTest;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.tools.AsyncBitmapLoader;
import com.ixsanor.main.tools.DatabaseHelper;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;
import com.ixsanor.main.wo.WoActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The member's messages: pushed messages kept in wp_usermessage, E.DM details, ratings, clearing. */
public class MessageActivityTest extends ScreenTest {
	private static final String MEMBER = "13800000001";
	private DatabaseHelper db;
	private ActivityController<MessageActivity> listScreen;
	private MessageActivity list;

	@Before
	public void openList() {
		listScreen = Robolectric.buildActivity(MessageActivity.class, new Intent().putExtra("myuserid", MEMBER)).setup();
		list = listScreen.get();
		db = new DatabaseHelper(list);
	}

	private void push(String id, String title, String body, String tenant, String type) {
		list.sendBroadcast(new Intent("com.baoyuan.android.client.WAY_MESSAGE").putExtra("NOTIFICATION_ID", id)
				.putExtra("NOTIFICATION_TITLE", title).putExtra("NOTIFICATION_MESSAGE", body)
				.putExtra("NOTIFICATION_URI", "http://jyc.example/" + id).putExtra("NOTIFICATION_TIMESTAMP", "2026-12-10 16:00")
				.putExtra("NOTIFICATION_TENANT", tenant).putExtra("NOTIFICATION_TYPE", type));
		idle();
	}

	private List<String> rows() {
		ListView lv = (ListView) list.findViewById(R.id.messagelist);
		List<String> rows = new ArrayList<String>();
		for (int k = 0; k < lv.getAdapter().getCount(); k++) {
			View v = lv.getAdapter().getView(k, null, lv);
			rows.add(text(v, R.id.message_type) + "|" + text(v, R.id.tv_chattitle) + "|" + text(v, R.id.tv_chatcontent) + "|" + text(v, R.id.ispingjia));
		}
		return rows;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private void tap(int row) {
		ListView lv = (ListView) list.findViewById(R.id.messagelist);
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		idle();
	}

	private String column(String column, String id) {
		Cursor c = db.query("wp_usermessage", new String[] { column }, "id='" + id + "'");
		return c == null ? null : c.getString(0);
	}

	private static List<String> texts(LinearLayout ll) {
		List<String> texts = new ArrayList<String>();
		for (int k = 0; k < ll.getChildCount(); k++) {
			if (ll.getChildAt(k) instanceof TextView) {
				texts.add(((TextView) ll.getChildAt(k)).getText().toString());
			}
		}
		return texts;
	}

	/** The picture at this address as the app's loader holds it once downloaded, else null. */
	private static Bitmap loaded(String url) {
		return new AsyncBitmapLoader().loadBitmap(null, url, (v, b) -> { });
	}

	private MessageDmMsg openEdm(int row) {
		tap(row);
		MessageDmMsgLoading loading = next(list, MessageDmMsgLoading.class);
		waitUntil(loading::isFinishing);
		return next(loading, MessageDmMsg.class);
	}

	@Test
	public void pushedMessagesAreKeptAndListedNewestFirst() {
		assertEquals(View.VISIBLE, list.findViewById(R.id.msgnull).getVisibility());
		push("M2001", "您的订单已送达", "订单123已送达，请评价", "T01", "service");
		push("M1001", "周末特惠", "全场八折", "T01", "edm");
		assertEquals(View.GONE, list.findViewById(R.id.msgnull).getVisibility());
		assertEquals(List.of("E.DM|周末特惠|全场八折|", "服务|您的订单已送达|订单123已送达，请评价|去评价"), rows());
		assertEquals("T01", column("tenant", "M1001"));
		Cursor c = db.query("wp_friend", new String[] { "count(*)" }, "isnewmessage='true' and myuserid='" + MEMBER + "'");
		assertEquals(1, c.getInt(0));

		MessageActivity again = Robolectric.buildActivity(MessageActivity.class, new Intent().putExtra("myuserid", "13900000002")).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.msgnull).getVisibility());
	}

	@Test
	public void theMemberCentreKeepsWhatArrivesAndOpensTheList() {
		WeiPuLoginActivity.USERID = "1001";
		WoActivity wo = Robolectric.buildActivity(WoActivity.class).setup().get();
		waitUntil(() -> ((TextView) wo.findViewById(R.id.status_text)).getText().toString().contains(MEMBER));
		//只有个人中心在前台
		listScreen.pause().stop();
		wo.sendBroadcast(new Intent("com.baoyuan.android.client.WAY_MESSAGE").putExtra("NOTIFICATION_ID", "M2001")
				.putExtra("NOTIFICATION_TITLE", "您的订单已送达").putExtra("NOTIFICATION_MESSAGE", "请评价")
				.putExtra("NOTIFICATION_TENANT", "T01").putExtra("NOTIFICATION_TYPE", "service"));
		idle();
		assertEquals(View.VISIBLE, wo.findViewById(R.id.new_show).getVisibility());
		wo.findViewById(R.id.wode_message).performClick();
		list = next(wo, MessageActivity.class);
		assertEquals(MEMBER, list.getIntent().getStringExtra("myuserid"));
		assertEquals(List.of("服务|您的订单已送达|请评价|去评价"), rows());
	}

	@Test
	public void anEdmShowsItsDetailAndEarnsThePoints() {
		db.insert("insert into wp_user(username,password) values('demo@jyc.example','123456')");
		push("M1001", "周末特惠", "全场八折", "T01", "edm");
		MessageDmMsg dm = openEdm(0);
		assertEquals(List.of("活动标题：周末特惠", "生鲜满100减20", "家电满1000减150", "活动详情：全场商品八折，会员再享双倍积分"),
				texts((LinearLayout) dm.findViewById(R.id.mainll)));
		ImageView picture = (ImageView) ((LinearLayout) dm.findViewById(R.id.mainll)).getChildAt(1);
		String url = Constants.ImageAddress + "edm1001.png";
		waitUntil(() -> loaded(url) != null && ((BitmapDrawable) picture.getDrawable()).getBitmap() == loaded(url));
		assertEquals(5, server.data.getJSONObject("users").getJSONObject("demo@jyc.example").getJSONObject("fufen").getIntValue("T01"));
		assertEquals("false", column("isnew", "M1001"));
	}

	@Test
	public void anEdmOfATenantWithoutPointsStillOpensAndAMissingOneFails() {
		db.insert("insert into wp_user(username,password) values('demo@jyc.example','123456')");
		push("M1002", "新店开业", "欢迎光临", "T02", "edm");
		MessageDmMsg dm = openEdm(0);
		assertEquals(List.of("活动标题：新店开业", "活动详情：锦悦城超市新店开业"), texts((LinearLayout) dm.findViewById(R.id.mainll)));
		assertNull(server.data.getJSONObject("users").getJSONObject("demo@jyc.example").get("fufen"));
		// the details show even when the points request fails
		server.paths.remove("/message/fufenset");
		push("M1001", "周末特惠", "全场八折", "T01", "edm");
		assertEquals("活动标题：周末特惠", texts((LinearLayout) openEdm(0).findViewById(R.id.mainll)).get(0));

		push("M9999", "已下线的活动", "-", "T01", "edm");
		tap(0);
		MessageDmMsgLoading loading = next(list, MessageDmMsgLoading.class);
		waitUntil(loading::isFinishing);
		assertEquals("加载详情失败", toast());
	}

	private MessagePingjia rate(int radio, String node) {
		tap(1);
		MessagePingjia p = next(list, MessagePingjia.class);
		if (radio != 0) {
			p.findViewById(radio).performClick();
		}
		type(p, R.id.node, node);
		click(p, "提交");
		returnResult(next(p, MessagePingjiaLoading.class), p);
		return p;
	}

	@Test
	public void aServiceMessageIsRatedOnce() {
		push("M2001", "您的订单已送达", "请评价", "T01", "service");
		push("M1001", "周末特惠", "全场八折", "T01", "edm");
		MessagePingjia p = rate(R.id.radio1, "送货很快");
		assertEquals("评价成功", toast());
		assertTrue(p.isFinishing());
		assertEquals("1", column("ispingjia", "M2001"));
		JSONObject pingjia = server.data.getJSONObject("messages").getJSONObject("M2001").getJSONObject("pingjia");
		assertEquals("一般", pingjia.getString("yijian"));
		assertEquals("送货很快", pingjia.getString("node"));
		list.onResume();
		assertEquals("服务|您的订单已送达|请评价|已评价", rows().get(1));
		tap(1);
		assertNull(org.robolectric.Shadows.shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void ratingRefusesNoChoiceAndASecondRating() {
		push("M2001", "您的订单已送达", "请评价", "T01", "service");
		push("M1001", "周末特惠", "全场八折", "T01", "edm");
		MessagePingjia p = rate(0, "");
		assertEquals("请选择满意程度", toast());
		assertFalse(p.isFinishing());
		server.data.getJSONObject("messages").getJSONObject("M2001").put("pingjia", new JSONObject());
		p = rate(R.id.radio0, "");
		assertEquals("该服务已经评价过了", toast());
		assertEquals("0", column("ispingjia", "M2001"));
	}

	@Test
	public void clearingRemovesTheMembersMessagesHereAndOnTheServer() {
		push("M2001", "您的订单已送达", "请评价", "T01", "service");
		push("M1001", "周末特惠", "全场八折", "T01", "edm");
		click(list, "清空");
		returnResult(next(list, CleanMessageLoading.class), list);
		assertEquals("清除成功", toast());
		assertEquals(View.VISIBLE, list.findViewById(R.id.msgnull).getVisibility());
		assertNull(column("id", "M1001"));
		assertTrue(server.data.getJSONObject("messages").isEmpty());
	}
}
