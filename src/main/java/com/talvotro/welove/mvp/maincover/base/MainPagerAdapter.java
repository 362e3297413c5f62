/*
 * Supplies the three pages of a ViewPager2 (cover, discovery, game) and caches one fragment
 * instance per page, so repeated requests return the same object. createFragment goes through
 * buildPageFragment, while getPageFragment first takes over matching fragments the activity's
 * fragment manager already holds. The cover page is handed the surprise callback each time it is
 * returned.
 */
package com.talvotro.welove.mvp.maincover.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.talvotro.welove.mvp.maincover.cover.MainCoverFragment;
import com.talvotro.welove.mvp.maindiscovery.MainDiscoveryFragment;
import com.talvotro.welove.mvp.maingame.MainGameFragment;

public class MainPagerAdapter extends FragmentStateAdapter {

    /**
     * One cached instance per page, filled by either page method or taken over from the fragment
     * manager by getPageFragment.
     */
    private MainCoverFragment coverFragment;
    private MainDiscoveryFragment discoveryFragment;
    private MainGameFragment gameFragment;

    /**
     * Given to the cover fragment each time position 0 is returned.
     */
    private MainCoverFragment.SurpriseVideoCallback coverCallback;
    private final FragmentActivity fragmentActivity;

    public MainPagerAdapter(FragmentActivity fragmentActivity, MainCoverFragment.SurpriseVideoCallback coverCallback) {
        super(fragmentActivity);
        this.fragmentActivity = fragmentActivity;
        this.coverCallback = coverCallback;
    }

    /**
     * Returns the page at a position, preferring a fragment of the matching type already held by
     * the activity; positions outside 0 to 2 return null. If several matching fragments exist, the
     * last one in the manager's list is kept.
     */
    public Fragment getPageFragment(int position){
        // After the activity is recreated the live pages are the restored fragments, which the
        // adapter does not create again.
        for (Fragment restored : fragmentActivity.getSupportFragmentManager().getFragments()) {
            if (position == 0 && restored instanceof MainCoverFragment) {
                coverFragment = (MainCoverFragment) restored;
            } else if (position == 1 && restored instanceof MainDiscoveryFragment) {
                discoveryFragment = (MainDiscoveryFragment) restored;
            } else if (position == 2 && restored instanceof MainGameFragment) {
                gameFragment = (MainGameFragment) restored;
            }
        }
        if(position==0){
            if(coverFragment==null){
                coverFragment = new MainCoverFragment();
            }
            coverFragment.bindSurpriseCallback(coverCallback);
            return coverFragment;
        }else if(position==1){
            if(discoveryFragment==null){
                discoveryFragment = new MainDiscoveryFragment();
            }
            return discoveryFragment;
        }else if(position==2){
            if(gameFragment==null){
                gameFragment = new MainGameFragment();
            }
            return gameFragment;
        }
        return null;
    }


    /**
     * Same per-page caching as getPageFragment, but without searching the fragment manager.
     */
    public Fragment buildPageFragment(int position){
        if(position==0){
            if(coverFragment==null){
                coverFragment = new MainCoverFragment();
            }
            coverFragment.bindSurpriseCallback(coverCallback);
            return coverFragment;
        }else if(position==1){
            if(discoveryFragment==null){
                discoveryFragment = new MainDiscoveryFragment();
            }
            return discoveryFragment;
        }else if(position==2){
            if(gameFragment==null){
                gameFragment = new MainGameFragment();
            }
            return gameFragment;
        }
        return null;
    }



    @Override
    public Fragment createFragment(int position) {
        // ViewPager2 calls this when it needs a page; a cached instance is returned if one exists.
        return buildPageFragment(position);
    }

    @Override
    public int getItemCount() {
        // Matches positions 0, 1 and 2, the ones both page methods handle.
        return 3;
    }
}
