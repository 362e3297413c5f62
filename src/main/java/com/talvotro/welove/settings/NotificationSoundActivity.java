/*
 * Shows a list of notification sounds, marks the stored choice with a checkmark and previews a
 * sound when it is tapped. A tap writes the new position to UserLocalSettings right away. The
 * server is only told on back: onBackPressed compares the stored value with the value captured in
 * onCreate and, if they differ, sends an UpdateUserConfigReq. soundCallback finishes the activity
 * once that request succeeds. The stored value is a list position, so it is used directly as an
 * index into NotificationHelper's arrays.
 */
package com.talvotro.welove.settings;

import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.notification.NotificationHelper;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.rxapi.settings.request.UpdateUserConfigReq;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.UserLocalSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationSoundActivity extends ScreenLockBaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;

    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;

    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.notification_sound_list)
    ListView notificationSoundList;

    /**
     * Snapshot of the stored sound position, taken in onCreate before any tap. onBackPressed
     * compares against it to tell whether anything changed.
     */
    private int selectedSoundIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_notification_sound);
        ButterKnife.bind(this);
        initToolbar();
        // 30004 is the user config subtype of the notification sound
        selectedSoundIndex = UserLocalSettings.getInstance().getUserSettingConfig(30004);
        initComponent();
    }

    private void initToolbar(){
        // The title and back handler are set only when the toolbar was bound.
        if(toolbar != null){
            tvTitle.setText(R.string.str_notification_sound);
            rlBack.setOnClickListener(this::onBackClicked);
        }
    }

    private void onBackClicked(View v){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Taps have already changed the stored value, so this compares the live value with the
        // snapshot. Example: opened at 2 and tapped 5, then 5 != 2, so the setting is uploaded
        // instead of leaving. Tapping back to 2 leaves without uploading.
        if(selectedSoundIndex == UserLocalSettings.getInstance().getUserSettingConfig(30004)){
            super.onBackPressed();
        }else{
            // The screen is not closed here; finish is called from soundCallback.onNext once the
            // server answers.
            saveSoundSetting();
        }
    }

    /**
     * Receives the config update response. The JsonModel content is not inspected: any onNext
     * closes the screen.
     */
    ApiSubscriber soundCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            handleResult((JsonModel) o);
        }

        public void handleResult(JsonModel result){
            NotificationSoundActivity.this.finish();
        }

        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);

            // Failures go to AccountErrorHandler first, which is chained to a toast carrying the
            // sound-save failure text. Which handler acts on a given error is decided inside those
            // classes.
            ErrorDispatcher dispatcher = new ErrorDispatcher();
            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(NotificationSoundActivity.this);
            ToastErrorHandler handler = new ToastErrorHandler(ResourceUtil.getStr(R.string.str_notification_sound_fail));
            dispatcher.setHandler(accountErrorHandler);
            accountErrorHandler.setNextHandler(handler);

            dispatcher.dispatch(throwable);
        }
    };

    private void saveSoundSetting(){
        // Sends the position already written by the item click, not selectedSoundIndex.
        final int value = UserLocalSettings.getInstance().getUserSettingConfig(30004);

        UpdateUserConfigReq req = new UpdateUserConfigReq(soundCallback, this);
        req.setSubType(30004);
        req.setConfig(value);
        RequestExecutor.getInstance().submit(req);
    }

    public void initComponent(){
        // Builds one row per entry of NotificationHelper.soundResIds, reading soundNames with the
        // same index, so soundNames must be at least as long.
        List<Map<String,Object>> listems=new ArrayList<>();
        for(int i=0;i<NotificationHelper.soundResIds.length;i++)
        {
            Map<String,Object> map=new HashMap<>();
            map.put("sound", NotificationHelper.soundResIds[i]);
            map.put("soundName", NotificationHelper.soundNames[i]);
            listems.add(map);
        }

        // Only the soundName key is bound to a view; the sound key sits in the row map but is not
        // displayed.
        SimpleAdapter adapter=new SimpleAdapter(this, listems, R.layout.choose_notification_sound_item
                ,new String[]{"soundName"}, new int[]{R.id.choose_notification_name}){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ImageView imageView = (ImageView) view.findViewById(R.id.choose_notification_selected);
                // Shows the checkmark on the row whose position equals the stored config, so the
                // stored value is read again on every redraw.
                if(UserLocalSettings.getInstance().getUserSettingConfig(30004) == position){
                    imageView.setVisibility(View.VISIBLE);
                }else{
                    imageView.setVisibility(View.GONE);
                }

                return view;
            }
        };
        notificationSoundList.setAdapter(adapter);
        notificationSoundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the choice at once, before any upload; the server request waits until
                // back is pressed.
                UserLocalSettings.getInstance().setUserSettingConfig(30004,position);
                playSound(NotificationHelper.soundResIds[position]);
                // Redraws every row so the checkmark moves to the tapped position.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void playSound(int soundRes){
        // The preview plays only when the notification-sound preference is on.
        if(SettingsPrefs.getInstance().isNotificationSound()){
            // A resource ID of 0 stands for the system default notification sound. Any other ID
            // becomes an android.resource URI of the form package name, slash, resource ID.
            Uri uri = soundRes == 0? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION):Uri.parse("android.resource://"+getPackageName()+"/"+soundRes);
            android.media.Ringtone r = RingtoneManager.getRingtone(this, uri);
            r.play();
        }
    }
}
