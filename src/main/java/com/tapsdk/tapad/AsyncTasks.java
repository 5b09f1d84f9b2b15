/*
 * Runs Callables on an executor and reports the outcome through a two-method callback;
 * defaultExecutor is a shared cached pool that EventReporter and MonitorReporter also use.
 */
package com.tapsdk.tapad;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务执行
 */
public final class AsyncTasks {
    public interface AsyncCallback {
        void onSuccess(Object result);

        void onError(Exception error);
    }

    /**
     * Creates threads on demand and reuses idle ones, so tasks never wait in a queue.
     */
    public static final ExecutorService defaultExecutor = Executors.newCachedThreadPool();

    public static final class AsyncTask<T> {
        public final Callable<T> callable;

        public AsyncTask(Callable<T> callable) {
            this.callable = callable;
        }

        /**
         * The callback runs on the executor's thread.
         */
        public final void executeOn(Executor executor, AsyncCallback callback) {
            executor.execute(() -> {
                T result;
                try {
                    result = callable.call();
                } catch (Exception e) {
                    callback.onError(e);
                    return;
                }
                // Kept outside the try, so an exception thrown by onSuccess is not reported a
                // second time as onError.
                callback.onSuccess(result);
            });
        }
    }
}
