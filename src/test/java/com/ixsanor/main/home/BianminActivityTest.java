package com.ixsanor.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixsanor.main.R;
import com.ixsanor.main.ScreenTest;
import com.ixsanor.main.client.Constants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The convenience tab (服务, a tab of MainActivity, started here on its own) and the blow game. */
public class BianminActivityTest extends ScreenTest {

	private BianminActivity start() {
		return Robolectric.buildActivity(BianminActivity.class).setup().get();
	}

	@Test
	public void eachEntryOpensItsPageUnderItsTitle() {
		String[][] entries = { { "天气神", Constants.TianqiAddress }, { "翻译通", Constants.FanyiAddress },
				{ "车票搜", Constants.ChepiaoAddress }, { "股票通", Constants.GupiaoAddress },
				{ "快递100", Constants.KuaidiAddress }, { "企业微站", Constants.QiYeAddress },
				{ "企业之窗", Constants.QiYeZhijiaAddress }, { "促销广场", Constants.CuXiaoAddress },
				{ "会员之家", Constants.HuiYuanAddress } };
		BianminActivity a = start();
		for (String[] e : entries) {
			click(a, e[0]);
			BMWebActivity web = next(a, BMWebActivity.class);
			assertEquals(e[0], ((TextView) web.findViewById(R.id.title_top)).getText().toString());
			assertEquals(e[1], shadowOf((WebView) web.findViewById(R.id.web_content)).getLastLoadedUrl());
			assertEquals(e[1], web.getIntent().getStringExtra("url"));
		}
		assertEquals(9, server.paths.keySet().stream().filter(p -> p.startsWith("/page/")).count());
	}

	@Test
	public void offlineAsksForTheNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		BianminActivity a = start();
		click(a, "天气神");
		assertEquals("请打开网络连接后再试", toast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** Loud reads (a blow) and quiet reads, one per AudioRecord.read. */
	private static void microphone(final boolean... loud) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int n;

			@Override
			public int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
				boolean l = n < loud.length && loud[n];
				n++;
				for (int k = 0; k < size; k++) {
					buf[offset + k] = (short) (l ? (k % 2 == 0 ? 20000 : -20000) : k % 3);
				}
				pause();
				return size;
			}

			@Override
			public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
				short[] s = new short[size / 2];
				int r = readInShortArray(s, 0, s.length, blocking);
				ByteBuffer.wrap(buf, offset, size).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(s);
				return r * 2;
			}
		});
	}

	private static void pause() {
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Test
	public void blowingCountsEachBlowOnce() throws Exception {
		BlowActivity.blowCount = 0;
		microphone(false, true, true, true, false, false, true, false);
		BianminActivity a = start();
		click(a, "吹一吹");
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(BlowActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<BlowActivity> blow = Robolectric.buildActivity(BlowActivity.class, intent).setup();
		TextView text = (TextView) blow.get().findViewById(R.id.text);
		waitUntil(() -> "你吹了一下屏幕2".equals(text.getText().toString()));
		Thread.sleep(200);
		idle();
		assertEquals(2, BlowActivity.blowCount);
		blow.pause().stop().destroy();
		blow.get().recordThread.join(2000);
		assertEquals(false, blow.get().recordThread.isAlive());
		ShadowAudioRecord.clearSource();
	}
}
