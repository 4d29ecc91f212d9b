/*
 * Keeps a launch counter and a rated flag in the private "appRater" preferences, and app_launched
 * calls showRateDialog when the counter reaches a multiple of LAUNCHES_UNTIL_PROMPT. The dialog
 * writes through the caller's editor, so the positive button stores the flag in the same
 * preferences and then sends a view intent to the store page for APP_PNAME.
 */
package com.game.anagram;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Reminds the player to rate the game: every fifth launch shows a dialog, until "Оценить" is
 * chosen once.
 */
public class AppRater {

	private final static String APP_PNAME = "com.game.anagram";
	private final static int LAUNCHES_UNTIL_PROMPT = 5;
	
	public static void app_launched(Context mContext) {
		
		SharedPreferences prefs = mContext.getSharedPreferences("appRater", Context.MODE_PRIVATE);
		// Once the flag is set, the method returns before counting, so the counter stops and no
		// dialog can appear again.
		if(prefs.getBoolean("rated", false)) {
			return;
		}
		
		// Counts this launch; "Позже" leaves the count running, so the dialog comes back five
		// launches later.
		int launchCount = prefs.getInt("launchCount", 0) + 1;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("launchCount", launchCount);
		editor.commit();
		
		// With an interval of 5, counts 5, 10 and 15 show the dialog, while a count of 7 gives 7 %
		// 5 = 2 and does not.
		if(launchCount % LAUNCHES_UNTIL_PROMPT == 0) {
			showRateDialog(mContext, editor);
		}
	}
	
	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
		
		AlertDialog.Builder alertRate = new AlertDialog.Builder(mContext);
		alertRate.setTitle("Оцените игру");
		alertRate.setMessage("Вам нравятся «Анаграммы»? Поставьте игре оценку, это займет не больше минуты. Спасибо!");
		
		alertRate.setPositiveButton("Оценить", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The flag is committed before the store activity starts, so the next launch
				// returns at the rated check.
				editor.putBoolean("rated", true);
				editor.commit();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=" + APP_PNAME));
				mContext.startActivity(intent);
			}
		});
		
		alertRate.setNegativeButton("Позже", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		alertRate.show();
	}
}
