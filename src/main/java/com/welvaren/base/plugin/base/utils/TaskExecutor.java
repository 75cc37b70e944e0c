/*
 * A lazily created singleton wrapping a cached thread pool. Tasks reuse idle threads or get new
 * ones, with no upper bound.
 */
package com.welvaren.base.plugin.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The shared background pool of the base plugin. */
public class TaskExecutor {
    /**
     * volatile lets the double-checked lock publish a fully built instance to other threads.
     */
    private static volatile TaskExecutor sInstance;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static TaskExecutor getInstance() {
        if (sInstance == null) {
            synchronized (TaskExecutor.class) {
                if (sInstance == null) {
                    sInstance = new TaskExecutor();
                }
            }
        }
        return sInstance;
    }

    public void execute(Runnable runnable) {
        // Returns at once, and the task later runs on a pool thread.
        mExecutor.execute(runnable);
    }
}
