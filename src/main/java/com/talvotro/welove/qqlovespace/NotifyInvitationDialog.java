/*
 * Dialog fragment that asks the user to invite their partner. It inflates a layout, fills two
 * texts with a pronoun picked from the peer's gender, and wires three buttons. Invite dismisses
 * and shares a link to QQ, help dismisses and opens a web page, and close dismisses, reports true
 * to an optional listener and sends an analytics report. setPeerGender takes effect only if called
 * before the dialog is created; the listener is read when close is clicked and dropped in
 * onDestroy.
 */
package com.talvotro.welove.qqlovespace;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.dialog.BooleanResultListener;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

public class NotifyInvitationDialog extends DialogFragment {
    private static final String TAG = NotifyInvitationDialog.class.getSimpleName();

    /**
     * 1 selects the male pronoun and 0 the female one; any other value keeps the male default.
     */
    private int peerGender = 1;

    private String problemUrl = "http://pages-test.app.example/invite/problem";

    private BooleanResultListener listener;

    /**
     * Holds the inflated layout's views; ButterKnife.bind locates the binding class named after
     * this holder, so the fields are set before the constructor returns.
     */
    static class ViewHolder {
        @BindView(R.id.iv_invitation_dialog) ImageView ivInvitationDialog;
        @BindView(R.id.tv_invitation_tip_content) TextView tvInvitationTipContent;
        @BindView(R.id.tv_invite_peer) TextView tvInvitePeer;
        @BindView(R.id.iv_close_invitation_dialog) ImageView ivCloseInvitationDialog;
        @BindView(R.id.i_have_problem) ImageButton haveProblem;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void setPeerGender(int peerGender) {
        this.peerGender = peerGender;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        // Inflated without a parent because setContentView below makes the dialog the container.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.notify_invitation_dialog_layout, null);
        final ViewHolder viewHolder = new ViewHolder(dialogView);

        // The male text is assigned up front, so a gender outside 0 and 1 still gets a pronoun;
        // peerGender 2 shows the male form.
        String genderText = ResourceUtil.getStr(R.string.str_male_ta);
        if (peerGender == 1) {
            genderText = ResourceUtil.getStr(R.string.str_male_ta);
        } else if(peerGender == 0) {
            genderText = ResourceUtil.getStr(R.string.str_female_ta);
        }
        // Both resources are format templates whose placeholder takes the pronoun.
        viewHolder.tvInvitationTipContent.setText(String.format(ResourceUtil.getStr(R.string.qq_invite_invitation_dialog_content_top), genderText));
        viewHolder.tvInvitePeer.setText(String.format(ResourceUtil.getStr(R.string.invited_peer_now), genderText));
        viewHolder.tvInvitePeer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotifyInvitationDialog.this.dismiss();
                shareInvitation();
            }
        });

        viewHolder. haveProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotifyInvitationDialog.this.dismiss();
                // Page address, title and toolbar style go to the web view activity as extras
                // under these keys.
                Intent intent = new Intent(getActivity(), CommonWebviewActivity.class);
                intent.putExtra("WEB_URL", problemUrl);
                intent.putExtra("TITLE", ResourceUtil.getStr(R.string.title_have_problem));
                intent.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_RED_TOOBAR);
                startActivity(intent);
            }
        });

        viewHolder.ivCloseInvitationDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotifyInvitationDialog.this.dismiss();
                // The listener is optional; when it is null only the callback is skipped and the
                // report below still runs.
                if(listener != null){
                    listener.onResult(true);
                }
                reportInvitation(6, 60021);
            }
        });


        dialog.setContentView(dialogView);
        // Touches outside the window do not close it, so the user leaves through a button or back.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Builds an invite link carrying the current user's id as a query parameter and passes title,
     * description, link and icon to the share manager for QQ.
     */
    private void shareInvitation() {
        long uid = UserSpaceData.getInstance().getCurUserId();
        String title = ResourceUtil.getStr(R.string.love_space_nofity_qq_1);
        String desc = ResourceUtil.getStr(R.string.love_space_nofity_qq_2);
        String url = "http://pages.app.example/invite/notify?userId="+uid;
        String icon = "https://img.app.example/static/images/share/group.png";
        ShareManager.getInstance().shareWebToQQ(getActivity(), title, desc, url, icon, "100", 19);

    }

    /**
     * Uses the class's simple name as the fragment tag.
     */
    public void showDialog(FragmentManager fragmentManager) {
        super.show(fragmentManager, TAG);
    }

    /**
     * Makes a new API client for each report; nothing is kept between calls.
     */
    private void reportInvitation(int action, int event){
        ApiClient client = new ApiClient();
        client.reportAnalyst(action, event);
    }

    public void setListener(BooleanResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        WeloveLog.debug(TAG, "Dialog dismissed");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the listener stops the destroyed fragment from keeping it reachable.
        if(listener != null) {
            listener = null;
        }
    }
}
