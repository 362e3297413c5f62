/*
 * Shows a wake-up success dialog with an illustration chosen by the current user's gender, a close
 * button, a button that opens the chat screen and a share button that calls an optional
 * OnShareListener. Every button dismisses the dialog. Building the dialog also plays a bell sound
 * when notification sounds are on in settings.
 */
package com.talvotro.welove.alarm;

import android.app.Dialog;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.talvotro.welove.R;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.mvp.mainchat.ChatActivity;
import com.talvotro.welove.user.UserSpaceData;

public class WakeUpSucceedDialog extends DialogFragment {

    private OnShareListener shareListener;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // The view goes into a plain Dialog with DialogStyle; the dialog from the superclass call
        // is not used.
        Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.ab_wake_up_succeed_dialog_layout, null);

        View closeBtn = dialogView.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ImageView wakeUpIcon = (ImageView) dialogView.findViewById(R.id.wake_up_icon);
        // Gender 0 shows the girl image and 1 the boy image; any other value sets no image here.
        if(UserSpaceData.getInstance().getCurUser().getGender() == 0){
            wakeUpIcon.setImageResource(R.drawable.wake_up_succeed_girl);
        }else if(UserSpaceData.getInstance().getCurUser().getGender() == 1){
            wakeUpIcon.setImageResource(R.drawable.wake_up_succeed_boy);
        }
        Button sayMorningBtn = (Button) dialogView.findViewById(R.id.say_morning_btn);
        sayMorningBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                startActivity(intent);
                dismiss();
            }
        });

        Button shareExpBtn = (Button) dialogView.findViewById(R.id.share_exp_btn);
        shareExpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dialog is dismissed, and with none set the button
                // just closes it. The listener is a plain field, so a dialog that the fragment
                // manager recreates has none.
                if(shareListener != null){
                    shareListener.onShare();
                }
                dismiss();
            }
        });

        // Because this runs inside onCreateDialog, the sound plays again whenever the fragment
        // recreates its dialog, for example after a configuration change.
        playWakeUpSound();
        dialog.setContentView(dialogView);
        return dialog;
    }

    private void playWakeUpSound(){
        if(SettingsPrefs.getInstance().isNotificationSound()){
            // Addresses the raw sound by its resource id, using an android.resource URI for the
            // app's own package.
            Uri uri = Uri.parse("android.resource://"+getActivity().getPackageName()+"/"+R.raw.welove_notification_sound_bell);
            Ringtone rt = RingtoneManager.getRingtone(getActivity(), uri);
            rt.play();
        }
    }

    public void showDialog(FragmentManager fm) {
        // Shows the dialog under a fixed tag, so it can be found by that tag in the fragment
        // manager.
        super.show(fm, "WakeUpSucceedDialog");
    }

    public void setShareListener(OnShareListener l){
        shareListener = l;
    }

    public interface OnShareListener{
        void onShare();
    }

}
