/*
 * Reads and updates the Chinese–Khmer entries in the table chinesekhmer of the asset-backed
 * database opened through DatabaseOpenHelper. One shared instance per process holds the helper.
 * Each query or update method calls open() itself, runs its SQL and then calls close(), so callers
 * never open the database first. Rows come back as Words objects filled from the id, word,
 * phonetic, khmerword and favorite columns, and only the favorite and history columns are ever
 * written.
 */
package com.kh846.chinesetokhmerdictionary.model.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kh846.chinesetokhmerdictionary.model.data.Words;

import java.util.ArrayList;

public class DatabaseAccess {

    private SQLiteOpenHelper openHelper;
    private SQLiteDatabase database;
    private static DatabaseAccess instance;
    /**
     * Holds the last filter passed to getWords; it is read only inside that call.
     */
    private String filter = "";
    private static String table = "chinesekhmer";

    private DatabaseAccess(Context context) {
        this.openHelper = new DatabaseOpenHelper(context.getApplicationContext());
    }

    /**
     * The application context of the first context passed in is kept by the helper for the life
     * of the process. Contexts passed on later calls are ignored.
     */
    public static DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseAccess(context);
        }
        return instance;
    }

    public void open() {
        // Replaces the database field on each call; every query and update method below calls this
        // before touching the database.
        this.database = openHelper.getWritableDatabase();
    }

    public void close() {
        // Makes close() a no-op when open() was never called.
        if (database != null) {
            this.database.close();
        }
    }

    public boolean updateHistory(Long id) {
        open();
        // DATETIME() stores the current UTC time as YYYY-MM-DD HH:MM:SS text, which sorts
        // chronologically as a string; getHistorys relies on that order. The method returns true
        // whatever the update affected.
        database.execSQL("UPDATE " + table + " SET history = DATETIME() WHERE id = '" + id + "'");
        close();
        return true;
    }

    /**
     * Toggles the flag: isMark 0 stores 1, and any other value stores 0. For example, isMark 1
     * stores 0. The stored value is returned so the caller can mirror it.
     */
    public int addFavorite(Long id, int isMark) {
        open();
        int favo = 0;
        if (isMark == 0) {
            favo = 1;
        } else {
            favo = 0;
        }
        database.execSQL("UPDATE " + table + " SET favorite = '" + favo + "' WHERE id = '" + id + "'");
        close();
        return favo;
    }

    /**
     * Returns null when no row has this id, and otherwise the favorite value of the first matching
     * row.
     */
    public Integer getFavorite(Long id) {
        open();
        Integer m = null;

        Cursor cursor = null;
        try {
            String sql = "SELECT favorite FROM " + table + " WHERE id=?";

            cursor = database.rawQuery(sql, new String[]{id + ""});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                m = cursor.getInt(cursor.getColumnIndex("favorite"));
            }
            close();

        } finally {
            //  close cursor
            cursor.close();

        }
        return m;
    }

    /**
     * An empty filter returns every row. Otherwise it prefix-matches phonetic_en, so "ni" matches
     * "nihao". A null filter is not treated as empty and becomes the pattern "null%".
     */
    public ArrayList<Words> getWords(String filter) {
        open();
        this.filter = filter;
        ArrayList<Words> list = new ArrayList<>();
        Cursor cursor;
        if ("".equals(this.filter)) {
            cursor = database.rawQuery("SELECT * FROM " + table, null);

        } else {
            // SQLite's LIKE ignores ASCII case by default, so "ni" also matches "Nihao"; the
            // filter goes in as a bound argument rather than being spliced into the SQL.
            cursor = database.rawQuery("SELECT * FROM " + table + " WHERE phonetic_en LIKE ?", new String[]{this.filter + "%"});

        }

        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop adds
        // nothing and an empty list is returned.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Words w = new Words();
            w.setId(cursor.getLong(cursor.getColumnIndex("id")));
            w.setWord(cursor.getString(cursor.getColumnIndex("word")));
            w.setPhonetic(cursor.getString(cursor.getColumnIndex("phonetic")));
            w.setKhmerword(cursor.getString(cursor.getColumnIndex("khmerword")));
            w.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
            list.add(w);
        }
        cursor.close();
        close();

        return list;
    }


    public ArrayList<Words> getMarks() {
        open();
        ArrayList<Words> list = new ArrayList<>();
        // Matches the value 1 that addFavorite writes when it marks an entry.
        Cursor cursor = database.rawQuery("SELECT * FROM " + table + " WHERE favorite = 1", null);

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Words w = new Words();
            w.setId(cursor.getLong(cursor.getColumnIndex("id")));
            w.setWord(cursor.getString(cursor.getColumnIndex("word")));
            w.setPhonetic(cursor.getString(cursor.getColumnIndex("phonetic")));
            w.setKhmerword(cursor.getString(cursor.getColumnIndex("khmerword")));
            w.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
            list.add(w);
        }
        cursor.close();
        close();

        return list;
    }


    public ArrayList<Words> getHistorys() {
        open();
        ArrayList<Words> list = new ArrayList<>();
        // Rows never viewed keep a NULL history and are left out; the rest come newest first,
        // capped at 200.
        Cursor cursor = database.rawQuery("SELECT * FROM " + table + " WHERE history IS NOT NULL ORDER BY history DESC LIMIT 200", null);

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Words w = new Words();
            w.setId(cursor.getLong(cursor.getColumnIndex("id")));
            w.setWord(cursor.getString(cursor.getColumnIndex("word")));
            w.setPhonetic(cursor.getString(cursor.getColumnIndex("phonetic")));
            w.setKhmerword(cursor.getString(cursor.getColumnIndex("khmerword")));
            w.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
            list.add(w);
        }
        cursor.close();
        close();

        return list;
    }


}
