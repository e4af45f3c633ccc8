package com.renbetix.core;

import android.content.Context;

public class AppContextHolder {

    public static String apiUrl = "http://api2.appstore.example";
    public static String slotUrl = "http://slot.adserver.example";
    private static AppContextHolder instance = new AppContextHolder();
    private Context context;

    public static synchronized AppContextHolder getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
