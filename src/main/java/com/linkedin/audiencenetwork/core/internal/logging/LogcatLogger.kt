/*
 * Sends each of the four logging calls to log with its android.util.Log priority. log forwards a
 * call, together with this logger, to logcatLoggerLogMessage only when that priority reaches the
 * configured level. Because DISABLED carries Int.MAX_VALUE, no Log priority reaches it and nothing
 * is written.
 */
package com.linkedin.audiencenetwork.core.internal.logging

import android.util.Log
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.logging.Logger

/**
 * Writes the messages at or above [logcatLoggingLevel] to Logcat under "prefixTag-moduleTag".
 */
internal class LogcatLogger(
    internal val prefixTag: String,
    internal val moduleTag: String,
    private val logcatLoggingLevel: LogcatLoggingLevel
) : Logger {

    override fun debug(tag: String, message: (() -> String)?, exception: Throwable?) =
        log(Log.DEBUG, tag, message, exception)

    override fun info(tag: String, message: (() -> String)?, exception: Throwable?) =
        log(Log.INFO, tag, message, exception)

    override fun warn(tag: String, message: (() -> String)?, exception: Throwable?) =
        log(Log.WARN, tag, message, exception)

    override fun error(tag: String, message: (() -> String)?, exception: Throwable?) =
        log(Log.ERROR, tag, message, exception)

    private fun log(priority: Int, tag: String, message: (() -> String)?, exception: Throwable?) {
        // For example, at level INFO (priority 4) a debug call (3) is dropped without its message
        // lambda being invoked, while a warn call (5) is passed on.
        if (priority >= logcatLoggingLevel.priority) {
            logcatLoggerLogMessage(message, exception, priority, this, tag)
        }
    }
}
