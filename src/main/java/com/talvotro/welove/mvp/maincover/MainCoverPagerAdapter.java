package com.talvotro.welove.mvp.maincover;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.talvotro.welove.mvp.maincover.album.MainAlbumEditFragment;
import com.talvotro.welove.mvp.maincover.base.MainBaseFragment;

/**
 * Two fixed pages: 1 is the album edit fragment, every other position the base fragment.
 */
public class MainCoverPagerAdapter  extends FragmentStateAdapter {

    private MainBaseFragment baseFragment;
    private MainAlbumEditFragment albumEditFragment;


    public MainCoverPagerAdapter(@NonNull FragmentActivity fragment) {
        super(fragment);
    }


    /**
     * Returns the same cached instance for each page, created on first use, so the activity can
     * reach the live fragments. Any position other than 1 maps to the base fragment.
     */
    public Fragment getFragment(int position) {

        Fragment result = null;
        switch (position) {
            case 1:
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
        // Hands out the cached instances instead of new ones, so a page that is created again
        // reuses the same fragment object.
        return getFragment(position);
    }


    @Override
    public int getItemCount() {
        return 2;
    }
}
