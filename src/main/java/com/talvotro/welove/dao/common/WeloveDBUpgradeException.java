/*
 * Unchecked, so a step can throw it from IWeloveDBEvolution.evolution, which declares no
 * exceptions.
 */
package com.talvotro.welove.dao.common;

/**
 * An upgrade step cannot run now (for instance without a love space id); thrown out of the open
 * helper, it leaves the version unchanged so that the step runs again on the next open.
 */
public class WeloveDBUpgradeException extends RuntimeException {
    public WeloveDBUpgradeException(String message) {
        super(message);
    }
}
