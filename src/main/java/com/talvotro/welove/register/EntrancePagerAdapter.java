/*
 * Supplies the two pages of an entrance pager. Position 1 yields a login fragment and every other
 * position yields a registration fragment. Each fragment is created on first request and then
 * reused from its field.
 */
package com.talvotro.welove.register;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class EntrancePagerAdapter extends FragmentStatePagerAdapter {
    private Fragment loginFragment;
    private Fragment registerFragment;

    public EntrancePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return getFragmentForPosition(position);
    }

    /**
     * Any position other than 1, including 0 or an out-of-range value, falls to the default branch
     * and gets the registration fragment.
     */
    private Fragment getFragmentForPosition(int position) {
        switch (position) {
            case 1:
                if (loginFragment == null) {
                    loginFragment = new EntranceLoginFragment();
                }
                return loginFragment;
            default:
                if (registerFragment == null) {
                    registerFragment = new EntranceRegiestFragment();
                }
                return registerFragment;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
