package com.ixsanor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.ixsanor.main.fuwu.FuwuActivity;
import com.ixsanor.main.home.BianminActivity;
import com.ixsanor.main.wanggou.Fenlei1Activity;
import com.ixsanor.main.wanggou.Shopping_Cart_activity;
import com.ixsanor.main.wanggou.WangGouIndexActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launcher (the manifest's MAIN/LAUNCHER): its tab buttons switch the five screens, Back asks before quitting. */
public class MainActivityTest extends ScreenTest {


	@Test
	public void tabButtonsShowTheirScreensAndBackQuits() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name);
		MainActivity a = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertEquals(MainActivity.TAB_MAIN, MainActivity.mTabHost.getCurrentTabTag());
		int[] buttons = {R.id.home_tab_fenlei, R.id.home_tab_fuwu, R.id.home_tab_cart, R.id.home_tab_personal, R.id.home_tab_main};
		Class<?>[] screens = {Fenlei1Activity.class, BianminActivity.class, Shopping_Cart_activity.class, FuwuActivity.class, WangGouIndexActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			((RadioButton) a.findViewById(buttons[i])).setChecked(true);
			String screen = shadowOf(shadowOf(MainActivity.mTabHost).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName();
			assertEquals(screens[i].getName(), screen);
			Activity tab = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
			assertFalse(tab.isFinishing());
		}

		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("您确定退出锦悦城吗？", dialog());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(a.isFinishing());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
	}
}
