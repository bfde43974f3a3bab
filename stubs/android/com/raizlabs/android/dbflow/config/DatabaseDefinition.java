/* Stand-in for DBFlow's DatabaseDefinition: one opened SQLite database "<name>.db" (see FlowManager). */
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseDefinition {

    private final SQLiteOpenHelper helper;

    DatabaseDefinition(Context context, DatabaseConfig config) {
        // Version 1 and empty hooks mean no tables are made, unlike DBFlow, which creates its
        // model tables.
        helper = new SQLiteOpenHelper(context, config.getDatabaseName() + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }
}
