package com.mirivel.wowo.net;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务线程池：网络请求、数据库读写等耗时操作都放在这里执行。
 */
public class ThreadManager {
    private static final int CORE_SIZE = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() + 1, 5));
    private static final int MAX_SIZE = CORE_SIZE * 2 + 1;

    private static final ThreadPoolExecutor sExecutor;

    static {
        sExecutor = new ThreadPoolExecutor(MAX_SIZE, MAX_SIZE, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "ThreadManager #" + mCount.getAndIncrement());
                thread.setDaemon(true);
                return thread;
            }
        });
        // idle threads end after 30 s, so an idle app holds no threads
        sExecutor.allowCoreThreadTimeOut(true);
    }

    public static void execute(Runnable runnable) {
        if (runnable == null) return;
        sExecutor.execute(runnable);
    }
}
