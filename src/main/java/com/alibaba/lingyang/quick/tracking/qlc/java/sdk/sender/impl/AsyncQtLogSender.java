/*
 * Queues each log on a single-worker executor, so sendLog returns at once. innerSendLog then runs
 * on that worker, one log at a time in submit order. A shutdown hook makes JVM exit wait until the
 * queue is drained.
 */
package com.alibaba.lingyang.quick.tracking.qlc.java.sdk.sender.impl;

import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.model.QtLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步发送日志
 */
public class AsyncQtLogSender extends AbstractQtLogSender {

    /**
     * 线程池
     */
    public static final ExecutorService threadPool = new ThreadPoolExecutor(
            1,
            1,
            0L,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(),
            runnable -> {
                // A daemon worker lets the JVM exit; the shutdown hook below still sends what is queued.
                Thread thread = new Thread(runnable, "qt-log-sender");
                thread.setDaemon(true);
                return thread;
            }
    );

    static {
        // shutdown() refuses new tasks but still runs queued ones. Waiting with Long.MAX_VALUE
        // blocks exit until every queued log has been handled.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            threadPool.shutdown();
            try {
                threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the hook thread still reports the interruption
                // after it stops waiting.
                Thread.currentThread().interrupt();
            }
        }));
    }

    @Override
    public void sendLog(QtLog qtLog) {
        // The queue is unbounded, so submit only rejects after shutdown, throwing
        // RejectedExecutionException. The returned Future is dropped, so any exception from
        // innerSendLog stays inside it and is never rethrown.
        threadPool.submit(() -> {
            innerSendLog(qtLog);
        });
    }
}
