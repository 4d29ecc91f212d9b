/*
 * Checks MainActivity's start screen and the menu buttons that swap its content. It also checks
 * what launches do with saved state: the daily bonus, the rate reminder and the checks that gate
 * starting a difficulty. Tests launch MainActivity several times in one run, so state in the
 * copied database and in SharedPreferences carries over between launches within a test. Menu
 * screens reuse the views of the start screen, such as layout_answer and textView_title.
 */
package com.game.anagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

	@Test
	public void launchShowsStartScreenWithTheFiveDifficulties() {
		MainActivity activity = launch();

		Spinner spinner = activity.findViewById(R.id.spinner);
		assertEquals(5, spinner.getCount());
		assertEquals("Новичок", spinner.getItemAtPosition(0));
		assertEquals("Гуру", spinner.getItemAtPosition(4));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.button_start).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.image_welcome).getVisibility());
		assertEquals("Анаграммы", ((TextView) activity.findViewById(R.id.textView_title)).getText().toString());
		assertTrue(activity.getDatabasePath("database_anagrams.sqlite").exists());
	}

	@Test
	public void shippedQuestionsCoverEveryDifficultyWithTrueAnagrams() {
		// Question counts per difficulty, from Новичок to Гуру. Counting distinct levels between 1
		// and the count proves that every question number from 1 to that count exists.
		int[] counts = {55, 190, 390, 535, 259};
		for (int difficulty = 1; difficulty <= 5; difficulty++) {
			assertEquals(String.valueOf(counts[difficulty - 1]), query("SELECT COUNT(DISTINCT level) FROM anagrams WHERE difficultyLevel = ? AND level BETWEEN 1 AND ?",
					difficulty, counts[difficulty - 1]));
		}
		try (ExternalDbOpenHelper helper = openDatabase();
				Cursor cursor = helper.getWritableDatabase().rawQuery("SELECT question, answer FROM anagrams", null)) {
			while (cursor.moveToNext()) {
				String question = cursor.getString(0), answer = cursor.getString(1);
				// Sorting both words' letters checks that every answer is a rearrangement of its
				// question, while the words themselves must differ.
				char[] q = question.toCharArray(), a = answer.toCharArray();
				Arrays.sort(q);
				Arrays.sort(a);
				assertNotEquals(question, answer);
				assertEquals(question, new String(q), new String(a));
			}
		}
	}

	@Test
	public void dailyBonusGoesToFirstUnfinishedDifficultyOncePerDay() {
		// With difficulty 1 finished, clicking the second child of the bonus dialog's layout gives
		// 2 points to the first unfinished difficulty, 2, and none to difficulty 1.
		sql("UPDATE progress SET levelCompleted = 1 WHERE level = 1");
		launch();

		Dialog bonus = ShadowDialog.getLatestDialog();
		assertEquals("Ура!", shadowOf(bonus).getTitle());
		ViewGroup content = (ViewGroup) ((ViewGroup) bonus.findViewById(android.R.id.content)).getChildAt(0);
		content.getChildAt(1).performClick();
		assertEquals(0, progress("score", 1));
		assertEquals(2, progress("score", 2));

		// A second launch on the same day opens no new dialog: the latest dialog is still the
		// first bonus.
		launch();
		assertSame(bonus, ShadowDialog.getLatestDialog());

		sql("UPDATE progress SET levelCompleted = 1");
		// Clearing appScoreOnLaunch lets the bonus come again. With all five difficulties
		// finished, the scores stay at 0 and 2.
		RuntimeEnvironment.getApplication().getSharedPreferences("appScoreOnLaunch", 0).edit().clear().commit();
		launch();
		bonus = ShadowDialog.getLatestDialog();
		content = (ViewGroup) ((ViewGroup) bonus.findViewById(android.R.id.content)).getChildAt(0);
		content.getChildAt(1).performClick();
		assertEquals(0, progress("score", 1));
		assertEquals(2, progress("score", 2));
	}

	@Test
	public void rulesShowTitleAndText() {
		MainActivity activity = launch();

		activity.findViewById(R.id.button_rules).performClick();

		assertEquals("Правила игры", activity.textView_title.getText().toString());
		assertEquals(View.VISIBLE, activity.textView_text.getVisibility());
		assertTrue(activity.textView_text.getText().toString().startsWith("Правила игры просты"));
		assertEquals(View.GONE, activity.spinner.getVisibility());
	}

	@Test
	public void recordsShowProgressOfEachDifficulty() {
		sql("UPDATE progress SET lastQuestionId = 12, score = 7 WHERE level = 2");
		MainActivity activity = launch();

		activity.findViewById(R.id.button_records).performClick();

		// Records fill layout_answer with one TextView per difficulty: name, last question over
		// question count, and score, with an icon on the left.
		LinearLayout list = activity.findViewById(R.id.layout_answer);
		TextView first = (TextView) list.getChildAt(0);
		assertEquals("Новичок \u2014 1/55 \u2014 \u26050", first.getText().toString());
		assertEquals("Любитель \u2014 12/190 \u2014 \u26057", ((TextView) list.getChildAt(1)).getText().toString());
		assertNotNull(first.getCompoundDrawables()[0]);
	}

	@Test
	public void moreGamesButtonsOpenTheirStorePages() {
		MainActivity activity = launch();

		activity.findViewById(R.id.button_more).performClick();

		LinearLayout list = activity.findViewById(R.id.layout_answer);
		// More games puts three views in the same layout, and each opens its store page through
		// ACTION_VIEW.
		assertEquals(3, list.getChildCount());
		String[] ids = {"animal", "phenomenon", "symbol"};
		for (int i = 0; i < 3; i++) {
			list.getChildAt(i).performClick();
			Intent intent = nextStarted();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("https://play.google.com/store/apps/details?id=com.guess." + ids[i], intent.getDataString());
		}
	}

	@Test
	public void playReturnsToStartScreen() {
		MainActivity activity = launch();
		activity.findViewById(R.id.button_records).performClick();

		// Play empties layout_answer and restores the spinner, start button and title that the
		// other screens hide or replace.
		activity.findViewById(R.id.button_play).performClick();

		assertEquals(View.VISIBLE, activity.spinner.getVisibility());
		assertEquals(View.VISIBLE, activity.button_start.getVisibility());
		assertEquals(View.GONE, activity.textView_text.getVisibility());
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.layout_answer)).getChildCount());
		assertEquals("Анаграммы", activity.textView_title.getText().toString());
	}

	@Test
	public void startOpensOnlyAnOpenUnfinishedDifficulty() {
		start(1);
		Intent intent = nextStarted();
		assertEquals(GameLevel.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("difficultyLevel", 0));

		start(2);
		// Difficulty 2 starts closed: no activity starts, and the toast asks for 25 right answers
		// in Новичок, the threshold GameLevelTest checks.
		assertNull(nextStarted());
		assertEquals("Этот уровень сложности еще закрыт для вас. Ответьте правильно на 25 вопросов уровня Новичок и вы откроете уровень Любитель",
				ShadowToast.getTextOfLatestToast());

		// A finished difficulty cannot be started again.
		sql("UPDATE progress SET levelCompleted = 1 WHERE level = 1");
		start(1);
		assertNull(nextStarted());
		assertEquals("Вы уже прошли этот уровень!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rateReminderComesEveryFifthLaunchUntilRated() {
		// Launches 1 to 4 show nothing, and launch 5 shows the prompt.
		for (int i = 0; i < 4; i++) launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		launch();
		AlertDialog later = ShadowAlertDialog.getLatestAlertDialog();
		press(later, DialogInterface.BUTTON_NEGATIVE);
		// After Позже the count keeps running, so launches 6 to 9 show nothing and launch 10 opens
		// a new dialog.
		for (int i = 0; i < 4; i++) launch();
		assertSame(later, ShadowAlertDialog.getLatestAlertDialog());

		launch();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(later, rate);
		// Оценить sets the rated flag and opens the store page, so five more launches, up to count
		// 15, bring no dialog.
		press(rate, DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.game.anagram", nextStarted().getDataString());

		for (int i = 0; i < 5; i++) launch();
		assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
	}
}
