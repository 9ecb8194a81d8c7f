/*
 * Shares the session timeout through a content provider, so it can be read or set by URI. Only the
 * path SESSION_TIMEOUT under the package-derived authority matches. For that path, query returns a
 * one-row, one-column cursor holding GoDoughApp's current value, and insert stores the
 * SESSION_TIMEOUT long from the values. Any other URI gets null, and delete and update change
 * nothing and return 0.
 */
package com.telvatra.godough.core.session;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.telvatra.godough.core.GoDoughApp;

public class SessionTimeoutProvider extends ContentProvider {
    /**
     * The authority is the package name plus .SessionTimeoutProvider, so each app package gets its
     * own.
     */
    public static String getAuthority() {
        return GoDoughApp.getAppContext().getPackageName()+".SessionTimeoutProvider";
    }

    /**
     * A new matcher is built on every call; code 1 is its only match, and both query and insert
     * test for it.
     */
    private UriMatcher createUriMatcher() {
        String authority = getAuthority() + "/SESSION_TIMEOUT";
        Uri authorityUri = Uri.parse(authority);

        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(getAuthority(), "SESSION_TIMEOUT", 1);
        return uriMatcher;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (createUriMatcher().match(uri) == 1) {
            MatrixCursor matrixCursor = new MatrixCursor(new String[] {"SESSION_TIMEOUT"}, 1);
            matrixCursor.addRow(new Long[] {GoDoughApp.getSessionTimeout()});
            return new CursorWrapper(matrixCursor);
        } else {
            return null;
        }
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        if (createUriMatcher().match(uri) == 1) {
            GoDoughApp.setSessionTimeout(values.getAsLong("SESSION_TIMEOUT"));
            return uri;
        } else {
            return null;
        }
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
