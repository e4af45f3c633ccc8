/*
 * Click handler on SelectableScreen that opens LevelScreen for non-arcade play, then finishes the
 * selectable screen so it leaves the back stack.
 */
package com.evvalia.templebubbleshoot;

import android.content.Intent;
import android.view.View;

class OpenLevelListener implements View.OnClickListener
{
    final SelectableScreen screen;
    
    OpenLevelListener(SelectableScreen selectablescreen)
    {
        screen = selectablescreen;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent(screen, LevelScreen.class);		        
    	// Cast to byte, so the player id is stored as a byte extra and is read back as a byte.
    	intent.putExtra("myPlayerId", (byte)1);
    	intent.putExtra("arcadeGame", false);
    	screen.startActivity(intent);	        	
    	screen.finish();
    }
}
