/*
 * Holds the process-wide core component and drives setup and teardown of the SDK's core services.
 * initialize picks or builds a network service on a background coroutine.
 * initCoreAndMarkCompletion then creates the Dagger component under a mutex, hands the component's
 * collaborators to the network service, and starts the network, authentication and core services.
 * The core service's result goes to complete on the main context. shutdown first makes sure a
 * component exists, initializing one if needed, then stops the services, clears the key-value
 * store and drops the component. isInitialized, getService and getLogger all read the shared
 * coreComponent, so every call depends on that one piece of state.
 */
package com.linkedin.audiencenetwork.core

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.linkedin.audiencenetwork.core.internal.ServiceUtils
import com.linkedin.audiencenetwork.core.internal.bindings.CoreComponent
import com.linkedin.audiencenetwork.core.internal.bindings.DaggerCoreComponent
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.NetworkService
import com.linkedin.audiencenetwork.networking.NetworkServiceProvider
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The static class for getting a Core Service and shutting down all services.
 *
 * The CoreServiceProvider holds a reference to the [CoreComponent] which has injected all of the
 * internal Core services. The Core service is available via the getService() function.
 */
object CoreServiceProvider: ServiceProvider<Service> {

    /**
     * The component which holds services to be used by other services.
     */
    @Volatile internal var coreComponent: CoreComponent? = null

    /**
     * Makes concurrent initializations build coreComponent at most once. It guards only the null
     * check and the assignment, not the service setup that follows.
     */
    private val mutex = Mutex()

    /**
     * Short form for clients: it delegates with the standard dispatchers, logcat logging disabled,
     * SDK crashes handled gracefully and the "LanSdk" tag prefix.
     */
    override fun initialize(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        complete: (success: Boolean) -> Unit
    ) {
        initialize(
            appContext = appContext,
            clientVersion = clientVersion,
            clientApiKey = clientApiKey,
            customNetworkServiceImpl = null,
            defaultCoroutineContext = Dispatchers.Default,
            mainCoroutineContext = Dispatchers.Main,
            ioCoroutineContext = Dispatchers.IO,
            logcatLoggingLevel = LogcatLoggingLevel.DISABLED,
            handleSdkCrashesGracefully = true,
            prefixTag = "LanSdk",
            complete = complete
        )
    }

    /**
     * Initializes the SDK asynchronously. Must be called in order for any part of the SDK to be
     * available.
     *
     * @param appContext The application context. Required as parameter.
     * @param clientVersion The version of the client application. Required as parameter.
     * @param clientApiKey The client API Key needed for authenticating with the SDK server.
     * Required as parameter.
     * @param customNetworkServiceImpl A custom implementation of the network service. If null, it
     * will be configured with the default implementation.
     * @param defaultCoroutineContext The default Dispatchers to use for coroutines.
     * @param ioCoroutineContext The IO Dispatchers to use for network requests and other file
     * operations.
     * @param complete A callback for the completion of the initialization. True is passed if the
     * CoreService is returned.
     */
    override fun initialize(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        customNetworkServiceImpl: NetworkService?,
        defaultCoroutineContext: CoroutineContext,
        mainCoroutineContext: CoroutineContext,
        ioCoroutineContext: CoroutineContext,
        logcatLoggingLevel: LogcatLoggingLevel,
        handleSdkCrashesGracefully: Boolean,
        prefixTag: String,
        complete: (success: Boolean) -> Unit
    ) {
        // Both contexts are stored before the launch, so a later shutdown finds them set and
        // reuses the caller's dispatchers instead of its own defaults.
        this.mainCoroutineContext = mainCoroutineContext
        this.defaultCoroutineContext = defaultCoroutineContext
        CoroutineScope(defaultCoroutineContext).launch {
            // A repeat call after a successful setup skips all work and still reports true, so
            // calling initialize more than once is harmless.
            if (isInitialized) {
                getLogger()?.info("CoreServiceProvider", { "Core is already initialized" })
                withContext(mainCoroutineContext) { complete(true) }
                return@launch
            }

            // One Gson instance goes to both the default network service and the component, so
            // both serialize with the same configuration.
            val gson = GsonBuilder().create()

            // Falls back to the default network service when no custom one is given.
            networkServiceImpl = customNetworkServiceImpl ?: NetworkServiceProvider.createNetworkService(
                context = appContext,
                gson = gson,
                defaultCoroutineContext = defaultCoroutineContext,
                mainCoroutineContext = mainCoroutineContext,
                ioCoroutineContext = ioCoroutineContext
            )
            // networkServiceImpl is a nullable field, so this branch runs only when the chosen
            // service is present; otherwise complete gets false.
            networkServiceImpl?.let {
                initCoreAndMarkCompletion(
                    appContext = appContext,
                    clientVersion = clientVersion,
                    clientApiKey = clientApiKey,
                    networkServiceImpl = it,
                    defaultCoroutineContext = defaultCoroutineContext,
                    mainCoroutineContext = mainCoroutineContext,
                    ioCoroutineContext = ioCoroutineContext,
                    logcatLoggingLevel = logcatLoggingLevel,
                    handleSdkCrashesGracefully = handleSdkCrashesGracefully,
                    gson = gson,
                    prefixTag = prefixTag,
                    complete = complete
                )
            } ?: run {
                // getLogger returns null until a component exists, so on a first failed attempt
                // this warning is dropped and only complete(false) reports the failure.
                getLogger()?.warn("CoreServiceProvider", { "Core initialization failed, no network service available" })
                withContext(mainCoroutineContext) { complete(false) }
            }
        }
    }

    /**
     * Every log call in this object goes through here, so logging does nothing while coreComponent
     * is null, for example before the first initialize or after shutdown.
     */
    private fun getLogger(): Logger? {
        return coreComponent?.logcatLogger()
    }

    // Creates the core component once and initializes the core services, reporting the result
    // through [complete] on the main context.
    internal suspend fun initCoreAndMarkCompletion(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        networkServiceImpl: NetworkService,
        defaultCoroutineContext: CoroutineContext,
        mainCoroutineContext: CoroutineContext,
        ioCoroutineContext: CoroutineContext,
        logcatLoggingLevel: LogcatLoggingLevel,
        handleSdkCrashesGracefully: Boolean,
        gson: Gson,
        prefixTag: String,
        complete: (success: Boolean) -> Unit
    ) {
        withContext(defaultCoroutineContext) {
            // Only the first caller under the lock creates the component. Later callers keep the
            // existing component and its settings, even if they pass different arguments.
            mutex.withLock {
                if (coreComponent == null) {
                    coreComponent = DaggerCoreComponent.factory().create(
                        appContext = appContext,
                        clientVersion = clientVersion,
                        clientApiKey = clientApiKey,
                        networkService = networkServiceImpl,
                        defaultCoroutineContext = defaultCoroutineContext,
                        mainCoroutineContext = mainCoroutineContext,
                        ioCoroutineContext = ioCoroutineContext,
                        logcatLoggingLevel = logcatLoggingLevel,
                        handleSdkCrashesGracefully = handleSdkCrashesGracefully,
                        gson = gson,
                        prefixTag = prefixTag
                    )
                }
            }
            // This step runs outside the mutex, so every call that reaches it injects into and
            // initializes the services of whichever component is current.
            coreComponent?.let {
                // The network service is built before the component exists, so the exception
                // handler, logger, telemetry service, mutex and clock owned by the component are
                // passed to it afterwards. It is the component's own one, which shutdown stops.
                NetworkServiceProvider.inject(
                    networkServiceImpl = it.networkService(),
                    liUncaughtExceptionHandler = it.liUncaughtExceptionHandler(),
                    logger = it.logcatLogger(),
                    telemetryService = it.telemetryService(),
                    mutex = it.mutex(),
                    clock = it.clock()
                )
                // Network and authentication start without waiting for their callbacks. Only the
                // core service's result decides what complete receives.
                it.networkService().initialize { }
                it.authenticationService().initialize { }
                it.coreService().initialize {
                    // Leave the callback's thread right away on a new coroutine and call the
                    // complete callback on the main context.
                    CoroutineScope(defaultCoroutineContext).launch {
                        // Here it is the core service's Boolean result, which shadows the
                        // component named it in the enclosing let.
                        if (it) {
                            getLogger()?.info("CoreServiceProvider", { "Core is ready" })
                        } else {
                            getLogger()?.warn("CoreServiceProvider", { "Core is not ready" })
                        }
                        withContext(mainCoroutineContext) {
                            complete(it)
                        }
                    }
                }
            } ?: run {
                // Reports false if no component is present once the locked step is done.
                getLogger()?.info("CoreServiceProvider", { "Core component is missing" })
                withContext(mainCoroutineContext) {
                    complete(false)
                }
            }
        }
    }

    /**
     * Set by initialize, or given Dispatchers.Default by shutdown when initialize never ran.
     */
    internal lateinit var defaultCoroutineContext: CoroutineContext

    /**
     * Read only by the initialize coroutine to choose its branch; shutdown reaches the network
     * service through the component instead.
     */
    private var networkServiceImpl: NetworkService? = null

    private lateinit var mainCoroutineContext: CoroutineContext
    /**
     * Shuts down all services to eliminate any open connections and threads. Also resets the entire
     * SDK to the uninitialized state, working as intended even after you have called initialize()
     * and shutdown().
     *
     * @param appContext The application context used to initialize a mocked instance of the SDK
     * when calling shutdown without calling initialize.
     */
    override fun shutdown(appContext: Context, complete: (success: Boolean) -> Unit) {
        // Reading a lateinit property before it is set would throw, so shutdown falls back to the
        // standard dispatchers when initialize has not run.
        if (!::defaultCoroutineContext.isInitialized){
            defaultCoroutineContext = Dispatchers.Default
        }
        if (!::mainCoroutineContext.isInitialized) {
            mainCoroutineContext = Dispatchers.Main
        }

        CoroutineScope(defaultCoroutineContext).launch {

            getLogger()?.info("CoreServiceProvider", { "Shutting down Core" })

            // When not initialized yet, initialize with placeholder values so that the services
            // can be shut down.
            val isInitialized = suspendCancellableCoroutine<Boolean> { continuation ->
                if (this@CoreServiceProvider.isInitialized) {
                    // Already initialized: ServiceUtils is called with false and the suspension
                    // resumes at once with true.
                    ServiceUtils.initializeForShutdown(appContext, false)
                    // The isActive check keeps a cancelled continuation from being resumed.
                    if (continuation.isActive) {
                        continuation.resume(true, null)
                    }
                } else {
                    // Not initialized: ServiceUtils is called with true, then a full initialize
                    // runs with fixed client values. Its success becomes the result, so there are
                    // live services to stop.
                    ServiceUtils.initializeForShutdown(appContext, true)
                    initialize(appContext, "fakeClientVersion", "fakeClientApiKey") { success ->
                        if (continuation.isActive) {
                            continuation.resume(success, null)
                        }
                    }
                }
            }

            getLogger()?.info("CoreServiceProvider", { "Shutting down Core, isInitialized: $isInitialized" })
            // If that initialization failed, nothing is shut down and complete receives false.
            if (isInitialized) {
                coreComponent?.let {
                    // The services stop and the stored key-value data is cleared before the
                    // component is dropped, so a later initialize starts from an empty store.
                    it.coreService().shutdown()
                    it.authenticationService().shutdown()
                    it.networkService().shutdown()
                    it.keyValueStore().clear()
                    it.telemetryService().shutdown()
                }
                // Clearing the reference makes isInitialized false and lets the next initialize
                // build a new component instead of reusing this one.
                coreComponent = null
            }

            // complete receives whether a component was set up for shutdown, not whether each
            // individual shutdown call succeeded.
            withContext(mainCoroutineContext) {
                complete(isInitialized)
            }
        }
    }

    /**
     * Returns the reference to the CoreService.
     *
     * @return The CoreService. Null if initialize is not complete.
     */
    override fun getService(): CoreService? {
        // Because of the isInitialized check, a component whose core service has not yet reported
        // ready still yields null here.
        return if (isInitialized) coreComponent?.coreService()
        else {
            getLogger()?.error("CoreServiceProvider", { "CoreService requested before initialization completed" })
            null
        }
    }

    /**
     * Returns the reference to the CoreComponent.
     *
     * @return The CoreComponent. Null if Core is not initialized.
     */
    fun getComponent(): CoreComponent? {
        // Unlike getService, this returns the component as soon as it is created, even before the
        // core service is ready.
        return coreComponent
    }

    /**
     * Returns whether the Core Service is initialized or not.
     *
     * @return True if initialized, false otherwise.
     */
    override val isInitialized: Boolean
        get() = coreComponent?.coreService()?.isInitialized() == true

    /**
     * Returns the current version of the SDK.
     *
     * @return A string representation of the version of the SDK.
     */
    fun getVersion(): String {
        // A fixed literal in this object, not read from build metadata.
        return "0.0.6"
    }
}
