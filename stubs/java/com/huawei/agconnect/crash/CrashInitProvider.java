// Stand-in for the start of the AppGallery Connect crash SDK, which begins with the app's process
// (a provider in the manifest, created before any activity): it installs the crash handler
// (crash.upload.CrashHandler) and runs one upload of the reports stored by earlier starts
// (crash.upload.Uploader.UploadTask) on the upload thread.
package com.huawei.agconnect.crash;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import crash.upload.CrashHandler;
import crash.upload.Uploader;

public class CrashInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        CrashHandler.install(getContext());
        Uploader.instance.handler.post(new Uploader.UploadTask(getContext()));
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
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
