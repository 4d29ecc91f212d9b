/*
 * Main menu of the game. It opens the bundled SQLite database and switches the shared layout
 * between the start view, the rules text, an achievements list and links to other games. The
 * spinner listener keeps difficultyLevel as a 1-based level. The start button checks
 * levelCompleted and levelOpen for that level before launching GameLevel with it. The per-level
 * lists are all indexed by level minus one, and every screen change first clears the dynamic views
 * in layout_answer.
 */
package com.game.anagram;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MainActivity extends ActionBar {

	Button button_start;
	ImageView image_welcome;
	public final String DB_NAME = "database_anagrams.sqlite";
	Context context = this;
	Spinner spinner;
	TextView textView_text;
	TextView textView_title;
	ArrayList<String> arrayDifficulty = new ArrayList<>();
	ArrayAdapter<String> spinnerAdapter;
	/**
	 * Holds the spinner position plus one, so the first entry is level 1; it keeps the int default
	 * of 0 until the listener first fires.
	 */
	int difficultyLevel;
	/**
	 * Static and shared by the start button and the store-link buttons; each click overwrites it
	 * before use.
	 */
	static Intent intent;
	ExternalDbOpenHelper dbOpenHelper;
	private SQLiteDatabase database;
	String sqlQuery;
	ArrayList<Button> listOfButtons = new ArrayList<Button>();
	ArrayList<TextView> listOfTextViews = new ArrayList<TextView>();
	/**
	 * Total questions per level, shown as the denominator of the achievements progress; for
	 * example, level 2 shows lastQuestionId/190.
	 */
	ArrayList<Integer> questionsCountAtLevel = new ArrayList<Integer>();
	ArrayList<Integer> arrayImages = new ArrayList<Integer>();
	/**
	 * Has four entries, one fewer than the levels: entry i is the number of correct answers at
	 * level i+1 needed to open level i+2, so the locked message for level 3 reads index 1 (50).
	 */
	ArrayList<Integer> questionMinForNextLevel = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// напоминальщик оценить приложение
		AppRater.app_launched(this);
		
		AppScoreOnLaunch.app_launched(this);

		dbOpenHelper = new ExternalDbOpenHelper(this, DB_NAME);

		// Opened once here and reused by every query in this class.
		database = dbOpenHelper.getWritableDatabase();

		// находим activity
		textView_text = (TextView) findViewById(R.id.textView_text);
		textView_title = (TextView) findViewById(R.id.textView_title);
		spinner = (Spinner) findViewById(R.id.spinner);
		textView_text.setMovementMethod(new ScrollingMovementMethod());
		button_start = (Button) findViewById(R.id.button_start);
		image_welcome = (ImageView) findViewById(R.id.image_welcome);
		// заполняю список количества вопросов и картинок уровня
		questionsCountAtLevel.add(55);
		questionsCountAtLevel.add(190);
		questionsCountAtLevel.add(390);
		questionsCountAtLevel.add(535);
		questionsCountAtLevel.add(259);
		
		// заполняю список с вопросами необходимыми для следующего уровня
		questionMinForNextLevel.add(25);
		questionMinForNextLevel.add(50);
		questionMinForNextLevel.add(100);
		questionMinForNextLevel.add(200);
		
		// заполняю список картинок
		arrayImages.add(R.drawable.level_1);
		arrayImages.add(R.drawable.level_2);
		arrayImages.add(R.drawable.level_3);
		arrayImages.add(R.drawable.level_4);
		arrayImages.add(R.drawable.level_5);

		//заполняем спиннер
		setSpinner();
		
		// отображаю / скрываю нужные кнопки
		spinner.setVisibility(View.VISIBLE);
		// The start view is shown with the text area hidden, the same state that
		// button_play_onClick restores.
		button_start.setVisibility(View.VISIBLE);
		textView_text.setVisibility(View.GONE);

		
		
	}

	/**
	 * Adds the difficulty names in level order so their positions line up with the other per-level
	 * lists; it appends on each call, and onCreate calls it once.
	 */
	public void setSpinner(){
		
		arrayDifficulty.add("Новичок");
		arrayDifficulty.add("Любитель");
		arrayDifficulty.add("Профи");
		arrayDifficulty.add("Мастер");
		arrayDifficulty.add("Гуру");

		// создаем спинер
		spinnerAdapter = new ArrayAdapter<String>(MainActivity.this,
				R.layout.spinner, arrayDifficulty);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(spinnerAdapter);
		
		// Attached after the adapter is set, so that each selected position maps directly to a
		// level number.
		spinner_onItemSelectedListener();
		
		
		
	}
	
	public void button_rules_onClick(View view) {

		// Removes earlier dynamic views and hides the start widgets, leaving the scrollable text
		// view to show the rules.
		makeViewsGone();

		textView_title.setText("Правила игры");
		textView_text
				.setText("Правила игры просты и незамысловаты: вам нужно составить анаграмму к указанному на экране слову. Говоря проще, вы должны составить новое слово, используя представленные на экране буквы.\n\n"
						+ "За каждый пройденный уровень вы получаете 3 очка, накопленные баллы вы можете тратить на подсказки.\n\n"
						+ "Подсказок в игре две: одна из них откроет вам случайную букву, вторая подскажет правильный ответ - эта подсказка пригодится вам, если вы не сможете придумать как пройти тот или иной уровень.\n\n"
						+ "Так же вы можете получить два дополнительных очка в сутки, для этого вам нужно просто зайти в игру.\n\n"
						+ "Желаем удачи и надеемся, вам понравится игра!\n\n"
						+ "v.1.0 \n"
						+ "Автор: Jane Doe\n"
						+ "© 2014");

	}

	/**
	 * Fills layout_answer with inflated rows. Then, for levels 1 to 5, it reads lastQuestionId and
	 * score from that level's progress row and writes one line per level, with the level icon on
	 * the left.
	 */
	public void button_records_onClick(View view) {

		makeViewsGone();

		textView_title.setText("Достижения");

		textView_text.setVisibility(View.GONE);

		// удаляем все ранее созданные textViews
		if (!listOfTextViews.isEmpty()) {
			// Only the tracking list is emptied here; the views themselves were already removed
			// from the layout by makeViewsGone.
			listOfTextViews.clear();
		}

		// создаем текст вью
		for (int i = 0; i < 6; i++) {
			// создаем новый текст вью
			// Inflated without a parent, so the layout params are supplied when the view is added.
			TextView tv = (TextView) getLayoutInflater().inflate(
					R.layout.textview_created, null);

			// добавляем его на форму
			LinearLayout ll = (LinearLayout) findViewById(R.id.layout_answer);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Each row takes the full width and wraps its height.
			ll.addView(tv, lp);

			// добавляем на лист
			listOfTextViews.add(tv);

		}

		// вносим значения уровней

		for (int i = 1; i < 6; i++) {
			// смотрим инфу по записям в бд
			sqlQuery = "SELECT lastQuestionId, score FROM progress WHERE  level = "
					+ i;
			// One query per level; the level number is appended directly into the SQL text.
			Cursor cursor = database.rawQuery(sqlQuery, null);
			cursor.moveToFirst();

			// записываем значения из бд
			int lastQuestionId = cursor.getInt(0);
			int score = cursor.getInt(1);

			// вносим полученнные значения в строку
			String record = "<b>" + arrayDifficulty.get(i - 1)
					+ "</b> \u2014 "
					+ lastQuestionId + "/"
					+ String.valueOf(questionsCountAtLevel.get(i - 1))
					+ " \u2014 \u2605" + score;
			// отобразить сформированное значение в тексте вью
			listOfTextViews.get(i - 1).setText(
					Html.fromHtml(record));

			// установить соответствующую иконку уровня возле добавленного
			// значения
			int drawable = arrayImages.get(i-1);

			// Puts the level icon at the start of the row at its intrinsic size; 0 on the other
			// sides means no drawable.
			listOfTextViews.get(i - 1)
					.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);

			cursor.close();

		}

	}

	/**
	 * Builds three buttons into layout_answer, sets their titles and attaches a store link to
	 * each.
	 */
	public void button_more_onClick(View view) {

		makeViewsGone();

		// удаляем все ранее созданные кнопки
		if (!listOfButtons.isEmpty()) {
			listOfButtons.clear();
		}

		textView_title.setText("Попробуйте так же:");
		textView_text.setVisibility(View.GONE);

		// создаем кнопки
		for (int i = 0; i < 3; i++) {
			// создаем кнопку
			Button button = (Button) getLayoutInflater().inflate(
					R.layout.buttons_answers_background, null);

			// добавляем кнопку на макет
			LinearLayout ll = (LinearLayout) findViewById(R.id.layout_answer);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// A one-pixel margin keeps adjacent buttons visually separated.
			lp.setMargins(1, 1, 1, 1);
			ll.addView(button, lp);

			// добавляем созданную кнопку в лист
			listOfButtons.add(button);

		}

		listOfButtons.get(0).setText("Угадай животное");
		listOfButtons.get(1).setText("Угадай явление");
		listOfButtons.get(2).setText("Угадай символ");

		// устанавливаем соответствующие ссылки
		intent = new Intent(Intent.ACTION_VIEW);

		for (int i = 0; i < listOfButtons.size(); i++) {
			// Captures the loop index in a final variable so that each anonymous listener knows
			// which button it belongs to.
			final int current = i;
			listOfButtons.get(i).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Index 0 and index 1 pick the first two store pages; any other index falls
					// through to the third.
					if (current == 0) {
						intent.setData(Uri
								.parse("https://play.google.com/store/apps/details?id=com.guess.animal"));
					} else if (current == 1) {
						intent.setData(Uri
								.parse("https://play.google.com/store/apps/details?id=com.guess.phenomenon"));
					} else{
						intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.guess.symbol"));
					}

					// ACTION_VIEW with the store URI lets the system choose an app that can open
					// it.
					startActivity(intent);
				}
			});
		}

	}
	
	//кнопка игры
	public void button_play_onClick(View view){
		
		// Restores the start view, the reverse of makeViewsGone.
		deleteCreatedButtons();
		
		spinner.setVisibility(View.VISIBLE);
		button_start.setVisibility(View.VISIBLE);
		image_welcome.setVisibility(View.VISIBLE);
		textView_text.setVisibility(View.GONE);
		// Resetting the scroll makes the next text shown start at the top.
		textView_text.scrollTo(0, 0);
		textView_title.setText("Анаграммы");
		
	}
	
	//очистка экрана от созданных ранее кнопок
	
	public void deleteCreatedButtons(){
		// Removes every child of layout_answer, covering both the achievements rows and the link
		// buttons.
		LinearLayout ll = (LinearLayout) findViewById(R.id.layout_answer);
		ll.removeAllViews();
	}
	
	//скрыть все виджеты на форме
	public void makeViewsGone(){
		// Used by the rules, achievements and links screens; the latter two hide the text area
		// again after this call.
		deleteCreatedButtons();
		
		spinner.setVisibility(View.GONE);
		button_start.setVisibility(View.GONE);
		image_welcome.setVisibility(View.GONE);
		textView_text.setVisibility(View.VISIBLE);
		textView_text.scrollTo(0, 0);
	}
	
	//слушаем спиннер
	
	public void spinner_onItemSelectedListener(){
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is level 1, matching the progress table's level numbering and the
				// per-level lists.
				difficultyLevel = position + 1;
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	//проверяем через БД, открыт ли выбранный уровень
	public int checkForOpenLevels() {
		// Returns the levelOpen column of the chosen level's row; checkIfLevelIsFinished treats 1
		// as open and any other value as locked.
		sqlQuery = "SELECT levelOpen FROM progress WHERE level = " + difficultyLevel;
		Cursor cursor = database.rawQuery(sqlQuery, null);
		cursor.moveToFirst();

		int open = cursor.getInt(0);

		cursor.close();

		return open;
	}
	
	//проверяем можем ли начать выбранный уровень
	public void button_start_onClick(View view) {
		checkIfLevelIsFinished();
		
	}
	
	// проверяю, пройден ли выбранный уровень
		public void checkIfLevelIsFinished() {

			// заходим в бд и получаем значение
			sqlQuery = "SELECT levelCompleted FROM progress WHERE level = "
					+ difficultyLevel;
			// The checks run in order: a completed level only shows a short notice; otherwise an
			// open level starts GameLevel; otherwise a toast explains what is needed to open it.
			Cursor cursor = database.rawQuery(sqlQuery, null);
			cursor.moveToFirst();

			int levelCompleted = cursor.getInt(0);
			cursor.close();

			// если уровень не пройден, проверяю доступность уровня
			if (levelCompleted == 0) {
				if (checkForOpenLevels() == 1) {

					// перехожу на gameLevel.java передаю уровень сложности
					intent = new Intent(getBaseContext(), GameLevel.class);
					// GameLevel receives the level under the same key that GameSuccess later
					// reads.
					intent.putExtra("difficultyLevel", difficultyLevel);
					startActivity(intent);

					// если уровень недоступен
				} else {

					// выкинуть нотификацию
					String text = "Этот уровень сложности еще закрыт для вас. Ответьте правильно на "
							+ String.valueOf(questionMinForNextLevel
									.get(difficultyLevel - 2))
							+ " вопросов уровня "
							+ arrayDifficulty.get(difficultyLevel - 2)
							+ " и вы откроете уровень "
							+ arrayDifficulty.get(difficultyLevel - 1);
					// The message uses the previous level's requirement and name plus the chosen
					// level's name; for example, level 4 asks for 100 answers at level 3.
					Toast toast = Toast.makeText(getApplicationContext(), text,
							Toast.LENGTH_LONG);
					toast.show();

				}

				// если пройден, вывыожу сообщение
			} else {

				// A short toast is enough here, since no navigation follows.
				Toast.makeText(getApplicationContext(),
						"Вы уже прошли этот уровень!", Toast.LENGTH_SHORT).show();
			}

		}


}
