/*
 * Reacts to the loss dialog closing by checking which button it recorded, in a fixed order: home,
 * next, leaderboard, share. Home closes the activity. Next relaunches FrozenBubble either in
 * arcade mode or at the saved level. Leaderboard and share first check the network and show a
 * toast when it is down. If no button flag is set, dismissal does nothing.
 */
package com.evvalia.templebubbleshoot;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.as.leaderboard_lib.activities.MainActivity;
import com.evvalia.constant.Constants;
import com.evvalia.constant.NetworkChecker;
import com.evvalia.playscreen.FrozenBubble;
import com.evvalia.playscreen.GameState;

class LooseDismissListener implements DialogInterface.OnDismissListener
{
    final LooseActivity activity;
    
    LooseDismissListener(LooseActivity looseactivity)
    {
        activity = looseactivity;
    }

    public void onDismiss(DialogInterface dialoginterface)
    {
        if (activity.dialog.isHomeClicked())
        {
            activity.dialog.dismiss();
            activity.finish();
        } else
        if (activity.dialog.isNextClicked())
        {
            // The arcade path passes only the arcade flag. The level path passes activity.level
            // under the unlocked key with no arcade flag.
            if (activity.isArcade)
            {
                Intent intent = new Intent(activity, FrozenBubble.class);
                intent.putExtra("arcadeGame", activity.isArcade);
                activity.startActivity(intent);
                activity.finish();
            } else
            {
                Intent intent = new Intent(activity, FrozenBubble.class);
                intent.putExtra(Constants.unlockedKey, activity.level);
                activity.startActivity(intent);
                activity.finish();
            }
        } else
        if (activity.dialog.isLeaderboardClicked())
        {
            // Cleared before the network check, so it is reset even when the leaderboard cannot
            // open.
            MainActivity.exiting = false;
            if (NetworkChecker.isNetworkAvailable(activity))
            {
                activity.dialog.dismiss();
                Intent intent = new Intent(activity, MainActivity.class);
                // The level extra is a string: GameState.maxLevel for level play, or 10000 for
                // arcade. The leaderboard is started for a result with request code 2.
                if (!activity.isArcade)
                    intent.putExtra("level", Integer.toString(GameState.maxLevel));
                else
                    intent.putExtra("level", Integer.toString(10000));
                activity.startActivityForResult(intent, 2);
            } else
            {
                Toast.makeText(activity, "check network connection", Toast.LENGTH_SHORT).show();
            }
        } else
        if (activity.dialog.isFacebookClicked())
            if (NetworkChecker.isNetworkAvailable(activity))
            {
            	activity.dialog.dismiss();
            	activity.shareResult(2);
            
            } else
            {
                Toast.makeText(activity, "check network connection", Toast.LENGTH_SHORT).show();
            }
    }
}
