package com.ixsanor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsanor.main.client.Constants;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.sso.SsoHandler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Sharing a link to QQ, a WeChat friend, WeChat Moments and Sina Weibo. */
public class FenxiangActivityTest extends ScreenTest {
	private static final String IMAGE = Constants.ImageAddress + "edm1001.png";
	private static final String WEB = "http://jyc.example/edm/1001";
	private FenxiangActivity a;

	@Before
	public void open() {
		Tencent.shared.clear();
		WXAPIFactory.sent.clear();
		SsoHandler.identity = null;
		a = Robolectric.buildActivity(FenxiangActivity.class, new Intent().putExtra("imageurl", IMAGE)
				.putExtra("weburl", WEB).putExtra("messagetitle", "周末特惠").putExtra("messagenode", "全场八折")).setup().get();
	}

	@Test
	public void sharesToQQ() {
		click(a, "分享到QQ空间");
		waitUntil(() -> "分享成功".equals(toast()));
		Bundle b = Tencent.shared.get(0);
		assertEquals("周末特惠", b.getString("title"));
		assertEquals(WEB, b.getString("targetUrl"));
		assertEquals(IMAGE, b.getString("imageUrl"));
		assertEquals("全场八折", b.getString("summary"));
	}

	@Test
	public void sharesToAWeChatFriendAndToMoments() {
		click(a, "分享给微信好友");
		waitUntil(() -> WXAPIFactory.sent.size() == 1);
		GridView grid = (GridView) a.findViewById(R.id.GridView);
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		waitUntil(() -> WXAPIFactory.sent.size() == 2);
		SendMessageToWX.Req friend = (SendMessageToWX.Req) WXAPIFactory.sent.get(0);
		SendMessageToWX.Req moments = (SendMessageToWX.Req) WXAPIFactory.sent.get(1);
		assertEquals(0, friend.scene);
		assertEquals("周末特惠全场八折", friend.message.title);
		assertEquals(1, moments.scene);
		assertEquals("周末特惠", moments.message.title);
		assertEquals("全场八折", moments.message.description);
		assertEquals(WEB, ((WXWebpageObject) moments.message.mediaObject).webpageUrl);
		assertTrue(friend.message.thumbData.length > 0);
	}

	private void confirmWeibo() {
		click(a, "分享到新浪微博");
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("周末特惠", ((TextView) d.findViewById(R.id.message)).getText().toString());
		d.findViewById(R.id.positiveButton).performClick();
		idle();
	}

	@Test
	public void sharesToWeiboOnlyAfterSigningIn() {
		confirmWeibo();
		assertEquals("取消分享", toast());
		JSONArray posts = server.data.getJSONArray("weibo");
		assertTrue(posts.isEmpty());

		SsoHandler.identity = new Bundle();
		SsoHandler.identity.putString("access_token", "wb-token-1");
		SsoHandler.identity.putString("uid", "5001");
		SsoHandler.identity.putString("expires_in", "3600");
		confirmWeibo();
		waitUntil(() -> "分享成功".equals(toast()));
		JSONObject post = posts.getJSONObject(0);
		assertEquals("周末特惠\n" + WEB, post.getString("text"));
		assertEquals(IMAGE, post.getString("url"));
		assertEquals("wb-token-1", post.getString("access_token"));
		assertTrue(FenxiangActivity.accessToken.isSessionValid());
	}
}
