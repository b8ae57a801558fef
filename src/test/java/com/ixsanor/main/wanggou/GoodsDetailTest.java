package com.ixsanor.main.wanggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ixsanor.main.R;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.order.ConfirmOrder;
import com.ixsanor.main.tools.JiePing;
import com.ixsanor.main.util.ShangPinBean;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The goods detail: prices, buy now, add to cart, the description, the large image, sharing. */
public class GoodsDetailTest extends ShopScreenTest {
	private static final String IMAGE = Constants.ImageAddress + "2001.png";

	private ShangPinXiangQingActivity open() {
		ShangPinXiangQingActivity a = Robolectric.buildActivity(ShangPinXiangQingActivity.class,
				new Intent().putExtra("gid", "2001").putExtra("image", IMAGE)).setup().get();
		waitUntil(() -> text(a, R.id.name).equals("奶香苏打饼干"));
		return a;
	}

	@Test
	public void showsTheGoodsAndBuysItNow() {
		loggedIn();
		ShangPinXiangQingActivity a = open();
		assertEquals("商品详情", text(a, R.id.title_top));
		assertEquals("￥9.90", text(a, R.id.tV6));
		assertEquals("￥12.50", text(a, R.id.textView4));
		assertTrue((((TextView) a.findViewById(R.id.textView4)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertVisible(a, R.id.goumai, View.VISIBLE);
		a.findViewById(R.id.button1).performClick();
		ShangPinBean b = ((List<ShangPinBean>) started(ConfirmOrder.class).getSerializableExtra("orderList")).get(0);
		assertEquals("2001 奶香苏打饼干 9.9 1 " + IMAGE, b.getId() + " " + b.getName() + " " + b.getPrice() + " " + b.getNUM() + " " + b.getImage());
	}

	@Test
	public void addsItToTheCart() {
		loggedIn();
		ShangPinXiangQingActivity a = open();
		a.findViewById(R.id.button2).performClick();
		waitUntil(() -> "商品已成功加入购物车".equals(dialog()));
		assertEquals("{2001=1, 2002=2}", cart().toString());
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		started(Shopping_Cart_activity.class);
	}

	@Test
	public void asksAGuestToLogIn() {
		ShangPinXiangQingActivity a = open();
		a.findViewById(R.id.button1).performClick();
		assertEquals("请登录", toast());
		started(WeiPuLoginActivity.class);
	}

	@Test
	public void showsTheDescriptionAndTheLargeImage() {
		ShangPinXiangQingActivity a = open();
		a.findViewById(R.id.load_html).performClick();
		LoaderHtmlActivity html = next(a, LoaderHtmlActivity.class);
		assertEquals("<p>香脆苏打饼干，每袋400克</p>", html.getIntent().getStringExtra("introduction"));
		a.findViewById(R.id.shangpin_img).performClick();
		DaTuActivity big = next(a, DaTuActivity.class);
		assertEquals(IMAGE, big.getIntent().getStringExtra("url"));
	}

	@Test
	public void sharesTheGoodsThroughShareSDK() {
		ShangPinXiangQingActivity a = open();
		OnekeyShare.shown.clear();
		a.findViewById(R.id.fx).performClick();
		Map<String, Object> share = OnekeyShare.shown.get(0);
		assertEquals("锦悦城", share.get("notificationTitle"));
		assertEquals("网上逛超市，您私人定制的省钱专家.", share.get("title"));
		assertEquals("奶香苏打饼干,促销价:￥9.9", share.get("text"));
		assertEquals(IMAGE, share.get("imageUrl"));
		assertEquals(Constants.ServerAddress + "/mall/item/2001.html", share.get("url"));

		JiePing.filepath = "/sdcard/jieping.png";
		FenXiang.showShare(a, null);
		assertEquals("/sdcard/jieping.png", OnekeyShare.shown.get(1).get("imagePath"));
	}

	@Test
	public void saysWhenTheCartRefusesTheGoods() {
		loggedIn();
		ShangPinXiangQingActivity a = open();
		synchronized (server) {
			server.data.getJSONObject("goods").remove("2001"); // meanwhile taken off sale
		}
		a.findViewById(R.id.button2).performClick();
		waitUntil(() -> "加入购物车失败!".equals(toast()));
		assertNull(dialog());
	}
}
