/*
 * Each test starts both local servers and a Pool activity whose banner is stopped at once. The
 * tests then drive Internet's static calls. Internet keeps the game code and its flags between
 * calls, so each test reads them right after the call that sets them. Dialogs are posted to the
 * main looper, and the helpers run that looper before and after pressing a button.
 */
package com.cymefen.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Servers;

//online play against the stand-in game server
@RunWith(RobolectricTestRunner.class)
public class InternetTest {
	private Servers servers;
	private Pool pool;

	@Before
	public void start() throws Exception {
		// The game server listens on local port 80 and the ad server on port 7500, both served
		// from memory.
		servers = new Servers(true).start();
		pool = Robolectric.buildActivity(Pool.class).setup().get();
		// Stops the banner so its timers don't run alongside the game requests.
		pool.mLuckyStar.stopAd();
	}

	@After
	public void stop() {
		// One test stops the servers itself and clears the field, so it may be null here.
		if (servers != null) servers.stop();
	}

	private static AlertDialog dialog(String message) {
		// Running the looper first makes a posted dialog exist before the latest one is taken.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String host(int onPlayer) {
		// On success the code is the one newgame.php issued, which is five digits from 10000 to
		// 99999.
		assertTrue(Internet.generateGameCode(pool, "host", onPlayer, false));
		return Internet.getGameCode();
	}

	private void join(String code) {
		Internet.enterGameCode(pool, "guest");
		AlertDialog dialog = dialog("Enter the Game Code of the game you wish to join:");
		((EditText) shadowOf(dialog).getView()).setText(code);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void hostingGetsANewCodeAndFailsWithoutOne() throws Exception {
		assertTrue(host(1).matches("[0-9]+"));
		servers.stop();
		servers = null;
		// This server answers every path with busy, so the reply carries no game code. Hosting
		// fails, and the stored code is left empty.
		HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		busy.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 5);
			ex.getResponseBody().write("busy\n".getBytes());
			ex.close();
		});
		busy.start();
		boolean hosted = Internet.generateGameCode(pool, "host", 1, false);
		busy.stop(0);
		assertFalse(hosted);
		assertEquals("", Internet.getGameCode());
		// Now nothing is listening on port 80 at all, and hosting still fails with an empty code.
		assertFalse(Internet.generateGameCode(pool, "host", 1, false));
		assertEquals("", Internet.getGameCode());
	}

	@Test
	public void joiningKeepsTheEnteredCode() {
		String code = host(1);
		join(code);
		assertTrue(Internet.hasGameCode());
		assertEquals(code, Internet.getGameCode());
	}

	@Test
	public void joiningAMissingGameOffersRetryAndCancel() {
		// Issued codes always have five digits, so 404 is unknown. joingame.php answers 0, which
		// brings up this dialog. Retry sets bRetryJoin without keeping a code; cancel sets
		// bCancelJoin.
		join("404");
		click(dialog("Could not join this game."), DialogInterface.BUTTON_POSITIVE);
		assertTrue(Internet.bRetryJoin());
		assertFalse(Internet.hasGameCode());
		join("404");
		click(dialog("Could not join this game."), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(Internet.bCancelJoin());
	}

	@Test
	public void cancellingTheCodeDialogEndsTheJoin() {
		Internet.enterGameCode(pool, "guest");
		click(dialog("Enter the Game Code of the game you wish to join:"), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(Internet.bCancelJoin());
		assertFalse(Internet.hasGameCode());
	}

	@Test
	public void theFirstJoinStepGivesTheCreatorsPlayerNumber() {
		String code = host(2);
		// This returns the player number the creator sent as mOnPlayer, here 2 from host(2). An
		// unknown code returns 0 and clears hasGameOpponent.
		assertEquals(2, Internet.joinGameStep1(pool, "guest", code));
		assertTrue(Internet.hasGameOpponent());
		assertEquals(0, Internet.joinGameStep1(pool, "guest", "404"));
		assertFalse(Internet.hasGameOpponent());
	}

	@Test
	public void checkingForAnOpponentShowsTheAnswer() {
		String code = host(1);
		// Before anyone joins, checkopponent.php answers 0. The positive button leads to
		// isOKToCheck, the negative one to isCanceled.
		Internet.checkForOpponent(pool, "host");
		click(dialog("GAME CODE:\n" + code + "\nYour opponent has not joined this game yet."), DialogInterface.BUTTON_POSITIVE);
		assertTrue(Internet.isOKToCheck());
		Internet.checkForOpponent(pool, "host");
		click(dialog("GAME CODE:\n" + code + "\nYour opponent has not joined this game yet."), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(Internet.isCanceled());

		Internet.joinGameStep1(pool, "guest", code);
		// The server now reports a joiner other than the host, so hasGameOpponent is set at once.
		// isOKToStart waits until the player confirms the dialog.
		Internet.checkForOpponent(pool, "host");
		assertTrue(Internet.hasGameOpponent());
		assertFalse(Internet.isOKToStart());
		click(dialog("Your opponent has joined the game you started."), DialogInterface.BUTTON_POSITIVE);
		assertTrue(Internet.isOKToStart());
		assertFalse(Internet.isCanceled());
	}

	@Test
	public void aShotReachesTheOtherPlayerOnce() {
		String code = host(1);
		Internet.joinGameStep1(pool, "guest", code);
		assertFalse(Internet.checkForShot(pool, "guest", code));
		// Sending also sets Internet's own ball speed values to the ones sent, as the next two
		// asserts show.
		Internet.sendShot(pool, "host", code, true, 1.5, -2.25, 100, 200);
		assertEquals(1.5, Internet.getBallDX(), 0);
		assertEquals(-2.25, Internet.getBallDY(), 0);
		Internet.sendShot(pool, "guest", code, false, 3, 4, 5, 6);

		// The host's queued shot fills the getters. Aim type is 0 because the server always sends
		// 0 there.
		assertTrue(Internet.checkForShot(pool, "guest", code));
		assertEquals(0, Internet.getAimType());
		assertTrue(Internet.getBackspin());
		assertEquals(1.5, Internet.getBallDX(), 0);
		assertEquals(-2.25, Internet.getBallDY(), 0);
		assertEquals(100, Internet.getBallX(), 0);
		assertEquals(200, Internet.getBallY(), 0);
		// The server removes a shot when it is read, so a second check finds nothing. The guest's
		// shot waits separately for the host.
		assertFalse(Internet.checkForShot(pool, "guest", code));
		assertTrue(Internet.checkForShot(pool, "host", code));
		assertEquals(3, Internet.getBallDX(), 0);
	}
}
