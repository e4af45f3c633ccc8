/*
 * Click handler on a row layout for the audio switch. It shows the "on" image, hides the "off"
 * image and stores 0 under the audio key through the menu screen's editor.
 */
package com.evvalia.templebubbleshoot;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvalia.constant.Constants;

class LayoutToggleOffListener implements View.OnClickListener
{
    final MenuScreen screen;
    private final LinearLayout layout;
    private final ImageView on;
    private final ImageView off;

    LayoutToggleOffListener(MenuScreen menuscreen, LinearLayout linearlayout, ImageView onImage, ImageView offImage)
    {
        screen = menuscreen;
        layout = linearlayout;
        on = onImage;
        off = offImage;
    }

    public void onClick(View view)
    {
        // The pressed state is set before the image and preference update and cleared after it, so
        // the layout always ends the click unpressed.
        layout.setPressed(true);
        on.setVisibility(View.VISIBLE);
        off.setVisibility(View.GONE);
        screen.editor.putInt(Constants.audioKey, 0);
        screen.editor.commit();
        layout.setPressed(false);
    }
}
