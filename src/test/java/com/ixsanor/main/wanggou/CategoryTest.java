package com.ixsanor.main.wanggou;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.AdapterView;

import com.ixsanor.main.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The category tree (Fenlei1, the MainActivity tab) and the sub-category screens. */
public class CategoryTest extends ShopScreenTest {

	@Test
	public void browsesTheThreeLevelsDownToACategorysGoods() {
		Fenlei1Activity a = Robolectric.buildActivity(Fenlei1Activity.class).setup().get();
		AdapterView<?> left = shown(a, R.id.leftlistView, 3);
		assertEquals(Arrays.asList("食品饮料", "家居日用", "特价专区"), texts(left, R.id.lefttextview));
		AdapterView<?> right = shown(a, R.id.rightlistView, 2);
		assertEquals(Arrays.asList("休闲零食", "酒水饮料"), texts(right, R.id.textview1));

		tap(left, 1);
		waitUntil(() -> right.getAdapter().getCount() == 1);
		layout(right);
		AdapterView<?> third = (AdapterView<?>) right.getChildAt(0).findViewById(R.id.rightList_gridView);
		assertEquals(Arrays.asList("锅具"), texts(third, 0));
		layout(third);
		tap(third, 0);
		Fenlei4Activity goods = next(a, Fenlei4Activity.class);
		assertEquals("锅具", text(goods, R.id.title_top));
		assertEquals(Arrays.asList("不粘炒锅"), texts(shown(goods, R.id.gridview, 1), R.id.name));
	}
}
