package com.ixsanor.main.wanggou;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.AdapterView;

import com.ixsanor.main.R;
import com.ixsanor.main.order.SearchOrderList;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;
import com.ixsanor.main.wo.WoActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The shop's home page (the MainActivity tab), the entry to the shop's screens. */
public class HomeTest extends ShopScreenTest {

	private WangGouIndexActivity open() {
		return Robolectric.buildActivity(WangGouIndexActivity.class).setup().get();
	}

	@Test
	public void opensTheShopsScreens() {
		WangGouIndexActivity a = open();
		AdapterView<?> grid = shown(a, R.id.gridview, 3);
		assertEquals(Arrays.asList("食品饮料", "家居日用", "特价专区"), texts(grid, R.id.GridView_Item_TextView));
		tap(grid, 1);
		Intent sub = started(Fenlei2Activity.class);
		assertEquals("2 家居日用", sub.getStringExtra("cid") + " " + sub.getStringExtra("name"));
		// a category without sub-categories lists its goods
		tap(grid, 2);
		assertEquals("3", started(ShangPinItems1Activity.class).getStringExtra("cid"));

		click(a, "搜索商品");
		started(SouSuoShangPinActivity.class);
		click(a, "限时抢购");
		started(MiaoShaShangPinActivity.class);
		click(a, "新品推荐");
		assertEquals(1, started(TuiJian_ShangPinActivity.class).getIntExtra("type", 0));
		click(a, "精品推荐");
		assertEquals(3, started(TuiJian_ShangPinActivity.class).getIntExtra("type", 0));
	}

	@Test
	public void theMemberCentreAndOrdersNeedALogin() {
		WangGouIndexActivity a = open();
		click(a, "我的");
		started(WeiPuLoginActivity.class);
		click(a, "我的订单");
		started(WeiPuLoginActivity.class);
		loggedIn();
		click(a, "我的");
		started(WoActivity.class);
		click(a, "我的订单");
		started(SearchOrderList.class);
	}
}
