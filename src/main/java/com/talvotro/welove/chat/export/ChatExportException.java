/*
 * Checked exception for setup failures of chat export and import, carrying a message and
 * optionally the underlying cause.
 */
package com.talvotro.welove.chat.export;

/**
 * Raised when the chat record export or import cannot be prepared, for instance when its working
 * directory cannot be created.
 */
public class ChatExportException extends Exception {

    public ChatExportException(String message) {
        super(message);
    }

    public ChatExportException(String message, Throwable cause) {
        super(message, cause);
    }
}
