/*
 * Opens the SQLite file cyrorio.db and, when the file is first created, has UserDao and
 * DocumentDao create their tables.
 */
package cn.cyrorio.android.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database, holding the tables of UserDao and DocumentDao.
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        // Version 1 with the default cursor factory; onCreate runs only when the database file
        // does not exist yet.
        super(context, "cyrorio.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables are created in the same onCreate call, so a new database always has both.
        UserDao.createTable(db);
        DocumentDao.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
