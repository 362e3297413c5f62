/*
 * Serializable holder for a list of integer op codes, read and replaced as a whole through its
 * getter and setter.
 */
package com.talvotro.welove.life.newlife.bean;

import java.io.Serializable;
import java.util.List;

public class AdminOpCodes implements Serializable {

    private List<Integer> opCodes;

    public List<Integer> getOpCodes() {
        return opCodes;
    }

    public void setOpCodes(List<Integer> opCodes) {
        this.opCodes = opCodes;
    }
}
