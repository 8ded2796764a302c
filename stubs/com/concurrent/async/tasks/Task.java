/*
 * Stands in for the async-tasks library the app imports as com.concurrent.async.tasks (no
 * published artifact could be identified). Only the members the app calls: TaskFactory.startNew
 * and Task.get.
 */
package com.concurrent.async.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * A callable running in the background; get waits for its result.
 */
public class Task<T> {

    private final FutureTask<T> future;

    Task(Callable<T> callable) {
        future = new FutureTask<>(callable);
    }

    void run() {
        future.run();
    }

    /**
     * Waits until the callable has finished and returns its result.
     *
     * @throws ExecutionException with the callable's exception as cause
     */
    public T get() throws InterruptedException, ExecutionException {
        return future.get();
    }
}
