/*
 * Binds ChatUploadActivity's annotated view fields by hand in the Butter Knife pattern. The
 * constructor looks up each view in source by id and checks its type, then assigns it to the
 * activity field. unbind drops the target and nulls the same fields. Ids come from the R classes
 * of several packages, and each must match the package used in the activity's @BindView
 * annotations.
 */
package com.talvotro.welove.chat.export.upload;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.views.loading.CommonProgressBar;

public class ChatUploadActivity_ViewBinding implements Unbinder{
    private ChatUploadActivity target;

    /**
     * Utils.findRequiredViewAsType throws when an id is missing from source or the view has
     * another type. The quoted field description is used in that error message.
     */
    public ChatUploadActivity_ViewBinding(ChatUploadActivity target, View source){
        this.target = target;

        //Find required view by id and cast to correct type
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.abChatExportUploadLargeIcon = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_chat_export_upload_large_icon, "field 'abChatExportUploadLargeIcon'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.progress_bar, "field 'progressBar'", CommonProgressBar.class);
        target.abUploadProgressTip = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_upload_progress_tip, "field 'abUploadProgressTip'", TextView.class);
        target.abUploadProgressTip1 = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_upload_progress_tip_1, "field 'abUploadProgressTip1'", TextView.class);
        target.abChatUploadBtnPause = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_chat_upload_btn_pause, "field 'abChatUploadBtnPause'", Button.class);
        target.abChatUploadBtnCancel = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_chat_upload_btn_cancel, "field 'abChatUploadBtnCancel'", Button.class);
    }

    /**
     * Can run only once per binding, because the target is cleared first. A second call finds it
     * null and throws IllegalStateException.
     */
    @Override
    public void unbind(){
        ChatUploadActivity target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field lets the views be released. After this call the activity must not
        // touch these fields.
        target.ivBack = null;
        target.rlBack = null;
        target.tvTitle = null;
        target.toolbar = null;
        target.abChatExportUploadLargeIcon = null;
        target.progressBar = null;
        target.abUploadProgressTip = null;
        target.abUploadProgressTip1 = null;
        target.abChatUploadBtnPause = null;
        target.abChatUploadBtnCancel = null;
    }
}
