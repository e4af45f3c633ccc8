package com.renbetix.core.thread;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.renbetix.core.loader.LoadCallback;
import com.renbetix.core.util.ImageLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads images off the main thread. A loaded image is handed to the callback on the main thread
 * with type 1 (loaded later, so the row may have moved); a failed load calls nothing.
 */
public class ThreadPool {
    private final int minThreads;
    private final int maxThreads;
    private ExecutorService executor;

    public ThreadPool(int minThreads, int maxThreads) {
        this.minThreads = minThreads;
        this.maxThreads = maxThreads;
    }

    public void start() {
        executor = new ThreadPoolExecutor(minThreads, maxThreads, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public void loadImage(final String url, String key, final LoadCallback callback) {
        executor.execute(new Runnable() {
            public void run() {
                final Bitmap bitmap = ImageLoader.loadBitmap(url);
                if (bitmap != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            callback.onLoaded(bitmap, 1);
                        }
                    });
                }
            }
        });
    }
}
