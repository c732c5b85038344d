/*
 * Holds the online state of a two-player pool game in static fields and talks to a game server
 * over HTTP POST. A host calls generateGameCode to get a code, then checkForOpponent, repeating
 * while isOKToCheck is true, until isOKToStart turns true. A joining player goes through
 * enterGameCode, and the joinGameStep1 request runs on the code they typed. During play, sendShot
 * pushes a shot, and checkForShot polls for the opponent's shot into the ball fields read by the
 * getters. Dialog buttons never return results directly; they set flags that the caller must poll.
 * Every request blocks the thread that calls it.
 */
package com.cymefen.pool;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.Editable;
import android.util.Log;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

//all the code that uses the internet
class Internet
{
	private static ProgressDialog pbarDialog;

	/**
	 * Set to the empty string when a join or generate request fails. checkForOpponent sends it
	 * unchanged as the gn parameter, so a host must have a code before polling.
	 */
	static String mGameCode;//holds the game code that is used for the game
	static String g_android_id;//android_id save by communication with players

	static boolean mHasGameCode = false;//has the player created/joined a game code
	private static boolean mHasOpponent = false;//has an opponent joined the player's game code
	private static boolean mOKToCheck = false;//is it ok for the player to check for an opponent on the specified game code
	private static boolean mCanceled = false;//is this game canceled
	private static boolean mOKToStart = false;//is it ok to play a new match
	private static boolean mRegenerate = false;//should a new game code be generated
	/**
	 * Written only by dialog buttons and the setters. enterGameCode clears both flags each time it
	 * is called, so a poller sees only answers to the current attempt.
	 */
	static boolean mRetryJoin = false;//does the game wish to retry joining a game
	static boolean mCancelJoin = false;//does the game wish to cancel joining a game
	private static boolean mHasShot = false;//has the opponent played a shot because the player requested it
	private static int mAimType = 0;//shot information was passed in by the opponent
	private static boolean mBackspin = false;//shot information was passed in by the opponent
	private static double mBallDX = 0;//shot information was passed in by the opponent
	private static double mBallDY = 0;//shot information was passed in by the opponent
	private static double mBallX = 0;//shot information was passed in by the opponent
	private static double mBallY = 0;//shot information was passed in by the opponent

	//called if the player wishes to join a game with a specific code
	static public void enterGameCode(final Context mContext, String android_id)
	{
		// Kept in a field because the Join click handler runs later and needs the id for its
		// request.
		g_android_id = android_id;
		
		mRetryJoin = false;
		mCancelJoin = false;

		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

		alert.setMessage("Enter the Game Code of the game you wish to join:");

		// Set an EditText view to get user input 
		final EditText input = new EditText(mContext);
		input.setSingleLine(true);
		input.setText("");
		alert.setView(input);

		// Cancel only sets flags. The caller finds out by polling bCancelJoin, since enterGameCode
		// returns before any button is pressed.
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				mHasGameCode = false;
				mCancelJoin = true;
			}
		});

		alert.setPositiveButton("Join", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				boolean mHasTmpGameCode = false;
				Editable value = input.getText();
				String mGC = value.toString();
				HttpClient client = new DefaultHttpClient();
				// Uri.encode escapes the typed code, so characters such as spaces or '&' stay
				// inside the gn value. The id is appended as given.
				HttpPost httpPost = new HttpPost("http://www.poolgame.example/joingame.php?gn=" + Uri.encode(mGC) 
						+"&aid=" + g_android_id);
				try {
					HttpResponse httpResponse = client.execute(httpPost);
					if (httpResponse.getStatusLine().getStatusCode() == 200)
					{
						BufferedReader rd = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
						try
						{
							// The server must answer with exactly "1" on its first line for the
							// code to be accepted. Any other text fails. An empty body makes
							// readLine return null, and the resulting exception is caught here and
							// clears mGameCode. A non-200 status skips this block, leaving
							// mGameCode as it was but still counting as failure.
							if (rd.readLine().equals("1"))
							{
								mHasTmpGameCode = true;
								mGameCode = mGC;
							}
							else//had an error
							{
								mHasTmpGameCode = false;
								mGameCode = "";
							}
						}catch (Exception e){mGameCode = "";}
					}
				} catch (IOException e){mGameCode = "";}
				
				//check to see that the player did not cancel the join before proceeding
				if (!mCancelJoin)
				{
					Log.w("DEBUG", "mHasTmpGameCode=" + mHasTmpGameCode );
					if (!mHasTmpGameCode)//this specified code does not exist
					{
						// Retry and Cancel each clear mHasGameCode and raise one flag. Reopening
						// enterGameCode after Retry is left to whoever polls bRetryJoin.
						new AlertDialog.Builder(mContext)
						.setMessage("Could not join this game." )
						.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								mHasGameCode = false;
								mRetryJoin = true;
							}

						})
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								mHasGameCode = false;
								mCancelJoin = true;
							}

						})
						.show();
					}//end of if
					else mHasGameCode = true;
				}//end of ("if (!mCancelJoin)")
				//else we cancel the join
			}
		});

		alert.show();

	}

	//generates a game code from the internet to be used by another player to connect to the player currently generating the game code
	static public boolean generateGameCode(
			final Context mContext,
			final String android_id,
			int mOnPlayer,
			boolean regenerate) 
	{
		// The state is reset first, so a failed call leaves hasGameCode, hasGameOpponent and
		// isOKToCheck false. This method never sets mHasGameCode true; success is reported only
		// through the return value.
		mGameCode = "";
		mHasGameCode = false;
		mHasOpponent = false;
		mOKToCheck = false;
		g_android_id = android_id;
		boolean mHasTmpGameCode = false;
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = null;
		// The regenerate argument picks re=1 or re=0. mOnPlayer is passed through unchanged.
		if (regenerate)
			httpPost = new HttpPost("http://www.poolgame.example/newgame.php?re=1&mOnPlayer=" + mOnPlayer + "&aid=" + android_id);
		else 
			httpPost = new HttpPost("http://www.poolgame.example/newgame.php?re=0&mOnPlayer=" + mOnPlayer + "&aid=" + android_id);
		Log.w("DEBUG", "http://www.poolgame.example/newgame.php?re=1&aid=" + android_id);
		// mRegenerate is cleared before the request is sent, so a pending regenerate request is
		// used up even when the call fails.
		mRegenerate = false;
		try 
		{
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200)
			{
				Log.w("inside", "request sent: " + httpResponse.toString()+ " : " + httpResponse.getStatusLine().getStatusCode());
				BufferedReader rd = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				// Starting from "" makes the loop run at least once. It then reads until a line
				// equals "gamecode" or the stream ends. For the body "ok", "gamecode", "ABC12",
				// the loop uses up two lines and the next readLine returns "ABC12". If the marker
				// never appears, the loop stops at null, the following readLine also returns null,
				// and the method returns false.
				String line = "";
				//skip lines until the "gamecode" marker; the code follows on the next line
				while (line != null && !line.equals("gamecode"))
				{
					line = rd.readLine();
				}
				try
				{
					mGameCode = rd.readLine();
					if (mGameCode == null) mGameCode = ""; else mHasTmpGameCode = true;
				}catch (Exception e){mGameCode = "";}
			}
		}catch (IOException e){mGameCode = "";}

		if (!mHasTmpGameCode) 
		{
			return false;
		}
		else //everything worked out A-Ok
		{
			mRegenerate = false;
			return true;
		}
	}

	static public String getGameCode()
	{
		return mGameCode;
	}
	static public int getAimType()
	{
		return mAimType;
	}
	static public boolean getBackspin()
	{
		return mBackspin;
	}
	static public double getBallDY()
	{
		return mBallDY;
	}
	static public double getBallDX()
	{
		return mBallDX;
	}
	static public double getBallX()
	{
		return mBallX;
	}
	static public double getBallY()
	{
		return mBallY;
	}
	static public void setHasShot(boolean which)
	{
		mHasShot = which;
	}

	static public boolean hasGameCode()
	{
		return mHasGameCode;
	}
	static public boolean hasGameOpponent()
	{
		return mHasOpponent;
	}
	static public boolean isCanceled()
	{
		return mCanceled;
	}
	static public boolean isOKToCheck()
	{
		return mOKToCheck;
	}
	static public boolean isOKToStart()
	{
		return mOKToStart;
	}
	static public boolean bRegenerate()
	{
		return mRegenerate;
	}
	static public boolean bCancelJoin()
	{
		return mCancelJoin;
	}
	static public boolean bRetryJoin()
	{
		return mRetryJoin;
	}

	static public void setRegenerate(boolean which)
	{
		mRegenerate = which;
	}
	static public void setRetryJoin(boolean which)
	{
		mRetryJoin = which;
	}
	static public void setCancelJoin(boolean which)
	{
		mCancelJoin = which;
	}
	static public void setOKToCheck(boolean which)
	{
		mOKToCheck = which;
	}

	//after the proper game code has been validated for a connection by another player
	static int joinGameStep1(
			final Context mContext,
			final String android_id,
			String sGameCode) 
	{		
		// The method returns the integer on the second response line, at index 1, or 0. For the
		// body "1", "2", "endfile", i reaches 1 on the line "2", so it returns 2 and sets
		// mHasOpponent. The number is parsed before the endfile test. If the second line is
		// "endfile" or not a number, the exception is caught and the result is 0.
		mHasOpponent = false;
		int tmpline = 0;
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost("http://www.poolgame.example/joingame.php?aid=" + android_id + "&gn=" + sGameCode);
		Log.w("DEBUG", "http://www.poolgame.example/joingame.php?aid=" + android_id + "&gn=" + sGameCode);
		try 
		{
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200)
			{
				BufferedReader rd = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				int i = 0;
				String line;
				try
				{
					while ((line = rd.readLine()) != null)
					{
						if (i == 1) 
						{
							tmpline = Integer.parseInt(line);
							mHasOpponent = true;
						}
						if (line.equals("endfile")) break; else i++;
						Log.w("DEBUG", "line " + i + " = " + line);
					}
				}catch (Exception e){mHasOpponent = false;}
			}
		}catch (IOException e){Log.w("DEBUG", "There was an error here");} finally{Log.w("DEBUG", "We go through");}

		// Any failure forces the result to 0. A caller therefore cannot tell a parsed "0" apart
		// from a failed request.
		if (!mHasOpponent) 
		{
			tmpline = 0;
		}

		return tmpline;
	}

	//periodically checks to see if new shot information has been passed in to the game
	static boolean checkForShot(Context mContext, String android_id, String sGameCode)
	{
		// Cleared first, so a network error, a non-200 status or a bad parse returns false.
		mHasShot = false;
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost("http://www.poolgame.example/checkforshot.php?aid=" + android_id + "&gn=" + sGameCode);
		Log.w("DEBUG", "http://www.poolgame.example/checkforshot.php?aid=" + android_id + "&gn=" + sGameCode);
		try 
		{
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200)
			{
				BufferedReader rd = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				int i = 0;
				String line;
				try
				{
					while ((line = rd.readLine()) != null)
					{
						if (i == 0) 
						{
							try{mAimType = Integer.parseInt(line);}catch (Exception e){mAimType = 0;}
						}
						else if (i == 1) mBackspin = Boolean.parseBoolean(line);
						else if (i == 2) mBallDX = Float.parseFloat(line);
						else if (i == 3) mBallDY = Float.parseFloat(line);
						else if (i == 4) mBallX = Float.parseFloat(line);
						else if (i == 5) {mBallY = Float.parseFloat(line);mHasShot = true;}
						
						// The endfile test comes after the value parse. So a body with fewer than
						// six values feeds "endfile" to Float.parseFloat at positions 2 to 5,
						// which throws and leaves the result false.
						if (line.equals("endfile")) break; else i++;
						Log.w("DEBUG", "line " + i + " = " + line);
					}
				}catch (Exception e){mHasShot = false;}
			}
		}catch (IOException e){Log.w("DEBUG", "There was an error here");} finally{Log.w("DEBUG", "We go through"); client.getConnectionManager().shutdown();}

		return mHasShot;
	}

	//send shot information to the other player
	static public void sendShot(
			final Context mContext,
			final String android_id,
			String sGameCode,
			boolean backspin, 
			double ballDX,
			double ballDY,
			double ballX,
			double ballY)
	{
		// The local shot is copied into the fields the getters return. Until the next successful
		// checkForShot, the getters report this player's own backspin, DX and DY. The server's
		// reply is ignored, and failures are only logged.
		mBackspin = backspin;
		mBallDX = ballDX;
		mBallDY = ballDY;
		mHasShot = false;
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost("http://www.poolgame.example/sendshot.php?gn=" + sGameCode
				+ "&mBackspin=" + backspin
				+ "&ballDX=" + ballDX
				+ "&ballDY=" + ballDY 
				+ "&ballX=" + ballX
				+ "&ballY=" + ballY
				+ "&aid=" + android_id);
		try 
		{
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200)
			{
				//request sent to other player
			}
		}catch (IOException e){Log.w("DEBUG", "There was an error here");} finally{Log.w("DEBUG", "We go through");}
	}

	//check to determine if an opponent has joined this game
	static public void checkForOpponent(
			final Context mContext,
			final String android_id) 
	{
		// Exactly one dialog is shown per call. A first line of "1" leads to the success dialog.
		// Anything else leads to the try-again dialog, including a null line, a non-200 status or
		// an IOException.
		mOKToStart = false;
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost("http://www.poolgame.example/checkopponent.php?aid=" + android_id + "&gn=" + mGameCode);
		Log.w("DEBUG", "http://www.poolgame.example/checkopponent.php?aid=" + android_id + "&gn=" + mGameCode);
		mHasOpponent = false;
		try 
		{
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200)
			{
				BufferedReader rd = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				String line = rd.readLine();
				if ("1".equals(line))
				{
					Log.w("DEBUG", "Has Opponent");
					mHasOpponent = true;
				}
			}
		}catch (IOException e){;}

		if (mHasOpponent) checkForOpponentSuccess(mContext);
		else checkForOpponentTryAgain(mContext);
	}
	
	private static void checkForOpponentTryAgain(
			final Context mContext) 
	{
		// mCanceled is reset before each prompt. "Check Again" sets mOKToCheck so the poller calls
		// checkForOpponent again. "Cancel" sets mCanceled, which the poller must read through
		// isCanceled.
		mCanceled = false;
		new AlertDialog.Builder(mContext)
		.setMessage("GAME CODE:\n" + mGameCode +
				"\nYour opponent has not joined this game yet." )
				.setPositiveButton("Check Again", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						mHasGameCode = true;
						mHasOpponent = false;
						mOKToCheck = true;
					}

				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						mCanceled = true;
					}

				})
				.show();
	}
	
	private static void checkForOpponentSuccess(
			final Context mContext) 
	{
		// "Play Now" is the only place mOKToStart becomes true. It also turns mOKToCheck off so
		// the polling loop stops.
		mCanceled = false;
		new AlertDialog.Builder(mContext)
		.setMessage("Your opponent has joined the game you started." )
				.setPositiveButton("Play Now", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						mHasGameCode = true;
						mHasOpponent = true;
						mOKToCheck = false;
						mOKToStart = true;
					}

				})
				.show();
	}
	
	interface OnInternetOK
    {
		void onInternetOK();
    }
}
