/*
 * Plays GameLevel through AppTest's helpers and checks the progress columns it changes: score,
 * lastQuestionId, levelOpen and levelCompleted. Each test sets its starting state with sql before
 * play, so the game is built on that state. The right word comes from the anagrams table through
 * answer(difficulty, question), and hints are accepted by pressing the positive button of the
 * latest dialog.
 */
package com.game.anagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class GameLevelTest extends AppTest {

	@Test
	public void rightWordScoresAndMovesToNextQuestion() {
		GameLevel game = play(1);
		assertEquals("Уровень 1/55", game.textView_level.getText().toString());
		// Question 1 of difficulty 1 has three letters, so it gets three letter buttons.
		assertEquals(3, game.listOfQuestionButtons.size());

		type(game, answer(1, 1));

		assertTrue(ShadowToast.showedToast("Правильно!"));
		// A right word adds 3 to a score of 0 and moves lastQuestionId from 1 to 2. The game then
		// finishes and starts GameLevel again for the next question.
		assertEquals(3, progress("score", 1));
		assertEquals(2, progress("lastQuestionId", 1));
		assertTrue(game.isFinishing());
		assertEquals(GameLevel.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void slotsTakeLettersBackAndWrongWordChangesNothing() {
		GameLevel game = play(1);
		Button first = game.listOfQuestionButtons.get(0);
		Button slot = game.listOfAnswerButtons.get(0);

		first.performClick();
		assertEquals(first.getText().toString(), slot.getText().toString());
		// A tapped letter moves into the first slot and is hidden. Tapping that slot empties it
		// and shows the letter again.
		assertEquals(View.INVISIBLE, first.getVisibility());
		slot.performClick();
		assertEquals("", slot.getText().toString());
		assertEquals(View.VISIBLE, first.getVisibility());

		// Typing the scrambled question fills every slot with a word that is not the answer, since
		// MainActivityTest asserts that no question equals its answer.
		type(game, game.question);
		assertFalse(ShadowToast.showedToast("Правильно!"));
		assertEquals(0, progress("score", 1));
		assertFalse(game.isFinishing());
	}

	@Test
	public void thresholdQuestionOpensNextDifficulty() {
		// Starting at question 25 of difficulty 1, one right word opens difficulty 2 and advances
		// to question 26.
		sql("UPDATE progress SET lastQuestionId = 25 WHERE level = 1");
		GameLevel game = play(1);

		type(game, answer(1, 25));

		assertEquals(1, progress("levelOpen", 2));
		assertEquals(26, progress("lastQuestionId", 1));
	}

	@Test
	public void guruRightWordScoresAndMovesOn() {
		// Difficulty 5 starts closed, so it is opened here to let start launch GameLevel instead
		// of the closed-level toast.
		sql("UPDATE progress SET levelOpen = 1 WHERE level = 5");
		GameLevel game = play(5);

		type(game, answer(5, 1));

		assertEquals(3, progress("score", 5));
		assertEquals(2, progress("lastQuestionId", 5));
	}

	@Test
	public void lastQuestionCompletesDifficultyAndSuccessShowsScore() {
		// A score of 12 plus 3 for the last of 55 questions gives the 15 that GameSuccess shows.
		sql("UPDATE progress SET lastQuestionId = 55, score = 12 WHERE level = 1");
		GameLevel game = play(1);

		type(game, answer(1, 55));

		assertEquals(1, progress("levelCompleted", 1));
		Intent intent = nextStarted();
		assertEquals(GameSuccess.class.getName(), intent.getComponent().getClassName());

		GameSuccess success = Robolectric.buildActivity(GameSuccess.class, intent).setup().get();
		assertEquals("Вы набрали 15 очков!", success.textView_score.getText().toString());
		// GameSuccess shows the picture of the finished difficulty, level_1 for difficulty 1, and
		// its continue button returns to MainActivity.
		assertEquals(R.drawable.level_1, shadowOf(success.imageView_difficulty.getDrawable()).getCreatedFromResId());
		success.findViewById(R.id.button_continue).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void hintsPayForWordAndLetterUntilPointsRunOut() {
		// With 15 points, the word hint costs 10 (15 to 5) and the letter hint costs 5 (5 to 0). A
		// further letter hint at 0 points is refused and changes nothing.
		sql("UPDATE progress SET score = 15 WHERE level = 1");
		GameLevel game = play(1);
		String answer = answer(1, 1);

		game.findViewById(R.id.button_hints_1).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Правильный ответ: " + answer, ShadowToast.getTextOfLatestToast());
		assertEquals(5, progress("score", 1));

		game.findViewById(R.id.button_hints_2).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, progress("score", 1));
		// The letter hint fills exactly one slot, and any filled slot i holds the answer's letter
		// i.
		int filled = 0;
		for (int i = 0; i < answer.length(); i++) {
			String letter = game.listOfAnswerButtons.get(i).getText().toString();
			if (!letter.isEmpty()) {
				assertEquals(answer.substring(i, i + 1), letter);
				filled++;
			}
		}
		assertEquals(1, filled);

		game.findViewById(R.id.button_hints_2).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("У вас не хватает очков", ShadowToast.getTextOfLatestToast());
		assertEquals(0, progress("score", 1));
	}

	@Test
	public void letterHintPaysOnlyForARevealedLetterAndKeepsThePointsOfTheWordItCompletes() {
		sql("UPDATE progress SET score = 5 WHERE level = 1");
		GameLevel game = play(1);
		// A Random whose nextInt always returns 0 makes the hint's choice repeatable.
		game.random = new Random() {
			@Override
			public int nextInt(int bound) {
				return 0;
			}
		};
		String answer = answer(1, 1);

		// With every slot holding the scrambled word, the hint reveals nothing and takes nothing,
		// so the score stays 5. Tapping each slot then gives the letters back.
		type(game, game.question);
		game.findViewById(R.id.button_hints_2).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(5, progress("score", 1));
		for (Button slot : game.listOfAnswerButtons) slot.performClick();

		// With two letters typed, only the third slot is free. The hint fills it and completes the
		// word, so the score is 5 − 5 + 3 = 3 and the game moves to question 2.
		type(game, answer.substring(0, 2));
		game.findViewById(R.id.button_hints_2).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(answer.substring(2), game.listOfAnswerButtons.get(2).getText().toString());
		assertTrue(ShadowToast.showedToast("Правильно!"));
		assertEquals(3, progress("score", 1));
		assertEquals(2, progress("lastQuestionId", 1));
	}

	@Test
	public void infoDialogLinksAndBackReturnToStart() {
		GameLevel game = play(1);
		// The info and back views are found by tag anywhere in the window.
		View info = game.getWindow().getDecorView().findViewWithTag("info");

		info.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Info is tapped before each press. Positive opens the game's store page, neutral opens
		// the developer page, and negative only closes the dialog.
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.game.anagram", nextStarted().getDataString());
		info.performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertEquals("https://play.google.com/store/apps/developer?id=example_developer", nextStarted().getDataString());
		info.performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());

		// The back key starts MainActivity. The back view finishes the game only after the looper
		// idles.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		game.getWindow().getDecorView().findViewWithTag("back").performClick();
		idle();
		assertTrue(game.isFinishing());
	}
}
