/*
 * Stores scans as JSON text rows in a local SQLite table and exposes them through a
 * ContentProvider under a history URI. A UriMatcher sorts each URI into either the whole table or
 * a single row chosen by its _ID, and query, delete, update and bulkInsert branch on that match.
 * Each write that changes rows notifies observers of the URI it was called with, and query
 * registers its cursor on its URI, so cursors can observe later writes. The static helpers go
 * through the ContentResolver instead of the database, and the nested helper class owns table
 * creation and upgrades.
 */
package com.sellelin.sellelin.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

public class SellelinProvider extends ContentProvider {

    /**
     * Match codes returned by mUriMatcher: the whole history table, or one row whose _ID ends the
     * URI.
     */
    private static final int HISTORY_LIST = 101;
    private static final int HISTORY_ID = 102;
    private final UriMatcher mUriMatcher = createUriMatcher();
    private SellelinProviderDBHelper mOpenHelper;

    /**
     * Passing a null selection to the list URI deletes every row in the table.
     */
    public static void deleteCachedScans(Context context) {
        context.getContentResolver().delete(SellelinProviderDataContract.CONTENT_URI, null, null);
    }

    /**
     * Returns rows with the given scan id, newest first by _ID. Because the scan id column is
     * declared NOT NULL, a null id matches no rows.
     */
    public static Cursor retrieveScansCursor(Context context, String id) {
        String[] columns = {
                SellelinProviderDataContract.COLUMN_SCAN_ID,
                SellelinProviderDataContract.COLUMN_JSON_SELLELIN_SCAN
        };
        // The id is bound as an argument instead of being pasted into the SQL.
        String selection = SellelinProviderDataContract.COLUMN_SCAN_ID + (id != null ? "=?" : " IS NULL");
        String[] selectionArgs = id != null ? new String[]{id} : null;
        return context.getContentResolver().query(
                SellelinProviderDataContract.CONTENT_URI,
                columns,
                selection,
                selectionArgs,
                SellelinProviderDataContract._ID + " DESC"
        );
    }

    @Override
    public boolean onCreate() {
        // Creating the helper does not open the database. It is opened on the first
        // getWritableDatabase call in a query or write.
        mOpenHelper = new SellelinProviderDBHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        Cursor retCursor;

        switch (mUriMatcher.match(uri)) {
            // "history"
            case HISTORY_LIST: {
                // The caller's selection, arguments and sort order pass straight through to
                // SQLite.
                retCursor = db.query(
                        SellelinProviderDataContract.TABLE_NAME,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            // "history/#"
            case HISTORY_ID: {
                retCursor = db.query(
                        SellelinProviderDataContract.TABLE_NAME,
                        projection,
                        SellelinProviderDataContract._ID + " = ?",
                        new String[]{String.valueOf(ContentUris.parseId(uri))},
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Registering the cursor on the queried URI lets notifyChange calls from the write methods
        // reach it.
        retCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return retCursor;
    }

    @Override
    public String getType(Uri uri) {
        // Use the Uri Matcher to determine what kind of uri this is.
        switch (mUriMatcher.match(uri)) {
            case HISTORY_LIST:
                return SellelinProviderDataContract.CONTENT_TYPE;
            case HISTORY_ID:
                return SellelinProviderDataContract.CONTENT_ITEM_TYPE;
            default:
                throw new UnsupportedOperationException("Unknown Uri: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The URI is not matched here, so any URI inserts into the same table. Row ids under
        // AUTOINCREMENT start at 1, so a result above zero means a row was added.
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Insert the new row, will return the row number if successful.
        long _id = db.insert(SellelinProviderDataContract.TABLE_NAME, null, values);
        // Return a URI with the appended row number.
        if (_id > 0) {
            Uri returnUri = SellelinProviderDataContract.buildUri(_id);
            // Notifies the URI passed in, not the new row's URI.
            getContext().getContentResolver().notifyChange(uri, null);
            return returnUri;
        } else throw new UnsupportedOperationException("Unable to insert rows into: " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // An unmatched URI leaves this at -1, which is returned without any notification.
        int rowsDeleted = -1;
        switch (mUriMatcher.match(uri)) {
            case HISTORY_LIST:
                rowsDeleted = db.delete(
                        SellelinProviderDataContract.TABLE_NAME, selection, selectionArgs);
                break;
            case HISTORY_ID:
                // As in query, the row is the one whose _id the URI ends with.
                rowsDeleted = db.delete(
                        SellelinProviderDataContract.TABLE_NAME, SellelinProviderDataContract._ID + " = ?",
                        new String[]{String.valueOf(ContentUris.parseId(uri))});
                break;
            default:
                break;
        }
        // Open cursors on this URI are told, as after an insert.
        if (rowsDeleted > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = mUriMatcher.match(uri);
        // As in delete, an unmatched URI falls through the switch and -1 is returned.
        int rowsUpdated = -1;

        switch (match) {
            case HISTORY_LIST:
                rowsUpdated = db.update(
                        SellelinProviderDataContract.TABLE_NAME, values, selection, selectionArgs
                );
                break;
            case HISTORY_ID:
                rowsUpdated = db.update(
                        SellelinProviderDataContract.TABLE_NAME, values, SellelinProviderDataContract._ID + " = ?",
                        new String[]{String.valueOf(ContentUris.parseId(uri))}
                );
                break;
        }
        if (rowsUpdated > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }

    public UriMatcher createUriMatcher() {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(SellelinProviderDataContract.AUTHORITY, SellelinProviderDataContract.PATH_HISTORY, HISTORY_LIST);
        // The # wildcard matches only a numeric segment, so history/abc gets NO_MATCH and makes
        // query and getType throw.
        uriMatcher.addURI(SellelinProviderDataContract.AUTHORITY, SellelinProviderDataContract.PATH_HISTORY + "/#", HISTORY_ID);
        return uriMatcher;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int rowsAdded = 0;
        switch (mUriMatcher.match(uri)) {
            case HISTORY_LIST:
                // One transaction commits all rows together. If an insert throws, endTransaction
                // runs without the success mark and every row from this call is rolled back.
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert(SellelinProviderDataContract.TABLE_NAME, null, value);
                        // Counts only rows actually added. A row whose JSON duplicates an existing
                        // one is dropped by the table's conflict rule and is not counted.
                        if (_id != -1) {
                            rowsAdded++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // Notifies once per batch, even when no row was added.
                getContext().getContentResolver().notifyChange(uri, null);
                return rowsAdded;
            default:
                // Other URIs fall back to the base implementation, which inserts the values one by
                // one.
                return super.bulkInsert(uri, values);
        }
    }

    @Override
    public void shutdown() {
        mOpenHelper.close();
        super.shutdown();
    }

    public static final class SellelinProviderDataContract implements BaseColumns {

        public static final String COLUMN_SCAN_ID = "sellelin_scan_id";
        public static final String COLUMN_JSON_SELLELIN_SCAN = "json_sellelin_scan";

        /**
         * Cursor indexes by the table's column order (_ID, scan id, JSON). They do not fit the
         * two-column projections used by retrieveScansCursor and getProjection, where the scan id
         * is at 0 and the JSON at 1.
         */
        public static final int COLUMN_PROVIDER_DB_ID = 0;
        public static final int COLUMN_PROVIDER_SCAN_ID = 1;
        public static final int COLUMN_PROVIDER_SCAN_JSON_STRING = 2;

        public static final String TABLE_NAME = "sellelin_scans";
        public static final String AUTHORITY = "com.sellelin.sellelin";
        public static final String PATH_HISTORY = "history";
        public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);
        public static final String strContent = BASE_CONTENT_URI + "/" + PATH_HISTORY;
        public static final Uri CONTENT_URI = Uri.parse(strContent);
        /**
         * The MIME type strings embed the full content URI followed by the path again.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + CONTENT_URI + "/" + PATH_HISTORY;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/" + CONTENT_URI + "/" + PATH_HISTORY;

        public static Uri buildUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public String[] getProjection() {
            String[] SELLELIN_SCAN_PROVIDER_DB_PROJECTION = {
                    COLUMN_SCAN_ID,
                    COLUMN_JSON_SELLELIN_SCAN
            };
            return SELLELIN_SCAN_PROVIDER_DB_PROJECTION;
        }

    }

    public static class SellelinProviderDBHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "history.db";
        /**
         * Raising this number makes onUpgrade run on devices that have an older version of the
         * database.
         */
        private static final int DATABASE_VERSION = 5;
        public SellelinProviderDBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The UNIQUE rule on the JSON column with ON CONFLICT IGNORE makes an insert of an
            // already stored scan do nothing instead of failing.
            String createScansTable =
                    "CREATE TABLE " + SellelinProviderDataContract.TABLE_NAME + " ("+
                            SellelinProviderDataContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            SellelinProviderDataContract.COLUMN_SCAN_ID +" TEXT NOT NULL, " +
                            SellelinProviderDataContract.COLUMN_JSON_SELLELIN_SCAN + " TEXT NOT NULL, " +
                            "UNIQUE("+ SellelinProviderDataContract.COLUMN_JSON_SELLELIN_SCAN +") ON CONFLICT IGNORE" +
                            ");";
            db.execSQL(createScansTable);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading drops the table and every stored scan, then recreates the table empty.
            db.execSQL("DROP TABLE IF EXISTS " + SellelinProviderDataContract.TABLE_NAME);
            onCreate(db);
        }
    }
}
