/*
 * Opens the favourites SQLite file in the app's database folder, creating it when needed, and runs
 * the reads and writes on its favourite table. The schema asset is read only when the file does
 * not exist yet, and it is executed after the file is opened. Each instance keeps one open
 * database until close is called.
 */
package com.welvarel.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;

/**
 * The favourites database. On first use it is created from the schema that ships in the app's
 * assets.
 */
public class AssetsDataBaseHelper {

	private static final String DB_NAME = "favourites.db";
	private static final String SCHEMA_ASSET = "favourites.sql";

	private final SQLiteDatabase db;

	public AssetsDataBaseHelper(Context context) throws IOException {
		File file = context.getDatabasePath(DB_NAME);
		String schema = null;
		if (!file.exists()) {
			Scanner scanner = new Scanner(context.getAssets().open(SCHEMA_ASSET), "UTF-8");
			// The \A delimiter matches only at the start of the input, so next() returns the whole
			// asset as one string.
			schema = scanner.useDelimiter("\\A").next();
			scanner.close();
			// A fresh install may have no database folder yet, and the database file cannot be
			// created without it.
			file.getParentFile().mkdirs();
		}
		db = SQLiteDatabase.openOrCreateDatabase(file, null);
		if (schema != null) {
			// execSQL runs a single statement, so the schema asset has to be one statement.
			db.execSQL(schema);
		}
	}

	/**
	 * Columns 0, 1, 2: video id, title, duration, in the order they were added.
	 */
	public Cursor getFavData() {
		return db.rawQuery("SELECT videoid, videotitle, videoduration FROM favourite ORDER BY rowid", null);
	}

	public void addFavData(String videoid, String videotitle, String videoduration) {
		// Values are bound as arguments, so quotes in a title cannot break the statement.
		db.execSQL("INSERT OR REPLACE INTO favourite (videoid, videotitle, videoduration) VALUES (?, ?, ?)",
				new Object[]{videoid, videotitle, videoduration});
	}

	public void deleteFavData(String videoid) {
		db.execSQL("DELETE FROM favourite WHERE videoid = ?", new Object[]{videoid});
	}

	public void close() {
		db.close();
	}
}
