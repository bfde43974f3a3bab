/*
 * Supplies two RxJava schedulers, each backed by its own thread pool of daemon threads. Thread
 * names draw on one counter, so numbers never repeat across the pools. The background pool keeps
 * five threads on an unbounded queue. The IM pool keeps ten core threads and adds more, up to
 * fifty, only once its hundred-slot queue is full. Past that point its executor rejects further
 * tasks.
 */
package com.lorrenia.imsdk.scheduler

import io.reactivex.Scheduler
import io.reactivex.internal.schedulers.ExecutorScheduler
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

@Suppress("MemberVisibilityCanBePrivate")
object Schedulers {
    private val threadCounter = AtomicInteger(1)

    private object BgThreadFactory : ThreadFactory {
        override fun newThread(runnable: Runnable): Thread {
            return Thread(runnable, "imsdk-BGSchedulerThread-${threadCounter.getAndIncrement()}").apply {
                isDaemon = true
            }
        }
    }

    private val bgThreadFactory: ThreadFactory = BgThreadFactory

    private val bgExecutor = ThreadPoolExecutor(
        5, 5,
        10, TimeUnit.SECONDS,
        LinkedBlockingQueue(),
        bgThreadFactory
    ).apply {
        // Idle core threads exit after ten seconds, so the pool can shrink to zero threads.
        allowCoreThreadTimeOut(true)
    }

    val bgScheduler: Scheduler = ExecutorScheduler(bgExecutor, false)

    private object ImThreadFactory : ThreadFactory {
        override fun newThread(runnable: Runnable): Thread {
            return Thread(runnable, "imsdk-IMSchedulerThread-${threadCounter.getAndIncrement()}").apply {
                isDaemon = true
            }
        }
    }

    private val imThreadFactory: ThreadFactory = ImThreadFactory

    /**
     * Example: while ten threads are busy, tasks 11 through 110 wait in the queue, and task 111
     * starts an eleventh thread.
     */
    private val imExecutor = ThreadPoolExecutor(
        10, 50,
        30, TimeUnit.SECONDS,
        LinkedBlockingQueue(
            100
        ),
        imThreadFactory
    ).apply {
        // Every thread, core ones included, ends after thirty idle seconds.
        allowCoreThreadTimeOut(true)
    }

    val imScheduler: Scheduler = ExecutorScheduler(imExecutor, false)

}
