/*
 * Creates and migrates the SQLite books table for the provider. onCreate takes its DDL from the
 * provider's buildCreateTableSql, so the full schema is defined in one place, and the target
 * version comes from the number the provider passes in. Upgrades from version 7 onward add the
 * missing columns step by step and keep existing rows; older versions and every downgrade drop the
 * table and rebuild it empty.
 */
package com.raldavik.bookshelf2.provider;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Used to create the table and database for the provider
 */
class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Kept only so onCreate can reach buildCreateTableSql.
     */
    final ContentProvider provider;
    
    public DatabaseHelper(ContentProvider provider, Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.provider = provider;
    }

    /**
     * Creates the books table.
     *
     * @param db The database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(provider.buildCreateTableSql());
    }

    /**
     * Upgrades the schema step by step by adding the missing columns, or
     * recreates the table for very old or downgraded versions.
     *
     * @param db         The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("ContentProvider", "Upgrading database from version " + oldVersion + " to "
                + newVersion);
        if (newVersion > oldVersion) {
            // Dropping loses every stored book; onCreate then builds the newest schema in one
            // step, so no later block needs to run.
            if (oldVersion < 7) {
                db.execSQL("DROP TABLE IF EXISTS books");
                onCreate(db);
            } else {
                // Each block tests the running value of oldVersion, so one call chains the steps:
                // from 7 it adds ebook_path and moves to 10, then adds location, borrower and tag
                // and moves to 11, then adds volume and ends at 12.
                if (oldVersion == 7) {
                    StringBuilder bd = new StringBuilder();
                    bd.append("ALTER TABLE ").append("books")
                            .append(" ADD COLUMN ").append("ebook_path")
                            .append(" TEXT");
                    // A failing ALTER, such as one for a column that already exists, is logged and
                    // skipped so the remaining steps still run.
                    try {
                        db.execSQL(bd.toString());
                    } catch (SQLException e) {
                        Log.w("ContentProvider", "Column existed");
                    }
                    oldVersion = 10;
                }
                if (oldVersion == 10) {
                    StringBuilder bd = new StringBuilder();
                    bd.append("ALTER TABLE ").append("books")
                            .append(" ADD COLUMN ").append("location")
                            .append(" TEXT");
                    try {
                        db.execSQL(bd.toString());
                    } catch (SQLException e) {
                        Log.w("ContentProvider", "Location column existed");
                    }
                    // Clears the builder so it can be reused for the next ALTER statement.
                    bd.setLength(0);

                    bd.append("ALTER TABLE ").append("books")
                            .append(" ADD COLUMN ").append("borrower")
                            .append(" TEXT");
                    try {
                        db.execSQL(bd.toString());
                    } catch (SQLException e) {
                        Log.w("ContentProvider", "Borrower column existed");
                    }
                    bd.setLength(0);

                    bd.append("ALTER TABLE ").append("books")
                            .append(" ADD COLUMN ").append("tag")
                            .append(" TEXT");
                    try {
                        db.execSQL(bd.toString());
                    } catch (SQLException e) {
                        Log.w("ContentProvider", "Tag column existed");
                    }
                    oldVersion += 1;
                }
                if (oldVersion == 11) {
                    StringBuilder bd = new StringBuilder();
                    bd.append("ALTER TABLE ").append("books")
                            .append(" ADD COLUMN ").append("volume")
                            .append(" TEXT");
                    try {
                        db.execSQL(bd.toString());
                    } catch (SQLException e) {
                        Log.w("ContentProvider", "Volume column existed");
                    }
                    oldVersion++;
                }
            }
        } else {
            // Reached when newVersion is not higher, as it is for calls from onDowngrade; every
            // row is discarded.
            db.execSQL("DROP TABLE IF EXISTS books");
            onCreate(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Sends downgrades into onUpgrade's rebuild branch instead of the framework default, which
        // fails the open.
        onUpgrade(db, oldVersion, newVersion);
    }
}
