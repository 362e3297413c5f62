/*
 * Shows a one-item dialog after a long press on a feed; tapping the item copies that feed's text
 * to the clipboard and closes the dialog. The caller must set the adapter and position before
 * showing it, and both live only in fields, so if the fragment is recreated the adapter is null
 * and a tap copies nothing.
 */
package com.talvotro.welove.timeline.feedmenu;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.talvotro.welove.R;
import com.talvotro.welove.timeline.TimelineFeedAdapter;
import com.talvotro.welove.timeline.TimelineFeedListData;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * 长按时光轴动态弹出的菜单：复制这条动态的文字。
 */
public class FeedCopyDialog extends DialogFragment {

    private TimelineFeedAdapter feedList;
    /**
     * Stays 0 if setPosition is never called, so the first item would be copied.
     */
    private int position;

    public void setFeedList(TimelineFeedAdapter feedList) {
        this.feedList = feedList;
    }

    /** 动态在列表里的位置。 */
    public void setPosition(int position) {
        this.position = position;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.DialogStyle);
        TextView copy = new TextView(requireContext());
        copy.setText(ResourceUtil.getStr(R.string.ab_chat_feed_text_copy));
        copy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        copy.setTextColor(Color.parseColor("#333333"));
        copy.setBackgroundColor(Color.WHITE);
        copy.setGravity(Gravity.CENTER);
        // 16 dp in pixels: at density 2.0 this is 32, giving 96 px left and right and 32 px top
        // and bottom.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        copy.setPadding(padding * 3, padding, padding * 3, padding);
        // Copies first, then dismisses; dismissAllowingStateLoss still closes the dialog after the
        // host has saved its state, where dismiss would throw.
        copy.setOnClickListener(v -> {
            copyFeedText();
            dismissAllowingStateLoss();
        });
        dialog.setContentView(copy, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A tap outside closes the dialog without copying.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private void copyFeedText() {
        // Guards against a missing adapter or a position that no longer fits, e.g. when the list
        // shrank after the dialog opened; nothing is copied and no message shows.
        if (feedList == null || position < 0 || position >= feedList.getItemCount()) {
            return;
        }
        String text = feedText(feedList.getFeedItem(position));
        // Null or empty text, including from item types feedText does not know, copies nothing, so
        // the success message follows only real text.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The success message shows only when the clipboard service exists and the clip was set.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("feed", text));
            ResourceUtil.showMsg(R.string.str_feed_opt_copy_succ_info);
        }
    }

    /**
     * Chooses the text by the item's runtime type, checked in this order: a text feed's text, a
     * text-count feed's name, a photos feed's title, an extra item's title; any other type, or
     * null, gives null.
     */
    private static String feedText(TimelineFeedListData.FeedItem item) {
        if (item instanceof TimelineFeedListData.TextFeedItem) {
            return ((TimelineFeedListData.TextFeedItem) item).getText();
        } else if (item instanceof TimelineFeedListData.TextCountFeedItem) {
            return ((TimelineFeedListData.TextCountFeedItem) item).getName();
        } else if (item instanceof TimelineFeedListData.PhotosFeedItem) {
            return ((TimelineFeedListData.PhotosFeedItem) item).getTitle();
        } else if (item instanceof TimelineFeedListData.FeedItemExtra) {
            return ((TimelineFeedListData.FeedItemExtra) item).getTitle();
        }
        return null;
    }
}
