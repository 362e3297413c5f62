/*
 * Pages three check-in screens and creates each real screen lazily. At first every page gets a
 * PlaceholderFragment. Once a page has been primary, that placeholder is swapped for the real
 * fragment. setPrimaryItem marks the position in remindFlags and posts notifyDataSetChanged.
 * Because getItemPosition always returns POSITION_NONE and destroyItem keeps fragments attached,
 * the pager calls instantiateItem again, finds the placeholder by tag and replaces it. Adds and
 * removes collect in one pending transaction that finishUpdate commits and runs immediately, so
 * later tag lookups see them.
 */
package com.talvotro.welove.checkin.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.talvotro.welove.checkin.fragment.CheckInRecordFragment;
import com.talvotro.welove.checkin.fragment.MyCheckInFragment;
import com.talvotro.welove.checkin.fragment.PeerCheckInFragment;
import com.talvotro.welove.home.PlaceholderFragment;
import com.talvotro.welove.home.view.ViewPager;

public class CheckInPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;

    /**
     * Shared by the instantiateItem calls of one update pass, and null between passes.
     */
    private FragmentTransaction currentTransaction = null;

    private Fragment currentFragment = null;

    private final ViewPager viewPager;

    /**
     * Holds only real page fragments, keyed by position. getFragment returns null for a page that
     * has not yet been swapped in.
     */
    private SparseArray<Fragment> fragments;

    /**
     * True once a page has been primary; instantiateItem uses it to decide whether to replace that
     * page's placeholder.
     */
    private boolean remindFlags[];


    public CheckInPagerAdapter(final FragmentManager fragmentManager, final ViewPager vp) {
        this.fragmentManager = fragmentManager;
        viewPager = vp;

        this.fragments = new SparseArray<Fragment>(getCount());

        resetRemindFlags(getCount());
    }

    /**
     * total must cover every position, since instantiateItem and setPrimaryItem index the array
     * directly. After a reset, placeholders stay until their page becomes primary again.
     */
    public void resetRemindFlags(int total) {
        remindFlags = new boolean[total];
        for (int i=0; i<remindFlags.length; i++) {
            remindFlags[i] = false;
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = CheckInPagerAdapter.tagForPosition(position);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // Set false after a swap, since the newly added fragment brings its own view. Otherwise
        // the pager is laid out again around the existing fragment.
        boolean layout = true;

        if (fragment == null) {
            fragment = new PlaceholderFragment();
            if (currentTransaction == null) {
                currentTransaction = fragmentManager.beginTransaction();
            }
            currentTransaction.add(container.getId(), fragment, CheckInPagerAdapter.tagForPosition(position));
        } else {
            // Trace: page 1 first gets a placeholder. When it becomes primary, its flag turns true
            // and the posted refresh re-enters here. The code finds the placeholder, removes it,
            // and adds PeerCheckInFragment under the same tag.
            if (remindFlags[position]) {
                if (fragment instanceof PlaceholderFragment) {
                    if (currentTransaction == null) {
                        currentTransaction = fragmentManager.beginTransaction();
                    }

                    currentTransaction.remove(fragment);
                    fragment = createFragment(position);
                    currentTransaction.add(container.getId(), fragment, CheckInPagerAdapter.tagForPosition(position));
                    fragments.put(position, fragment);

                    layout = false;
                } else {
                    fragments.put(position, fragment);
                    layout = true;
                }
            }

            if (layout) {
                viewPager.requestLayout();
            }
        }

        // Pages other than the current primary start with menu and user-visible hint off;
        // setPrimaryItem turns them on for the page being shown.
        if (fragment != currentFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    /**
     * Returns null for any position outside 0 to 2.
     */
    public Fragment createFragment(int position) {
        Fragment fragment = null;

        if (position == 0) {
            fragment = new MyCheckInFragment();
        } else if (position == 1) {
            fragment = new PeerCheckInFragment();
        } else if (position == 2) {
            fragment = new CheckInRecordFragment();
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            // Running pending transactions now lets the next findFragmentByTag see fragments added
            // in this pass.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }

            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }

            // Each position triggers at most one refresh until its flag is reset. post delays
            // notifyDataSetChanged until after the pager's current update pass rather than running
            // it inside it.
            if (!remindFlags[position]) {
                remindFlags[position] = true;

                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }

            currentFragment = fragment;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged re-run instantiateItem for each live
        // page, which is how placeholders get replaced.
        return POSITION_NONE;
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    /**
     * Positions outside 0 to 2 fall back to the first page's tag.
     */
    private static String tagForPosition(int position) {
        if (position == 0) {
            return "my_checkin_fragment";
        } else if (position == 1) {
            return "peer_checkin_fragment";
        } else if (position == 2) {
            return "checkin_record_fragment";
        } else {
            return "my_checkin_fragment";
        }
    }
}
