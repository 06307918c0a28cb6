package com.quarera.modules.providers.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * The provider of DefaultContract's authority, which the sync adapter syncs. The app keeps its
 * data in its own database, so this one holds no rows: it names the types of the contract's URIs
 * and changes nothing.
 */
public class DefaultProvider extends ContentProvider {

    private static final int ROUTE_USERS = 1;
    private static final int ROUTE_USER = 2;

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(DefaultContract.CONTENT_AUTHORITY, DefaultContract.PATH_USERS, ROUTE_USERS);
        sUriMatcher.addURI(DefaultContract.CONTENT_AUTHORITY, DefaultContract.PATH_USER, ROUTE_USER);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case ROUTE_USERS:
                return DefaultContract.User.CONTENT_TYPE;
            case ROUTE_USER:
                return DefaultContract.User.CONTENT_ITEM_TYPE;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
