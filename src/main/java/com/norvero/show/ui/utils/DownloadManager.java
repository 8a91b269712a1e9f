package com.norvero.show.ui.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManager {


    private static ThreadPoolExecutor executor;

    static {
        int processors = Runtime.getRuntime().availableProcessors();

        // The maximum may not be below the two core threads, as on a single-processor device.
        executor = new ThreadPoolExecutor(2, Math.max(2, processors), 100,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),new ThreadPoolExecutor.DiscardPolicy());
    }

    public static void download(Runnable runnable) {
        synchronized (executor) {
            executor.execute(runnable);
        }
    }

}
