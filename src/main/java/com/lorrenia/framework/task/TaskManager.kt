package com.lorrenia.framework.task

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/**
 * Runs groups of start-up work by id: the steps registered under an id run one after the other on
 * a background thread, and the listener hears on the main thread when the group has finished.
 */
class TaskManager private constructor() {

    interface TaskListener {
        fun onTaskFinished(id: Int, error: Throwable?)
    }

    private val tasks = HashMap<Int, MutableList<Runnable>>()
    private val executor = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())

    @Synchronized
    fun register(id: Int, step: Runnable) {
        tasks.getOrPut(id) { ArrayList() }.add(step)
    }

    fun execute(id: Int, listener: TaskListener?) {
        val steps = synchronized(this) { tasks[id]?.toList() ?: emptyList() }
        executor.execute {
            var error: Throwable? = null
            for (step in steps) {
                try {
                    step.run()
                } catch (t: Throwable) {
                    error = t
                }
            }
            main.post { listener?.onTaskFinished(id, error) }
        }
    }

    companion object {
        /** The group the splash starts. */
        const val TASK_SPLASH_INIT = 1

        private val INSTANCE = TaskManager()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
