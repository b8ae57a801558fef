package com.ixsanor.main;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the server stand-in, launches the app's launcher Activity from the
 * manifest's MAIN/LAUNCHER intent, shows the tab named by -Dtab (MAIN, FENLEI, FUWU, CART, PERSONAL)
 * the way the TabHost does (the tab's screen started from its spec, its window put in the tab content),
 * waits until the screen's requests to the server have answered, prints the texts on the screen and
 * saves it as target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends ScreenTest {
	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity a = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		String tab = System.getProperty("tab", "MAIN");
		View button = a.findViewById(a.getResources().getIdentifier("home_tab_" + tab.toLowerCase(), "id", a.getPackageName()));
		if (button instanceof RadioButton) {
			((RadioButton) button).setChecked(true);
		}
		Intent content = shadowOf(shadowOf(MainActivity.mTabHost).getCurrentTabSpec()).getContentAsIntent();
		Activity screen = Robolectric.buildActivity(Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class), content).create().start().resume().get();
		// waits until the screen's requests have answered: none for a second
		for (int quiet = 0, seen = -1; quiet < 10; seen = server.answered.get()) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			quiet = server.answered.get() == seen ? quiet + 1 : 0;
		}
		((ViewGroup) a.findViewById(android.R.id.tabcontent)).addView(screen.getWindow().getDecorView());
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		root.jumpDrawablesToCurrentState();
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		System.out.println("== " + info.activityInfo.name + " / " + tab);
		print(root);
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== saved target/screen.png");
		assertNotNull(a);
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
