/*
 * Lays out the two pages of the feed screen: position 1 is the user's own feed, and every other
 * position is the partner's feed. Each fragment is created on first request and cached in a field,
 * so later createFragment calls for the same position return the same instance.
 */
package com.talvotro.welove.dynamic.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.talvotro.welove.dynamic.fragment.LoverDynamicFragment;
import com.talvotro.welove.dynamic.fragment.MyDynamicFragment;

public class DynamicPagerAdapter extends FragmentStateAdapter {

    private Fragment loverFragment;
    private Fragment myFragment;

    public DynamicPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    /**
     * Only position 1 maps to MyDynamicFragment. Position 0, and any other value, yields the
     * partner fragment.
     */
    public Fragment getFragment(int position) {
        if (position == 1) {
            if (myFragment == null) {
                myFragment = new MyDynamicFragment();
            }
            return myFragment;
        } else {
            if (loverFragment == null) {
                loverFragment = new LoverDynamicFragment();
            }
            return loverFragment;
        }
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return getFragment(position);
    }

    @Override
    public int getItemCount() {
        // Two pages, matching tab positions 0 and 1 in LoverDynamicActivity.
        return 2;
    }
}
