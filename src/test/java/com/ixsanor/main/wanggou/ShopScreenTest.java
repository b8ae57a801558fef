package com.ixsanor.main.wanggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixsanor.main.ScreenTest;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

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
}
