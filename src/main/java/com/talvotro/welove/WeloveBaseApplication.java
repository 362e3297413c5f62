/*
 * Tinker entry class that loads patches via TinkerLoader and hands app logic to WeloveApplication.
 */
package com.talvotro.welove;

import com.tencent.tinker.loader.app.TinkerApplication;

public class WeloveBaseApplication extends TinkerApplication {

    public WeloveBaseApplication() {
        super(15, "com.talvotro.welove.WeloveApplication", "com.tencent.tinker.loader.TinkerLoader", false
        );
    }
}
