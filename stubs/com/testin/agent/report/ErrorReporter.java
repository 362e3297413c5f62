// Stand-in for the Testin agent's ErrorReporter (crash-report SDK, not served by the registry; the
// repo holds only its db classes). The agent's own internal errors are written to Android's log; they
// are not sent to Testin's server.
package com.testin.agent.report;

import android.util.Log;

public class ErrorReporter {

    public static void report(Throwable e) {
        Log.w("TestinAgent", "agent error", e);
    }
}
