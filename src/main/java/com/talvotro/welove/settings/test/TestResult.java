/*
 * Mutable holder for one row of the environment test: a status code (0 pending, 1 ok, 2 error) and
 * its description, as drawn by TestResultAdapter.
 */
package com.talvotro.welove.settings.test;

/**
 * One line of the mobile environment test: status 0 pending, 1 ok, 2 error.
 */
public class TestResult {

    private int status;
    private String description;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
