/*
 * Binds the notification sound screen's back button, title, toolbar and sound list onto
 * NotificationSoundActivity when constructed, and clears them in unbind. The constructor must run
 * after the layout is inflated because each lookup is required. unbind may run only once.
 */
package com.talvotro.welove.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class NotificationSoundActivity_ViewBinding implements Unbinder {
    private NotificationSoundActivity target;

    public NotificationSoundActivity_ViewBinding(NotificationSoundActivity target, View source) {
        this.target = target;

        // The unqualified R here is the imported com.talvotro.qqsweet.R, while the toolbar and
        // list IDs are qualified with the app's own R.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        // A missing or wrongly typed view makes this constructor throw with the quoted field name.
        target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.notificationSoundList = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.notification_sound_list, "field 'notificationSoundList'", ListView.class);
    }

    @Override
    public void unbind() {
        NotificationSoundActivity target = this.target;
        // Calling unbind twice throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the activity drop its view references after unbinding.
        target.ivBack = null;
        target.rlBack = null;
        target.tvTitle = null;
        target.toolbar = null;
        target.notificationSoundList = null;
    }
}
