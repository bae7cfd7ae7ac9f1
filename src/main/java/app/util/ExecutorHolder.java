/*
 * Eagerly created singleton that shares one thread pool. With zero core threads and a
 * SynchronousQueue, each task goes straight to an idle or new thread, and threads left idle for 60
 * seconds exit.
 */
package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorHolder {
    private static final ExecutorHolder instance = new ExecutorHolder();

    private final ExecutorService executor;

    private ExecutorHolder() {
        executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<>());
    }

    public static ExecutorHolder getInstance() {
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
