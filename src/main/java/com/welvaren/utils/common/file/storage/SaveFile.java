/*
 * Immutable pair of a created file's absolute path and the Uri built for it, as returned by
 * SaveFileBuilder.build.
 */
package com.welvaren.utils.common.file.storage;

import android.net.Uri;

/**
 * A created file and the Uri other apps may write it through.
 */
public class SaveFile {

    private final String mPath;
    private final Uri mUri;

    public SaveFile(String path, Uri uri) {
        mPath = path;
        mUri = uri;
    }

    public String getPath() {
        return mPath;
    }

    public Uri getUri() {
        return mUri;
    }
}
