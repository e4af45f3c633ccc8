package com.as.leaderboard_lib.d;

import android.support.v4.a.f;
import android.support.v4.a.o;
import android.support.v4.a.v;

import com.as.leaderboard_lib.activities.LeaderboardFragment;
import com.as.leaderboard_lib.activities.SevenDaysFragment;
import com.as.leaderboard_lib.activities.TodayFragment;

public class ScorePagerAdapter extends v {
   
    public ScorePagerAdapter(o fm) {
    super(fm);
    }
    
    @Override
    public f a(int index) {
    	
    	System.out.println("res call event");
		f fragment = null;
		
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
    public int b() {
        return 3;
    }

}
