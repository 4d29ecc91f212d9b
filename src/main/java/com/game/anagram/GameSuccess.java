/*
 * Shows the result screen after a difficulty level. It reads the chosen level from the launching
 * intent, shows that level's icon, and looks up the stored score for it in the progress table of
 * the bundled SQLite database. onCreate must fill the image-name list before calling setScoreBar,
 * because that method indexes the list by level. The continue button returns to MainActivity.
 */
package com.game.anagram;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class GameSuccess extends ActionBar {

	ImageView imageView_difficulty;
	TextView textView_score;
	Context context = this;
	/**
	 * Defaults to 1 when the launching intent carries no "difficultyLevel" extra, which maps to
	 * the first image and the first progress row.
	 */
	int difficultyLevel = 1;
	ArrayList<String> arrayImages = new ArrayList<>();
	
	static Intent intent;
	ExternalDbOpenHelper dbOpenHelper;
	private SQLiteDatabase database;
	public final String DB_NAME = "database_anagrams.sqlite";
	String sqlQuery;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_success);
		
		dbOpenHelper = new ExternalDbOpenHelper(this, DB_NAME);
		
		// Opened once here and used by setScoreBar for the score lookup.
		database = dbOpenHelper.getWritableDatabase();
		
		//Принимаю данные
		GameLevel.intent = getIntent();
		difficultyLevel = GameLevel.intent.getIntExtra("difficultyLevel", 1);
		
		//находим активити
		imageView_difficulty = (ImageView) findViewById(R.id.imageView_difficulty);
		textView_score = (TextView) findViewById(R.id.textView_score);
		
		//заполняю список картинок
		arrayImages.add("level_1");
		arrayImages.add("level_2");
		arrayImages.add("level_3");
		arrayImages.add("level_4");
		arrayImages.add("level_5");
		
		setScoreBar(difficultyLevel);
		
		
	}
	
	/**
	 * The level is 1-based: level 3 picks "level_3" at index 2, which is resolved by name to a
	 * drawable id, and the same number selects the progress row whose score is shown.
	 */
	public void setScoreBar(int difficultyLevel){
		
		//устанавливаем картинку
		imageView_difficulty.setImageResource
		(getResources()
				.getIdentifier
				(arrayImages.get(difficultyLevel-1), "drawable", getPackageName()));
		
		//устанавливаем набранные очки
		sqlQuery = "SELECT score FROM progress WHERE level = " + difficultyLevel;
		Cursor cursor = database.rawQuery(sqlQuery, null);
		// The score is read from the first row returned for this level.
		cursor.moveToFirst();
		
		int score = cursor.getInt(0);
		cursor.close();
		textView_score.setText("Вы набрали "+String.valueOf(score)+" очков!");
	}
	
	public void button_continue_onClick(View v){
		Intent intent = new Intent(getBaseContext(), MainActivity.class);
		startActivity(intent);
		
	}

}
