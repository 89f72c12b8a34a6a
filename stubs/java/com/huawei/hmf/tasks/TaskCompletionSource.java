// Stand-in for com.huawei.hmf.tasks.TaskCompletionSource (Huawei's task library): the producer side
// of a Task.
package com.huawei.hmf.tasks;

/**
 * Owns one Task and completes it.
 */
public class TaskCompletionSource<TResult> {

    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    /** Throws IllegalStateException when the task is already complete. */
    public void setResult(TResult result) {
        if (!task.trySetResult(result)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    /** Throws IllegalStateException when the task is already complete. */
    public void setException(Exception exception) {
        if (!task.trySetException(exception)) {
            throw new IllegalStateException("Task is already complete");
        }
    }
}
