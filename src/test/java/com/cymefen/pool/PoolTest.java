/*
 * Launches Pool from the manifest's launcher intent and inspects the database file it installed,
 * then follows the button to the achievements screen. A second test seeds the shared preferences
 * before building AchievementsActivity, reads four of its list rows, and presses OK, which starts
 * Pool and finishes the screen.
 */
package com.cymefen.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

//the start screen and the achievements screen
@RunWith(RobolectricTestRunner.class)
public class PoolTest {
	@Test
	public void launcherInstallsTheDatabaseAndOpensTheAchievements() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The manifest's launcher entry must be Pool.
		assertEquals(Pool.class.getName(), launch.getComponent().getClassName());
		Pool pool = Robolectric.buildActivity(Pool.class, launch).setup().get();
		// Stops the banner so its timers don't outlive the test.
		pool.mLuckyStar.stopAd();

		// Opens the installed file read-only. This shows that createDataBase put highscores.db
		// into the app's database folder with an empty highscores table.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("highscores.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT count(*) FROM highscores", null);
		assertTrue(c.moveToFirst());
		assertEquals(0, c.getInt(0));
		c.close();
		db.close();

		pool.findViewById(R.id.achievements_button).performClick();
		assertEquals(AchievementsActivity.class.getName(), shadowOf(pool).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void achievementsShowTheStoredMarksAndReopenPool() {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences settings = app.getSharedPreferences("成绩表", Context.MODE_PRIVATE);
		// commit writes synchronously, so the activity built next reads these marks.
		settings.edit().putBoolean("ach_19", true).putBoolean("ach_16", false).commit();

		AchievementsActivity screen = Robolectric.buildActivity(AchievementsActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.ListView01);
		// The list always has 23 rows, whatever marks are stored.
		assertEquals(23, list.getAdapter().getCount());
		// Each row is mark, game type, description. A plus marks a row whose achievement is set
		// and a space one that is not; rows 0 and 7 show a plus.
		String[][] rows = { { "+", "任何游戏", "完整版" }, { " ", "任何游戏", "完成3个游戏" }, { "+", "进8球", "落袋1-8号球" },
				{ " ", "VS CPU", "赢100次" } };
		int[] positions = { 0, 1, 7, 22 };
		for (int i = 0; i < rows.length; i++) {
			View row = list.getAdapter().getView(positions[i], null, list);
			assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.TextView03)).getText().toString());
			assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.TextView01)).getText().toString());
			assertEquals(rows[i][2], ((TextView) row.findViewById(R.id.TextView02)).getText().toString());
		}
		// Opening the screen also records SHOWED_MSG_1 in the same preferences.
		assertTrue(settings.getBoolean("SHOWED_MSG_1", false));

		screen.findViewById(R.id.achievements_ok_button).performClick();
		assertEquals(Pool.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The OK button both starts Pool and finishes this screen.
		assertTrue(screen.isFinishing());
	}
}
