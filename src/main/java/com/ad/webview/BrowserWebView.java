/*
 * WebView subclass that configures its settings once, from the constructor: JavaScript, file
 * access, an application cache in the app's private "cache" directory, and cache-first loading.
 * Four more settings are applied by reflection, each in its own try block, so a method missing on
 * a platform version skips only that setting.
 */
package com.ad.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Method;

/**
 * Custom WebView which initializes its webSettings on creation.
 *
 */
public class BrowserWebView extends WebView
{
    private static final String logTag = AdBrowserActivity.class.getSimpleName();
    private static BrowserWebView instance = null;


    public BrowserWebView(Activity activity)
    {
        super(activity);
        initSettings();
    }


    @SuppressLint("SetJavaScriptEnabled")
    protected void initSettings()
    {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setAppCacheEnabled(true);
        // 8 * 1024 * 1024 bytes, which is 8 MiB.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setAllowFileAccess(true);
        // Cached content is used whenever present, even if stale, and the network only when
        // nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAppCachePath(getContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());

        try {
            // getDeclaredMethod throws NoSuchMethodException rather than returning null, so a
            // missing method ends up in the empty catch.
            Method m = WebSettings.class.getDeclaredMethod("setLoadWithOverviewMode", boolean.class);
            if (m != null) {
                m.setAccessible(true);
                m.invoke(webSettings, true);
            }
        } catch (Exception e) {
        }

        try {
            Method m = WebSettings.class.getDeclaredMethod("setDomStorageEnabled", boolean.class);
            if (m != null) {
                m.setAccessible(true);
                m.invoke(webSettings, true);
            }
        } catch (Exception e) {
        }

        try {
            Method m = WebSettings.class.getDeclaredMethod("setAppCacheEnabled", boolean.class);
            if (m != null) {
                m.setAccessible(true);
                m.invoke(webSettings, true);
            }
        } catch (Exception e) {
        }

        try {
            Method m = WebSettings.class.getDeclaredMethod("setDatabaseEnabled", boolean.class);
            if (m != null) {
                m.setAccessible(true);
                m.invoke(webSettings, true);
            }
        } catch (Exception e) {
        }
    }
}
