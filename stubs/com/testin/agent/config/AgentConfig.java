// Stand-in for the Testin agent's AgentConfig (crash-report SDK, not served by the registry). The
// limits the agent's stores trim to; the server-sent settings of the real agent are not fetched, so
// these are the agent's local limits.
package com.testin.agent.config;

import android.content.Context;

public class AgentConfig {

    /** Most tag-11 crash rows (counted with their repeats) kept before the oldest are dropped. */
    private static final int CRASH_LIMIT = 50;
    /** Most tag-10 crash rows kept, and upload tries of a crash row. */
    private static final int CRASH_RECORD_LIMIT = 10;
    /** Upload tries of a start row before it is dropped. */
    private static final int START_UPLOAD_LIMIT = 5;

    public static int getCrashLimit(Context context) {
        return CRASH_LIMIT;
    }

    public static int getCrashRecordLimit(Context context) {
        return CRASH_RECORD_LIMIT;
    }

    public static int getStartUploadLimit(Context context) {
        return START_UPLOAD_LIMIT;
    }
}
