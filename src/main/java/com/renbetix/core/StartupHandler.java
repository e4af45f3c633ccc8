package com.renbetix.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.a.a.download.DownloadManager2;
import com.renbetix.core.stats.StatsReporter;
import com.renbetix.core.util.DeviceInfo;

class StartupHandler extends Handler {

    final SdkManager outer;

    StartupHandler(SdkManager object) {
        this.outer = object;
    }

    @Override
    public void handleMessage(Message msg) {
        if (SdkUtils.isFirstRun(SdkManager.context)) {
            StatsReporter.report(SdkManager.context, 1, 0);
            SdkManager.context.getSharedPreferences("nineappsPrefs", Context.MODE_PRIVATE).edit().putBoolean("isFristTimeRun", false).commit();
        }
        StatsReporter.report(SdkManager.context, 2, 0, "startup", SdkUtils.getServerPackage(SdkManager.context), "", "", "");
        DownloadManager2.getInstance(SdkManager.context).handler.sendEmptyMessage(6);

    }

}
