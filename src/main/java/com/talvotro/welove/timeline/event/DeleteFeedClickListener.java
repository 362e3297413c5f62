/*
 * Deletes one timeline feed item after the user confirms a dialog. A feed with a server id is
 * deleted through TimeLineDataManager while a progress dialog shows, and the adapter changes only
 * when the result callback arrives. A feed with no server id is deleted from the local DAO by
 * client id, and the adapter changes at once. Both paths remove the adapter row, pass the date
 * label on to the next row, then refresh the fragment.
 */
package com.talvotro.welove.timeline.event;

import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.model.receive.timeline.DeleteFeedReceive;
import com.talvotro.welove.timeline.TimelineFeedAdapter;
import com.talvotro.welove.timeline.TimelineFeedListData;
import com.talvotro.welove.timeline.TimelineFragment;
import com.talvotro.welove.timeline.data.TimeLineDataManager;
import com.talvotro.welove.timeline.data.dao.TimeLineDao;
import com.talvotro.welove.timeline.data.interfaces.TimeLineDataFlushListener;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.SimpleProgressDialog;

/**
 * Click listener that deletes a timeline feed after confirmation
 *
 *
 */
public class DeleteFeedClickListener implements View.OnClickListener {

    private TimelineFragment fragment;
    /**
     * Adapter index of the feed, fixed when the listener is built and used again when the user
     * confirms.
     */
    private int position;
    /**
     * Built lazily on the first remote delete and reused after that.
     */
    private SimpleProgressDialog loadingDialog;

    public DeleteFeedClickListener(TimelineFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        SimpleConfirmDialogFragment mDialog = new SimpleConfirmDialogFragment();
        mDialog.setContext(fragment.getResources().getString(R.string.delete_timeline_feed_dialog_title));
        mDialog.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(Object obj,int requestCode) {
                // Id, client id and date flag are read before any removal, because the row at
                // position changes once the item is removed.
                TimelineFeedListData.FeedItem feedItem = fragment.getFeedListData().getFeedItem(position);
                final TimelineFeedAdapter adapter = fragment.getFeedAdapter();
                long serverId = feedItem.getFeedId();
                final String clientId = feedItem.getClientId();
                final boolean showDate = feedItem.isShowDate();
                // A serverId of zero or less means the feed is only stored locally.
                if(serverId > 0){
                    TimeLineDataManager dataManager = new TimeLineDataManager();
                    dataManager.deleteTimeLineFeed(serverId, new TimeLineDataFlushListener<DeleteFeedReceive>() {
                        @Override
                        public void receive(int requestCode,DeleteFeedReceive receive) {
                            handleDeleteResult(requestCode,receive);
                        }

                        public void handleDeleteResult(int requestCode, DeleteFeedReceive receive) {
                            // A requestCode of 1 is treated as success. Any other code goes to
                            // TimeLineDataManager.handleError with the delete-failed message, and
                            // the list is left as it was.
                            if(requestCode == 1){
                                if(adapter != null){
                                    adapter.removeFeedItem(position);
                                }

                                markItemDeleted(position,showDate);
                                dismissLoadingDialog();
                                fragment.notifyAdapterChanged();
                            }
                            else{
                                TimeLineDataManager.handleError(requestCode, receive, R.string.delete_failed,fragment.getActivity(),"deleteTimeLineFeed");
                                dismissLoadingDialog();

                            }
                        }
                    });
                    // Called after the request is issued. The dialog is dismissed on both the
                    // success path and the error path.
                    showLoadingDialog();
                }
                else{
                    // The local path shows no progress dialog and does not wait for a result.
                    TimeLineDao dao = new TimeLineDao();
                    dao.deleteFeedWithoutComments(clientId);
                    if(adapter != null){
                        adapter.removeFeedItem(position);
                    }
                    markItemDeleted(position,showDate);
                    fragment.notifyAdapterChanged();
                }

            }

            @Override
            public void onCancel(Object obj, int requestCode) {

            }
        });

        mDialog.showDialog(fragment.getFragmentManager());
    }

    /**
     * if the deleted feed showed the date, the feed now at its position shows it instead
     */
    private void markItemDeleted(int position,boolean showDate){
        // After removal, the following item sits at position. For example, deleting index 3 of 5
        // leaves 4 items, so index 3 now holds what was index 4 and takes the date label. Deleting
        // the last item makes position equal the count, so nothing changes.
        if (position < fragment.getFeedAdapter().getItemCount() && showDate) {
            TimelineFeedListData.FeedItem item = fragment.getFeedAdapter().getFeedItem(position);
            if (!item.isShowDate()) {
                item.setShowDate(true);
            }
        }
    }



    private void createLoadingDialog() {
        // Cancelable, so the user can close it before the delete finishes.
        loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(
                fragment.getActivity())
                .setMessage(ResourceUtil.getStr(R.string.deleting))
                .setCancelable(true).build();
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // Null check covers the case where no dialog was ever created.
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
    }
}
