/*
 * Tests the shared native-ad preload manager under Robolectric: preloading, binding a loader to a
 * scene, ad listings, removal, destroy, cache limits and expiry. Each test works on the one shared
 * instance. @After destroys it and clears its static field, so the next getSharedInstance builds a
 * new manager. Load results are handled on the main looper, which runs only when the test idles
 * it, so the helpers idle it after each request. Expiry is driven by moving Robolectric's clock
 * forward in steps of half an ad's lifetime.
 */
package com.applovin.reactnative

import android.os.Looper
import com.applovin.mediation.nativeAds.MaxNativeAdLoader.AD_LIFETIME_MILLIS
import com.applovin.sdk.AppLovinSdk
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppLovinMAXNativeAdPreloadManagerTest {
    /**
     * Every test uses this one ad unit id, and initSdk initializes the SDK with it.
     */
    private val unit = "unit-a"
    private val main = shadowOf(Looper.getMainLooper())
    private val manager = AppLovinMAXNativeAdPreloadManager.getSharedInstance()
    /**
     * A getter, so each read goes back to the manager's loader list.
     */
    private val loaders get() = manager.appLovinAdLoaders

    @After
    fun resetSingleton() {
        // destroy stops the manager's queue. Resetting the private static field by reflection lets
        // the next test's getSharedInstance build a new manager instead of returning the stopped
        // one.
        manager.destroy()
        AppLovinMAXNativeAdPreloadManager::class.java.getDeclaredField("sharedInstance")
            .apply { isAccessible = true }.set(null, null)
    }

    /**
     * Tests that skip this call see preloadNativeAd fail with IllegalStateException.
     */
    private fun initSdk() = AppLovinSdk.getInstance(RuntimeEnvironment.getApplication()).initialize(unit)

    /** Calls preloadNativeAd [count] times, waits for the callbacks, then lets the loads answer. */
    private fun preload(count: Int = 1): List<Pair<String?, Exception?>> {
        // The callbacks count down a latch that another thread waits on, so appends to the shared
        // list are synchronized.
        val results = mutableListOf<Pair<String?, Exception?>>()
        val done = CountDownLatch(count)
        repeat(count) {
            manager.preloadNativeAd(unit, "feed", "story-1") { r, e -> synchronized(results) { results += r to e }; done.countDown() }
        }
        // Fails the test if any callback is still missing after five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS))
        main.idle()
        return results
    }

    /** Waits for loads queued by the manager itself until [count] loaders hold an ad. */
    private fun awaitAds(count: Int) {
        val until = System.currentTimeMillis() + 5000
        // The manager's own preloads finish over several looper turns, so the loop keeps idling.
        // After five seconds it stops and lets the assertion report the count it reached.
        while (manager.validMaads.size() != count && System.currentTimeMillis() < until) { main.idle(); Thread.sleep(10) }
        assertEquals(count, manager.validMaads.size())
    }

    /**
     * Tests use this when they need an exact loader count: with these values, binding triggers no
     * extra preloads.
     */
    private fun noPreloads() = manager.setConfigWithMaxCacheNum(15, true, 0, 2, 1)

    /**
     * Returns the loader bound to the scene, or null when no ad is free.
     */
    private fun bind(scene: String) = manager.getAppLovinMaxSayloAdLoader(scene, unit, "feed", "c1")

    /** Half an ad's lifetime passes on the clock Robolectric keeps (plus [extraMinutes]). */
    private fun halfLifetimePasses(extraMinutes: Long = 0) = main.idleFor(Duration.ofMillis(AD_LIFETIME_MILLIS / 2).plusMinutes(extraMinutes))

    @Test
    fun preloadNativeAdRegistersLoaderAndLoadsAd() {
        initSdk()
        // A successful preload answers with an empty string and no error.
        assertEquals(listOf("" to null), preload())
        val ad = loaders.single().maad
        assertEquals(listOf(unit, "feed"), listOf(ad.adUnitId, ad.placement))
        assertEquals("story-1", ad.nativeAd.body)
    }

    @Test
    fun preloadNativeAdRejectsBlankIdAndUninitializedSdk() {
        var error: Exception? = null
        // No latch or idle comes before the checks, so both errors are reported synchronously.
        manager.preloadNativeAd(" ", "feed", null) { _, e -> error = e }
        assertTrue(error is IllegalArgumentException)
        // The id is valid here, but initSdk was never called.
        manager.preloadNativeAd(unit, "feed", null) { _, e -> error = e }
        assertTrue(error is IllegalStateException)
        assertTrue(loaders.isEmpty())
    }

    @Test
    fun getAppLovinMaxSayloAdLoaderBindsAdTakesFastPathAndTriggersPreload() {
        initSdk()
        preload()
        val loader = bind("scene-1")!!
        assertEquals("scene-1", loader.sceneId)
        // Binding the same scene again returns the same loader.
        assertSame(loader, bind("scene-1"))
        awaitAds(3) // no unassigned loader left: the default bounds trigger 2 preloads
    }

    @Test
    fun getAppLovinMaxSayloAdLoaderReturnsNullWithoutAvailableAdOrIds() {
        initSdk()
        noPreloads()
        preload()
        bind("scene-1")
        // Preloads are off and the only ad is bound to scene-1, so scene-2 gets nothing.
        assertNull(bind("scene-2"))
        assertNull(manager.getAppLovinMaxSayloAdLoader(null, unit, "feed", "c1"))
    }

    @Test
    fun listsGiveAdInfoAndUnusedExcludesBoundAndExpired() {
        initSdk()
        noPreloads()
        preload(2)
        bind("scene-1")
        // Ads 1 and 2 load at time 0 and ad 3 loads after half a lifetime. After another half
        // lifetime plus a minute, ads 1 and 2 are past their lifetime, while ad 3 is only half a
        // lifetime plus a minute old.
        halfLifetimePasses()
        preload()
        halfLifetimePasses(1) // the first two ads (one bound) are now expired
        // Both counts still include the two expired ads. Only the unused list leaves out bound and
        // expired ones, which leaves ad 3.
        assertEquals(3, manager.allSayloAdLoader.size())
        assertEquals(3, manager.validMaads.size())
        val unused = manager.unUsedValidMaads.toArrayList().single() as Map<*, *>
        val adInfo = unused["adInfo"] as Map<*, *>
        val fresh = loaders.last().maad
        // An unbound ad reports an empty sceneId.
        assertEquals(listOf(unit, fresh.creativeId, "feed", ""), listOf(adInfo["adUnitId"], adInfo["creativeId"], adInfo["placement"], adInfo["sceneId"]))
        assertEquals(fresh.nativeAd.title, (adInfo["nativeAd"] as Map<*, *>)["title"])
        // The outer nativeAd map carries the icon URI under url.
        assertEquals(fresh.nativeAd.icon.uri.toString(), (unused["nativeAd"] as Map<*, *>)["url"])
    }

    @Test
    fun clearAndRemoveCalls() {
        initSdk()
        noPreloads()
        preload(3)
        bind("scene-1")
        // Drops the scene-bound loader and keeps the two unbound ones.
        manager.clearInvalidSayloLoaders()
        assertEquals(2, loaders.size)
        assertTrue(loaders.all { it.sceneId == null })
        val kept = loaders[1]
        manager.removeApplovinAdLoadersWithCreateIds(listOf(loaders[0].maad.creativeId))
        assertEquals(listOf(kept), loaders.toList())
        manager.clearAllSayloLoaders()
        assertTrue(loaders.isEmpty())
    }

    @Test
    fun failedLoadRemovesItsLoader() {
        initSdk()
        val done = CountDownLatch(1)
        // The callback fires before the failed load is handled, so the loader is still listed
        // until the main looper runs.
        manager.preloadNativeAd("unit-not-served", "feed", null) { _, _ -> done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals(1, loaders.size)
        main.idle()
        assertTrue(loaders.isEmpty())
    }

    @Test
    fun destroyClearsLoadersAndStopsTheQueue() {
        initSdk()
        preload()
        manager.destroy()
        assertTrue(loaders.isEmpty())
        // After destroy the queue refuses new work, so the call throws instead of answering
        // through a callback.
        assertThrows(RejectedExecutionException::class.java) { manager.preloadNativeAd(unit, "feed", null, null) }
        val next = AppLovinMAXNativeAdPreloadManager.getSharedInstance() // a new manager, not the stopped one
        next.setConfigWithMaxCacheNum(15, true, 0, 2, 1)
        // The new manager starts with no loaders, so with preloads off binding finds nothing.
        assertNull(next.getAppLovinMaxSayloAdLoader("scene-1", unit, "feed", "c1"))
    }

    @Test
    fun smallerMaxCacheCleansExcessSceneBoundFirst() {
        initSdk()
        noPreloads()
        preload(3)
        bind("scene-1") // the first loader: it goes first, then the next one in list order
        val last = loaders.last()
        // A limit of one means two of the three loaders go, and the last one is what scene-2 then
        // receives.
        manager.setConfigWithMaxCacheNum(1, true, 0, 2, 1)
        assertSame(last, bind("scene-2"))
        assertEquals(listOf(last), loaders.toList())
    }

    @Test
    fun expiredAdsAreCleanedFirst() {
        initSdk()
        noPreloads()
        preload(2)
        bind("scene-1")
        halfLifetimePasses()
        preload()
        val fresh = loaders.last()
        halfLifetimePasses(1)
        assertSame(fresh, bind("scene-1")) // the scene's expired ad is dropped, not handed back
        // Binding also cleans the unbound expired ad 2, so only ad 3 remains.
        assertEquals(listOf(fresh), loaders.toList())
    }
}
