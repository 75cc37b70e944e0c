/*
 * Checked exception thrown when a file for saving cannot be made, optionally carrying the
 * underlying cause.
 */
package com.welvaren.utils.common.error.file;

/**
 * A file to save could not be created.
 */
public class StorageException extends Exception {

    public StorageException(String message) {
        super(message);
    }

    public StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
