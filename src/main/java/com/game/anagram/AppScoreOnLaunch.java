/*
 * Grants a daily bonus at most once per 24 hours. app_launched compares the stored time of the
 * last grant with the clock, and once a day has passed it saves the new time and shows a dialog.
 * Only the dialog's accept button writes to the database: it adds 2 points to the first
 * difficulty, checked in order 1 to 5, whose levelCompleted is 0. The static database and level
 * fields carry state from addScoreToDb into checkTheLevel and back.
 */
package com.game.anagram;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppScoreOnLaunch {

	public final static String DB_NAME = "database_anagrams.sqlite";
	static long lastCheckTime;
	static int level;
	
	private static SQLiteDatabase database;
	static ExternalDbOpenHelper dbOpenHelper;
	String sqlQuery;
	
	public static void app_launched(Context mContext) {
		 
	    SharedPreferences prefs = mContext.getSharedPreferences("appScoreOnLaunch", Context.MODE_PRIVATE);	
	    lastCheckTime = prefs.getLong("lastUpdateTime", 0);
	    
	    // 86400000 ms is 24 hours; on first run the stored time defaults to 0, so the bonus is
	    // offered at once.
	    if(lastCheckTime + 86400000L < System.currentTimeMillis()) {
			// The time is saved before the dialog is answered, so closing it without accepting
			// still uses up that day's bonus.
			lastCheckTime = System.currentTimeMillis();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("lastUpdateTime", lastCheckTime);
			editor.commit();
			addScorePoints(mContext, editor);
		}
	}	
		
	public static void addScorePoints(final Context mContext, SharedPreferences.Editor editor) {
		
		final Dialog dialog = new Dialog(mContext);
		dialog.setTitle("Ура!");
			
		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(mContext);
		tv.setTextColor(Color.BLACK);
		tv.setText("Вы получаете ежедневный бонус: 2 дополнительных очка!");
		tv.setWidth(240);
		tv.setPadding(4, 0, 4, 10);
		ll.addView(tv);
		
		Button b1 = new Button(mContext);
		b1.setText("Принять");
		b1.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    
			    addScoreToDb(mContext);
			    dialog.dismiss();
			}
		});
		ll.addView(b1);
		
		
		dialog.setContentView(ll);        
		dialog.show();	
	}
	
	//ADD SCORE TO DB
	public static void addScoreToDb(Context mContext) {
		
	    dbOpenHelper = new ExternalDbOpenHelper(mContext, DB_NAME);
	    database = dbOpenHelper.getWritableDatabase();
	    String sqlQuery;
	    
		// Sets the static level and reads through the static database, so it must follow the
		// assignment just above.
		checkTheLevel();
		// Every difficulty is completed: none takes the bonus.
		if(level == 0) {
			database.close();
			return;
		}
		
		//GET SCORE FROM DB
		sqlQuery = "SELECT score FROM progress WHERE level = "+level;
	    
	    Cursor cursor = database.rawQuery(sqlQuery, null);
	    // Expects a progress row for the chosen level; getInt is read right after moveToFirst with
	    // no empty check.
	    cursor.moveToFirst();
	    int score = cursor.getInt(0);
		cursor.close();
		
		//UPDATE SCORE IN DB
		int scoreToPay = score+2;
		// For example, a stored score of 7 becomes 9; level is an int from 1 to 5, so the
		// concatenated SQL holds only numbers.
		database.execSQL("UPDATE progress SET score = "+scoreToPay+" WHERE level="+level);
		database.close();
	}
	
	//CHECK LEVEL TO UPDATE
	public static void checkTheLevel() {
		
		String sqlQuery;
		
		// Checks difficulties 1 to 5 in order. If all are completed, level is 0.
		level = 0;
		for(int i=1; i<6; i++) {
			sqlQuery = "SELECT levelCompleted FROM progress WHERE level = "+i;
			// Each difficulty row from 1 to 5 is expected to exist, since its value is read
			// without checking the cursor.
			Cursor cursor = database.rawQuery(sqlQuery, null);
		    cursor.moveToFirst();
		    int levelCompleted = cursor.getInt(0);
		    
		    //CHECK IS LEVEL ALREADY FINISHED
			if(levelCompleted == 0) {
				level = i;
				System.out.println("LEVEL TO ADD SCORE "+level);
				
				cursor.close();
				break;
			}
			cursor.close();
		}
	}
}
