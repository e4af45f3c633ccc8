package com.renbetix.core.stats;

import android.content.Context;

import com.renbetix.core.net.ApiLogger;
import com.renbetix.core.util.HttpClient2;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Turns each report into one ApiLogger line: the first number is the line's gp.
 */
public class StatsReporter {

    public static void report(Context context, int gp, int mode) {
        try {
            new ApiLogger().reportBasic(context, gp);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void report(Context context, int gp, int mode, String action, String a1, String a2, String a3, String a4) {
        try {
            new ApiLogger().reportAction(context, gp, action, a1, a2, a3, a4);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    // "<event>=true`" followed by the map's values as a query
    public static void reportEvent(Context context, int gp, int mode, String event, Map params)
            throws UnsupportedEncodingException {
        new ApiLogger().reportFlag(context, HttpClient2.buildQuery(params, "UTF-8"), event);
    }
}
