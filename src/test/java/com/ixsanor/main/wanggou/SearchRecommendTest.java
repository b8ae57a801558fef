package com.ixsanor.main.wanggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixsanor.main.R;
import com.ixsanor.main.order.ConfirmOrder;
import com.ixsanor.main.util.ShangPinBean;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import shopserver.ShopServer;

/** Searching goods by name and the recommended goods. */
public class SearchRecommendTest extends ShopScreenTest {

	@Test
	public void findsGoodsByName() {
		loggedIn();
		SouSuoShangPinActivity a = Robolectric.buildActivity(SouSuoShangPinActivity.class).setup().get();
		// the screen's own title bar (the search field) is not covered by an action bar
		assertNull(a.getActionBar());
		type(a, R.id.sousuoEdit, "苏打");
		a.findViewById(R.id.sousuoBtn).performClick();
		AdapterView<?> grid = shown(a, R.id.gridview, 2);
		assertEquals(Arrays.asList("奶香苏打饼干", "特价苏打水"), texts(grid, R.id.name));
		assertEquals(Arrays.asList("现价:¥9.9", "现价:¥2.5"), texts(grid, R.id.xianjia));
		assertVisible(a, R.id.goumaiLayout, View.VISIBLE);
		tap(grid, 1);
		a.findViewById(R.id.button1).performClick();
		List<ShangPinBean> order = (List<ShangPinBean>) started(ConfirmOrder.class).getSerializableExtra("orderList");
		assertEquals("2006", order.get(0).getId());
	}

	@Test
	public void showsNoDataWhenNothingMatches() {
		SouSuoShangPinActivity a = Robolectric.buildActivity(SouSuoShangPinActivity.class).setup().get();
		type(a, R.id.sousuoEdit, "火锅");
		a.findViewById(R.id.sousuoBtn).performClick();
		waitUntil(() -> a.findViewById(R.id.nodataText).getVisibility() == View.VISIBLE);
		assertVisible(a, R.id.nodataImage, View.VISIBLE);
		assertVisible(a, R.id.gridLayout, View.GONE);
		// a later search with hits shows them again
		type(a, R.id.sousuoEdit, "苏打");
		a.findViewById(R.id.sousuoBtn).performClick();
		shown(a, R.id.gridview, 2);
		assertVisible(a, R.id.gridLayout, View.VISIBLE);
		assertVisible(a, R.id.nodataText, View.GONE);
	}

	@Test
	public void listsTheRecommendedGoodsOfAType() {
		loggedIn();
		TuiJian_ShangPinActivity a = Robolectric.buildActivity(TuiJian_ShangPinActivity.class,
				new Intent().putExtra("type", 2)).setup().get();
		assertEquals("星河汇购物", text(a, R.id.title_top));
		AdapterView<?> grid = shown(a, R.id.gridview, 2);
		assertEquals(Arrays.asList("原味碧根果", "不粘炒锅"), texts(grid, R.id.name));
		assertEquals(Arrays.asList("原价:¥199.0"), texts(grid, R.id.yuanjia).subList(1, 2));
		tap(grid, 1);
		a.findViewById(R.id.button2).performClick();
		waitUntil(() -> cart().containsKey("2005"));
		// the grid's detail button opens the goods
		layout(grid);
		grid.getChildAt(0).findViewById(R.id.xiangQingBtn).performClick();
		Intent detail = started(ShangPinXiangQingActivity.class);
		assertEquals("2003", detail.getStringExtra("gid"));
	}

	@Test
	public void saysWhenATypeHasNoRecommendations() {
		synchronized (server) {
			server.data.getJSONObject("recommend").getJSONArray("3").clear();
		}
		Robolectric.buildActivity(TuiJian_ShangPinActivity.class, new Intent().putExtra("type", 7)).setup();
		waitUntil(() -> "暂无数据!".equals(toast()));
	}

	@Test
	public void aSearchWithoutAnAnswerDoesNotShowTheLastResults() {
		SouSuoShangPinActivity a = Robolectric.buildActivity(SouSuoShangPinActivity.class).setup().get();
		type(a, R.id.sousuoEdit, "苏打");
		a.findViewById(R.id.sousuoBtn).performClick();
		shown(a, R.id.gridview, 2);
		ShopServer.stop();
		type(a, R.id.sousuoEdit, "锅");
		a.findViewById(R.id.sousuoBtn).performClick();
		waitUntil(() -> "网络异常，请检查网络配置".equals(toast()));
	}

	@Test
	public void saysWhenTheCartRefusesAFoundGood() {
		loggedIn();
		SouSuoShangPinActivity a = Robolectric.buildActivity(SouSuoShangPinActivity.class).setup().get();
		type(a, R.id.sousuoEdit, "苏打");
		a.findViewById(R.id.sousuoBtn).performClick();
		tap(shown(a, R.id.gridview, 2), 0);
		refused(a);
	}

	@Test
	public void saysWhenTheCartRefusesARecommendedGood() {
		loggedIn();
		TuiJian_ShangPinActivity a = Robolectric.buildActivity(TuiJian_ShangPinActivity.class,
				new Intent().putExtra("type", 1)).setup().get();
		tap(shown(a, R.id.gridview, 2), 0);
		refused(a);
	}

	/** The ticked good 2001 is meanwhile taken off sale, and the cart refuses it. */
	private void refused(android.app.Activity a) {
		synchronized (server) {
			server.data.getJSONObject("goods").remove("2001");
		}
		a.findViewById(R.id.button2).performClick();
		waitUntil(() -> "加入购物车失败!".equals(toast()));
		assertNull(dialog());
	}

	@Test
	public void saysNoDataWhenTheRecommendationsDoNotLoad() {
		ShopServer.stop();
		Robolectric.buildActivity(TuiJian_ShangPinActivity.class, new Intent().putExtra("type", 2)).setup();
		waitUntil(() -> "暂无数据!".equals(toast()));
	}
}
