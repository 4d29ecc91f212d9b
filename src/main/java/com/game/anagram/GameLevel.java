/*
 * Plays one difficulty of the anagram game. onCreate reads the difficulty from the launching
 * intent, loads its progress row (current question number and score), fetches the question's
 * letters and builds one letter button and one empty answer slot per letter. Tapping a letter
 * moves it into the first empty slot; tapping a filled slot empties it and shows the letter again.
 * After each letter, the slots are compared with every stored answer; a match adds 3 points, saves
 * progress and restarts this activity, or opens GameSuccess after the last question. Hints spend
 * points from the same row.
 */
package com.game.anagram;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

public class GameLevel extends ActionBar {
	
	/**
	 * Constants
	 */
	
	public final String DB_NAME = "database_anagrams.sqlite";
	
	/**
	 * Variables
	 */
	
	static Intent intent;
	Context context = this;
	
	//Buttons
	ImageButton button_hints_1, button_hints_2;
	
	//Strings
	String sqlQuery;
	String question;
	String alert_menu;
	String alert_title = "Нужна помощь?";
	String alert_button_buy = "Воспользоваться";
	String alert_button_cancel = "Не нужно";
	
	//Int
	int questionId;
	int score;
	int difficultyLevel = 1;

	//ArrayLists
	ArrayList<String> arrayImages = new ArrayList<String>();
	Random random = new Random();
	/**
	 * Both lists get one button per question letter; index i of the question list holds the i-th
	 * letter, so both lists end up the same length.
	 */
	ArrayList<Button> listOfQuestionButtons = new ArrayList<Button>();
	ArrayList<Button> listOfAnswerButtons = new ArrayList<Button>();
	/**
	 * Question count per difficulty, indexed by difficulty-1; addScorePoints treats a questionId
	 * equal to this as the last question, e.g. 190 for difficulty 2.
	 */
	ArrayList<Integer> questionsCountAtLevel = new ArrayList<Integer>();
	/**
	 * The questionId at which the next difficulty opens, for difficulties 1 to 4 only; e.g.
	 * answering question 25 of difficulty 1 opens difficulty 2.
	 */
	ArrayList<Integer> questionMinForNextLevel = new ArrayList<Integer>();
	
	//Char mass
	char[] arrayQuestion;
	/**
	 * Letters in slot order, as compared by enteredWordCheck; positions never set hold char 0, so
	 * the string it builds always has the question's length.
	 */
	char[] arrayInputAnswer;
	char[] arrayAnswer;
	
	//AlertDialog
	AlertDialog.Builder alertHint;
	
	//TextView
	TextView textView_score;
	TextView textView_level;
	
	ImageView imageView_difficulty;
	
	//Boolean
	boolean correct = false;
	
	private SQLiteDatabase database;
	ExternalDbOpenHelper dbOpenHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_level);
		
		//Initialize DB
		dbOpenHelper = new ExternalDbOpenHelper(this, DB_NAME);
	    database = dbOpenHelper.getWritableDatabase();
		
	    //Initialize Buttons
	    imageView_difficulty = (ImageView) findViewById(R.id.imageView_difficulty);
		textView_score = (TextView) findViewById(R.id.textView_score);
		textView_level = (TextView) findViewById(R.id.textView_level);
		button_hints_1 = (ImageButton) findViewById(R.id.button_hints_1);
		button_hints_2 = (ImageButton) findViewById(R.id.button_hints_2);
		
		//Difficulty level
		MainActivity.intent = getIntent();
		// Also stores the launching intent in MainActivity's static field; a missing extra falls
		// back to difficulty 1.
		difficultyLevel = MainActivity.intent.getIntExtra("difficultyLevel", 1);
		
		arrayImages.add("level_1");
		arrayImages.add("level_2");
		arrayImages.add("level_3");
		arrayImages.add("level_4");
		arrayImages.add("level_5");
		
		questionsCountAtLevel.add(55);
		questionsCountAtLevel.add(190);
		questionsCountAtLevel.add(390);
		questionsCountAtLevel.add(535);
		questionsCountAtLevel.add(259);
		
		questionMinForNextLevel.add(25);
		questionMinForNextLevel.add(50);
		questionMinForNextLevel.add(100);
		questionMinForNextLevel.add(200);
		
		
		// Loads progress and builds the buttons; must come before the listener setup below, which
		// walks the button lists and sizes arrayInputAnswer from arrayQuestion.
		setScoreBar(difficultyLevel);
		
		listOfQuestionButtons_onClick();
		listOfAnswerButtons_onClick();
	}
	
	@Override
	protected void onDestroy() {
		// Each right answer restarts this screen, so each instance closes the database it opened.
		dbOpenHelper.close();
		super.onDestroy();
	}
	
	//Get question from DB
	public void getQuestionFromDb() {
		
		// questionId is matched against the level column of anagrams within the current
		// difficulty; the row is read without an empty check.
		sqlQuery = "SELECT question FROM anagrams WHERE difficultyLevel = "+difficultyLevel+" AND level = "+questionId;
		Cursor cursor = database.rawQuery(sqlQuery, null);
		cursor.moveToFirst();
		question = cursor.getString(0);
		cursor.close();
		
		setQuestionButtons(question);
		setAnswerButtons();
	}
	
	//Question buttons
	public void setQuestionButtons(String question) {
		//Сonverting a string to an array of characters
		arrayQuestion = question.toCharArray();
		
		//Add question buttons
		Button questionButton;
		
		for(int i = 0; i < arrayQuestion.length; i++) {
			questionButton = (Button) getLayoutInflater().inflate(R.layout.buttons_question_background, null);	
			LinearLayout ll = (LinearLayout) findViewById(R.id.layout_question);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(60 , 60);
			lp.setMargins(1, 1, 1, 1);
			ll.addView(questionButton, lp);
			listOfQuestionButtons.add(questionButton);
		}
			
		// Texts are set once all buttons exist; indexes line up because the list starts empty in
		// each new instance.
		for ( int i = 0; i < arrayQuestion.length; i++ ) {
			listOfQuestionButtons.get(i).setText(String.valueOf(arrayQuestion[i]));
		}
	}
	
	//Answer buttons
	public void setAnswerButtons() {
		
		//Add answer buttons
		Button answerButton;
		
		for(int i = 0; i < arrayQuestion.length; i++) {
			answerButton = (Button) getLayoutInflater().inflate(R.layout.buttons_answers_background, null);
			LinearLayout ll = (LinearLayout) findViewById(R.id.layout_answer);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(60, 60);
			lp.setMargins(1, 1, 1, 1);
			ll.addView(answerButton, lp);
			listOfAnswerButtons.add(answerButton);
		}
	}
	
	//Questions buttons onClick
	public void listOfQuestionButtons_onClick() {
		arrayInputAnswer = new char[arrayQuestion.length];
		
		for ( int i=0; i < listOfQuestionButtons.size(); i++ ) {
			final int current = i;
			
			listOfQuestionButtons.get(current).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {		
					
					// Finds the first empty slot; if every slot is full, the tap changes nothing.
					for ( int y=0; y < listOfAnswerButtons.size(); y++ ) {
						
						if(listOfAnswerButtons.get(y).getText().toString().equals("")) {
							listOfAnswerButtons.get(y).setText(listOfQuestionButtons.get(current).getText());
							
							// Rebuilds the input from slot 0 up and stops at the first empty slot;
							// entries past it keep their earlier values.
							for ( int z = 0; z < listOfAnswerButtons.size(); z++ ) {
								String text = (String) listOfAnswerButtons.get(z).getText();
								if (text.equals("")) {
									break;
								}
								arrayInputAnswer[z] = text.charAt(0);	
							}
							
							// Hidden rather than removed, so clearing a slot can show it again.
							listOfQuestionButtons.get(current).setVisibility(View.INVISIBLE);
							enteredWordCheck(arrayInputAnswer);	
							break;
						}
					}
				}
			});
		}
	}
		
	//Answers buttons onClick
	public void listOfAnswerButtons_onClick() {
		for ( int i=0; i < listOfAnswerButtons.size(); i++ ) {
			final int current = i;
			
			listOfAnswerButtons.get(current).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
					
						if(!listOfAnswerButtons.get(current).getText().toString().equals("")) {
							for ( int y=0; y < listOfQuestionButtons.size(); y++ ) {
								if(listOfQuestionButtons.get(y).getText().toString().equals(listOfAnswerButtons.get(current).getText().toString())) {
									// The first hidden button with the same letter comes back, and
									// with repeated letters any of them is equivalent.
									// arrayInputAnswer is not rebuilt here, only on the next
									// letter tap.
									if(listOfQuestionButtons.get(y).getVisibility() == View.INVISIBLE ) {
										listOfQuestionButtons.get(y).setVisibility(View.VISIBLE);
										break;
									}
								}
							}
						listOfAnswerButtons.get(current).setText("");
						}
				}
			});
		}
	}
	
	//Entered word check 
	public void enteredWordCheck(char[] arrayInputAnswer) {
		String arrayInputAnswerString = new String(arrayInputAnswer);

		sqlQuery = "SELECT answer FROM anagrams WHERE difficultyLevel = "+difficultyLevel+" AND question = ?";
		// Several answer rows may exist for one question, and matching any one of them counts; an
		// empty result leaves the cursor after the last row and so gives no match.
		Cursor cursor = database.rawQuery(sqlQuery, new String[]{question});
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			do {
					String answer = cursor.getString(0);
					if(answer.equals(arrayInputAnswerString)) {
						correct = true;
					}
				} 
			while (cursor.moveToNext());
		}
		cursor.close();
		// correct starts false in each new instance, and each question gets its own instance,
		// since the screen restarts after a match.
		if(correct == true) {
			//Toast when correct
		    Toast.makeText(getApplicationContext(), "Правильно!", Toast.LENGTH_SHORT).show();
		    addScorePoints();
		}
	}
	
	//Add points 
	public void addScorePoints() {
		// Each correct answer adds 3 points. On the last question of the difficulty, the level is
		// marked completed and this screen gives way to GameSuccess.
		int newScore = score + 3;
		
		//If level is completed
		if(questionId == questionsCountAtLevel.get(difficultyLevel-1)) {
			//Level closed
			database.execSQL("UPDATE progress SET levelCompleted=1 WHERE level="+difficultyLevel);
			// Same score rule as the else branch, with bound arguments; lastQuestionId is left
			// unchanged on the last question.
			database.execSQL("UPDATE progress SET score = ? WHERE level = ?", new Object[]{newScore, difficultyLevel});
			intent = new Intent(getBaseContext(), GameSuccess.class);
			intent.putExtra("difficultyLevel", difficultyLevel);
			finish();
			startActivity(intent);
		}
		
		//Add points if the level is not closed
		else {
			// Runs before the increment, so the threshold is compared with the question just
			// answered.
			openNewLevel();
			
			questionId++;
			// Saves score and next question together; e.g. answering question 7 with score 20
			// stores score 23 and lastQuestionId 8.
			database.execSQL("UPDATE progress SET score = "+newScore+" , lastQuestionId = "+questionId+" WHERE level="+difficultyLevel);
			
			//Set new question on screen
			intent = getIntent();
			finish();
			startActivity(intent);
		}
	}
		
	/**
	 * Set score bar
	 */
	public void setScoreBar(int difficultyLevel) {
		
		imageView_difficulty.setImageResource(getResources().getIdentifier(arrayImages.get(difficultyLevel-1), "drawable", getPackageName()));
		
		//Get score
		sqlQuery = "SELECT lastQuestionId, score FROM progress WHERE level = "+difficultyLevel;
		Cursor cursor = database.rawQuery(sqlQuery, null);
		cursor.moveToFirst();
		//Get question ID
		questionId = cursor.getInt(0);
		//Get score from db
		score = cursor.getInt(1);
		cursor.close();
		
		// Shows the current question over the total, e.g. 8/55 for difficulty 1.
		textView_level.setText("Уровень "+String.valueOf(questionId)+"/"+String.valueOf(questionsCountAtLevel.get(difficultyLevel-1)));
		textView_score.setText("★"+String.valueOf(score)+" — ");
		
		getQuestionFromDb();
	}

	/**
	 * Hints buttons
	 */
	
	public void button_hints1_onClick(View view) {
		alert_menu = "Вы можете открыть слово за 15 очков";
		int method = 0;
		buyHint(alert_menu, method);
	}
	
	public void button_hints2_onClick(View view) {
		alert_menu = "Вы можете открыть случайную букву за 5 очков";
		int method = 1;
		buyHint(alert_menu, method);
	}
	
	public void buyHint(String alert_menu, final int method) {
		 
		alertHint = new AlertDialog.Builder(context);
        alertHint.setTitle(alert_title);
        alertHint.setMessage(alert_menu);
        		
        alertHint.setPositiveButton(alert_button_buy,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	
                        	if(method == 0) {
                        		// Method 0 is the whole-word hint: it needs at least 10 points and
                        		// charges 10 after showing the answer.
                        		if(score < 10) {
            					    Toast.makeText(getApplicationContext(), "У вас не хватает очков", Toast.LENGTH_SHORT).show();
            				    }
            				    else {
            						hint_openWord();
            						payForHint(10);
            					}
                        	}
                        	else {
                        		if(score < 5) {
            					    Toast.makeText(getApplicationContext(), "У вас не хватает очков", Toast.LENGTH_SHORT).show();
            				    }
            				    else {
            						// hint_openLetter pays, and only when it reveals a letter.
            						hint_openLetter();
            						
            			    		// Re-attaching the listeners also replaces arrayInputAnswer
            			    		// with a new zeroed array, which the next letter tap refills
            			    		// from the slots.
            			    		listOfQuestionButtons_onClick();
            			    		listOfAnswerButtons_onClick();
            					}	
                        	}
                        	
                        }
                    });

        alertHint.setNegativeButton(alert_button_cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                        }
                    });
            
        alertHint.show();
    }
	
	/**
	 * Open the answer
	 */
	public void hint_openWord() {
		String word = "Правильный ответ: " + getAnswerForHints();
	    Toast.makeText(getApplicationContext(), word, Toast.LENGTH_LONG).show();
	}
		
	//Get answer for hints
	public String getAnswerForHints(){
		// Only the first answer row is used, so hints for a question with several answers show
		// that one; no row makes getString throw.
		sqlQuery = "SELECT answer FROM anagrams WHERE difficultyLevel = "+difficultyLevel+" AND question = ?";
		Cursor cursor = database.rawQuery(sqlQuery, new String[]{question});
		
		cursor.moveToFirst();
		String answer = cursor.getString(0);
		cursor.close();
		
		return answer;
	}
	
	/**
	 * Open the letter
	 */	
	public void hint_openLetter() {
		
		arrayAnswer = getAnswerForHints().toCharArray();
		
		// Random start from 0 to slots-1; e.g. with 4 slots and firstTry 2, slots 2, 3, 0, 1 are
		// tried in that order.
		int firstTry = random.nextInt(listOfAnswerButtons.size());
		tries: for (int i=0; i < listOfAnswerButtons.size(); i++) {
			
			// Tries each slot once, from a random one on, so a letter is revealed while any slot is
			// empty.
			int slot = (firstTry + i) % listOfAnswerButtons.size();
				
				if(listOfAnswerButtons.get(slot).getText().toString().equals("")) {
					// Paid before the word is checked, so the points of a word that this letter
					// completes are added to the new score.
					payForHint(5);
					
					// The letter comes from the answer at the same position, so the answer needs
					// at least as many letters as the question.
					listOfAnswerButtons.get(slot).setText(String.valueOf(arrayAnswer[slot]));
				
					for ( int y=0; y < listOfQuestionButtons.size(); y++ ) {
						// Hides the first visible question button with the revealed letter.
						if((listOfAnswerButtons.get(slot).getText().toString()).equals((listOfQuestionButtons.get(y).getText().toString())) && listOfQuestionButtons.get(y).getVisibility() == View.VISIBLE) {
							listOfQuestionButtons.get(y).setVisibility(View.INVISIBLE);
							break;
						}
					}
					
					// Copies filled slots into arrayInputAnswer from the left and calls
					// enteredWordCheck after each one, stopping at the first empty slot; a match
					// restarts the screen through addScorePoints.
					for ( int y=0; y < listOfAnswerButtons.size(); y++ ) {
						String text = listOfAnswerButtons.get(y).getText().toString();
						
						if (text.equals("")) {
							break tries;
						}
						
						arrayInputAnswer[y] = text.charAt(0);
						enteredWordCheck(arrayInputAnswer);	
					}
					// One letter per hint, whether or not the row is now full.
					break tries;
				}
			}
		}
			
	/**
	 * Pay for hint
	 */
	public void payForHint(int shouldPay) {
		// Writes the reduced score, then reads it back so the field matches the database; e.g. 12
		// minus 5 stores and shows 7.
		int scoreToPay = score - shouldPay;
		
		database.execSQL("UPDATE progress SET score = "+scoreToPay+" WHERE level="+difficultyLevel);
		
		sqlQuery = "SELECT score FROM progress WHERE level = "+difficultyLevel;
		Cursor cursor = database.rawQuery(sqlQuery, null);
		cursor.moveToFirst();
		score = cursor.getInt(0);
		cursor.close();
		
		// Shows the bare number, without the star and dash that setScoreBar adds around it.
		textView_score.setText(Integer.toString(score));
	}
			
	/**
	 * Open new level
	 */
	public void openNewLevel() {
		// Fires only when questionId equals the threshold exactly, so the next difficulty's
		// levelOpen is set once, on that question. Difficulty 5 has no threshold: none comes after it.
		if(difficultyLevel <= questionMinForNextLevel.size() && questionId == questionMinForNextLevel.get(difficultyLevel-1)) {
			database.execSQL("UPDATE progress SET levelOpen = 1 WHERE level="+(difficultyLevel+1));
			Toast.makeText(getApplicationContext(), "Поздравляем! Для вас открыт следующий уровень сложности!", Toast.LENGTH_SHORT).show();				
		}
	}
}
