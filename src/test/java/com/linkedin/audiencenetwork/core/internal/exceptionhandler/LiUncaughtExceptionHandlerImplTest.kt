/*
 * Tests LiUncaughtExceptionHandlerImpl. When enabled it installs itself as the default handler,
 * logs crashes whose stack names an SDK class as non-fatal, and passes any other crash to the
 * handler it replaced. The init block installs a recording handler before any test runs, so
 * passedOn shows what was forwarded. @After puts the original handler back.
 */
package com.linkedin.audiencenetwork.core.internal.exceptionhandler

import com.linkedin.audiencenetwork.core.internal.logging.LogcatLogger
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.sdkLogs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LiUncaughtExceptionHandlerImplTest {
    private val passedOn = mutableListOf<Throwable>()
    /**
     * Property initializers run in order before the init block, so this captures the handler
     * before it is replaced.
     */
    private val previous = Thread.getDefaultUncaughtExceptionHandler()
    private val logger = LogcatLogger("Test", "Core", LogcatLoggingLevel.DEBUG)

    init {
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn.add(e) }
    }

    @After
    fun restore() = Thread.setDefaultUncaughtExceptionHandler(previous)

    private fun crash(className: String) =
        RuntimeException(className).apply { stackTrace = arrayOf(StackTraceElement(className, "run", null, 1)) }

    @Test
    fun sdkCrashesAreReportedAndOthersPassedOn() {
        // Constructed with true, it installs itself, and the test reads it back as the default
        // handler.
        LiUncaughtExceptionHandlerImpl(RuntimeEnvironment.getApplication(), logger, true)
        val handler = Thread.getDefaultUncaughtExceptionHandler()!!

        handler.uncaughtException(Thread.currentThread(), crash("com.linkedin.audiencenetwork.core.Worker"))
        // The SDK crash is not passed on.
        assertTrue(passedOn.isEmpty())
        assertTrue(sdkLogs("Reporting non-fatal exception").single().msg.contains("com.linkedin.audiencenetwork.core.Worker"))

        val appCrash = crash("com.example.App")
        handler.uncaughtException(Thread.currentThread(), appCrash)
        assertEquals(listOf<Throwable>(appCrash), passedOn)
    }

    @Test
    fun withoutTheSettingNoHandlerIsInstalled() {
        val before = Thread.getDefaultUncaughtExceptionHandler()
        LiUncaughtExceptionHandlerImpl(RuntimeEnvironment.getApplication(), logger, false)
        // With false, the constructor leaves the default handler as it was.
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler())
    }
}
