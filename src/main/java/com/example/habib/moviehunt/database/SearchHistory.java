/*
 * Keeps a SQLite table of JSON strings with an autoincrement id and reads them back newest first.
 * saveItem deletes any equal string and then inserts it in one transaction, so a re-saved item
 * gets a new, higher id and moves to the top. Each call opens and closes the database itself.
 */
package com.example.habib.moviehunt.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Items opened from search, as the JSON of their models, newest first. Saving an item that is
 * already stored moves it to the top instead of adding it twice.
 */
public class SearchHistory extends SQLiteOpenHelper {

    private static final String TABLE = "history";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_ITEM = "item";

    public SearchHistory(Context context) {
        super(context, "search_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids from being reused, so the latest insert always has the highest
        // id; UNIQUE rejects a second copy of the same text.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_ITEM + " TEXT NOT NULL UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version bump discards all saved history rather than migrating it.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void saveItem(String json) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Matching is on the exact JSON text, so the same item serialized differently counts
            // as a new entry.
            db.delete(TABLE, COLUMN_ITEM + " = ?", new String[]{json});
            ContentValues values = new ContentValues();
            values.put(COLUMN_ITEM, json);
            db.insert(TABLE, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public List<String> getHistory() {
        List<String> items = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Ordering by id descending puts the most recently saved item first.
        Cursor cursor = db.query(TABLE, new String[]{COLUMN_ITEM}, null, null, null, null, COLUMN_ID + " DESC");
        try {
            while (cursor.moveToNext()) {
                items.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
            db.close();
        }
        return items;
    }
}
