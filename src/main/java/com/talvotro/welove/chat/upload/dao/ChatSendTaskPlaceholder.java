/*
 * An empty class with no fields or methods.
 */
package com.talvotro.welove.chat.upload.dao;

public class ChatSendTaskPlaceholder {
}
