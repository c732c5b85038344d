package com.cymefen.pool;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * On first use, a prebuilt highscores.db is copied from assets into the app's database directory.
 * Scores live in the highscores table and are told apart by the course column.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	
	private static String DB_PATH = "/data/data/com.cymefen.pool/databases/";
	private static String DB_NAME = "highscores.db";
	private SQLiteDatabase myDataBase; 
	private final Context myContext;
	
	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}
	public void createDataBase() throws IOException {
		boolean dbExist = checkDataBase();
		if(dbExist){
			//do nothing - database already exist
		} else {
			// This creates the database directory and an empty file, so that the copy below can
			// open the path for writing.
			this.getReadableDatabase();
			try {
				copyDataBase();
			} catch (IOException e) {
				// The checked IOException becomes an unchecked Error here, so callers get no
				// IOException from a failed copy.
				throw new Error("拷贝数据库错误");
			}
		}	
	}
	/**
	 * A database counts as present only if it opens read-only. Any SQLiteException is taken to
	 * mean it is absent.
	 */
	private boolean checkDataBase(){
		SQLiteDatabase checkDB = null;
		try{
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		} catch(SQLiteException e){
			//database does't exist yet.
		}
		if(checkDB != null){
			checkDB.close();
		}
		return checkDB != null ? true : false;
	}
	private void copyDataBase() throws IOException{
		//Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);
		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;
		//Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);
		//Transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}
		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}
	public void onCreate(SQLiteDatabase db) {
	}
	public void openDataBase() throws SQLException{
		//open db
		String myPath = DB_PATH + DB_NAME;
		// This must run before the score and setting methods. Until then myDataBase is null and
		// their isOpen() calls throw.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
	}
	
	public void updateScore(String mPlayerName, int score, int gamemode)
	{
		//insert a new score record for the game mode
			String tmp;
			if (myDataBase.isOpen()) { 
				try {
					// Find the date for the score entry
					Calendar cal = new GregorianCalendar();
					// Calendar.MONTH counts from zero, so January (0) is stored as 1.
					int month = cal.get(Calendar.MONTH)+1;
					int day = cal.get(Calendar.DAY_OF_MONTH);
					int year = cal.get(Calendar.YEAR);
					// Each single quote is doubled so the name stays inside the SQL literal: a'b
					// becomes a''b.
					tmp = "INSERT INTO highscores (playdate,player,score,course) VALUES ('"+Integer.toString(month)+"/"+Integer.toString(day)+"/"+Integer.toString(year)+"', '"+mPlayerName.replace("'", "''")+"', '"+Integer.toString(score)+"', '"+Integer.toString(gamemode)+"')";
					// Insert score information into highscore table
					myDataBase.execSQL(tmp);
				} catch (Exception e) {}
			}
	}
	public void clearScores(int gamemode) {
		//reset highscores for a gamemode
		String tmp;
		if (myDataBase.isOpen()) { 
			try {
				tmp = "DELETE FROM highscores WHERE course='"+Integer.toString(gamemode)+"'";
				// Delete score information from highscore table
				myDataBase.execSQL(tmp);
			} catch (Exception e) {}
		}
	}
	//read highscores and return the top ten results in the db as a string
	public String readHighscores(int which) throws SQLException {
		String tmp = "";
		boolean open = myDataBase.isOpen();
		try {
			if (open) {
				Cursor c = null;	
				// Modes 9, 11 and 12 rank the highest score first. All other modes rank the lowest
				// first.
				if(which == 9 || which == 11 || which == 12) {
					c = myDataBase.query("highscores", new String[] {"_id", "playdate", "score", "player"}, "score<>'' AND course='"+which+"'", null, null, null, "score DESC LIMIT 10");
				} else {
					c = myDataBase.query("highscores", new String[] {"_id", "playdate", "score", "player"}, "score<>'' AND course='"+which+"'", null, null, null, "score ASC LIMIT 10");
				}
				//Generate the cursor column values
				int iDate = c.getColumnIndex("playdate");
				int iPlayer = c.getColumnIndex("player");
				int iScore = c.getColumnIndex("score");
				int i = 0;
				if (c != null) {
					//get the first entry in the cursor
					if(c.getCount()>0) {
						String player;
						String date;
						c.moveToFirst();
						do {
							i++;
							int thisScore = c.getInt(iScore);
							date = c.getString(iDate);
							player = c.getString(iPlayer);
							if (player == null) {
								player = "Unknown";
							}
							if (date == null) {
								date = "";
							}
							// A record is date:::score:::player followed by ::::::, for example
							// "…:::42:::Unknown::::::".
							tmp = tmp + date+":::"+thisScore+":::"+player+"::::::";
						} while (c.moveToNext() && i < 10);
						// pad the list with blank entries up to ten
						if(i < 10) {
							for(int j=i;j<10;j++)
								tmp = tmp + " ::: ::: ::::::"; 
						}
					} else {
						for(int i2=1;i2<=10;i2++)
							tmp = tmp + " ::: ::: ::::::"; 
					}
					c.close();
				}
			}	
		} catch (Exception e) {
			// Any failure replaces the whole result with this fixed text.
			tmp = "Error Getting Scores";
		} 
		return tmp; 
	}
	
	public void toggleSetting(int item, boolean state)
	{//Toggles Settings ON/OFF database
		if (myDataBase.isOpen()) { 
			int tf=0;
			if (state) { 
				tf=1; 
			}
			try {
				//read options into db
				myDataBase.execSQL("UPDATE highscores SET score="+tf+" WHERE course='" + (item + 100) + "'");
			} catch (Exception e) {}
		}
	}
	/**
	 * With ten scores stored, this returns the tenth-lowest score. With fewer, it returns 1000, so
	 * any score qualifies. If the database is closed, it returns 0.
	 */
	public int lowestScore(int gamemode) throws SQLException {
		int thisScore = 0;
		if (myDataBase.isOpen()) {
			try {
				Cursor c = myDataBase.query("highscores", new String[] {"_id", "score"}, "score<>'' AND course='"+Integer.toString(gamemode)+"'", null, null, null, "score ASC LIMIT 10");
				//Generate the cursor column values
				int iScore = c.getColumnIndex("score");
				if (c != null) {
					if (c.getCount() == 10) { //with a full top ten, take the tenth score
						c.moveToLast();
						thisScore = c.getInt(iScore);
					} else {
						thisScore = 1000;
					}
					c.close();
				}
			} catch (Exception e) {
				thisScore = 1000;
			} 
		}
		return thisScore; 
	}
	/**
	 * With ten scores stored, this returns the tenth-highest score. Otherwise, or on error, it
	 * returns 0.
	 */
	public int highestScore(int gamemode) throws SQLException {
		int thisScore = 0;
		if (myDataBase.isOpen()) {
			try {
				Cursor c = myDataBase.query("highscores", new String[] {"_id", "score"}, "score<>'' AND course='"+Integer.toString(gamemode)+"'", null, null, null, "score DESC LIMIT 10");
				//Generate the cursor column values
				int iScore = c.getColumnIndex("score");
				if (c != null) {
					if (c.getCount() == 10) { //with a full top ten, take the tenth score
						c.moveToLast();
						thisScore = c.getInt(iScore);
					} else {
						thisScore = 0;
					}
					c.close();
				}
			} catch (Exception e) {
				thisScore = 0;
			} 
		}
		return thisScore; 
	}
	@Override
	public synchronized void close() {
		// This closes the handle from openDataBase, which the helper's own close does not track.
		if(myDataBase != null) {
			myDataBase.close();
		}
		super.close();
	}
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Method is called during an upgrade of the database
	} 
}
