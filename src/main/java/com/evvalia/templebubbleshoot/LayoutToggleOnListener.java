/*
 * Click handler on a row layout for the audio switch. It hides the "on" image, shows the "off"
 * image and stores 1 under the audio key, the opposite of LayoutToggleOffListener.
 */
package com.evvalia.templebubbleshoot;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvalia.constant.Constants;

class LayoutToggleOnListener implements View.OnClickListener
{
    final MenuScreen screen;
    private final LinearLayout layout;
    private final ImageView on;
    private final ImageView off;

    LayoutToggleOnListener(MenuScreen menuscreen, LinearLayout linearlayout, ImageView onImage, ImageView offImage)
    {
        screen = menuscreen;
        layout = linearlayout;
        on = onImage;
        off = offImage;
    }

    public void onClick(View view)
    {
        // The pressed state wraps the update and is cleared at the end, so the row never stays
        // pressed after the click.
        layout.setPressed(true);
        on.setVisibility(View.GONE);
        off.setVisibility(View.VISIBLE);
        screen.editor.putInt(Constants.audioKey, 1);
        screen.editor.commit();
        layout.setPressed(false);
    }
}
