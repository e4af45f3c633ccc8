/*
 * Click handler that forwards every click on its view to the menu screen's openMarketPage method.
 */
package com.evvalia.templebubbleshoot;

import android.view.View;

class MenuActionListener implements View.OnClickListener
{
    final MenuScreen screen;
    
    MenuActionListener(MenuScreen menuscreen)
    {
        screen = menuscreen;
    }

    public void onClick(View view)
    {
        screen.openMarketPage();
    }
}
