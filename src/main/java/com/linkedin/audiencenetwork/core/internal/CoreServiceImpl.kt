/*
 * Runs the core service's lifecycle and tracks device state. initialize works on the IO context
 * under the injected mutex, registers the network callback unless the stored for-shutdown flag is
 * set, marks the service ready and answers on the main context. shutdown clears the ready flag and
 * unregisters every network and activity callback the service registered. The volatile network
 * flag, fed by the default-network callback, goes into each bidder token next to the device facts.
 */
package com.linkedin.audiencenetwork.core.internal

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import android.util.Base64
import com.linkedin.audiencenetwork.core.BidderToken
import com.linkedin.audiencenetwork.core.CapabilitiesHelper
import com.linkedin.audiencenetwork.core.CoreService
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.logging.Logger
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

private const val TAG = "CoreServiceImpl"

/**
 * The core service: it tracks whether a network is available (not when initialized only for
 * shutdown), registers the SDK's network and app component callbacks and unregisters them all on
 * shutdown, and makes the bidder token from the device facts and the network state.
 */
internal class CoreServiceImpl @Inject constructor(
    private val appContext: Context,
    @ModuleType("CORE_MODULE") private val logger: Logger,
    @CoroutineContextType("DEFAULT_COROUTINE_CONTEXT") private val defaultCoroutineContext: CoroutineContext,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") private val ioCoroutineContext: CoroutineContext,
    @CoroutineContextType("MAIN_COROUTINE_CONTEXT") private val mainCoroutineContext: CoroutineContext,
    private val mutex: Mutex,
    private val connectivityManager: ConnectivityManager,
    private val capabilitiesHelper: CapabilitiesHelper
) : CoreService {

    /**
     * isInitialized reads this flag without the mutex, and shutdown writes it from any thread;
     * volatile makes each write visible to other threads.
     */
    @Volatile
    private var isCoreServiceInitialized = false

    /**
     * Stays false when initialization was only for shutdown, because the callback is then never
     * registered, so tokens report no network.
     */
    @Volatile
    private var isNetworkAvailable = false

    /**
     * Copy-on-write lists let shutdown remove entries while iterating over them, since each
     * iteration walks a snapshot.
     */
    private val networkCallbacks = CopyOnWriteArrayList<ConnectivityManager.NetworkCallback>()
    private val activityCallbacks = CopyOnWriteArrayList<Application.ActivityLifecycleCallbacks>()

    private val networkAvailabilityCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            isNetworkAvailable = true
        }

        override fun onLost(network: Network) {
            isNetworkAvailable = false
        }
    }

    /**
     * A second call while ready only logs and still reports true. complete runs on the main
     * context while the mutex is still held, so a call queued behind it starts only after the
     * callback returns.
     */
    override fun initialize(complete: (Boolean) -> Unit) {
        CoroutineScope(ioCoroutineContext).launch {
            mutex.withLock {
                if (isCoreServiceInitialized) {
                    logger.debug(TAG) { "Already initialized" }
                } else {
                    var scenario = ""
                    // The flag is kept in SharedPreferences, so it is read fresh on every
                    // initialization.
                    if (ServiceUtils.isInitializedForShutdown(appContext)) {
                        scenario = "for_shutdown"
                    } else {
                        addNetworkCallback(networkAvailabilityCallback)
                    }
                    // Set in both branches, so an initialization for shutdown also counts as
                    // ready.
                    isCoreServiceInitialized = true
                    logger.debug(TAG) { "initialize($scenario) success? $isCoreServiceInitialized" }
                }
                withContext(mainCoroutineContext) { complete(isCoreServiceInitialized) }
            }
        }
    }

    override fun isInitialized(): Boolean = isCoreServiceInitialized

    override fun shutdown() {
        logger.debug(TAG) { "shutdown()" }
        isCoreServiceInitialized = false
        networkCallbacks.forEach { removeNetworkCallback(it) }
        val application = appContext.applicationContext as Application
        activityCallbacks.forEach { application.unregisterActivityLifecycleCallbacks(it) }
        activityCallbacks.clear()
    }

    override fun addNetworkCallback(callback: ConnectivityManager.NetworkCallback) {
        connectivityManager.registerDefaultNetworkCallback(callback)
        networkCallbacks.add(callback)
    }

    override fun removeNetworkCallback(callback: ConnectivityManager.NetworkCallback) {
        // Passes on only callbacks this service registered, since ConnectivityManager throws for a
        // callback it does not know; a second remove of the same callback is ignored here.
        if (networkCallbacks.remove(callback)) connectivityManager.unregisterNetworkCallback(callback)
    }

    /**
     * Calls [callback] each time an activity of the client app comes to the foreground.
     */
    override fun addAppComponentCallback(callback: () -> Unit) {
        // Only onActivityResumed forwards to callback. The wrapper is registered on the
        // Application and remembered so that shutdown can unregister it.
        val activityCallback = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) = callback()
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
            override fun onActivityStarted(activity: Activity) = Unit
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        }
        (appContext.applicationContext as Application).registerActivityLifecycleCallbacks(activityCallback)
        activityCallbacks.add(activityCallback)
    }

    /**
     * The device facts and the network state, as Base64 of their JSON.
     */
    override suspend fun fetchBidderToken(): BidderToken = withContext(defaultCoroutineContext) {
        val facts = capabilitiesHelper.getCapabilities()
            .put("networkAvailable", isNetworkAvailable)
            .put("timestamp", System.currentTimeMillis())
        // toByteArray uses UTF-8, and NO_WRAP keeps the Base64 free of line breaks, so the token
        // is one unbroken string. The timestamp makes two tokens from the same device differ.
        Base64.encodeToString(facts.toString().toByteArray(), Base64.NO_WRAP)
    }
}
