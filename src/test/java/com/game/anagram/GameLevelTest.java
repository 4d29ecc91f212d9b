package com.game.anagram;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameLevelTest extends AppTest {

	@Test
	public void guruRightWordScoresAndMovesOn() {
		database().execSQL("UPDATE progress SET levelOpen = 1 WHERE level = 5");
		GameLevel game = play(5);

		type(game, answer(5, 1));

		assertEquals(3, query("SELECT score FROM progress WHERE level = 5"));
		assertEquals(2, query("SELECT lastQuestionId FROM progress WHERE level = 5"));
	}
}
