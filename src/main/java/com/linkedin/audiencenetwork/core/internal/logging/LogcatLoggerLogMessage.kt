/*
 * Writes one logcat entry. The tag joins the logger's prefix and module tags, and the text starts
 * with the current thread's id and name, then the class tag.
 */
package com.linkedin.audiencenetwork.core.internal.logging

import android.util.Log

internal fun logcatLoggerLogMessage(
    msg: (() -> String)?,
    throwable: Throwable?,
    logPriority: Int,
    logger: LogcatLogger,
    classTag: String
) {
    var logMessage = msg?.invoke() ?: ""
    if (throwable != null) {
        // With both present the text is "message : stacktrace". An empty or null message yields
        // just the stack trace.
        logMessage = if (logMessage.isNotEmpty()) {
            "$logMessage : ${Log.getStackTraceString(throwable)}"
        } else {
            Log.getStackTraceString(throwable)
        }
    }
    if (logMessage.isEmpty()) logMessage = "Empty/NULL log message"

    val threadDetails = "[${Thread.currentThread().id}-${Thread.currentThread().name}]"
    Log.println(
        logPriority,
        "${logger.prefixTag}-${logger.moduleTag}",
        "$threadDetails $classTag: $logMessage"
    )
}
