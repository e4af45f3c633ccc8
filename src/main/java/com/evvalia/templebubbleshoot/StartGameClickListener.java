/*
 * Click handler that calls saveDifficulty(5) on SelectableScreen before starting an arcade game
 * with the arguments 1, 1, 1, 0 and true.
 */
package com.evvalia.templebubbleshoot;

import android.view.View;

class StartGameClickListener implements View.OnClickListener
{
    final SelectableScreen screen;
    
    StartGameClickListener(SelectableScreen selectablescreen)
    {
        screen = selectablescreen;
    }

    public void onClick(View view)
    {
        screen.saveDifficulty(5);
        screen.startArcadeGame(1, 1, 1, 0, true);
    }
}
