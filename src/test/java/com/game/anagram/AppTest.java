/*
 * Shared helpers for the Robolectric tests. Each database helper opens the copied file through
 * ExternalDbOpenHelper and closes it after a single statement or query, so rows set with sql are
 * in the same file that progress and answer read back. launch, start and play drive the screens in
 * the player's order: start acts on MainActivity, and play builds GameLevel from the intent that
 * MainActivity fired. Spinner selection and dialog presses are followed by idle, so main-looper
 * work runs before the assertions.
 */
package com.game.anagram;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the player does and reads or sets its state in the app's copied database. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static ExternalDbOpenHelper openDatabase() {
		return new ExternalDbOpenHelper(RuntimeEnvironment.getApplication(), "database_anagrams.sqlite");
	}

	static void sql(String statement) {
		try (ExternalDbOpenHelper helper = openDatabase()) {
			helper.getWritableDatabase().execSQL(statement);
		}
	}

	/** The first column of the first row that the query gives. */
	static String query(String sql, Object... args) {
		// rawQuery binds only strings, so each argument is passed through String.valueOf; for
		// example, the int 25 becomes "25".
		String[] values = new String[args.length];
		for (int i = 0; i < args.length; i++) values[i] = String.valueOf(args[i]);
		try (ExternalDbOpenHelper helper = openDatabase();
				Cursor cursor = helper.getWritableDatabase().rawQuery(sql, values)) {
			// moveToFirst's result is not checked, so a query that returns no rows ends in an
			// exception at getString rather than in null.
			cursor.moveToFirst();
			return cursor.getString(0);
		}
	}

	/**
	 * column is pasted into the SQL text while level is bound. progress rows are keyed by
	 * difficulty in level, whereas in anagrams level is the question number inside a difficulty.
	 */
	static int progress(String column, int level) {
		return Integer.parseInt(query("SELECT " + column + " FROM progress WHERE level = ?", level));
	}

	static String answer(int difficulty, int question) {
		return query("SELECT answer FROM anagrams WHERE difficultyLevel = ? AND level = ?", difficulty, question);
	}

	static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	/** Picks the difficulty in the start screen's spinner and presses "Начать". */
	static MainActivity start(int difficulty) {
		MainActivity main = launch();
		// Spinner positions start at 0, so difficulty 1 is position 0. idle runs what the
		// selection posted before Начать is clicked.
		main.spinner.setSelection(difficulty - 1);
		idle();
		main.findViewById(R.id.button_start).performClick();
		return main;
	}

	static GameLevel play(int difficulty) {
		start(difficulty);
		// nextStarted takes the intent MainActivity fired off the queue, so GameLevel gets its
		// extras, such as difficultyLevel.
		return Robolectric.buildActivity(GameLevel.class, nextStarted()).setup().get();
	}

	/** Taps the question's letters in the order of the word. */
	static void type(GameLevel game, String word) {
		for (char letter : word.toCharArray()) {
			for (Button button : game.listOfQuestionButtons) {
				// Only visible buttons match, because a tapped letter is hidden. With a repeated
				// letter, the second tap goes to the next visible copy, and break stops at one tap
				// per letter.
				if (button.getVisibility() == View.VISIBLE && button.getText().toString().equals(String.valueOf(letter))) {
					button.performClick();
					break;
				}
			}
		}
	}
}
