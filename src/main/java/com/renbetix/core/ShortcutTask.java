package com.renbetix.core;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.renbetix.core.ui.LaunchAppActivity;
import com.renbetix.core.util.ImageLoader;

final class ShortcutTask extends AsyncTask {
    final String url;
    final Context context;
    final String shortcutName;
    private int screenWidth = 0;

    ShortcutTask(String url, Context context, String shortcutName) {
        this.url = url;
        this.context = context;
        this.shortcutName = shortcutName;
    }

    protected Bitmap loadBitmap(String... urls) {
        return ImageLoader.loadBitmap(url);
    }

    protected void createShortcut(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (bitmap == null) {
            return;
        } else {
            try {
                Dialog dialog = new Dialog(context);
                screenWidth = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
                Intent installIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                Intent launchIntent = new Intent(context, LaunchAppActivity.class);
                installIntent.putExtra("android.intent.extra.shortcut.NAME", shortcutName);
                // smaller icon on narrow screens
                if (screenWidth <= 320) {
                    installIntent.putExtra("android.intent.extra.shortcut.ICON",
                            Bitmap.createScaledBitmap(bitmap, 45, 45, true));
                } else {
                    installIntent.putExtra("android.intent.extra.shortcut.ICON",
                            Bitmap.createScaledBitmap(bitmap, 140, 140, true));
                }
                installIntent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
                context.sendBroadcast(installIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadBitmap((String[]) params);
    }

    @Override
    protected void onPostExecute(Object object) {
        createShortcut((Bitmap) object);
    }
}
