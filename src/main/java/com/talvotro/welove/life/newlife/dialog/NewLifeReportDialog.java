/*
 * Builds the report sheet in code and sends the chosen reason to the server. The host sets the
 * feed and item ids before showing it. onSaveInstanceState writes them to the Bundle and
 * onCreateDialog reads them back, so a recreated dialog reports the same target. Tapping a reason
 * hands it to report, which fills a ReportReq and submits it through RequestExecutor. The dialog
 * then closes at once, without waiting for the reply.
 */
package com.talvotro.welove.life.newlife.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.tools.ResourceUtil;

import rx.Observable;

/**
 * 举报社区的帖子或回复：选一个理由后提交。itemId 为被举报的回复（举报帖子本身时为 0）。
 */
public class NewLifeReportDialog extends DialogFragment {

    /**
     * Each entry is both the row label and the reason string sent to the server, so renaming a
     * label changes the submitted value.
     */
    private static final String[] REASONS = {"垃圾广告", "色情低俗", "人身攻击", "违法信息", "其他"};

    /**
     * 由调用方记录这次长按的选择：false 为举报，true 为删除自己的回复。
     */
    public static boolean deleteOwnReply;

    /**
     * Both ids stay zero if the setters are never called and there is no saved state to restore.
     */
    private long feedId;
    private long itemId;

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("feedId", feedId);
        outState.putLong("itemId", itemId);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The ids are restored only when the dialog is being recreated. On first creation the
        // values from the setters are kept.
        if (savedInstanceState != null) {
            feedId = savedInstanceState.getLong("feedId");
            itemId = savedInstanceState.getLong("itemId");
        }
        Dialog dialog = new Dialog(requireContext());
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // 48 density-independent pixels converted to pixels; at density 2.0 this gives 96 px. The
        // title and every reason row share this height.
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        TextView title = new TextView(requireContext());
        title.setText("举报");
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.parseColor("#999999"));
        content.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        for (final String reason : REASONS) {
            TextView item = new TextView(requireContext());
            item.setText(reason);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setTextColor(Color.parseColor("#333333"));
            // The lambda captures this row's reason. The request is submitted before dismissing,
            // and dismissAllowingStateLoss lets the close go ahead even after the host has saved
            // its state.
            item.setOnClickListener(v -> {
                report(requireContext(), reason);
                dismissAllowingStateLoss();
            });
            content.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        dialog.setContentView(content);
        return dialog;
    }

    /**
     * Only onNext is overridden, so the toast shows when a response item arrives; every other
     * outcome is left to ApiSubscriber's own handling.
     */
    private void report(Context context, String reason) {
        ReportReq req = new ReportReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                ResourceUtil.showMsg("举报成功");
            }
        }, context);
        req.feedId = feedId;
        // The dialog's itemId is sent under the request's commentId field.
        req.commentId = itemId;
        req.reason = reason;
        RequestExecutor.getInstance().submit(req);
    }

    /** 举报请求。 */
    static class ReportReq extends BaseRequest {
        long feedId;
        long commentId;
        String reason;

        ReportReq(ApiSubscriber subscriber, Context context) {
            super(subscriber, context);
            // The request runs with no progress indicator, can be cancelled and has caching turned
            // off.
            setShowProgress(false);
            setCancel(true);
            setCache(false);
        }

        @Override
        public Observable getObservable() {
            // The fields are read only when this is called, which is why report fills them before
            // calling submit.
            return RetrofitFactory.getRetrofit().create(NewLifeService.class).reportPost(feedId, commentId, reason);
        }
    }
}
