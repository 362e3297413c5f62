// The loading-status library (Gloading, not served by the registry) under the package name
// com.loading.status.wrapper that some of the app's files use: the same holder as com.billy.android.loading.Gloading,
// with the adapter set once through initDefault.
package com.loading.status.wrapper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.billy.android.loading.Gloading;

public class LoadingStatus {

    private static final LoadingStatus DEFAULT = new LoadingStatus();

    public static LoadingStatus getDefault() {
        return DEFAULT;
    }

    public Holder wrap(View view) {
        return new Holder(Gloading.getDefault().getAdapter(), view.getContext(), Gloading.wrapperOf(view));
    }

    public static class Holder extends Gloading.Holder {
        Holder(Gloading.Adapter adapter, Context context, ViewGroup wrapper) {
            super(adapter, context, wrapper);
        }

        @Override
        public Holder withRetry(Runnable retryTask) {
            super.withRetry(retryTask);
            return this;
        }
    }
}
