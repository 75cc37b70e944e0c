/*
 * Holds a context, path and type until build, which makes sure a file exists at the path and
 * appends the type as an extension when the path's extension differs. build then returns the
 * absolute path with a Uri from FileChecker.getFileUri, and reports every failure as a
 * StorageException.
 */
package com.welvaren.utils.common.file.storage;

import android.content.Context;

import com.welvaren.utils.common.error.file.StorageException;
import com.welvaren.utils.common.file.FileChecker;

import java.io.File;

/**
 * Creates an empty file at the path, with the extension of the given type.
 */
public class SaveFileBuilder {

    private final Context mContext;
    private final String mPath;
    private final String mType;

    private SaveFileBuilder(Context context, String path, String type) {
        mContext = context;
        mPath = path;
        mType = type;
    }

    public static SaveFileBuilder create(Context context, String path, String type) {
        return new SaveFileBuilder(context, path, type);
    }

    public SaveFile build() throws StorageException {
        if (mContext == null || mPath == null || mPath.length() == 0) {
            throw new StorageException("invalid path: " + mPath);
        }
        String path = mPath;
        // The comparison ignores case, so "a.JPG" with type "jpg" is kept, while "a.jpeg" with
        // "jpg" becomes "a.jpeg.jpg".
        if (!FileChecker.getFileExtension(path).equalsIgnoreCase(mType)) {
            path = path + "." + mType;
        }
        File file = new File(path);
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // An existing file is reused untouched; if the file is absent and createNewFile
            // returns false, the file could not be made.
            if (!file.exists() && !file.createNewFile()) {
                throw new StorageException("cannot create " + path);
            }
        } catch (StorageException e) {
            // Rethrown as it is so the general catch below does not wrap it a second time.
            throw e;
        } catch (Exception e) {
            throw new StorageException("cannot create " + path, e);
        }
        return new SaveFile(file.getAbsolutePath(), FileChecker.getFileUri(mContext, file));
    }
}
