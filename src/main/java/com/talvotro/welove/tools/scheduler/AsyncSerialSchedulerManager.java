/*
 * One single-thread executor per queue name lives in a map guarded by executorFor's lock; the lone
 * worker thread gives the per-name order, while different names run in parallel. Executors are
 * never removed or shut down here, so each name keeps its thread for the life of the process.
 */
package com.talvotro.welove.tools.scheduler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs SerialSchedulerTasks one after another per queue name: tasks given the same name (for
 * example the database file they use, "welove_userid.db") never run at the same time, and run
 * in the order they were handed in. Each queue has its own worker thread, made on first use.
 * execute must be called on the main thread, where the tasks' callbacks run.
 */
public class AsyncSerialSchedulerManager {

    private static final AsyncSerialSchedulerManager instance = new AsyncSerialSchedulerManager();

    private final Map<String, ExecutorService> executors = new HashMap<String, ExecutorService>();

    public static AsyncSerialSchedulerManager getInstance() {
        return instance;
    }

    private AsyncSerialSchedulerManager() {
    }

    /**
     * Synchronized so two first calls for one name cannot make two executors and break the
     * one-thread-per-name rule.
     */
    private synchronized ExecutorService executorFor(final String executorType) {
        ExecutorService executor = executors.get(executorType);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "serial-" + executorType);
                    // A daemon, so an idle queue thread does not keep the JVM from exiting.
                    thread.setDaemon(true);
                    return thread;
                }
            });
            executors.put(executorType, executor);
        }
        return executor;
    }

    public void execute(String executorType, SerialSchedulerTask task) {
        task.setExecutorType(executorType);
        task.executeOnExecutor(executorFor(executorType));
    }
}
