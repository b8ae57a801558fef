package com.ixsanor.main.wanggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsanor.main.ScreenTest;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the shop's screen tests. */
public abstract class ShopScreenTest extends ScreenTest {

	@Before
	public void loggedOut() {
		WeiPuLoginActivity.USERID = null;
	}

	/** The member 13800000001 has logged in (WeiPuLoginActivityTest covers the login itself). */
	protected static void loggedIn() {
		WeiPuLoginActivity.USERID = "1001";
	}

	/** Waits until the list has an adapter with n rows and lays it out. */
	protected static AdapterView<?> shown(Activity a, int id, int n) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
		layout(list);
		return list;
	}

	protected static void layout(View v) {
		v.getRootView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		v.getRootView().layout(0, 0, 1080, 1920);
	}

	/** The text of a view in each row of the list. */
	protected static List<String> texts(AdapterView<?> list, int id) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			out.add(((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString());
		}
		return out;
	}

	/** Taps row i of a laid-out list. */
	protected static void tap(AdapterView<?> list, int i) {
		View row = list.getChildAt(i - list.getFirstVisiblePosition());
		assertNotNull("row " + i + " not shown", row);
		list.performItemClick(row, i, list.getItemIdAtPosition(i));
		idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void assertVisible(Activity a, int id, int visibility) {
		assertEquals(visibility, a.findViewById(id).getVisibility());
	}

	/** The Intent of the screen just started (by an Activity or the application context). */
	protected static Intent started(Class<?> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	protected static void dialogButton(int which) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(which).performClick();
		idle();
	}

	/** The member 1001's cart on the server: gid to quantity. */
	protected java.util.Map<String, Integer> cart() {
		java.util.Map<String, Integer> out = new java.util.TreeMap<String, Integer>();
		synchronized (server) {
			JSONArray cart = server.data.getJSONObject("carts").getJSONArray("1001");
			for (Object o : cart == null ? new JSONArray() : cart) {
				out.put(((JSONObject) o).getString("gid"), ((JSONObject) o).getIntValue("quantity"));
			}
		}
		return out;
	}
}
