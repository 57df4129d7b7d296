/*
 * When the graceful-crash SDK property is set, this installs a process-wide default
 * uncaught-exception handler that wraps the one already there. Each uncaught throwable is checked
 * for a stack frame whose class name contains the SDK package. If one matches, the throwable is
 * wrapped in an AssertionError and logged as an error through the core logger, and the previous
 * handler is not called. Otherwise the throwable goes to the previous handler unchanged.
 * Installation happens only in the constructor, so the singleton must be created for the chain to
 * exist.
 */
package com.linkedin.audiencenetwork.core.internal.exceptionhandler

import android.content.Context
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.SdkProperty
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class LiUncaughtExceptionHandlerImpl @Inject constructor(
    private val appContext: Context,
    @ModuleType("CORE_MODULE") private val logger: Logger,
    @SdkProperty("HANDLE_SDK_CRASHES_GRACEFULLY") private val handleSdkCrashesGracefully: Boolean
) : LiUncaughtExceptionHandler {
    init {
        if (handleSdkCrashesGracefully) {
            // The previous default handler is read before it is replaced, so non-SDK crashes keep
            // their old behaviour. That handler may be null, in which case nothing more happens
            // for them.
            Thread.setDefaultUncaughtExceptionHandler(
                UncaughtExceptionHandler(
                    Thread.getDefaultUncaughtExceptionHandler(),
                    this
                )
            )
        }
    }

    private class UncaughtExceptionHandler(
        private val encapsulatedUncaughtExceptionHandler: Thread.UncaughtExceptionHandler?,
        private val liUncaughtExceptionHandler: LiUncaughtExceptionHandler
    ) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(thread: Thread, exception: Throwable) {
            if (liUncaughtExceptionHandler.shouldHandle(thread, exception)) {
                liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug(
                    "LiUncaughtExceptionHandlerImpl",
                    throwable = exception
                )
            } else {
                encapsulatedUncaughtExceptionHandler?.uncaughtException(thread, exception)
            }
        }
    }

    override fun shouldHandle(thread: Thread, exception: Throwable): Boolean {
        // One matching frame is enough. Only the throwable's own trace is scanned, not its cause
        // chain.
        exception.stackTrace.forEach { stackTrace ->
            if (stackTrace.className.contains("com.linkedin.audiencenetwork")) {
                return true
            }
        }

        return false
    }

    override fun reportNonFatalAndThrowInDebug(
        classTag: String,
        msg: (() -> String)?,
        throwable: Throwable?
    ) {
        val logMessage = msg?.invoke()

        // With both a message and a throwable, the throwable becomes the cause. With only a
        // throwable, AssertionError(Object) makes it the cause and takes its toString as the
        // message.
        val error = if (logMessage != null && throwable != null) {
            AssertionError(logMessage, throwable)
        } else if (logMessage != null) {
            AssertionError(logMessage)
        } else if (throwable != null) {
            AssertionError(throwable)
        } else {
            AssertionError()
        }

        logger.error(classTag, { "Reporting non-fatal exception" }, error)
    }
}
