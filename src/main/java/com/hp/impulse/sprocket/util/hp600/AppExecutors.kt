package com.hp.impulse.sprocket.util.hp600

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Two threads: one background thread for the printer repository's disk work, in order, and the
 * main thread.
 */
class AppExecutors private constructor(
    private val diskIo: Executor,
    private val mainThread: Executor
) {
    fun diskIo(): Executor = diskIo

    fun mainThread(): Executor = mainThread

    companion object {
        private val shared by lazy {
            val main = Handler(Looper.getMainLooper())
            AppExecutors(Executors.newSingleThreadExecutor()) { command -> main.post(command) }
        }

        @JvmStatic
        fun getInstance(): AppExecutors = shared
    }
}
