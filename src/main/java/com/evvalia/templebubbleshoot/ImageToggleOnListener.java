/*
 * Click handler for the music switch. It shows the "on" image, hides the "off" image and saves the
 * choice through the menu screen's editor.
 */
package com.evvalia.templebubbleshoot;

import android.view.View;
import android.widget.ImageView;

import com.evvalia.constant.Constants;

class ImageToggleOnListener implements View.OnClickListener
{
    final MenuScreen screen;
    private final ImageView on;
    private final ImageView off;

    ImageToggleOnListener(MenuScreen menuscreen, ImageView onImage, ImageView offImage)
    {
        screen = menuscreen;
        on = onImage;
        off = offImage;
    }

    public void onClick(View view)
    {
        on.setVisibility(View.VISIBLE);
        off.setVisibility(View.GONE);
        // Turning music on stores 0 under the music key, while ImageToggleOffListener stores 1 for
        // off.
        screen.editor.putInt(Constants.musicKey, 0);
        screen.editor.commit();
    }
}
