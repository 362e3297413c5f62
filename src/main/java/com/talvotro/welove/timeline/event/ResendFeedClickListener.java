/*
 * Resends a timeline feed after the user confirms a dialog. The feed to resend is read from the
 * clicked view's tag. On confirm, the feed is marked as sending in the list data and handed to
 * TimelineFeedUploadService as a one-element task list. The adapter is then refreshed to show the
 * new state.
 */
package com.talvotro.welove.timeline.event;

import android.content.Intent;
import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.timeline.TimelineFragment;
import com.talvotro.welove.timeline.feedqueue.TimelineFeedUploadService;

import java.util.ArrayList;

public class ResendFeedClickListener implements View.OnClickListener {

    private TimelineFragment fragment;

    public ResendFeedClickListener(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The view must carry a TimelineFeed under this tag id, or the cast fails.
        final TimelineFeed feed = (TimelineFeed) v.getTag(R.id.ab_timeline_feed_failure_item_id);
        fragment.resetInputBar();

        SimpleConfirmDialogFragment mDialog = new SimpleConfirmDialogFragment();
        mDialog.setContext(fragment.getResources().getString(R.string.str_resend_msg_context));
        mDialog.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(Object obj,int requestCode) {
                // 1: sending
                fragment.getFeedListData().setSendState(feed.getClientId(), 1);
                // The service takes a list of tasks, so this single feed is wrapped in a list of
                // capacity one.
                ArrayList<TimelineFeed> tasks = new ArrayList<TimelineFeed>(1);
                tasks.add(feed);

                Intent intent = new Intent(fragment.getActivity(), TimelineFeedUploadService.class);
                intent.putExtra("INTENT_EXTRA_KEY_IS_RESEND", true);
                // An ArrayList matches putExtra's Serializable overload, so the list is passed as
                // a Serializable extra.
                intent.putExtra("INTENT_EXTRA_KEY_FEED_TASKS", tasks);
                fragment.getActivity().startService(intent);

                fragment.notifyAdapterChanged();

            }

            @Override
            public void onCancel(Object obj, int requestCode) {
                        /*
                         * do nothing
                         */
            }
        });

        mDialog.showDialog(fragment.getFragmentManager());
    }

}
