package com.linkedin.audiencenetwork.core.logging

/**
 * The SDK's logger. Messages are lambdas, so their text is built only when it is written.
 */
interface Logger {
    fun debug(tag: String, message: (() -> String)? = null, exception: Throwable? = null)
    fun info(tag: String, message: (() -> String)? = null, exception: Throwable? = null)
    fun warn(tag: String, message: (() -> String)? = null, exception: Throwable? = null)
    fun error(tag: String, message: (() -> String)? = null, exception: Throwable? = null)

    // The forms with the message as a trailing lambda: logger.debug(tag) { "..." }
    fun debug(tag: String, message: () -> String) = debug(tag, message, null)
    fun info(tag: String, message: () -> String) = info(tag, message, null)
    fun warn(tag: String, message: () -> String) = warn(tag, message, null)
    fun error(tag: String, message: () -> String) = error(tag, message, null)
}
