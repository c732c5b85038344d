/*
 * Each test starts the servers, with or without a house ad, then builds Pool, whose onCreate
 * starts LuckyStar. Background timers do the fetching while waitFor sleeps and runs the main
 * looper to apply their posted results. Finished page loads are signalled by hand, because nothing
 * renders here. After each test the banner and the servers are stopped.
 */
package com.cymefen.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import standin.Servers;

//the ad banner that Pool starts, against the stand-in house-ad server
@RunWith(RobolectricTestRunner.class)
public class LuckyStarTest {
	private Servers servers;
	private ActivityController<Pool> controller;
	private Pool pool;

	@After
	public void stop() throws Exception {
		// Without stopAd the banner's timers would keep running into the next test.
		pool.mLuckyStar.stopAd();
		servers.stop();
	}

	private void startPool(boolean hasAds) throws Exception {
		// With hasAds false, the ad server answers NONE:5 instead of a page.
		servers = new Servers(hasAds).start();
		controller = Robolectric.buildActivity(Pool.class).setup();
		pool = controller.get();
	}

	//runs the main looper while LuckyStar's and HouseAd's timers work, until the condition holds
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The condition gets up to 200 rounds of 100 ms, about 20 s, and the assert fails if it
		// still does not hold.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private <T extends View> T find(Class<T> type) {
		return TestHost.find(type, pool.getWindow().getDecorView());
	}

	@Test
	public void theHouseAdIsFetchedShownRotatedAndOpensItsLink() throws Exception {
		startPool(true);
		waitFor(() -> find(LuckyStar.HouseAd.class) != null && shadowOf(find(LuckyStar.HouseAd.class)).getLastLoadDataWithBaseURL() != null);
		LuckyStar.HouseAd houseAd = find(LuckyStar.HouseAd.class);
		ShadowWebView page = shadowOf(houseAd);
		String html = page.getLastLoadDataWithBaseURL().data;
		// The 48 px height comes from the h field that the banner sent to the ad server.
		assertTrue(html, html.contains("height:48px"));
		// (?s) lets . cross line ends, so the whole page reduces to the href value.
		String link = html.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1");
		// The link carries the package name that the banner sent as pkg.
		assertEquals("http://ads.example:7500/ad/click.php?pkg=com.cymefen.pool", link);
		// The house ad stays invisible until its page reports that it has finished.
		assertEquals(View.INVISIBLE, houseAd.getVisibility());
		page.getWebViewClient().onPageFinished(houseAd, page.getLastLoadDataWithBaseURL().baseUrl);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, houseAd.getVisibility());

		View vpon = find(com.vpon.adon.android.AdView.class);
		View adchina = find(com.adchina.android.ads.views.AdView.class);
		// Each showAdView call makes the next view in this order VISIBLE and the other two GONE:
		// first one SDK banner, then the other, then the house ad.
		View[] order = { vpon, adchina, houseAd };
		for (View shown : order) {
			pool.mLuckyStar.showAdView();
			shadowOf(Looper.getMainLooper()).idle();
			for (View ad : order) {
				assertEquals(ad == shown ? View.VISIBLE : View.GONE, ad.getVisibility());
			}
		}

		// Returning true means the WebView does not follow the link itself. Instead an ACTION_VIEW
		// intent for the link is started.
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(houseAd, link));
		Intent browser = shadowOf(pool).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(link, browser.getDataString());
	}

	@Test
	public void noHouseAdHidesTheHouseAd() throws Exception {
		startPool(false);
		// On NONE the house ad is set to GONE and never loads a page.
		waitFor(() -> find(LuckyStar.HouseAd.class) != null && find(LuckyStar.HouseAd.class).getVisibility() == View.GONE);
		assertNull(shadowOf(find(LuckyStar.HouseAd.class)).getLastLoadDataWithBaseURL());
	}

	@Test
	public void closingPoolStopsFetchingAds() throws Exception {
		startPool(true);
		waitFor(() -> find(LuckyStar.HouseAd.class) != null);
		LuckyStar.HouseAd houseAd = find(LuckyStar.HouseAd.class);
		// Destroying the activity runs Pool.onDestroy, which calls stopAd.
		controller.pause().stop().destroy();
		//HouseAd's first fetch would come 6 s after it was made
		for (int i = 0; i < 80; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// No page ever loaded, which shows the fetch was cancelled.
		assertNull(shadowOf(houseAd).getLastLoadDataWithBaseURL());
	}
}
