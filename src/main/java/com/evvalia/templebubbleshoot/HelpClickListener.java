/*
 * Click handler that opens HelpScreen from the given MenuScreen as an activity started for a
 * result with request code 11.
 */
package com.evvalia.templebubbleshoot;

import android.content.Intent;
import android.view.View;

class HelpClickListener implements View.OnClickListener
{
    final MenuScreen screen;
    
    HelpClickListener(MenuScreen menuscreen)
    {
        screen = menuscreen;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent(screen, HelpScreen.class);		        
        screen.startActivityForResult(intent,11);
    }
}
