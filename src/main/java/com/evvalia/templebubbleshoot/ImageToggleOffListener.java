/*
 * Click handler for the music switch. It hides the "on" image, shows the "off" image and saves the
 * choice through the menu screen's editor.
 */
package com.evvalia.templebubbleshoot;

import android.view.View;
import android.widget.ImageView;

import com.evvalia.constant.Constants;

class ImageToggleOffListener implements View.OnClickListener
{
    final MenuScreen screen;
    private final ImageView on;
    private final ImageView off;

    ImageToggleOffListener(MenuScreen menuscreen, ImageView onImage, ImageView offImage)
    {
        screen = menuscreen;
        on = onImage;
        off = offImage;
    }

    public void onClick(View view)
    {
        on.setVisibility(View.GONE);
        off.setVisibility(View.VISIBLE);
        // Turning music off stores 1 under the music key, while ImageToggleOnListener stores 0 for
        // on.
        screen.editor.putInt(Constants.musicKey, 1);
        screen.editor.commit();
    }
}
