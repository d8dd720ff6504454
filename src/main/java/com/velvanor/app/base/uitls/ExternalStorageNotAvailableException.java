/*
 * Checked exception for an unavailable storage location; the File constructor puts that file's
 * absolute path into the message.
 */
package com.velvanor.app.base.uitls;

import java.io.File;

public class ExternalStorageNotAvailableException extends Exception {

    private static final long serialVersionUID = 2565495154112411287L;

    public ExternalStorageNotAvailableException() {

    }

    public ExternalStorageNotAvailableException(File file) {
        super("The storage is not available, file : " + file.getAbsolutePath());
    }
}
