/*
 * Stands in for the async-tasks library the app imports as com.concurrent.async.tasks (no
 * published artifact could be identified). Only the members the app calls: TaskFactory.startNew
 * and Task.get.
 */
package com.concurrent.async.tasks;

import java.util.concurrent.Callable;

/**
 * Starts tasks.
 */
public final class TaskFactory {

    private TaskFactory() {
    }

    /**
     * Runs the callable on a new background thread and returns at once.
     */
    public static <T> Task<T> startNew(Callable<T> callable) {
        Task<T> task = new Task<>(callable);
        Thread thread = new Thread(task::run, "TaskFactory-task");
        thread.setDaemon(true);
        thread.start();
        return task;
    }
}
