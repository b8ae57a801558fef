package com.ixsanor.main.order;

import static com.ixsanor.main.order.ConfirmOrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsanor.main.R;
import com.ixsanor.main.ScreenTest;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import shopserver.ShopServer;

/** The member's delivery addresses: list, default, delete, add and edit with the region picker. */
public class ConsigneeAddressTest extends ScreenTest {
	/** What a server that fails sends instead of its JSON. */
	private static final String PAGE = "<html><body>服务器忙，请稍后再试</body></html>";

	@Before
	public void member() {
		WeiPuLoginActivity.USERID = "1001";
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("DefaultAddress", 0);
	}

	private static ListView listOf(ConsigneeAddress a) {
		ListView lv = (ListView) a.findViewById(R.id.consigneeaddress_listview);
		waitUntil(() -> lv.getAdapter() != null);
		return lv;
	}

	private JSONArray receivers() {
		return server.data.getJSONObject("receivers").getJSONArray("1001");
	}

	private static void pick(int position) {
		ListView areas = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		shadowOf(areas).performItemClick(position);
		idle();
	}

	/** Waits until the screen's tasks started so far have run and handed back their results. */
	private static void settle() {
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitUntil(done::get);
	}

	/** The edit screen of the first address, opened from its 修改 on the list. */
	private static EditConsigneeAddress edit() {
		ConsigneeAddress list = Robolectric.buildActivity(ConsigneeAddress.class).setup().get();
		ListView lv = listOf(list);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.consignee_address_list_item_modify).performClick();
		return Robolectric.buildActivity(EditConsigneeAddress.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	/** A new address screen with 河西区 (its first street comes with it) and the fields typed. */
	private static AddConsigneeAddress filled(String address) {
		AddConsigneeAddress a = Robolectric.buildActivity(AddConsigneeAddress.class).setup().get();
		waitUntil(() -> a.list1 != null);
		a.findViewById(R.id.quLayout).performClick();
		pick(1);
		waitUntil(() -> "友谊路街道".equals(text(a, R.id.province2)));
		type(a, R.id.add_address_name_content, "李四");
		type(a, R.id.add_address_mobile_content, "13900000002");
		type(a, R.id.add_address_addr_content, address);
		type(a, R.id.add_address_code_content, "300061");
		return a;
	}

	@Test
	public void listsSetsTheDefaultAndDeletes() {
		ConsigneeAddress a = Robolectric.buildActivity(ConsigneeAddress.class).setup().get();
		ListView lv = listOf(a);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("张三", ((android.widget.TextView) row.findViewById(R.id.consignee_address_list_item_name)).getText().toString());
		assertEquals("和平区南市街道南京路100号",
				((android.widget.TextView) row.findViewById(R.id.consignee_address_list_item_address)).getText().toString());

		shadowOf(lv).performItemClick(0);
		assertEquals("设置默认收货地址成功", toast());
		assertEquals("1", prefs().getString("1", ""));
		assertEquals("1,11", prefs().getString("areaPath", ""));

		lv.getOnItemLongClickListener().onItemLongClick(lv, row, 0, 0);
		assertEquals("是否删除该收货地址?", dialog());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitUntil(() -> a.findViewById(R.id.no_address).getVisibility() == View.VISIBLE);
		assertTrue(receivers().isEmpty());
		assertTrue(prefs().getAll().isEmpty());
	}

	@Test
	public void addsAnAddressPickedFromTheRegions() {
		AddConsigneeAddress a = Robolectric.buildActivity(AddConsigneeAddress.class).setup().get();
		assertEquals("新建地址", text(a, R.id.title_top));
		waitUntil(() -> a.list1 != null);
		a.findViewById(R.id.quLayout).performClick();
		pick(1);
		assertEquals("河西区", text(a, R.id.province1));
		waitUntil(() -> "友谊路街道".equals(text(a, R.id.province2)));
		type(a, R.id.add_address_name_content, "李四");
		type(a, R.id.add_address_mobile_content, "13900000002");
		type(a, R.id.add_address_addr_content, "友谊路8号");
		type(a, R.id.add_address_code_content, "300061");
		click(a, "保存");
		waitUntil(a::isFinishing);
		assertEquals("添加新地址成功", toast());
		JSONObject added = receivers().getJSONObject(1);
		assertEquals("李四", added.getString("name"));
		assertEquals("2,21", added.getString("areaPath"));
		assertEquals("21", added.getString("areaId"));
		assertEquals("300061", added.getString("zipCode"));
	}

	@Test
	public void checksMobileAndZipCode() {
		AddConsigneeAddress a = Robolectric.buildActivity(AddConsigneeAddress.class).setup().get();
		waitUntil(() -> a.list1 != null);
		a.findViewById(R.id.quLayout).performClick();
		pick(0);
		waitUntil(() -> "南市街道".equals(text(a, R.id.province2)));
		type(a, R.id.add_address_name_content, "李四");
		type(a, R.id.add_address_mobile_content, "1390000000");
		type(a, R.id.add_address_addr_content, "友谊路8号");
		type(a, R.id.add_address_code_content, "30006");
		click(a, "保存");
		assertEquals("填写的手机号码不正确!", toast());
		type(a, R.id.add_address_mobile_content, "13900000002");
		click(a, "保存");
		assertEquals("填写的邮编不正确!", toast());
		assertEquals(1, receivers().size());
	}

	@Test
	public void editingTheDefaultAddressKeepsItsRegionInTheDefault() {
		ConsigneeAddress list = Robolectric.buildActivity(ConsigneeAddress.class).setup().get();
		ListView lv = listOf(list);
		shadowOf(lv).performItemClick(0);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.consignee_address_list_item_modify).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		EditConsigneeAddress a = Robolectric.buildActivity(EditConsigneeAddress.class, intent).setup().get();
		assertEquals("修改地址", text(a, R.id.title_top));
		waitUntil(() -> "和平区".equals(text(a, R.id.province1)) && "南市街道".equals(text(a, R.id.province2)));
		type(a, R.id.add_address_addr_content, "南京路200号");
		click(a, "保存");
		waitUntil(a::isFinishing);
		assertEquals("修改地址成功", toast());
		assertEquals("南京路200号", receivers().getJSONObject(0).getString("address"));
		assertEquals("和平区南市街道南京路200号", prefs().getString("address", ""));
		assertEquals("11", prefs().getString("areaId", ""));
		assertEquals("1,11", prefs().getString("areaPath", ""));
		assertEquals("1001", prefs().getString("userId", ""));
	}

	@Test
	public void aBrokenListReplyTellsTheServerDidNotAnswer() {
		server.methods.put("wop.product.receiver.list.get", p -> PAGE);
		Robolectric.buildActivity(ConsigneeAddress.class).setup();
		waitUntil(() -> "服务器未响应，请稍后重试!".equals(toast()));
	}

	@Test
	public void aBrokenDeleteReplyKeepsTheAddress() {
		ConsigneeAddress a = Robolectric.buildActivity(ConsigneeAddress.class).setup().get();
		ListView lv = listOf(a);
		server.methods.put("wop.product.receiver.del", p -> PAGE);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.no_address).getVisibility());
	}

	@Test
	public void deletingTheDefaultOfTwoAddressesClearsTheDefault() {
		receivers().add(JSONObject.parseObject("{\"rId\":\"2\",\"memberId\":\"1001\",\"name\":\"李四\",\"mobile\":\"13900000002\","
				+ "\"areaId\":\"21\",\"areaPath\":\"2,21\",\"address\":\"友谊路8号\",\"zipCode\":\"300061\",\"isDefault\":0}"));
		ConsigneeAddress a = Robolectric.buildActivity(ConsigneeAddress.class).setup().get();
		ListView lv = listOf(a);
		shadowOf(lv).performItemClick(1);
		assertEquals("2", prefs().getString("2", ""));
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		assertEquals(1, receivers().size());
		assertTrue(prefs().getAll().isEmpty());
	}

	@Test
	public void longPressingAnAddressOnlyAsksToDeleteIt() {
		ConsigneeAddress a = Robolectric.buildActivity(ConsigneeAddress.class).setup().get();
		ListView lv = listOf(a);
		waitUntil(() -> lv.getChildCount() > 0);
		View row = lv.getChildAt(0);
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		ShadowLooper.idleMainLooper(2 * ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
		lv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle();
		assertEquals("是否删除该收货地址?", dialog());
		assertTrue(prefs().getAll().isEmpty());
	}

	@Test
	public void anAreaWithoutStreetsDropsTheStreetOfTheAreaBefore() {
		server.data.getJSONArray("areas").add(JSONObject.parseObject("{\"aId\":\"3\",\"name\":\"南开区\",\"children\":[]}"));
		AddConsigneeAddress a = filled("友谊路8号");
		a.findViewById(R.id.quLayout).performClick();
		pick(2);
		settle();
		assertEquals("", text(a, R.id.province2));
		click(a, "保存");
		assertEquals("请选择街道..", toast());
		assertEquals(1, receivers().size());
	}

	@Test
	public void aSaveAnsweredByAnErrorPageStaysAndTheNextKeepsTheAddressAsTyped() {
		ShopServer.Api add = server.methods.put("wop.product.receiver.add", p -> PAGE);
		AddConsigneeAddress a = filled("友谊路8号3#楼");
		click(a, "保存");
		settle();
		assertFalse(a.isFinishing());
		assertEquals(1, receivers().size());
		server.methods.put("wop.product.receiver.add", add);
		click(a, "保存");
		waitUntil(a::isFinishing);
		assertEquals("添加新地址成功", toast());
		assertEquals("友谊路8号3#楼", receivers().getJSONObject(1).getString("address"));
		assertEquals("13900000002", receivers().getJSONObject(1).getString("mobile"));
	}

	@Test
	public void editingTheAreaAsksForItsStreetAndKeepsTheAddressAsTyped() {
		EditConsigneeAddress a = edit();
		waitUntil(() -> "和平区".equals(text(a, R.id.province1)) && "南市街道".equals(text(a, R.id.province2)));
		a.findViewById(R.id.quLayout).performClick();
		pick(1);
		settle();
		click(a, "保存");
		assertEquals("请选择街道..", toast());
		a.findViewById(R.id.jieDaoLayout).performClick();
		pick(0);
		type(a, R.id.add_address_addr_content, "友谊路8号3#楼");
		click(a, "保存");
		waitUntil(a::isFinishing);
		JSONObject r = receivers().getJSONObject(0);
		assertEquals("2,21", r.getString("areaPath"));
		assertEquals("友谊路8号3#楼", r.getString("address"));
		assertEquals("300000", r.getString("zipCode"));
	}

	@Test
	public void editingWithABrokenAreaListShowsNoArea() {
		server.methods.put("wop.area.list.get", p -> PAGE);
		EditConsigneeAddress a = edit();
		settle();
		assertEquals("", text(a, R.id.province1));
		assertEquals("", text(a, R.id.province2));
	}
}
