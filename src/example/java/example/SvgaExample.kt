package example

import android.app.Application
import android.net.Uri
import android.os.Looper
import android.view.View
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import com.quavilin.aistory.AiStoryPackage
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.zip.DeflaterOutputStream

/**
 * A small SVGA 2 movie: a zlib-deflated protobuf MovieEntity whose params (field 2) hold
 * viewBoxWidth (1) and viewBoxHeight (2) as floats, fps (3) and frames (4), each below 128.
 */
fun svgaMovie(fps: Int, frames: Int): ByteArray {
    val side = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(100f).array()
    val params = byteArrayOf(0x0D) + side + byteArrayOf(0x15) + side +
        byteArrayOf(0x18, fps.toByte(), 0x20, frames.toByte())
    val movie = byteArrayOf(0x12, params.size.toByte()) + params
    return ByteArrayOutputStream().also { out -> DeflaterOutputStream(out).use { it.write(movie) } }.toByteArray()
}

/** Plays a movie twice in an SVGAModule view and prints the events that reach JavaScript. */
fun svgaExample(app: Application, reactContext: ReactApplicationContext) {
    @Suppress("UNCHECKED_CAST")
    val manager = AiStoryPackage().createViewManagers(reactContext)
        .first { it.name == "SVGAModule" } as ViewManager<View, *>
    val view = manager.createView(7, ThemedReactContext(reactContext, app))
    val file = File(app.cacheDir, "example.svga").apply { writeBytes(svgaMovie(fps = 20, frames = 3)) }
    manager.updateProperties(view, mapOf("loopCount" to 2, "source" to Uri.fromFile(file).toString()))
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    reactContext.jsCalls.filter { it[2] == view.id }
        .forEach { println("SVGAModule -> ${it[1]}(${it[2]}, ${it[3]}, ${it[4]})") }
}
