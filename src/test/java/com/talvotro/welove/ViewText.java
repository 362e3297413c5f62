package com.talvotro.welove;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/** Finds views by their text, the way a user finds them on the screen. */
public final class ViewText {

    private ViewText() {
    }

    /** The first RecyclerView under a view, or null. */
    public static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The row of a list whose text contains part, made and bound by the list's adapter as the list
     * does when it shows the row (the plain row layouts fill the list's height, so a laid-out list
     * shows one row at a time); null when no row has it.
     */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, String part) {
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int position = 0; adapter != null && position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            if (find(holder.itemView, part) != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** The first web view under a view, or null. */
    public static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A call of a page's JS bridge "talvotro", as the page makes it. */
    public static void callBridge(WebView webView, String json) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("talvotro");
        Method call = bridge.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        call.invoke(bridge, json);
    }

    /** Calls the page's bridge as a WebView does, on a thread of its own, and waits for it. */
    public static void callBridgeOnItsThread(WebView webView, String json) throws Exception {
        Thread bridge = new Thread(() -> {
            try {
                callBridge(webView, json);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        bridge.start();
        bridge.join();
    }

    public static TextView find(View view, String part) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
