package com.linkedin.audiencenetwork.core.exceptionhandler

/**
 * Decides which uncaught throwables belong to the SDK and reports problems the SDK survives.
 */
interface LiUncaughtExceptionHandler {

    /**
     * @return true when the throwable comes from the SDK's own code
     */
    fun shouldHandle(thread: Thread, exception: Throwable): Boolean

    /**
     * Reports a non-fatal problem under [classTag] with an optional message and cause.
     */
    fun reportNonFatalAndThrowInDebug(
        classTag: String,
        msg: (() -> String)? = null,
        throwable: Throwable? = null
    )
}
