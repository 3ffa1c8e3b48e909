package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind FilelistProvider: the table "filelist" (one row a file) and the table
 * "version" (the version of the list), both keyed by _id.
 */
public class FilelistDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "filelist.db";
    private static final int DATABASE_VERSION = 1;

    public FilelistDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE filelist (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path TEXT, version TEXT)");
        db.execSQL("CREATE TABLE version (_id INTEGER PRIMARY KEY AUTOINCREMENT, version TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS filelist");
        db.execSQL("DROP TABLE IF EXISTS version");
        onCreate(db);
    }
}
