/*
 * Decodes the browser bar's icons by drawable name through a lazily created singleton. Each getter
 * decodes a fresh Bitmap on every call, and nothing is cached.
 */
package com.ad.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Icons of the browser's bottom bar, read from the browser_* drawables.
 */
public class IconFactory {
    private static IconFactory instance;
    private Context context;

    private IconFactory(Context context)
    {
        // The application context is kept, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static IconFactory getInstance(Context context)
    {
        // The first caller's context decides the instance; later contexts are ignored.
        if (instance == null)
            instance = new IconFactory(context);
        return instance;
    }

    private Bitmap load(String name)
    {
        // getIdentifier looks the drawable up by name at run time and returns 0 when the package
        // has no drawable of that name.
        int resId = context.getResources().getIdentifier("browser_" + name, "drawable", context.getPackageName());
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public Bitmap getBackEnabledIcon() { return load("back"); }

    public Bitmap getBackDisabledIcon() { return load("back_disabled"); }

    public Bitmap getForwardEnabledIcon() { return load("forward"); }

    public Bitmap getForwardDisabledIcon() { return load("forward_disabled"); }

    public Bitmap getRefreshIcon() { return load("refresh"); }

    public Bitmap getExternalIcon() { return load("external"); }

    public Bitmap getCloseIcon() { return load("close"); }
}
