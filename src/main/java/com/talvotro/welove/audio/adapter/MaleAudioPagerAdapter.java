/*
 * Builds a new ChatAudioRecordUIFragment for each page the pager asks for. Each page gets the type
 * constant for its position in its arguments, plus the one callback held by this adapter.
 * FragmentStatePagerAdapter decides when pages are created, destroyed and restored.
 */
package com.talvotro.welove.audio.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talvotro.welove.audio.fragment.ChatAudioRecordUIFragment;

/**
 * Pager of the four recording pages for a male user, each a ChatAudioRecordUIFragment given a
 * voice type and the shared record callback.
 */
public class MaleAudioPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The type constants equal their page positions 0 to 3, so getItem maps each valid position to
     * the same number.
     */
    public static final int STR_VOICE_SANTA = 0x0;
    public static final int STR_VOICE_ORIGIN = 0x1;
    public static final int STR_VOICE_MONKEY = 0x2;
    public static final int STR_VOICE_PIG = 0x3;

    /**
     * Every page this adapter creates shares this callback; a null callback is passed on
     * unchanged.
     */
    private ChatAudioRecordUIFragment.ChatAudioRecordUICallback chatAudioRecordUICallback;

    /**
     * Raising this without adding a case in getItem makes the extra pages ORIGIN.
     */
    public static final int Pager_COUNT = 4;

    public MaleAudioPagerAdapter(FragmentManager fm, ChatAudioRecordUIFragment.ChatAudioRecordUICallback chatAudioRecordUICallback) {
        super(fm);
        this.chatAudioRecordUICallback = chatAudioRecordUICallback;
    }

    /**
     * Page order is SANTA, ORIGIN, MONKEY, PIG, matching the uncle, normal, shrill and low effects
     * the chat screen picks per page; any other position falls back to ORIGIN.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return getFragment(STR_VOICE_SANTA);
            case 1:
                return getFragment(STR_VOICE_ORIGIN);
            case 2:
                return getFragment(STR_VOICE_MONKEY);
            case 3:
                return getFragment(STR_VOICE_PIG);
            default:
                return getFragment(STR_VOICE_ORIGIN);
        }
    }

    /**
     * The type goes through the arguments Bundle so it is still there when the fragment is
     * recreated; the callback is set only on this instance and is lost on recreation.
     */
    private ChatAudioRecordUIFragment getFragment(int audioType) {
        // A new instance on every call; the adapter keeps no reference to the pages it creates.
        ChatAudioRecordUIFragment fragment = new ChatAudioRecordUIFragment();
        fragment.setChatAudioRecordUICallback(chatAudioRecordUICallback);

        Bundle bundle = new Bundle();
        bundle.putInt(ChatAudioRecordUIFragment.BUNDLE_KEY_AUDIO_TYPE, audioType);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Must stay in step with the cases in getItem.
     */
    @Override
    public int getCount() {
        return Pager_COUNT;
    }

}
