package com.welvarel.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewPagerMainAdapter extends FragmentStatePagerAdapter {

    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerMainAdapter is created
    int NumbOfTabs; // Store the number of tabs, this will also be passed when the ViewPagerMainAdapter is created
    ImageLoader imgLoader;

    /**
     * Leaves Titles null and the tab count at 0, so no pages are shown.
     */
    public ViewPagerMainAdapter(FragmentManager fm) {
        super(fm);
    }

    // Build a Constructor and assign the passed Values to appropriate values in the class
    public ViewPagerMainAdapter(FragmentManager fm, int mNumbOfTabs, CharSequence mTitles[], ImageLoader imageloader) {
        super(fm);
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
        this.imgLoader = imageloader;
    }

    //This method return the fragment for the every position in the View Pager
    @Override
    public Fragment getItem(int position) {

        // Position 0 gives AllLatestFragment, 1 gives LatestFragment, and any higher position
        // gives the favourites tab.
        if (position == 0) // if the position is 0 we are returning the First tab
        {
            return new AllLatestFragment(imgLoader);
        } else if (position == 1) {
            return new LatestFragment(imgLoader);
        } else {

            return new MyFavouriteFragment(imgLoader);
        }
    }

    // This method return the titles for the Tabs in the Tab Strip
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must hold at least NumbOfTabs entries.
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip
    @Override
    public int getCount() {
        return NumbOfTabs;
    }

    // Makes every page be recreated when the data set changes
    public int getItemPosition(Object object) {
        // Each recreated page runs onCreateView again, which starts a new load.
        return POSITION_NONE;
    }
}
