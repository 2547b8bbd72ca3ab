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
    /** 线程数：CPU 核数的两倍加一，至少 5 个（网络请求大多在等待） */
    private static final int POOL_SIZE = Math.max(5, Runtime.getRuntime().availableProcessors() * 2 + 1);

    private static final ThreadPoolExecutor sExecutor;

    static {
        sExecutor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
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
