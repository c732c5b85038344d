/*
 * The activity owns one DataBaseHelper and one LuckyStar for its whole life. onCreate makes both,
 * and onDestroy stops the banner and closes the database, so each start has exactly one teardown.
 */
package com.cymefen.pool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.io.IOException;

//the start screen: installs the high-score database, starts the ad banner and opens the achievements
public class Pool extends Activity {
	private DataBaseHelper mDataBaseHelper;
	/**
	 * This field is package-visible, and the tests reach it to stop the ad timers or to step the
	 * banner rotation.
	 */
	LuckyStar mLuckyStar;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mDataBaseHelper = new DataBaseHelper(this);
		try {
			mDataBaseHelper.createDataBase();
		} catch (IOException e) {
			// Any failure to install the database becomes an Error, so the activity fails to start
			// rather than running without a score store.
			throw new Error(e);
		}
		// The database is opened only after createDataBase has returned without throwing.
		mDataBaseHelper.openDataBase();

		mLuckyStar = new LuckyStar(this, LuckyStar.RIGHT_BOTTOM, false, null);
		mLuckyStar.startAd();

		Button achievementsButton = (Button) findViewById(R.id.achievements_button);
		achievementsButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Pool.this, AchievementsActivity.class));
			}
		});
	}

	protected void onDestroy() {
		// Stopping the banner ends its fetch timers. LuckyStarTest checks that no house-ad page
		// loads after destroy.
		mLuckyStar.stopAd();
		mDataBaseHelper.close();
		super.onDestroy();
	}
}
