/*
 * Wraps a prebuilt SQLite file shipped in the app's assets. The constructor records the database
 * folder, createDataBase copies the asset there once if the file cannot be opened, and
 * openDataBase opens a second connection. The query methods go through the helper's own connection
 * and map each row to a JapaneseContent by column index. getConvert builds the interface labels
 * for one language column, and update writes a language value back. Callers construct the handler,
 * call createDataBase and then openDataBase, run queries, and call close to release both
 * connections.
 */
package com.rennolia.learnjapanese.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Schema and data come from the copied asset rather than from onCreate.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Raising this number makes the helper run onUpgrade on a file that holds an older version.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * The same name is used for the asset to copy and for the database file, so the helper and the
     * copy refer to one path.
     */
    private static final String DATABASE_NAME = "japanese_with_anna_v1.sqlite";
    /**
     * The folder of context.getDatabasePath(DATABASE_NAME), the file that the helper's own queries
     * open; set by the constructor.
     */
    private static String DB_PATH;
    private static final String Content = "Content";
    private static final String NAME = "name";
    private static final String kanji = "Kanji";
    private static final String EnglishPractice = "EnglishPractice";
    private static final String conversation = "conversation";
    private static final String word = "word";
    private static final String listening = "listening";
    private static final String language = "setting";

    /**
     * Connection opened by openDataBase; the query methods use getWritableDatabase instead, and
     * close shuts down both.
     */
    private SQLiteDatabase myDataBase;
    private final Context myContext;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.myContext = context;
        // DB_PATH is static, so each new handler overwrites it with the folder for its context's
        // database file.
        DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
    }

    public void createDataBase() throws IOException {
        // An existing readable file is kept as is; the copy runs only when the open fails.
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            // Opening through the helper creates the databases folder and an empty file, which
            // copyDataBase then overwrites. The helper's connection to the empty file is closed
            // first, so later queries open the copied data.
            this.getReadableDatabase();
            this.close();
            copyDataBase();
        }
    }

    private void copyDataBase() throws IOException {
        // Streams the asset into the database path in 1024-byte chunks, replacing whatever file is
        // there.
        InputStream myInput = myContext.getAssets().open(DATABASE_NAME);
        String outFileName = DB_PATH + DATABASE_NAME;
        OutputStream myOutput = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the asset, which stops the loop.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DB_PATH + DATABASE_NAME;
            // Opening read-only makes this check fail on a missing file instead of creating one.
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null;
    }

    public void openDataBase() throws SQLException {
        String myPath = DB_PATH + DATABASE_NAME;
        // CREATE_IF_NECESSARY creates an empty file if the copy is missing; NO_LOCALIZED_COLLATORS
        // skips the locale collator setup.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null,
                SQLiteDatabase.CREATE_IF_NECESSARY
                        | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_NAME);
        onCreate(db);
    }

    @Override
    public synchronized void close() {
        // myDataBase is null when openDataBase was never called, so only the helper's connection
        // is closed then.
        if (myDataBase != null)
            myDataBase.close();
        super.close();
    }

    /**
     * Returns rows of one TYPE whose STATUS is 1, in rowid order; no match gives an empty list.
     */
    public ArrayList<JapaneseContent> getAll(String type) {
        ArrayList<JapaneseContent> rows = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        String query = "select rowid,TYPE,AUDIO,IMAGE,NAME from Content WHERE STATUS=1 AND type = ? " +
                "ORDER BY rowid";
        Cursor cursor = db.rawQuery(query, new String[]{type});
        // moveToFirst is false for an empty result, which skips the loop.
        if (cursor.moveToFirst()) {
            do {
                JapaneseContent row = new JapaneseContent();
                // Column indexes follow the select list: 0 rowid, 1 TYPE, 2 AUDIO, 3 IMAGE, 4
                // NAME.
                row.setId(cursor.getString(0));
                row.setName(cursor.getString(4));
                row.setType(cursor.getString(1));
                row.setAudio(cursor.getString(2));
                row.setImage(cursor.getString(3));
                rows.add(row);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return rows;
    }

    /**
     * Only draw is filled; rowid is unique, so the list holds at most one row.
     */
    public ArrayList<JapaneseContent> getFromId(String id) {
        ArrayList<JapaneseContent> rows = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        String query = "select DRAW from Content WHERE rowid = ? " +
                "ORDER BY rowid";
        Cursor cursor = db.rawQuery(query, new String[]{id});
        if (cursor.moveToFirst()) {
            do {
                JapaneseContent row = new JapaneseContent();
                row.setDraw(cursor.getString(0));
                rows.add(row);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return rows;
    }

    /**
     * Like getAll(type) but returns every Content row, with no STATUS or type filter and no ORDER
     * BY.
     */
    public ArrayList<JapaneseContent> getAll() {
        ArrayList<JapaneseContent> rows = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        String query = "select rowid,TYPE,AUDIO,IMAGE,NAME from Content";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                JapaneseContent row = new JapaneseContent();
                row.setId(cursor.getString(0));
                row.setName(cursor.getString(4));
                row.setType(cursor.getString(1));
                row.setAudio(cursor.getString(2));
                row.setImage(cursor.getString(3));
                rows.add(row);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return rows;
    }

    /**
     * The table name is joined into the SQL text because placeholders bind only values; callers
     * pass the table to read.
     */
    public ArrayList<JapaneseContent> getAllConversation(String table) {
        ArrayList<JapaneseContent> rows = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        String query = "select rowid,TITLE,AUDIO,CONTENT,IMAGE from "+table;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                JapaneseContent row = new JapaneseContent();
                row.setId(cursor.getString(0));
                row.setName(cursor.getString(1));
                row.setAudio(cursor.getString(2));
                row.setContent(cursor.getString(3));
                row.setImage(cursor.getString(4));
                rows.add(row);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return rows;
    }

    /**
     * Returns the full record for one rowid of the given table, so the list holds at most one row.
     */
    public ArrayList<JapaneseContent> getAllConversationFrom(String id, String table) {
        ArrayList<JapaneseContent> rows = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        String query = "select rowid,TITLE,AUDIO,CONTENT,GRAMMAR,VOCABULARY,AUDIO_FULL,DISCRIPTION,IMAGE from "+table+" WHERE rowid = ? " +
                "ORDER BY rowid";
        Cursor cursor = db.rawQuery(query, new String[]{id});
        if (cursor.moveToFirst()) {
            do {
                JapaneseContent row = new JapaneseContent();
                row.setId(cursor.getString(0));
                row.setName(cursor.getString(1));
                row.setAudio(cursor.getString(2));
                row.setContent(cursor.getString(3));
                row.setGrammar(cursor.getString(4));
                row.setVocabulary(cursor.getString(5));
                row.setAudio_full(cursor.getString(6));
                // The DISCRIPTION column fills the description field.
                row.setDescription(cursor.getString(7));
                row.setImage(cursor.getString(8));
                rows.add(row);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return rows;
    }

    /**
     * Reads the word table's rows for one TYPE, filling jp, ro, en and audio by column index.
     */
    public ArrayList<JapaneseContent> getAllWordFrom(String type) {
        ArrayList<JapaneseContent> rows = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "select rowid,JP,RO,EN,AUDIO from word WHERE TYPE = ?";
        Cursor cursor = db.rawQuery(query, new String[]{type});
        if (cursor.moveToFirst()) {
            do {
                JapaneseContent row = new JapaneseContent();
                row.setId(cursor.getString(0));
                row.setJp(cursor.getString(1));
                row.setRo(cursor.getString(2));
                row.setEn(cursor.getString(3));
                row.setAudio(cursor.getString(4));
                rows.add(row);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return rows;
    }

    /**
     * Reads the language column of the setting row with the given rowid, so the list holds at most
     * one entry.
     */
    public ArrayList<JapaneseContent> getLanguage(String id) {
        ArrayList<JapaneseContent> rows = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        String query = "select language from setting WHERE rowid = ?";
        Cursor cursor = db.rawQuery(query, new String[]{id});
        if (cursor.moveToFirst()) {
            do {
                JapaneseContent row = new JapaneseContent();
                row.setLang(cursor.getString(0));
                rows.add(row);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return rows;
    }

    /**
     * Writes the given language into the language column of the given row of table.
     */
    public void update(int id,String language,String table){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("language", language);
        // The where clause is built from the int id; for example, id 1 gives rowid='1'.
        db.update(table, values, "rowid='" + id + "'", null);
    }

    /**
     * The language argument picks a language column of Title, and the row order maps to fields by
     * index: row 0 is dialog, row 16 is playAll, and any further rows are ignored.
     */
    public Convert getConvert(String language) {
        Convert convert = new Convert();
        SQLiteDatabase db = this.getWritableDatabase();
        // The language name is used directly as the column to select, so it must match a column of
        // Title.
        String query = "select "+language+" from Title";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            // i counts rows read; a Title table with fewer than 17 rows leaves the remaining
            // labels null.
            int i = 0;
            do {
                if(i==0){
                    convert.setDialog(cursor.getString(0));
                }else if(i==1){
                    convert.setWord(cursor.getString(0));
                }else if(i==2){
                    convert.setMeaning(cursor.getString(0));
                }else if(i==3){
                    convert.setGrammar(cursor.getString(0));
                }else if(i==4){
                    convert.setHome(cursor.getString(0));
                }else if(i==5){
                    convert.setHiragana(cursor.getString(0));
                }else if(i==6){
                    convert.setKatakana(cursor.getString(0));
                }else if(i==7){
                    convert.setBasic(cursor.getString(0));
                }else if(i==8){
                    convert.setLanguage(cursor.getString(0));
                }else if(i==9){
                    convert.setRate(cursor.getString(0));
                }else if(i==10){
                    convert.setContact(cursor.getString(0));
                }else if(i==11){
                    convert.setShare(cursor.getString(0));
                }else if(i==12){
                    convert.setExit(cursor.getString(0));
                }else if(i==13){
                    convert.setScores(cursor.getString(0));
                }else if(i==14){
                    convert.setTitleCheck(cursor.getString(0));
                }else if(i==15){
                    convert.setBack2S(cursor.getString(0));
                }else if(i==16){
                    convert.setPlayAll(cursor.getString(0));
                }

                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return convert;
    }

}
