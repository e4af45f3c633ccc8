/*
 * Supplies the three leaderboard pages to a ViewPager in fixed order: all-time at 0, seven days at
 * 1 and today at 2.
 */
package com.as.leaderboard_lib.d;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.as.leaderboard_lib.activities.LeaderboardFragment;
import com.as.leaderboard_lib.activities.SevenDaysFragment;
import com.as.leaderboard_lib.activities.TodayFragment;

public class ScorePagerAdapter extends FragmentPagerAdapter {
   
    public ScorePagerAdapter(FragmentManager fm) {
    super(fm);
    }
    
    @Override
    public Fragment getItem(int index) {
    	
    	System.out.println("res call event");
		// Indexes outside 0 to 2 return null; getCount keeps requests inside that range.
		Fragment fragment = null;
		
		switch (index) {
        case 0:
            fragment = new LeaderboardFragment();
            break;
        case 1:
            fragment = new SevenDaysFragment();
            break;
        case 2:
            fragment = new TodayFragment();
            break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem.
        return 3;
    }

}
