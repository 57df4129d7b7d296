package so.kontext.react

import android.content.Context
import android.media.AudioManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext

/**
 * Kontext React Native module implementation (Android).
 *
 * `isSoundOn` queries the device's media volume.
 */
class RNKontextModuleImpl(private val reactContext: ReactApplicationContext) {

  fun isSoundOn(promise: Promise?) {
    val audioManager =
      reactContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    val stream = AudioManager.STREAM_MUSIC
    val current = audioManager.getStreamVolume(stream).toFloat()
    val max = audioManager.getStreamMaxVolume(stream).toFloat()
    // A stream reporting a maximum of 0 counts as silent instead of dividing by zero.
    val normalized = if (max > 0f) current / max else 0f
    // With a threshold of 0, any nonzero level counts as on: volume 1 of 15 gives about 0.067 and
    // resolves true, while 0 of 15 resolves false.
    promise?.resolve(normalized > MINIMAL_VOLUME_THRESHOLD)
  }

  companion object {
    /**
     * Normalized STREAM_MUSIC volume above this value counts as "sound on".
     */
    private const val MINIMAL_VOLUME_THRESHOLD = 0f
  }
}
