package com.renbetix.core;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
    final SdkManager outer;

    MessageHandler(SdkManager obj) {
        this.outer = obj;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        int i = paramMessage.what;
        if (i == 100)
            outer.onStartupDone();
        else if (i == 101)
            SdkUtils.logDebug(SdkManager.TAG, "what == MSG_SHOW_APP_LIST_ENTRY");
        else if (i == 102) {
            SdkUtils.logDebug(SdkManager.TAG, "what == MSG_ALERT_APP_LIST_ENTRY");
        }
    }

}
