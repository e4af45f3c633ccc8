/*
 * Fetches the ad list for the configured app key on a background thread and reports the result on
 * the main thread. start checks the app key and the slot URL at once, so configuration errors
 * reach the caller. load then fetches, parses and caches the JSON, and a post to the main thread
 * stores the list in SdkManager and broadcasts the outcome.
 */
package com.ads.admaster;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.renbetix.core.AppContextHolder;
import com.renbetix.core.SdkManager;
import com.renbetix.core.ValueHolder;
import com.renbetix.core.util.AdListStore;
import com.renbetix.core.util.HttpClient2;
import com.renbetix.core.util.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the ad list for SdkManager.appKey from the ad server at AppContextHolder.slotUrl
 * (GET /slot/apps?appkey=KEY, answered with {"apps":[...]}) off the main thread. On the main
 * thread it then sets SdkManager's itemList and broadcasts "update", or "timeOut" when the load
 * fails.
 */
public class AdMaster {
    private static final String APPS_PATH = "/slot/apps";
    private static AdMaster instance;
    private Context context;

    // the one AdMaster, holding the latest context given
    public static synchronized AdMaster getInstance(Context context) {
        if (instance == null) {
            instance = new AdMaster();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void start(ValueHolder holder) throws MalformedURLException, ConfigException {
        if (StringUtil.isBlank(SdkManager.appKey)) {
            throw new ConfigException("no app key");
        }
        // The URL is built only to validate it: a malformed slot URL throws here, before any
        // thread starts.
        new URL(AppContextHolder.slotUrl);
        final Map params = new HashMap();
        params.put("appkey", SdkManager.appKey);
        new Thread(new Runnable() {
            public void run() {
                load(params);
            }
        }).start();
    }

    private void load(Map params) {
        List apps = null;
        try {
            // Any failure in fetching or parsing leaves apps null, and the cache is written only
            // when parsing did not throw.
            String json = HttpClient2.httpGetWithParams(context, AppContextHolder.slotUrl, APPS_PATH, params);
            apps = AdListStore.parseAdList(json, null);
            AdListStore.saveCachedAdList(context, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final List loaded = apps;
        // Posting to the main looper makes the itemList change and the broadcast happen on the UI
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // A failed load, or a null parse result, keeps the previous itemList and sends
                // "timeOut" instead of "update".
                if (loaded != null) {
                    SdkManager.getInstance().itemList = loaded;
                }
                context.sendBroadcast(new Intent(loaded != null ? "update" : "timeOut"));
            }
        });
    }
}
