/*
 * Tests the "SystemInfo" native module taken from the package. stats builds the modules on a given
 * context and calls getSystemStats with a promise that keeps either the resolved map or the
 * rejection code. stats reads settled right after the call, so the promise must settle before
 * getSystemStats returns. One test sets ActivityManager memory through its Robolectric shadow, and
 * the other hides the ActivityManager to force a rejection.
 */
package com.quavilin.aistory

import android.app.ActivityManager
import android.content.Context
import android.content.ContextWrapper
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SystemInfoModuleTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun stats(context: Context): Any? {
        val module = AiStoryPackage().createNativeModules(ReactApplicationContext(context))
            .single { it.name == "SystemInfo" } as SystemInfoModule
        // This stays null if the promise is never settled during the call.
        var settled: Any? = null
        module.getSystemStats(object : Promise {
            override fun resolve(value: Any?) { settled = (value as WritableMap).toHashMap() }
            override fun reject(code: String, message: String) { settled = code }
        })
        return settled
    }

    @Test
    fun getSystemStatsResolvesTheStats() {
        val memory = ActivityManager.MemoryInfo().apply {
            // 4,294,967,296 bytes / 1024 / 1024 = 4096 MiB, and 1,073,741,824 bytes gives 1024
            // MiB, which are the values expected below.
            totalMem = 4294967296L
            availMem = 1073741824L
        }
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setMemoryInfo(memory)
        val stats = stats(app) as Map<*, *>
        assertEquals(4096.0, stats["totalMemory"])
        assertEquals(1024.0, stats["availableMemory"])
        assertEquals(0.0, stats["gpuUsage"])
        // CPU usage depends on the host, so only its range is checked.
        assertTrue((stats["cpuUsage"] as Double) in 0.0..100.0)
        assertTrue(stats.containsKey("networkRx") && stats.containsKey("networkTx"))
    }

    @Test
    fun aFailureRejectsWithSystemStatsError() {
        val noActivityManager = object : ContextWrapper(app) {
            // Returning this keeps code that goes through the application context on the wrapper,
            // which has no ActivityManager.
            override fun getApplicationContext(): Context = this
            override fun getSystemService(name: String): Any? =
                if (name == Context.ACTIVITY_SERVICE) null else super.getSystemService(name)
        }
        assertEquals("SYSTEM_STATS_ERROR", stats(noActivityManager))
    }
}
