/*
 * Runs the app once as a user would and records what shows, without asserting anything. It takes
 * the package's launch intent and starts GuideActivity with it, pages to the last guide page and
 * taps start. It then starts by hand whatever activity the guide asked for, since Robolectric only
 * records started intents. The new window is drawn into a bitmap saved as target/start.png, and
 * printTexts walks its view tree printing every shown, non-empty text. NATIVE graphics mode lets
 * the draw produce real pixels.
 */
package com.selderix.yikangdoctor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the launcher activity (the guide, then the screen it opens) against the server replacement,
 * writes target/start.png and prints the texts that show. Not a test; run with -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		GuideActivity guide = start(GuideActivity.class, launcher);
		System.out.println("Guide pages: " + ((android.support.v4.view.ViewPager) guide.findViewById(R.id.vp_guide)).getAdapter().getCount());
		// as a user does: page to the end of the guide and tap its button
		((android.support.v4.view.ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2);
		click(guide, R.id.tv_start);
		Intent next = org.robolectric.Shadows.shadowOf(guide).getNextStartedActivity();
		// Taking the class from the intent starts whichever screen the guide chose, login or home.
		Activity activity = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		View root = activity.getWindow().getDecorView();
		// A window not yet laid out can measure 0, which createBitmap rejects, so each side is at
		// least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + activity.getClass().getName() + "; screenshot target/start.png; texts:");
		printTexts(root);
	}

	private static void printTexts(View view) {
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
