/*
 * Lazily creates two process-wide executors under one shared lock: a general pool whose queue runs
 * the newest task first, and a single-thread scheduler.
 */
package com.valnovik.async;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorServices {

    private static ExecutorService instance;
    private static ScheduledExecutorService scheduledInstance;
    private static Object lock = new Object();

    public static ExecutorService instance() {
        // The lock makes concurrent first calls build only one executor.
        synchronized (lock) {
            if (instance == null) {
                instance = createExecutorService();

            }
            return instance;
        }
    }

    public static ScheduledExecutorService scheduled() {
        synchronized (lock) {
            if (scheduledInstance == null) {
                scheduledInstance = createScheduledExecutorService();
            }
            return scheduledInstance;
        }
    }

    private static ExecutorService createExecutorService() {
        BlockingQueue<Runnable> workQueue = createLifoQueue();

        // Five core threads, up to eight, and idle extras stop after five seconds.
        // ThreadPoolExecutor adds threads past the core only when the queue refuses a task, and
        // this deque has no set capacity.
        return new ThreadPoolExecutor(5, 8, 5, TimeUnit.SECONDS, workQueue);
    }

    private static ScheduledExecutorService createScheduledExecutorService() {
        return new ScheduledThreadPoolExecutor(1);
    }

    private static BlockingQueue<Runnable> createLifoQueue() {
        return new LifoBlockingQueue<Runnable>();
    }

    private ExecutorServices() {
    }
}
