package com.norvero.show.ui.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManager {


    private static ThreadPoolExecutor executor;

    static {
        int processors = Runtime.getRuntime().availableProcessors();

        executor = new ThreadPoolExecutor(2, processors, 100,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),new ThreadPoolExecutor.DiscardPolicy());
    }

    public static void download(Runnable runnable) {
        synchronized (executor) {
            executor.execute(runnable);
        }
    }

}
