/*
 * Supplies the two pages of the main cover pager: position 1 is the album edit page and every
 * other position is the cover base page. createFragment makes a new instance each time the pager
 * asks and keeps it as the cached one. getFragment lets the activity reach the live page: it
 * prefers a fragment already held by the activity's fragment manager, then the cached instance,
 * and makes a new one only when neither exists.
 */
package com.talvotro.welove.mvp.maincover;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.talvotro.welove.mvp.maincover.album.MainAlbumEditFragment;
import com.talvotro.welove.mvp.maincover.base.MainBaseFragment;

public class MainCoverPagerAdapter  extends FragmentStateAdapter {

    private MainBaseFragment baseFragment;
    private MainAlbumEditFragment albumEditFragment;
    /**
     * The hosting activity's manager, which getFragment scans for fragments restored after
     * recreation.
     */
    private final FragmentManager fragmentManager;


    public MainCoverPagerAdapter(@NonNull FragmentActivity fragment) {
        super(fragment);
        fragmentManager = fragment.getSupportFragmentManager();
    }


    public Fragment getFragment(int position) {
        // After the activity is recreated the live pages are the restored fragments, which the
        // adapter does not create again.
        Class<?> page = position == 1 ? MainAlbumEditFragment.class : MainBaseFragment.class;
        // The first fragment of the requested class wins. Position 0 therefore never returns an
        // album page.
        for (Fragment restored : fragmentManager.getFragments()) {
            if (page.isInstance(restored)) {
                return restored;
            }
        }

        Fragment result = null;
        switch (position) {
            case 1:
                // An instance made here is not the one the pager creates through createFragment.
                if (null == albumEditFragment) {
                    albumEditFragment = new MainAlbumEditFragment();
                }

                result = albumEditFragment;
                break;
            default:
                if (null == baseFragment) {
                    baseFragment = new MainBaseFragment();
                }

                result = baseFragment;
                break;
        }

        return result;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Hands out a new instance each time, as the adapter requires, and keeps it as the cached
        // one that getFragment returns.
        if (position == 1) {
            albumEditFragment = new MainAlbumEditFragment();
            return albumEditFragment;
        }
        baseFragment = new MainBaseFragment();
        return baseFragment;
    }


    @Override
    public int getItemCount() {
        // Fixed at two pages, so the pager only ever asks for positions 0 and 1.
        return 2;
    }
}
