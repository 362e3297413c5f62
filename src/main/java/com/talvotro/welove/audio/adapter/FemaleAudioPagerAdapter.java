/*
 * Builds a four-page pager in which each page is a record-button fragment carrying one
 * voice-effect code and the shared record callback. getItem maps page positions to the codes 4, 1,
 * 5 and 6, in that order, and any other position falls back to code 1. A new fragment is built on
 * each call and gets its code through its arguments bundle.
 */
package com.talvotro.welove.audio.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talvotro.welove.audio.fragment.ChatAudioRecordUIFragment;

public class FemaleAudioPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * These codes travel in the fragment's arguments, and the fragment's switch on them picks the
     * title text and button image.
     */
    public static final int STR_VOICE_ORIGIN = 0x1;
    public static final int STR_VOICE_LOLITA = 0x4;
    public static final int STR_VOICE_PANDA = 0x5;
    public static final int STR_VOICE_CAT = 0x6;

    private ChatAudioRecordUIFragment.ChatAudioRecordUICallback chatAudioRecordUICallback;

    /**
     * getCount returns this, so it must stay in step with the cases in getItem: raising it alone
     * would show origin pages at the extra positions through the default branch.
     */
    public static final int Pager_COUNT = 4;

    public FemaleAudioPagerAdapter(FragmentManager fm, ChatAudioRecordUIFragment.ChatAudioRecordUICallback chatAudioRecordUICallback) {
        super(fm);
        this.chatAudioRecordUICallback = chatAudioRecordUICallback;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return getFragment(STR_VOICE_LOLITA);
            case 1:
                return getFragment(STR_VOICE_ORIGIN);
            case 2:
                return getFragment(STR_VOICE_PANDA);
            case 3:
                return getFragment(STR_VOICE_CAT);
            default:
                return getFragment(STR_VOICE_ORIGIN);
        }
    }

    /**
     * The code goes in the bundle, but the callback is set on the instance through the setter.
     */
    private ChatAudioRecordUIFragment getFragment(int audioType) {
        ChatAudioRecordUIFragment fragment = new ChatAudioRecordUIFragment();
        fragment.setChatAudioRecordUICallback(chatAudioRecordUICallback);

        Bundle bundle = new Bundle();
        bundle.putInt(ChatAudioRecordUIFragment.BUNDLE_KEY_AUDIO_TYPE, audioType);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getCount() {
        return Pager_COUNT;
    }

}
