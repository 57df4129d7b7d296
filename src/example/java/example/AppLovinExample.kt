/*
 * Drives the shared native-ad preload manager through a full cycle. It preloads a known and an
 * unknown ad unit, takes loaders for two scenes and reads the manager's ad lists. It then lowers
 * the cache limit, removes and clears loaders, and destroys the manager. Each asynchronous step is
 * followed by idling the Robolectric main looper, because work the SDK posts to the main thread
 * runs only when this thread drains it.
 */
package example

import android.app.Application
import android.os.Looper
import com.applovin.reactnative.AppLovinMAXNativeAdPreloadManager
import com.applovin.sdk.AppLovinSdk
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.robolectric.Shadows.shadowOf

/** The host's part for the native-ad preload manager, on the stand-in ad SDK. */
fun appLovinExample(app: Application) {
    val unit = "example-native-unit"
    val main = shadowOf(Looper.getMainLooper())
    AppLovinSdk.getInstance(app).initialize(unit) // as an app does at launch
    val manager = AppLovinMAXNativeAdPreloadManager.getSharedInstance()
    // Blocks for at most five seconds on the latch that the callback counts down. If the callback
    // has not come by then, the wait simply ends, and idling the main looper afterwards runs
    // whatever the SDK posted in the meantime.
    fun preload(adUnitId: String) {
        val done = CountDownLatch(1)
        manager.preloadNativeAd(adUnitId, "feed", "story-42") { result, error ->
            println("preloadNativeAd($adUnitId) -> result='$result' error=$error")
            done.countDown()
        }
        done.await(5, TimeUnit.SECONDS)
        main.idle()
    }
    fun awaitAds(count: Int) { // loads the manager queued itself
        val until = System.currentTimeMillis() + 5000
        // Polls every 10 ms for up to 5 seconds, idling the looper each round, and returns early
        // once validMaads holds count ads. A timeout is not reported, so the prints that follow
        // may show fewer ads.
        while (manager.validMaads.size() < count && System.currentTimeMillis() < until) { main.idle(); Thread.sleep(10) }
    }
    preload(unit)
    preload("unknown-unit")
    println("loaders after preloads -> ${manager.appLovinAdLoaders.size}")
    val loader = manager.getAppLovinMaxSayloAdLoader("scene-1", unit, "feed", "story-42")
    println("getAppLovinMaxSayloAdLoader(scene-1) -> ${loader?.maad?.creativeId} sceneId=${loader?.sceneId}")
    awaitAds(3)
    val all = manager.allSayloAdLoader.toArrayList()
    println("getAllSayloAdLoader -> ${all.size} ads, first ${all.first()}")
    println("getValidMaads -> ${manager.validMaads.size()} ads")
    println("getUnUsedValidMaads -> ${manager.unUsedValidMaads.size()} ads")
    manager.setConfigWithMaxCacheNum(1, true, 0, 2, 1)
    val second = manager.getAppLovinMaxSayloAdLoader("scene-2", unit, "feed", "story-42")
    println("setConfigWithMaxCacheNum(1) then scene-2 -> ${second?.maad?.creativeId}, loaders ${manager.appLovinAdLoaders.size}")
    preload(unit)
    manager.removeApplovinAdLoadersWithCreateIds(listOf(second?.maad?.creativeId))
    println("removeApplovinAdLoadersWithCreateIds -> loaders ${manager.appLovinAdLoaders.size}")
    manager.clearInvalidSayloLoaders()
    println("clearInvalidSayloLoaders -> loaders ${manager.appLovinAdLoaders.size}")
    manager.clearAllSayloLoaders()
    println("clearAllSayloLoaders -> loaders ${manager.appLovinAdLoaders.size}")
    manager.destroy()
    println("destroy -> loaders ${manager.appLovinAdLoaders.size}")
}
