package com.renbetix.core.log;

import android.content.Context;

import com.renbetix.core.AppContextHolder;
import com.renbetix.core.util.HttpClient2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends log lines, one after another off the main thread, as the query of a GET to the log
 * server at AppContextHolder.apiUrl. A line that fails is dropped.
 */
public class LogSender {
    private static LogSender instance;
    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private LogSender(Context context) {
        this.context = context;
    }

    public static synchronized LogSender getInstance(Context context) {
        if (instance == null) {
            instance = new LogSender(context);
        }
        return instance;
    }

    public void send(final String line) {
        executor.execute(new Runnable() {
            public void run() {
                try {
                    HttpClient2.httpGet(context, AppContextHolder.apiUrl + "/log/sdk.log", null, line, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
