// Replacement for Gloading (com.billy.android.loading, a loading-status library not served by the
// registry). wrap puts a view into a frame; the holder then shows the status view that the adapter
// makes for each status (loading, loaded, failed with retry, empty) over the content, reusing one view
// per status. The adapter is set once with initDefault.
package com.billy.android.loading;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Gloading {

    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOAD_SUCCESS = 2;
    public static final int STATUS_LOAD_FAILED = 3;
    public static final int STATUS_EMPTY_DATA = 4;

    /** Makes (or updates convertView as) the view of a status. */
    public interface Adapter {
        View getView(Holder holder, View convertView, int status);
    }

    private static volatile Gloading defaultInstance;

    private final Adapter adapter;

    private Gloading(Adapter adapter) {
        this.adapter = adapter;
    }

    public static void initDefault(Adapter adapter) {
        defaultInstance = new Gloading(adapter);
    }

    public static Gloading getDefault() {
        if (defaultInstance == null) {
            throw new IllegalStateException("Gloading.initDefault was not called");
        }
        return defaultInstance;
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public Holder wrap(View view) {
        return new Holder(adapter, view.getContext(), wrapperOf(view));
    }

    /** A frame holding the view, put in the view's place in its parent when it has one. */
    public static ViewGroup wrapperOf(View view) {
        FrameLayout wrapper = new FrameLayout(view.getContext());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(view);
            parent.removeViewAt(index);
            parent.addView(wrapper, index, params);
        } else if (params != null) {
            wrapper.setLayoutParams(params);
        }
        wrapper.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return wrapper;
    }

    public static class Holder {
        private final Adapter adapter;
        private final Context context;
        private final ViewGroup wrapper;
        private final SparseArray<View> statusViews = new SparseArray<>();
        private Runnable retryTask;
        private Object data;
        private View shown;

        public Holder(Adapter adapter, Context context, ViewGroup wrapper) {
            this.adapter = adapter;
            this.context = context;
            this.wrapper = wrapper;
        }

        public Holder withRetry(Runnable retryTask) {
            this.retryTask = retryTask;
            return this;
        }

        /** Data the adapter may read (getData) when it makes the status views. */
        public Holder withData(Object data) {
            this.data = data;
            return this;
        }

        public void showLoading() {
            showLoadingStatus(STATUS_LOADING);
        }

        public void showLoadSuccess() {
            showLoadingStatus(STATUS_LOAD_SUCCESS);
        }

        public void showLoadFailed() {
            showLoadingStatus(STATUS_LOAD_FAILED);
        }

        public void showEmpty() {
            showLoadingStatus(STATUS_EMPTY_DATA);
        }

        public void showLoadingStatus(int status) {
            View convertView = statusViews.get(status);
            View view = adapter.getView(this, convertView, status);
            if (view == null) {
                return;
            }
            statusViews.put(status, view);
            if (shown != view) {
                if (shown != null) {
                    wrapper.removeView(shown);
                }
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                wrapper.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                shown = view;
            }
        }

        public Context getContext() {
            return context;
        }

        public ViewGroup getWrapper() {
            return wrapper;
        }

        public Runnable getRetryTask() {
            return retryTask;
        }

        public Object getData() {
            return data;
        }
    }
}
