/*
 * Content provider over two SQLite tables, filelist and version. A static UriMatcher maps the file
 * path to the whole filelist table, file/<digits> to one filelist row by _id, and file/version to
 * the version table. Every operation dispatches on that match. onCreate opens one writable
 * database that all calls then share. Delete and update notify observers of the URI they were
 * given, and insert notifies the new row's URI. Query registers its cursor for its URI so those
 * notifications reach it. Insert accepts only the collection URI.
 */
package com.evtanix.android.service;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import unnamed.FilelistDatabaseHelper;

public class FilelistProvider extends ContentProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://com.evtanix.plat.android.file/file");
    public static final Uri VERSION_URI = Uri.parse("content://com.evtanix.plat.android.file/file/version");
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	private static final int URI_MATCH_COLLECTION = 1;
    private static final int URI_MATCH_ITEM = 2;
    private static final int VERSION = 3;
    static {
        URI_MATCHER.addURI("com.evtanix.plat.android.file", "file", URI_MATCH_COLLECTION);
        URI_MATCHER.addURI("com.evtanix.plat.android.file", "file/#", URI_MATCH_ITEM);
        // Because # matches digits only, file/version never matches the item pattern and reaches
        // the VERSION code.
        URI_MATCHER.addURI("com.evtanix.plat.android.file", "file/version",VERSION);
    }
    
    private FilelistDatabaseHelper databaseHelper;
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        databaseHelper = new FilelistDatabaseHelper(getContext());
        // The database is opened once, up front. onCreate reports success only when a database was
        // returned.
        database = databaseHelper.getWritableDatabase();
        return (database != null);
    }
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		 int count = 0;
		 int match = URI_MATCHER.match(uri);
	        switch (match) {
		        case URI_MATCH_COLLECTION:
		           count = database.delete("filelist", selection, selectionArgs);
		            break;
		        case URI_MATCH_ITEM:
		            // Segment 1 is the row id: for .../file/7 the segments are file and 7, giving
		            // _id=7. A caller selection is ANDed in parentheses, e.g. _id=7 AND (name=?),
		            // and selectionArgs still bind only the selection's placeholders.
		            String idStr = uri.getPathSegments().get(1);
		            String where = "_id=" + idStr;
		            if (!TextUtils.isEmpty(selection)) {
		                where += " AND (" + selection + ')';
		            }
		            count = database.delete("filelist", where, selectionArgs);
		            break;
		        case VERSION:
		        	 count = database.delete("version", selection, selectionArgs);
		        	break;
		        default:
		            // Unmatched URIs throw before any change notification is sent.
		            throw new IllegalArgumentException("Unsupported URI: " + uri);
	        }
	        // Observers are notified even when count is 0.
	        getContext().getContentResolver().notifyChange(uri, null);
	        return count;
	}

	@Override
	public String getType(Uri uri) {
		int match = URI_MATCHER.match(uri);
        switch (match) {
        case URI_MATCH_COLLECTION:
            return "vnd.android.cursor.dir/vnd.hexin.file";
        case URI_MATCH_ITEM:
            return "vnd.android.cursor.item/vnd.hexin.file";
        case VERSION:
        	// The version table reports the same directory type as the filelist collection.
        	return "vnd.android.cursor.dir/vnd.hexin.file";
        default:
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (URI_MATCHER.match(uri) != URI_MATCH_COLLECTION) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
		
		ContentValues initialValues;
        // Values are copied into a new ContentValues; null becomes an empty set.
        if (values != null) {
            initialValues = new ContentValues(values);
        } else {
            initialValues = new ContentValues();
        }
        long rowId = 0;
        rowId = database.insert("filelist",null, initialValues);
        // SQLiteDatabase.insert returns -1 on failure. Only a positive row id yields the appended
        // row URI, e.g. id 12 gives CONTENT_URI/12. Anything else falls through to the
        // SQLException.
        if (rowId > 0) {
            Uri rowUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(rowUri, null);
            return rowUri;
        }

        throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (URI_MATCHER.match(uri)) {
	        case URI_MATCH_COLLECTION:
	            qb.setTables("filelist");
	            break;
	        case URI_MATCH_ITEM:
	            qb.setTables("filelist");
	            // SQLiteQueryBuilder ANDs this _id clause with any selection passed to query.
	            qb.appendWhere("_id=" + uri.getPathSegments().get(1));
	            break;
	        case VERSION:
	        	qb.setTables("version");
	        	break;
	        default:
	    }

	    String orderBy;
	    // Null or empty sortOrder falls back to ascending _id.
	    if (TextUtils.isEmpty(sortOrder)) {
	        orderBy = "_id";
	    } else {
	        orderBy = sortOrder;
	    }
	    Cursor c = qb.query(database, projection, selection, selectionArgs,
	            null, null, orderBy);
	    // Ties the cursor to the request URI so notifyChange from delete, insert and update can
	    // reach it.
	    c.setNotificationUri(getContext().getContentResolver(), uri);
	    return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = 0;
		int match = URI_MATCHER.match(uri);
        switch (match) {
	        case URI_MATCH_COLLECTION:
	            count = database.update("filelist", values, selection, selectionArgs);
	            break;
	        case VERSION:
	            count = database.update("version", values, selection, selectionArgs);
	            break;
	        case URI_MATCH_ITEM:
	            String idStr = uri.getPathSegments().get(1);
	            // Builds the same _id clause as delete, so one row can be updated with an extra
	            // optional selection.
	            String where = "_id=" + idStr;
	            if (!TextUtils.isEmpty(selection)) {
	                where += " AND (" + selection + ')';
	            }
	            count = database.update("filelist", values, where, selectionArgs);
	            break;
	        default:
	            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        // As in delete, the notification goes to the request URI whether or not any row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
	}

}
