// Replacement for Intel INDE Media for Mobile (org.m4m, not served by the registry). Makes the platform objects a composition uses.
package org.m4m.android;

import android.content.Context;

import org.m4m.IEglUtil;

public class AndroidMediaObjectFactory {

    private final IEglUtil eglUtil = new IEglUtil() {
    };

    /**
     * The context is ignored, unlike in the library's factory.
     */
    public AndroidMediaObjectFactory(Context context) {
    }

    public IEglUtil getEglUtil() {
        return eglUtil;
    }
}
