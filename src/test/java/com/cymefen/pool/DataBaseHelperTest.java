/*
 * Every test installs and opens a database through DataBaseHelper and closes it afterwards.
 * readHighscores(mode) returns exactly ten records, each date:::score:::name followed by a
 * six-colon end, with unused slots padded.
 */
package com.cymefen.pool;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

//scores and settings on the database that the start installs
@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {
	/**
	 * An unused slot: date, score and name are each a single space, followed by the six-colon
	 * record end.
	 */
	private static final String BLANK = " ::: ::: ::::::";
	private DataBaseHelper helper;

	@Before
	public void install() throws Exception {
		helper = new DataBaseHelper(RuntimeEnvironment.getApplication());
		helper.createDataBase();
		helper.openDataBase();
	}

	@After
	public void close() {
		helper.close();
	}

	/**
	 * Builds n unused slots, used to pad an expected list out to ten.
	 */
	private static String blanks(int n) {
		String s = "";
		for (int i = 0; i < n; i++) s += BLANK;
		return s;
	}

	//a mode's top ten with each record's date left out (the first test checks the date)
	private String undated(int mode) {
		// The regex strips the digits-slash-digits-slash-digits date before a record's first
		// separator, so d/m/y:::50:::p50:::::: becomes :::50:::p50::::::. Blank slots have a space
		// there and are left as they are.
		return helper.readHighscores(mode).replaceAll("[0-9]+/[0-9]+/[0-9]+:::", ":::");
	}

	@Test
	public void aRecordedScoreComesBackWithTodaysDate() {
		helper.updateScore("O'Brien", 42, 3);
		Calendar today = new GregorianCalendar();
		// Calendar months count from zero, hence the +1. No leading zeros are added, giving
		// month/day/year.
		String date = (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DAY_OF_MONTH) + "/" + today.get(Calendar.YEAR);
		assertEquals(date + ":::42:::O'Brien::::::" + blanks(9), helper.readHighscores(3));
	}

	@Test
	public void topTenRunsHighestFirstInModes9And11And12AndLowestFirstElsewhere() {
		for (int mode : new int[] { 2, 9 }) {
			for (int score : new int[] { 50, 10, 30 }) helper.updateScore("p" + score, score, mode);
		}
		// Mode 11 received no scores, so all ten slots are blank. The scores written to 9 did not
		// leak into it.
		assertEquals(blanks(10), helper.readHighscores(11));
		assertEquals(":::50:::p50::::::" + ":::30:::p30::::::" + ":::10:::p10::::::" + blanks(7), undated(9));
		assertEquals(":::10:::p10::::::" + ":::30:::p30::::::" + ":::50:::p50::::::" + blanks(7), undated(2));
		for (int score = 1; score <= 12; score++) helper.updateScore("q", score, 12);
		// Twelve scores went into mode 12, but only ten come back, highest first: 12 opens the
		// list and 3 closes it, so 2 and 1 were dropped. split drops the trailing empty string,
		// which gives exactly 10 parts.
		String[] twelve = helper.readHighscores(12).split("::::::");
		assertEquals(10, twelve.length);
		assertEquals("12", twelve[0].split(":::")[1]);
		assertEquals("3", twelve[9].split(":::")[1]);
	}

	@Test
	public void clearingAModeLeavesTheOthers() {
		helper.updateScore("a", 5, 5);
		helper.updateScore("b", 6, 6);
		helper.clearScores(5);
		assertEquals(blanks(10), helper.readHighscores(5));
		assertEquals(":::6:::b::::::" + blanks(9), undated(6));
	}

	@Test
	public void thresholdsTakeTheTenthScoreOnlyOnceTenAreStored() {
		// With only nine scores stored, lowestScore answers 1000 and highestScore answers 0
		// instead of a stored score.
		for (int score = 1; score <= 9; score++) helper.updateScore("r", score * 10, 4);
		assertEquals(1000, helper.lowestScore(4));
		assertEquals(0, helper.highestScore(4));
		helper.updateScore("r", 100, 4);
		helper.updateScore("r", 5, 4);
		// Eleven scores are now stored. In ascending order (5, 10 … 90, 100) the tenth is 90; in
		// descending order (100, 90 … 10, 5) the tenth is 10.
		assertEquals(90, helper.lowestScore(4));
		assertEquals(10, helper.highestScore(4));
	}

	@Test
	public void toggleSettingSwitchesTheSettingsRow() {
		helper.updateScore("sound", 0, 103);
		// toggleSetting(3, …) rewrites the row stored under mode 103, putting 1 for true and 0 for
		// false into its score field.
		helper.toggleSetting(3, true);
		assertEquals(":::1:::sound::::::" + blanks(9), undated(103));
		helper.toggleSetting(3, false);
		assertEquals(":::0:::sound::::::" + blanks(9), undated(103));
	}
}
