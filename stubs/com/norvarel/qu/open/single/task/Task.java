/* Stand-in for the maker's game SDK (not available here): small task chaining on executors. */
package com.norvarel.qu.open.single.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The result of work run on an executor. Continuations added with {@link #continueWith} run
 * after it finishes, on their own executor.
 */
public class Task<T> {

    /** Runs work on a shared pool of background threads. */
    public static final Executor BACKGROUND_EXECUTOR = Executors.newCachedThreadPool();

    /** Posts work to the main thread. */
    public static final Executor UI_THREAD_EXECUTOR = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private final Object lock = new Object();
    private final List<Runnable> continuations = new ArrayList<>();
    private boolean completed;
    private T result;

    /**
     * Runs {@code callable} on {@code executor}. A thrown exception ends the task without a
     * result.
     */
    public static <T> Task<T> call(final Callable<T> callable, Executor executor) {
        final Task<T> task = new Task<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.finish(callable.call(), null);
                } catch (Exception e) {
                    task.finish(null, e);
                }
            }
        });
        return task;
    }

    /**
     * Runs {@code continuation} on {@code executor} once this task has finished, with or without
     * a result.
     */
    public <R> Task<R> continueWith(final Continuation<T, R> continuation, final Executor executor) {
        final Task<R> next = new Task<>();
        Runnable step = new Runnable() {
            @Override
            public void run() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            next.finish(continuation.then(Task.this), null);
                        } catch (Exception e) {
                            next.finish(null, e);
                        }
                    }
                });
            }
        };
        boolean runNow;
        synchronized (lock) {
            runNow = completed;
            if (!runNow) {
                continuations.add(step);
            }
        }
        if (runNow) {
            step.run();
        }
        return next;
    }

    /**
     * The result, or null while running or after a failure.
     */
    public T getResult() {
        synchronized (lock) {
            return result;
        }
    }

    private void finish(T value, Exception e) {
        List<Runnable> pending;
        synchronized (lock) {
            completed = true;
            result = value;
            pending = new ArrayList<>(continuations);
            continuations.clear();
        }
        if (e != null) {
            e.printStackTrace();
        }
        for (Runnable r : pending) {
            r.run();
        }
    }
}
