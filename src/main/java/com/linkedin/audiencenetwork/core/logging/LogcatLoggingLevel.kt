package com.linkedin.audiencenetwork.core.logging

import android.util.Log

/**
 * The lowest priority of the messages the SDK writes to Logcat; DISABLED writes none.
 */
enum class LogcatLoggingLevel(val priority: Int) {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR),
    DISABLED(Int.MAX_VALUE)
}
