/*
 * Item-click handler on the level grid that starts FrozenBubble for any unlocked level and closes
 * the level screen.
 */
package com.evvalia.templebubbleshoot;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evvalia.constant.Constants;
import com.evvalia.playscreen.FrozenBubble;

class LevelItemClickListener implements AdapterView.OnItemClickListener
{
    final LevelScreen screen;
    
    LevelItemClickListener(LevelScreen levelscreen)
    {
        screen = levelscreen;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Only positions up to savedLevel start a game, and taps on later items do nothing. The
        // position goes out as the level index under the unlocked key, along with the screen's
        // player id and arcade flag. finish() then removes the level screen from the back stack.
        if(position <= screen.savedLevel){
            Intent intent = new Intent(screen, FrozenBubble.class);
            intent.putExtra("myPlayerId", screen.playerId);
            intent.putExtra("arcadeGame", screen.isArcadeGame);
        	intent.putExtra(Constants.unlockedKey, position);
        	screen.startActivity(intent);

        	screen.finish();
        	}
        
    }
}
