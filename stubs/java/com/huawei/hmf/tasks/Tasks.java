// Stand-in for com.huawei.hmf.tasks.Tasks (Huawei's task library): waiting for a task, and running
// a Callable as a task.
package com.huawei.hmf.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class Tasks {

    private Tasks() {
    }

    /**
     * Blocks until the task completes. A failed task throws ExecutionException with its failure,
     * and TimeoutException is thrown when the time is up first.
     */
    public static <TResult> TResult await(Task<TResult> task, long timeout, TimeUnit unit)
            throws ExecutionException, InterruptedException, TimeoutException {
        if (task == null) {
            throw new IllegalArgumentException("Task must not be null");
        }
        if (!task.waitComplete(unit.toMillis(timeout))) {
            throw new TimeoutException("Timed out waiting for Task");
        }
        if (!task.isSuccessful()) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }

    /** Runs the callable on the executor; the task gets its return value or its exception. */
    public static <TResult> Task<TResult> callInBackground(Executor executor, final Callable<TResult> callable) {
        final TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    source.setResult(callable.call());
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }
}
