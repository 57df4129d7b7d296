/*
 * Tests the RNKontext module from its package on Robolectric's AudioManager. isSoundOn is expected
 * to resolve true while the music stream volume is above zero, and false at zero or when the
 * stream's maximum is zero. The four StoreKit overlay and product calls are expected to resolve
 * false. Recorder keeps every settlement in order.
 */
package so.kontext.react

import android.content.Context
import android.media.AudioManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RNKontextModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val module = RNKontextPackage().createNativeModules(ReactApplicationContext(app))
        .single { it.name == "RNKontext" } as RNKontextModule

    private class Recorder : Promise {
        val values = mutableListOf<Any?>()
        override fun resolve(value: Any?) { values += value }
        override fun reject(code: String, message: String) { values += "$code: $message" }
    }

    /**
     * single() fails unless the call settled exactly once before returning.
     */
    private fun soundOn(): Any? = Recorder().also { module.isSoundOn(it) }.values.single()

    @Test
    fun isSoundOnFollowsTheMusicStreamVolume() {
        // A maximum of 15 keeps the volume of 1 set below inside the stream's range.
        shadowOf(audio).setStreamMaxVolume(15)
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0)
        assertEquals(true, soundOn())
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
        assertEquals(false, soundOn())
    }

    @Test
    fun aStreamWithMaximumZeroIsSilent() {
        // With a maximum of 0, no volume above zero is possible, so sound must report off.
        shadowOf(audio).setStreamMaxVolume(0)
        assertEquals(false, soundOn())
    }

    @Test
    fun storeKitCallsResolveFalse() {
        val promise = Recorder()
        // One Recorder collects all four calls, so the list shows each call resolved once, in call
        // order.
        module.presentSKOverlay("1", "bottom", true, promise)
        module.dismissSKOverlay(promise)
        module.presentSKStoreProduct("1", promise)
        module.dismissSKStoreProduct(promise)
        assertEquals(listOf(false, false, false, false), promise.values)
    }
}
