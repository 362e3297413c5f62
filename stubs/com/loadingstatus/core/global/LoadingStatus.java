// The loading-status library (Gloading, not served by the registry) under the package name
// com.loadingstatus.core.global that the application uses to set the adapter of every status view.
package com.loadingstatus.core.global;

import com.billy.android.loading.Gloading;

public class LoadingStatus {

    public static void initDefault(Gloading.Adapter adapter) {
        Gloading.initDefault(adapter);
    }
}
