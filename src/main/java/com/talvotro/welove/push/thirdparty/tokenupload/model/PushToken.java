/*
 * Serializable value object pairing an integer type with a token string. Two instances are equal
 * when their types match and their tokens are either both null or equal strings, and hashCode
 * combines the same two fields, so equal objects hash alike.
 */
package com.talvotro.welove.push.thirdparty.tokenupload.model;

import java.io.Serializable;

/**
 * Token and type together identify a push registration. equals and hashCode are both overridden.
 */
public class PushToken implements Serializable {
    private int type;
    private String token;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PushToken)) {
            return false;
        }

        PushToken other = (PushToken) obj;
        // A null token matches only another null token; a non-null token is compared with
        // String.equals.
        boolean isTokenEmpty = (this.token == null && other.token == null);
        boolean isTokenEqual = isTokenEmpty || (this.token != null && this.token.equals(other.token));

        return isTokenEqual && this.type == other.type;
    }

    @Override
    public int hashCode() {
        // Example: type 2 with a null token hashes to 31 * 2 + 0 = 62.
        return 31 * type + (token != null ? token.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "PushToken{" +
                "type=" + type +
                ", token='" + token + '\'' +
                '}';
    }
}
