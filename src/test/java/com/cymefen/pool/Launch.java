/*
 * Finds the launcher activity through the package manager instead of naming it, then builds it
 * through create, start and resume. It then loops for a wall-clock time given by the seconds
 * system property (8 by default). Each pass sleeps 100 ms and advances the main looper's clock by
 * 100 ms, so delayed posts come due while other threads run in real time. Afterwards it draws the
 * decor view to a bitmap, writes a PNG and tears the activity down. The servers stop in finally
 * even if a step throws.
 */
package com.cymefen.pool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import standin.Servers;

//the start: Robolectric, the host, opens the launcher activity with the stand-in servers running,
//lets its main looper run for a while and saves the screen as target/screen.png
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		// Sends android.util.Log output to standard out.
		ShadowLog.stream = System.out;
		Servers servers = new Servers(true).start();
		try {
			Context app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			// asSubclass throws if the launcher class is not an Activity.
			Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launch).setup();
			Activity activity = controller.get();
			// Holds the last load that was answered, so each new load gets exactly one
			// onPageFinished.
			ShadowWebView.LoadDataWithBaseURL finished = null;
			// For example, -Dseconds=20 gives 20000 ms. Without the property the loop runs 8000
			// ms.
			long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 8);
			while (System.currentTimeMillis() < end) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				//the renderer's part, which the host lacks: a page that was loaded reports that it has finished
				WebView page = TestHost.find(WebView.class, activity.getWindow().getDecorView());
				// This compares objects, not contents: each loadDataWithBaseURL call leaves a new
				// record, so a reload of the same page is answered again.
				if (page != null && shadowOf(page).getLastLoadDataWithBaseURL() != finished) {
					finished = shadowOf(page).getLastLoadDataWithBaseURL();
					// The house ad turns visible only after onPageFinished, so without this call
					// it would stay invisible in the picture.
					shadowOf(page).getWebViewClient().onPageFinished(page, finished.baseUrl);
				}
			}
			View screen = activity.getWindow().getDecorView();
			// createBitmap throws if the laid-out width or height is 0.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// The path is relative to the working directory, and FileOutputStream throws if target
			// does not exist.
			File png = new File("target/screen.png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("The screen is in " + png.getAbsolutePath());
			// A full teardown runs Pool.onDestroy, which stops the banner.
			controller.pause().stop().destroy();
		} finally {
			servers.stop();
		}
	}
}
