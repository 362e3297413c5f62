/*
 * A confirm dialog that resends one failed chat message by handing its client id to a send-queue
 * service. onCreateDialog reads the user id, client id and feed type from the arguments and sets
 * the dialog text. onConfirm starts either the media queue or the message queue service with a
 * resend action. If a ChatActionListener was set, it then tells it to mark the item as sending and
 * redraw its row. Cancel does nothing.
 */
package com.talvotro.welove.chat.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.feedmenu.ChatActionListener;
import com.talvotro.welove.chat.upload.service.ChatMediaSendQueueService;
import com.talvotro.welove.chat.upload.service.ChatMessageSendQueueService;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * 重发消息Dialog
 */
public class ResendMessageDialog extends SimpleConfirmDialogFragment implements SimpleConfirmDialogFragment.ConfirmListener{

    private ChatActionListener chatActionListener;
    private String clientId;
    private int feedType;
    private long userId;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Title and content are set before super.onCreateDialog builds the dialog. Without
        // arguments neither is set, clientId stays null and feedType stays 0, so a confirm would
        // take the non-media branch.
        if (getArguments() != null) {
            userId = getArguments().getLong("user_id");
            clientId = getArguments().getString("client_id");
            feedType = getArguments().getInt("feed_type");

            setTitle(ResourceUtil.getStr(R.string.str_resend_msg_title));
            setContext(ResourceUtil.getStr(R.string.str_resend_msg_context));

            // The dialog registers itself as its own confirm listener, so this also sets
            // this.chatActionListener to null.
            setListener(this);
        }

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onConfirm(Object context, int tag) {

        // Only types 8 and 28 go to the media queue. For example, a type 7 message goes through
        // ChatMessageSendQueueService with the chat resend action.
        if(feedType == 8 || feedType==28){ //图片和视频
            Intent chatMessageQueueIntent = new Intent(getActivity(), ChatMediaSendQueueService.class);
            chatMessageQueueIntent.setAction("com.talvotro.welove.chat.media.upload.service.resend.chat");
            chatMessageQueueIntent.putExtra("INTENT_EXTRA_KEY_CHAT_MEDIA_RESEND_CID", clientId);
            // getActivity() must still return the host activity when confirm fires, since both
            // branches start the service from it.
            getActivity().startService(chatMessageQueueIntent);

        }else{ //其他类型的消息
            Intent chatMessageQueueIntent = new Intent(getActivity(), ChatMessageSendQueueService.class);
            chatMessageQueueIntent.setAction("com.talvotro.welove.chat.upload.service.resend.chat");
            chatMessageQueueIntent.putExtra("INTENT_EXTRA_KEY_CHAT_RESEND_CID", clientId);
            getActivity().startService(chatMessageQueueIntent);
        }

        // Notifies the chat listener after the service start so the row can redraw for the resent
        // item; the return value of markSending is not used.
        if(chatActionListener!=null) {
            chatActionListener.markSending(userId, clientId);
            chatActionListener.refreshItem(userId, clientId);
        }
    }

    @Override
    public void onCancel(Object context, int tag) {
    }

    /**
     * Callers must pass their ChatActionListener here for onConfirm to mark and refresh the item.
     * While it is null, those two calls are skipped.
     */
    public void setListener(ChatActionListener listener){
        this.chatActionListener = listener;
    }
}
