/*
 * Opens a resend dialog when a chat feed's status icon is clicked, but only for a feed whose type
 * is neither -1 nor 4 and whose send state is 2. The dialog gets the sender id, client id and feed
 * type as arguments, plus the ChatActionListener to report back to. A fragment manager exists only
 * when the context is an RxAppCompatActivity, so with any other context a click shows nothing.
 */
package com.talvotro.welove.chat.feedmenu;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.chat.dialog.ResendMessageDialog;
import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.model.base.FeedBasic;

public class FailedIconClickListener implements View.OnClickListener {
    private Context context;
    private RxAppCompatActivity activity;
    private FragmentManager fragmentManager;
    private BaseModel model;
    private FeedBasic feedBasic;
    private ChatActionListener listener;

    public FailedIconClickListener(Context context, BaseModel model, FeedBasic feedBasic, ChatActionListener listener) {
        this.context = context;
        // Any other context leaves fragmentManager and activity null, and showResendDialog then
        // returns early.
        if (context instanceof RxAppCompatActivity) {
            RxAppCompatActivity activity = ((RxAppCompatActivity) context);
            this.fragmentManager = activity.getSupportFragmentManager();
            this.activity = activity;
        }

        this.model = model;
        this.feedBasic = feedBasic;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int feedType = model.feedType;
        int feedState = feedBasic.getSendState();
        // All three conditions must hold: a type 7 feed in send state 2 opens the dialog, while
        // type 4, type -1 or send state 1 does nothing.
        if (feedType != -1 && feedType != 4 && feedState == 2) {
            long memId = feedBasic.getUserId();
            String clientId = feedBasic.getClientId();
            showResendDialog(memId, clientId, feedType);
        }
    }

    private void showResendDialog(long memId, String clientId, int feedType) {
        if (fragmentManager == null) {
            return;
        }

        ResendMessageDialog resendDialogFragment = new ResendMessageDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", memId);
        bundle.putString("client_id", clientId);
        bundle.putInt("feed_type", feedType);
        resendDialogFragment.setArguments(bundle);
        // The listener goes to the dialog directly, not through the arguments bundle.
        resendDialogFragment.setListener(listener);

        resendDialogFragment.showDialog(fragmentManager);
    }
}
