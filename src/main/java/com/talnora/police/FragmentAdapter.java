/*
 * Supplies the six ViewPager2 pages, creating a new fragment for a position each time the pager
 * asks for one.
 */
package com.talnora.police;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

// One page per tab, in MainActivity's tab order
public class FragmentAdapter extends FragmentStateAdapter {

    public FragmentAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Position 0, and any position not listed, gives the All sounds list. Positions 3 and 4
        // are the same timer fragment with the advanced flag off and on.
        switch (position) {
            case 1:
                return new FavoritesFragment();
            case 2:
                return new Fragment6();
            case 3:
                return TimerFragment.newInstance(false);
            case 4:
                return TimerFragment.newInstance(true);
            case 5:
                return new InfoFragment();
            default:
                return new FragmentListView();
        }
    }

    @Override
    public int getItemCount() {
        // Positions 0 to 5; a larger count would add further All sounds pages through the default
        // branch.
        return 6;
    }
}
