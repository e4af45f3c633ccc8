package com.renbetix.core;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
    final SdkManager outer;

    MessageHandler(SdkManager obj) {
        this.outer = obj;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        if (what == 100)
            outer.onStartupDone();
        else if (what == 101)
            SdkUtils.logDebug(SdkManager.TAG, "what == MSG_SHOW_APP_LIST_ENTRY");
        else if (what == 102) {
            SdkUtils.logDebug(SdkManager.TAG, "what == MSG_ALERT_APP_LIST_ENTRY");
        }
    }

}
