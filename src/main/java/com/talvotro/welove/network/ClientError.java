/*
 * Volley error that stores an integer code and a message set after construction; the class has no
 * getters for either.
 */
package com.talvotro.welove.network;

import com.android.volley.VolleyError;

public class ClientError extends VolleyError {
    private int errorCode;
    private String message;

    public ClientError(int code) {
        this.errorCode = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
