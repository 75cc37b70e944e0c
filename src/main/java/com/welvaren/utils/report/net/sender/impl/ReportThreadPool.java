/*
 * Bounded pool that runs report tasks on threads named ReportThread#1, ReportThread#2 and so on.
 */
package com.welvaren.utils.report.net.sender.impl;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 描述：线程池
 */
public class ReportThreadPool extends ThreadPoolExecutor {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Example: with 4 processors the pool keeps 5 core threads and may grow to 9.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    public ReportThreadPool() {
        // ThreadPoolExecutor adds threads beyond the core only once the 64-slot queue is full.
        // When the queue is full and the maximum is reached, the default policy throws
        // RejectedExecutionException. Threads beyond the core end after 3000 ms idle.
        super(CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                3000L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(64),
                new ThreadFactory() {
                    private final AtomicInteger threadNumber = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "ReportThread#" + threadNumber.getAndIncrement());
                    }
                }
        );
    }
}
