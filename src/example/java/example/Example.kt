/*
 * Runs every host example as one Robolectric test. It builds the native modules of both React
 * packages on a fresh React context and calls several RNKontext, SystemInfo and PlayAgeSignals
 * methods by reflection. It then hands the shared Application to the AppLovin, SVGA, Nitro and
 * LinkedIn examples in that order.
 */
package example

import android.app.Application
import android.os.Looper
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.quavilin.aistory.AiStoryPackage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import so.kontext.react.RNKontextPackage

/**
 * The host's part, run under Robolectric by the README's example command: it registers the
 * packages, calls each module, prop and entry point, and prints what comes back.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val reactContext = ReactApplicationContext(app)
    private val packages = listOf(RNKontextPackage(), AiStoryPackage())
    /**
     * Keyed by module name; if two packages report the same name, associateBy keeps the later
     * module.
     */
    private val modules: Map<String, NativeModule> =
        packages.flatMap { it.createNativeModules(reactContext) }.associateBy { it.name }

    private fun promise(label: String) = object : Promise {
        override fun resolve(value: Any?) = println("$label -> resolved $value")
        override fun reject(code: String, message: String) = println("$label -> rejected $code: $message")
    }

    private fun call(module: String, method: String, vararg args: Any?) {
        val target = modules.getValue(module)
        // Takes the first public method with that name, so overloads are not told apart, and
        // passes the promise as the last argument. The method must therefore accept the given
        // arguments followed by a Promise.
        val m = target.javaClass.methods.first { it.name == method }
        m.invoke(target, *args, promise("$module.$method"))
    }

    @Test
    fun run() {
        call("RNKontext", "isSoundOn")
        call("RNKontext", "presentSKOverlay", "123", "bottom", true)
        call("RNKontext", "dismissSKOverlay")
        call("RNKontext", "presentSKStoreProduct", "123")
        call("RNKontext", "dismissSKStoreProduct")
        call("SystemInfo", "getSystemStats")
        call("PlayAgeSignals", "checkAgeSignals")
        appLovinExample(app)
        shadowOf(Looper.getMainLooper()).idle()
        svgaExample(app, reactContext)
        nitroExample()
        linkedInExample(app)
    }
}
