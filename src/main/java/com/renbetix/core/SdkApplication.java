package com.renbetix.core;

import android.app.Application;
import android.content.Context;

import com.renbetix.core.thread.ThreadPool;

public class SdkApplication extends Application {
    public static Context appContext;
    public static ThreadPool threadPool = new ThreadPool(1, 10);

    static {
        threadPool.start();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SdkManager.getInstance().init(this);
        appContext = this;
    }
}
