package com.ixsanor.main.wanggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListAdapter;

import com.ixsanor.main.R;
import com.ixsanor.main.order.ConfirmOrder;
import com.ixsanor.main.util.ShangPinBean;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** A category's goods (Fenlei4): tick several, buy them now or put them in the cart. */
public class CategoryGoodsTest extends ShopScreenTest {

	private Fenlei4Activity open() {
		Fenlei4Activity.checked.clear(); // static: ticks of an earlier screen stay shown
		return Robolectric.buildActivity(Fenlei4Activity.class,
				new Intent().putExtra("pid", "111").putExtra("name", "饼干糕点")).setup().get();
	}

	@Test
	public void buysTheTickedGoodsNow() {
		loggedIn();
		Fenlei4Activity a = open();
		AdapterView<?> grid = shown(a, R.id.gridview, 2);
		tap(grid, 0);
		tap(grid, 1);
		a.findViewById(R.id.button1).performClick();
		List<ShangPinBean> order = (List<ShangPinBean>) started(ConfirmOrder.class).getSerializableExtra("orderList");
		Map<String, Double> prices = new TreeMap<String, Double>();
		for (ShangPinBean b : order) {
			prices.put(b.getId() + " " + b.getName() + " x" + b.getNUM(), b.getPrice());
		}
		assertEquals("{2001 奶香苏打饼干 x1=9.9, 2002 手工蛋黄酥 x1=25.0}", prices.toString());
	}

	@Test
	public void addsTheTickedGoodsToTheCart() {
		loggedIn();
		Fenlei4Activity a = open();
		tap(shown(a, R.id.gridview, 2), 0);
		a.findViewById(R.id.button2).performClick();
		waitUntil(() -> "商品已成功加入购物车".equals(dialog()));
		assertEquals("{2001=1, 2002=2}", cart().toString());
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		// the cart shows the new row ticked and counts it
		Shopping_Cart_activity c = next(a, Shopping_Cart_activity.class);
		shown(c, R.id.shop_crat_listview, 2);
		assertEquals("1", text(c, R.id.shop_cart_num));
		assertEquals("￥9.90", text(c, R.id.shop_cart_all_mony));
	}

	@Test
	public void untickingAGoodKeepsItOutOfTheOrder() {
		loggedIn();
		Fenlei4Activity a = open();
		AdapterView<?> grid = shown(a, R.id.gridview, 2);
		tap(grid, 0);
		tap(grid, 0);
		assertEquals(Boolean.FALSE, Fenlei4Activity.checked.get("2001"));
		ListAdapter adapter = (ListAdapter) grid.getAdapter();
		assertFalse(((CheckBox) adapter.getView(0, null, grid).findViewById(R.id.checkBox1)).isChecked());
		a.findViewById(R.id.button1).performClick();
		assertEquals("请选择要买的商品", toast());
	}

	@Test
	public void asksAGuestToLogIn() {
		Fenlei4Activity a = open();
		tap(shown(a, R.id.gridview, 2), 0);
		a.findViewById(R.id.button2).performClick();
		assertEquals("请登录", toast());
		started(WeiPuLoginActivity.class);
		assertEquals("{2002=2}", cart().toString());
	}

	@Test
	public void saysWhenACategoryHasNoGoods() {
		Fenlei4Activity a = Robolectric.buildActivity(Fenlei4Activity.class,
				new Intent().putExtra("pid", "122").putExtra("name", "白酒")).setup().get();
		waitUntil(() -> "没有商品数据".equals(toast()));
		assertVisible(a, R.id.goumaiLayout, android.view.View.INVISIBLE);
	}
	@Test
	public void saysOnceWhenTheServerDoesNotAnswer() {
		ShopServer.stop();
		open();
		waitUntil(() -> "没有商品数据".equals(toast()));
		assertTrue(ShadowToast.showedToast("服务器未响应，请稍后重试"));
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void saysWhenTheCartRefusesTheGoods() {
		loggedIn();
		Fenlei4Activity a = open();
		tap(shown(a, R.id.gridview, 2), 0);
		synchronized (server) {
			server.data.getJSONObject("goods").remove("2001"); // meanwhile taken off sale
		}
		a.findViewById(R.id.button2).performClick();
		waitUntil(() -> "加入购物车失败!".equals(toast()));
		assertNull(dialog());
	}
}
