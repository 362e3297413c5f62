// Stand-in for vivo push (com.vivo.push, not served by the registry; the push service of vivo phones
// can't be reached here).
package com.vivo.push.util;

public class VivoPushException extends Exception {

    public VivoPushException(String message) {
        super(message);
    }
}
