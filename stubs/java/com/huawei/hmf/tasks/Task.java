// Stand-in for com.huawei.hmf.tasks.Task (Huawei's task library, not served by any registry here):
// a small working task. Listeners run on the executor given, or on the main thread when none is given.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The result of an asynchronous operation. It completes once, with a result or an exception,
 * through its TaskCompletionSource.
 */
public class Task<TResult> {

    private final Object lock = new Object();
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    /** Completes the task with a result; false when it was already complete. */
    boolean trySetResult(TResult value) {
        return finish(value, null);
    }

    /** Completes the task with an exception; false when it was already complete. */
    boolean trySetException(Exception error) {
        return finish(null, error);
    }

    private boolean finish(TResult value, Exception error) {
        List<Runnable> listeners;
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            result = value;
            exception = error;
            listeners = new ArrayList<>(pending);
            pending.clear();
            lock.notifyAll();
        }
        for (Runnable listener : listeners) {
            listener.run();
        }
        return true;
    }

    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    /** Null while the task is running or when it succeeded. */
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    /**
     * Throws IllegalStateException while the task is running, and a RuntimeException wrapping the
     * failure when it failed.
     */
    public TResult getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    /** Like getResult, but a failure of the given type is thrown as it is. */
    public <E extends Throwable> TResult getResultThrowException(Class<E> type) throws E {
        synchronized (lock) {
            if (complete && type.isInstance(exception)) {
                throw type.cast(exception);
            }
        }
        return getResult();
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(mainThread(), listener);
    }

    public Task<TResult> addOnCompleteListener(Executor executor, final OnCompleteListener<TResult> listener) {
        return whenComplete(executor, new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
    }

    public Task<TResult> addOnSuccessListener(Executor executor, final OnSuccessListener<TResult> listener) {
        return whenComplete(executor, new Runnable() {
            @Override
            public void run() {
                if (isSuccessful()) {
                    listener.onSuccess(getResult());
                }
            }
        });
    }

    public Task<TResult> addOnFailureListener(Executor executor, final OnFailureListener listener) {
        return whenComplete(executor, new Runnable() {
            @Override
            public void run() {
                Exception error = getException();
                if (error != null) {
                    listener.onFailure(error);
                }
            }
        });
    }

    private Task<TResult> whenComplete(final Executor executor, final Runnable action) {
        Runnable post = new Runnable() {
            @Override
            public void run() {
                executor.execute(action);
            }
        };
        synchronized (lock) {
            if (!complete) {
                pending.add(post);
                return this;
            }
        }
        post.run();
        return this;
    }

    /** Waits until the task is complete or the time is up; true when it is complete. */
    boolean waitComplete(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        synchronized (lock) {
            while (!complete) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                lock.wait(left);
            }
            return true;
        }
    }

    private static Executor mainThread() {
        final Handler handler = new Handler(Looper.getMainLooper());
        return new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }
}
