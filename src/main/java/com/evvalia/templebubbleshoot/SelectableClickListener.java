/*
 * Click handler that opens SelectableScreen from the menu as an activity started for a result with
 * request code 10. The menu screen is not finished and stays beneath it.
 */
package com.evvalia.templebubbleshoot;

import android.content.Intent;
import android.view.View;

class SelectableClickListener implements View.OnClickListener
{
    final MenuScreen screen;
    
    SelectableClickListener(MenuScreen menuscreen)
    {
        screen = menuscreen;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent(screen, SelectableScreen.class);		        
        screen.startActivityForResult(intent,10);
        
        
    }
}
