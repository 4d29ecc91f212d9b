package com.game.anagram;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the prebuilt game database. The first time, assets/<databaseName> is copied into the
 * app's databases folder, so every helper opens the same file and progress lasts between launches.
 */
public class ExternalDbOpenHelper extends SQLiteOpenHelper {

	public ExternalDbOpenHelper(Context context, String databaseName) {
		super(context, databaseName, null, 1);
		
		File dbFile = context.getDatabasePath(databaseName);
		if(!dbFile.exists()) {
			copyDatabase(context, databaseName, dbFile);
		}
	}
	
	//COPY DB FROM ASSETS
	private static void copyDatabase(Context context, String databaseName, File dbFile) {
		dbFile.getParentFile().mkdirs();
		try (InputStream in = context.getAssets().open(databaseName);
				OutputStream out = new FileOutputStream(dbFile)) {
			byte[] buffer = new byte[8192];
			int length;
			while((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		} catch (IOException e) {
			throw new RuntimeException("Cannot copy the database " + databaseName, e);
		}
	}

	// The tables ship in the asset: there is nothing to create or upgrade.
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
