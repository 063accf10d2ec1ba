/*
 * Wraps one SQLite file named yst.db, at version 1, behind a singleton that follows the
 * application context. onCreate and onUpgrade do nothing, so no table exists until a caller runs
 * createTable. Reads go through findList, which turns each row into a map from column name to
 * string. Writes go through execSQL.
 */
package com.torvero.yst.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The SDK's SQLite database (yst.db); the DAOs create their own tables in it. */
public class Yst_DbHelper extends SQLiteOpenHelper {
	private static Yst_DbHelper mHelper;
	private final Context mApp;

	private Yst_DbHelper(Context app) {
		super(app, "yst.db", null, 1);
		mApp = app;
	}

	public static synchronized Yst_DbHelper getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// A new helper is built when none exists or when the application context differs from the
		// one held, so the singleton follows the latest context passed in.
		if (mHelper == null || mHelper.mApp != app) {
			mHelper = new Yst_DbHelper(app);
		}
		return mHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** _id plus the comma-separated fields as TEXT (blanks around the names are dropped). */
	public void createTable(String table, String fields) {
		StringBuilder sql = new StringBuilder("Create table if not exists " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		// Example: fields "name, tell,," yields "..., name TEXT, tell TEXT)"; the empty pieces
		// left by doubled or trailing commas are skipped.
		for (String f : fields.split(",")) {
			if (f.trim().length() > 0) {
				sql.append(", ").append(f.trim()).append(" TEXT");
			}
		}
		getWritableDatabase().execSQL(sql.append(")").toString());
	}

	public List<HashMap<String, String>> findList(String sql) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor c = getReadableDatabase().rawQuery(sql, null);
		try {
			while (c.moveToNext()) {
				HashMap<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < c.getColumnCount(); i++) {
					// Every column is read with getString, so numbers come back as their text and
					// SQL NULL comes back as null; when two columns share a name, the last one
					// wins.
					row.put(c.getColumnName(i), c.getString(i));
				}
				list.add(row);
			}
		} finally {
			// The cursor is closed even when reading a row throws.
			c.close();
		}
		return list;
	}

	/** The column's value, "" when the row has no such column or it is null. */
	public String getFieldValue(HashMap<String, String> row, String col) {
		String v = row.get(col);
		return v == null ? "" : v;
	}

	public void execSQL(String sql, Object[] args) {
		getWritableDatabase().execSQL(sql, args);
	}
}
