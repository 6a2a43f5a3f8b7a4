/*
 * Points SQLiteAssetHelper at the bundled database ch_kh.db at version 1; DatabaseAccess builds
 * its single helper from this class.
 */
package com.kh846.chinesetokhmerdictionary.model.db;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseOpenHelper extends SQLiteAssetHelper{
    private static final String DATABASE_NAME = "ch_kh.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
}
