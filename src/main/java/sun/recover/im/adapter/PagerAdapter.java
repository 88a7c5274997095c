/*
 * A FragmentPagerAdapter that serves fragments from a list that can be replaced, with optional
 * titles. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the page shown reach RESUMED, and the
 * other pages stay at STARTED.
 */
package sun.recover.im.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager: one fragment per page, titled from the titles given (a page without a
 * title has none).
 */
public class PagerAdapter extends FragmentPagerAdapter {
    private String[] titles;
    private List<Fragment> fragments = new ArrayList<>();

    public PagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public void setFragments(List<Fragment> fragments) {
        // Setting a new list triggers notifyDataSetChanged so the pager recounts its pages, and
        // getCount treats a null list as zero pages.
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When there are fewer titles than fragments, the extra pages have no title; with 2 titles
        // and 3 fragments, position 2 gets null.
        if (titles == null || position >= titles.length) {
            return null;
        }
        return titles[position];
    }
}
