package com.renbetix.core;

import android.os.Handler;
import android.os.Message;

import com.a.a.download.DownloadManager2;
import com.renbetix.core.model.AppInfo;

class DownloadHandler extends Handler {
    final SdkManager outer;

    DownloadHandler(SdkManager obj) {
        this.outer = obj;
    }

    @Override
    public void handleMessage(Message msg) {
        if ((msg.what == 10001) && (msg.arg1 == 0)) {
            SdkManager.appEntry = (AppInfo) msg.obj;
            int downloadType = SdkUtils.getDownloadType(SdkManager.context);
            if ((SdkManager.appEntry != null) && (downloadType == 3)
                    && (!SdkUtils.isPackageInstalled(SdkManager.context, SdkManager.appEntry.getPackageName()))) {
                DownloadManager2.getInstance(SdkManager.context).startOrResume(SdkManager.appEntry);
            }
        }
    }
}
