package com.ixsanor.main.wanggou;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.AdapterView;

import com.ixsanor.main.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import shopserver.ShopServer;

/** The category tree (Fenlei1, the MainActivity tab) and the sub-category screens. */
public class CategoryTest extends ShopScreenTest {

	@Test
	public void browsesTheThreeLevelsDownToACategorysGoods() {
		Fenlei1Activity a = Robolectric.buildActivity(Fenlei1Activity.class).setup().get();
		// hidden categories (status 0: 停售商品, 白酒) are left out
		AdapterView<?> left = shown(a, R.id.leftlistView, 3);
		assertEquals(Arrays.asList("食品饮料", "家居日用", "特价专区"), texts(left, R.id.lefttextview));
		AdapterView<?> right = shown(a, R.id.rightlistView, 2);
		assertEquals(Arrays.asList("休闲零食", "酒水饮料"), texts(right, R.id.textview1));
		AdapterView<?> drinks = (AdapterView<?>) right.getChildAt(1).findViewById(R.id.rightList_gridView);
		assertEquals(Arrays.asList("茶饮"), texts(drinks, 0));

		tap(left, 1);
		waitUntil(() -> right.getAdapter().getCount() == 1);
		layout(right);
		AdapterView<?> third = (AdapterView<?>) right.getChildAt(0).findViewById(R.id.rightList_gridView);
		assertEquals(Arrays.asList("锅具"), texts(third, 0));
		tap(third, 0);
		Fenlei4Activity goods = next(a, Fenlei4Activity.class);
		assertEquals("锅具", text(goods, R.id.title_top));
		assertEquals(Arrays.asList("不粘炒锅"), texts(shown(goods, R.id.gridview, 1), R.id.name));
	}

	@Test
	public void subCategoriesOpenTheirGoods() {
		Fenlei2Activity a = Robolectric.buildActivity(Fenlei2Activity.class,
				new Intent().putExtra("cid", "1").putExtra("name", "食品饮料")).setup().get();
		assertEquals("食品饮料", text(a, R.id.title_top));
		AdapterView<?> list = shown(a, R.id.listView, 2);
		assertEquals(Arrays.asList("休闲零食", "酒水饮料"), texts(list, R.id.textview));
		tap(list, 0);
		// Fenlei4 reads the category as "pid": all goods below 休闲零食
		Fenlei4Activity goods = next(a, Fenlei4Activity.class);
		assertEquals("休闲零食", text(goods, R.id.title_top));
		assertEquals(Arrays.asList("奶香苏打饼干", "手工蛋黄酥", "原味碧根果"), texts(shown(goods, R.id.gridview, 3), R.id.name));
	}

	@Test
	public void aCategoryWithoutSubCategoriesListsItsGoodsWhichOpenTheirDetail() {
		ShangPinItems1Activity a = Robolectric.buildActivity(ShangPinItems1Activity.class,
				new Intent().putExtra("cid", "3")).setup().get();
		assertEquals("商品", text(a, R.id.title_top));
		AdapterView<?> list = shown(a, R.id.listView, 1);
		assertEquals(Arrays.asList("特价苏打水"), texts(list, R.id.textview));
		tap(list, 0);
		ShangPinXiangQingActivity detail = next(a, ShangPinXiangQingActivity.class);
		waitUntil(() -> text(detail, R.id.name).equals("特价苏打水"));
		assertEquals("￥2.50", text(detail, R.id.tV6));
	}

	@Test
	public void saysWhenTheCategoriesDoNotLoad() {
		ShopServer.stop();
		Robolectric.buildActivity(Fenlei1Activity.class).setup();
		waitUntil(() -> "网络异常，请检查网络配置".equals(toast()));
	}

	@Test
	public void subCategoriesThatDoNotLoadLeaveAnEmptyList() {
		ShopServer.stop();
		Fenlei2Activity a = Robolectric.buildActivity(Fenlei2Activity.class,
				new Intent().putExtra("cid", "1").putExtra("name", "食品饮料")).setup().get();
		shown(a, R.id.listView, 0);
	}
}
