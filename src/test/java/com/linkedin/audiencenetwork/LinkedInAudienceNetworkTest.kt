/*
 * Drives the public LinkedInAudienceNetwork entry point under Robolectric against a local
 * AccessTokenServer, whose URL is set as a system property before each test. The tests cover
 * initialize (main-thread callback, token fetch, bidder token, repeat call), a refused token,
 * shutdown clearing state and the store, shutdown without initialize, and the core service's
 * network and activity callbacks. @After shuts the SDK down, closes the server and puts back the
 * default uncaught-exception handler the SDK can replace.
 */
package com.linkedin.audiencenetwork

import android.app.Activity
import android.app.Application
import android.net.ConnectivityManager
import android.os.Looper
import android.util.Base64
import com.google.gson.Gson
import com.linkedin.audiencenetwork.core.CoreServiceProvider
import com.linkedin.audiencenetwork.core.internal.networking.HttpRequestGenerator
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.networking.NetworkServiceProvider
import com.linkedin.audiencenetwork.stub.AccessTokenServer
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LinkedInAudienceNetworkTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = AccessTokenServer()
    private val sdk = LinkedInAudienceNetwork
    /**
     * Captured when the test instance is built, before any test initializes the SDK.
     */
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()

    @Before
    fun pointAtServer() {
        // Set before each test so the requests the SDK builds go to the local server.
        System.setProperty(HttpRequestGenerator.BASE_URL_PROPERTY, server.baseUrl)
    }

    @After
    fun shutDown() {
        // Also runs after tests that already shut down, so a second shutdown must still call back.
        awaitCallback { sdk.shutdown(app, it) }
        server.close()
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    /**
     * The key is passed on as given; the refused-token test uses an empty key to get a refusal.
     */
    private fun initialize(clientApiKey: String = "client-secret"): Boolean = awaitCallback { done ->
        sdk.initialize(app, "1.0", clientApiKey, logcatLoggingLevel = LogcatLoggingLevel.DEBUG, prefixTag = "Test") {
            done(it)
        }
    }

    @Test
    fun initializeFetchesTokenAndSetsBidderToken() {
        assertEquals("0.0.6", sdk.version)
        assertEquals("0.0.6", CoreServiceProvider.getVersion())
        // No core service exists before initialize.
        assertNull(CoreServiceProvider.getService())

        val (ok, thread) = awaitCallback { done ->
            sdk.initialize(app, "1.0", "client-secret") { done(it to Thread.currentThread()) }
        }
        assertTrue(ok)
        // The callback arrives on the main looper's thread.
        assertEquals(Looper.getMainLooper().thread, thread)
        assertTrue(sdk.isInitialized)
        assertNotNull(CoreServiceProvider.getService())
        // Only the core service's answer decides ok; the token arrives on its own
        val auth = CoreServiceProvider.getComponent()!!.authenticationService()
        // The token fetch continues after the callback returns, so the test idles until
        // authentication reports ready.
        idleUntil { auth.isInitialized() }
        assertEquals(server.mintedTokens.single(), auth.getAccessToken()!!.value)
        // bidderToken is Base64 without line wraps of a JSON object that includes the app package.
        val facts = JSONObject(String(Base64.decode(sdk.bidderToken, Base64.NO_WRAP)))
        assertEquals(app.packageName, facts.getString("appPackage"))

        // A second call answers true without another request
        assertTrue(initialize())
        // Across both initialize calls, only one request reached the server.
        assertEquals(1, server.requestCount)
    }

    @Test
    fun refusedTokenStillInitializesTheCoreAndReportsToTelemetry() {
        // With an empty key the server refuses the token, yet initialize still answers true.
        assertTrue(initialize(clientApiKey = ""))
        assertTrue(sdk.isInitialized)
        // The failure shows up only as a log line under the Test prefix.
        idleUntil { sdkLogs("ACCESS_TOKEN_FETCH_FAILED").isNotEmpty() }
        assertTrue(server.mintedTokens.isEmpty())
        assertNull(CoreServiceProvider.getComponent()!!.authenticationService().getAccessToken())
    }

    @Test
    fun shutdownStopsServicesAndClearsStore() {
        assertTrue(initialize())
        val component = CoreServiceProvider.getComponent()!!
        val store = component.keyValueStore()
        // Writes through the suspend API off the main thread, giving the later contains check an
        // entry to look for.
        assertTrue(awaitSuspend { store.put("key", "value") })

        assertTrue(awaitCallback { sdk.shutdown(app, it) })
        assertFalse(sdk.isInitialized)
        assertNull(CoreServiceProvider.getService())
        assertFalse(component.coreService().isInitialized())
        assertFalse(awaitSuspend { store.contains("key") })
    }

    @Test
    fun initializeBeforeTheCoreIsReadyStartsOnlyTheComponentsNetworkService() {
        assertTrue(initialize())
        CoreServiceProvider.getComponent()!!.coreService().shutdown() // the component stays, not ready
        val other = NetworkServiceProvider.createNetworkService(app, Gson(), Dispatchers.Default, Dispatchers.Main, Dispatchers.IO)
        // The component from the first initialize is still present, so this call starts only that
        // component's network service and never initializes other.
        assertTrue(awaitCallback { done -> sdk.initialize(app, "1.0", "client-secret", other, prefixTag = "Test") { done(it) } })
        assertTrue(awaitCallback { sdk.shutdown(app, it) })
        assertFalse(other.isInitialized())
    }

    @Test
    fun shutdownBeforeInitializeInitializesForShutdownWithoutToken() {
        // Shutdown without a prior initialize still answers true and sends no token request.
        assertTrue(awaitCallback { sdk.shutdown(app, it) })
        assertFalse(sdk.isInitialized)
        assertEquals(0, server.requestCount)
    }

    @Test
    fun coreServiceRegistersCallbacksUntilShutdown() {
        assertTrue(initialize())
        val service = CoreServiceProvider.getService()!!
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val callback = object : ConnectivityManager.NetworkCallback() {}
        service.addNetworkCallback(callback)
        // Registration goes through ConnectivityManager, so it shows up in the shadow's callback
        // list.
        assertTrue(callback in connectivity.networkCallbacks)
        service.removeNetworkCallback(callback)
        assertFalse(callback in connectivity.networkCallbacks)

        var resumed = 0
        service.addAppComponentCallback { resumed++ }
        service.addNetworkCallback(callback)
        // Setting up one activity resumes it once, which the lambda counts.
        Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(1, resumed)

        // After shutdown, a new activity's resume is not counted and no network callback is left
        // registered.
        service.shutdown()
        Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(1, resumed)
        assertTrue(connectivity.networkCallbacks.isEmpty())
    }
}
