/*
 * Drives the "SVGAModule" view manager from the package. A view is created with tag 7, props are
 * applied through updateProperties, and one simulated second of the main looper lets playback run.
 * Each recorded JS call is reduced to elements 2, 3 and 4: the view id, the event name and the
 * payload as a map. Every event is expected as "topChange", with the kind in eventName. Movies
 * come from svgaMovie and are written into the cache directory, then passed as a file URI.
 */
package com.quavilin.aistory

import android.app.Application
import android.net.Uri
import android.os.Looper
import android.view.View
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import example.svgaMovie
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SVGAModuleManagerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val reactContext = ReactApplicationContext(app)
    @Suppress("UNCHECKED_CAST")
    private val manager = AiStoryPackage().createViewManagers(reactContext)
        .first { it.name == "SVGAModule" } as ViewManager<View, *>
    /**
     * Tag 7 is the id expected as the first element of every event.
     */
    private val view = manager.createView(7, ThemedReactContext(reactContext, app))

    /** Sets the props, runs a second of the main looper and gives the events as (id, name, payload). */
    private fun play(props: Map<String, Any>): List<List<Any?>> {
        manager.updateProperties(view, props)
        // At 20 fps, a 2-frame loop takes 0.1 s, so two loops end well within the simulated
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // jsCalls is not cleared here, so events from earlier play calls in the same test would
        // also appear.
        return reactContext.jsCalls.map { listOf(it[2], it[3], (it[4] as WritableMap).toHashMap()) }
    }

    private fun source(bytes: ByteArray): String =
        Uri.fromFile(File(app.cacheDir, "movie.svga").apply { writeBytes(bytes) }).toString()

    /**
     * The percentage is (frame + 1) / frames: frame 0 of 2 gives 0.5, and frame 1 gives 1.0.
     */
    private fun step(frame: Int, percentage: Double) =
        listOf(7, "topChange", mapOf("frame" to frame, "percentage" to percentage, "eventName" to "onStep"))

    private fun event(name: String) = listOf(7, "topChange", mapOf("eventName" to name))

    @Test
    fun validFilePlaysEveryFrameOfEachLoop() {
        // With loopCount 2, onRepeat comes between the loops, and onFinished follows the last loop
        // instead of another onRepeat.
        val events = play(mapOf("loopCount" to 2, "source" to source(svgaMovie(fps = 20, frames = 2))))
        assertEquals(
            listOf(step(0, 0.5), step(1, 1.0), event("onRepeat"), step(0, 0.5), step(1, 1.0), event("onFinished")),
            events,
        )
    }

    @Test
    fun playsOneLoopByDefault() {
        // Without loopCount, a single loop is expected, ending in onFinished.
        val events = play(mapOf("source" to source(svgaMovie(fps = 20, frames = 2))))
        assertEquals(listOf(step(0, 0.5), step(1, 1.0), event("onFinished")), events)
    }

    @Test
    fun missingFileSendsNoEvent() {
        val missing = Uri.fromFile(File(app.cacheDir, "missing.svga")).toString()
        // A missing file and unreadable data both end with no event, not an error event.
        assertEquals(emptyList<Any>(), play(mapOf("source" to missing)))
    }

    @Test
    fun badDataSendsNoEvent() {
        assertEquals(emptyList<Any>(), play(mapOf("source" to source("not a movie".toByteArray()))))
    }
}
