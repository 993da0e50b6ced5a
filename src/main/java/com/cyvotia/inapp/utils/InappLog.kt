package com.cyvotia.inapp.utils

import android.util.Log
import timber.log.Timber

/**
 * Basic logger used to print logs.
 */
internal class InappLog {

    enum class Source {
        General,
        Manager,
        Fetcher,
        Inbox,
        Network,
        Renderer,
        Configuration
    }

    companion object {
        /**
         * A global switch checked on every call; when false, all logging levels are suppressed.
         */
        var shouldLog = true

        /**
         * Logs [message] at debug level with the General source.
         * @param message Message to log
         */
        fun log(message: String) {
            logPrivate(tag = Source.General, message = message)
        }

        /**
         * Accepts log level, [tag] which triggered log and [message] to log through Timber.
         * @param tag Source of the log
         * @param message Message to log
         * @param logLevel Log level
         */
        private fun logPrivate(
            logLevel: Int = Log.DEBUG,
            tag: Source = Source.General,
            message: String
        ) {
            if (!shouldLog) return

            // Any level outside VERBOSE to ERROR is dropped without output.
            when (logLevel) {
                // The tag is prefixed "Inapp-" with the source name, e.g. "Inapp-Network".
                Log.VERBOSE -> Timber.tag("Inapp-${tag.name}").v(message)
                Log.DEBUG -> Timber.tag("Inapp-${tag.name}").d(message)
                Log.INFO -> Timber.tag("Inapp-${tag.name}").i(message)
                Log.WARN -> Timber.tag("Inapp-${tag.name}").w(message)
                Log.ERROR -> Timber.tag("Inapp-${tag.name}").e(message)
            }
        }

        fun v(source: Source = Source.General, message: String) {
            logPrivate(logLevel = Log.VERBOSE, tag = source, message = message)
        }

        fun d(source: Source = Source.General, message: String) {
            logPrivate(logLevel = Log.DEBUG, tag = source, message = message)
        }

        fun i(source: Source = Source.General, message: String) {
            logPrivate(logLevel = Log.INFO, tag = source, message = message)
        }

        fun w(source: Source = Source.General, message: String) {
            logPrivate(logLevel = Log.WARN, tag = source, message = message)
        }

        fun e(source: Source = Source.General, message: String) {
            logPrivate(logLevel = Log.ERROR, tag = source, message = message)
        }
    }
}
