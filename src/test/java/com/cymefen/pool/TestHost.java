package com.cymefen.pool;

import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.Timer;

//what the tests and the start need of the host: finding a view, and stopping LuckyStar's timers,
//which LuckyStar itself never stops, so that none outlives a test
class TestHost {
	static <T extends View> T find(Class<T> type, View view) {
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(type, ((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	static void stopAds(LuckyStar luckyStar) throws Exception {
		cancel(luckyStar, LuckyStar.class);
		Field houseAd = LuckyStar.class.getDeclaredField("mHouseAd");
		houseAd.setAccessible(true);
		if (houseAd.get(luckyStar) != null) {
			cancel(houseAd.get(luckyStar), LuckyStar.HouseAd.class);
		}
	}

	private static void cancel(Object owner, Class<?> type) throws Exception {
		Field timer = type.getDeclaredField("mTimer");
		timer.setAccessible(true);
		if (timer.get(owner) != null) {
			((Timer) timer.get(owner)).cancel();
		}
	}
}
