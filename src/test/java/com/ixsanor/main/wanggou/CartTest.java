package com.ixsanor.main.wanggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSONObject;
import com.ixsanor.main.R;
import com.ixsanor.main.order.ConfirmOrder;
import com.ixsanor.main.util.ShangPinBean;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The cart (the MainActivity tab): tick rows, totals, quantities, delete, settle. */
public class CartTest extends ShopScreenTest {

	private Shopping_Cart_activity open() {
		return Robolectric.buildActivity(Shopping_Cart_activity.class).setup().get();
	}

	private static void tick(AdapterView<?> list, int i) {
		list.getChildAt(i).findViewById(R.id.shop_cart_shopping_cb).performClick();
		idle();
	}

	private static boolean ticked(View row) {
		return ((CheckBox) row.findViewById(R.id.shop_cart_shopping_cb)).isChecked();
	}

	@Test
	public void aGuestIsAskedToLogIn() {
		Shopping_Cart_activity a = open();
		assertVisible(a, R.id.notLogin, View.VISIBLE);
		a.findViewById(R.id.login).performClick();
		assertEquals("gouwuche", next(a, WeiPuLoginActivity.class).getIntent().getStringExtra("fromwhere"));
	}

	@Test
	public void ticksRowsChangesQuantitiesAndSettles() {
		loggedIn();
		synchronized (server) {
			server.data.getJSONObject("carts").getJSONArray("1001").add(JSONObject.parseObject("{\"cid\":\"2\",\"gid\":\"2003\",\"quantity\":1}"));
		}
		Shopping_Cart_activity a = open();
		AdapterView<?> list = shown(a, R.id.shop_crat_listview, 2);
		assertEquals(Arrays.asList("手工蛋黄酥", "原味碧根果"), texts(list, R.id.shop_cart_shopping_name));
		assertEquals("结算(0)", text(a, R.id.shop_cart_settlement));
		tick(list, 0);
		// the row after the ticked one stays unticked, as in the totals
		ListAdapter rows = (ListAdapter) list.getAdapter();
		assertEquals(Arrays.asList(true, false), Arrays.asList(ticked(rows.getView(0, null, list)), ticked(rows.getView(1, null, list))));
		assertEquals("2", text(a, R.id.shop_cart_num));
		assertEquals("￥50.00", text(a, R.id.shop_cart_all_mony));
		assertEquals("结算(2)", text(a, R.id.shop_cart_settlement));

		layout(list);
		list.getChildAt(0).findViewById(R.id.shop_cart_shopping_num_add).performClick();
		idle();
		assertEquals("￥75.00", text(a, R.id.shop_cart_all_mony));
		waitUntil(() -> cart().get("2002") == 3);

		a.findViewById(R.id.shop_cart_settlement).performClick();
		List<ShangPinBean> order = (List<ShangPinBean>) started(ConfirmOrder.class).getSerializableExtra("orderList");
		assertEquals(1, order.size());
		assertEquals("2002 3 25.0", order.get(0).getId() + " " + order.get(0).getNUM() + " " + order.get(0).getPrice());
	}

	@Test
	public void refusesAQuantityBelowOne() {
		loggedIn();
		synchronized (server) {
			server.data.getJSONObject("carts").getJSONArray("1001").getJSONObject(0).put("quantity", 1);
		}
		Shopping_Cart_activity a = open();
		AdapterView<?> list = shown(a, R.id.shop_crat_listview, 1);
		list.getChildAt(0).findViewById(R.id.shop_cart_shopping_num_reduce).performClick();
		idle();
		assertEquals("商品数量不能小于1", toast());
		assertEquals("1", texts(list, R.id.shop_cart_shopping_et_num).get(0));
		assertEquals(Integer.valueOf(1), cart().get("2002"));
	}

	@Test
	public void deletesTheTickedRowsThenOffersRecommendations() {
		loggedIn();
		Shopping_Cart_activity a = open();
		tick(shown(a, R.id.shop_crat_listview, 1), 0);
		a.findViewById(R.id.shopcart_del_layout).performClick();
		assertEquals("是否要删除已经选中的商品", dialog());
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		waitUntil(() -> a.findViewById(R.id.button1).getVisibility() == View.VISIBLE);
		assertEquals("{}", cart().toString());
		assertVisible(a, R.id.imageView1, View.VISIBLE);
		a.findViewById(R.id.button1).performClick();
		assertEquals(1, started(TuiJian_ShangPinActivity.class).getIntExtra("type", 0));
	}

	private void twoGoods() {
		loggedIn();
		synchronized (server) {
			server.data.getJSONObject("carts").getJSONArray("1001").add(JSONObject.parseObject("{\"cid\":\"2\",\"gid\":\"2003\",\"quantity\":1}"));
		}
	}

	@Test
	public void aRowRecycledForAnotherGoodKeepsTheFirstGoodTicked() {
		twoGoods();
		Shopping_Cart_activity a = open();
		tick(shown(a, R.id.shop_crat_listview, 2), 0);
		AdapterView<?> list = shown(a, R.id.shop_crat_listview, 2);
		// scrolling binds the first row's view to the second good
		((ListAdapter) list.getAdapter()).getView(1, list.getChildAt(0), list);
		idle();
		assertEquals("结算(2)", text(a, R.id.shop_cart_settlement));
	}

	/** The reduce button looks disabled at the lowest quantity, and enabled again once its row is rebound. */
	@Test
	public void aRowRecycledAfterTheLowestQuantityCanStillReduce() {
		twoGoods();
		Shopping_Cart_activity a = open();
		AdapterView<?> list = shown(a, R.id.shop_crat_listview, 2);
		View row = list.getChildAt(1);
		row.findViewById(R.id.shop_cart_shopping_num_reduce).performClick();
		assertEquals("商品数量不能小于1", toast());
		int disabled = colour(row.findViewById(R.id.shop_cart_shopping_num_reduce));
		View bound = ((ListAdapter) list.getAdapter()).getView(0, row, list);
		assertTrue(bound.findViewById(R.id.shop_cart_shopping_num_reduce).isEnabled());
		assertNotEquals(disabled, colour(bound.findViewById(R.id.shop_cart_shopping_num_reduce)));
	}

	private static int colour(View image) {
		return ((GradientDrawable) ((ImageView) image).getDrawable().getCurrent()).getColor().getDefaultColor();
	}

	@Test
	public void aQuantityTheServerRefusesIsNotKept() {
		loggedIn();
		Shopping_Cart_activity a = open();
		AdapterView<?> list = shown(a, R.id.shop_crat_listview, 1);
		// meanwhile the good was deleted from the cart elsewhere
		synchronized (server) {
			server.data.getJSONObject("carts").getJSONArray("1001").clear();
		}
		list.getChildAt(0).findViewById(R.id.shop_cart_shopping_num_add).performClick();
		waitUntil(() -> a.findViewById(R.id.button1).getVisibility() == View.VISIBLE);
		assertEquals("修改商品数量失败!", toast());
	}
}
