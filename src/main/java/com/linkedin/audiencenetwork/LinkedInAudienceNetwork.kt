/*
 * Exposes the SDK's public entry points, which start and stop the core services held by
 * CoreServiceProvider and cache a bidder token. Initialization stores the three coroutine
 * contexts, runs on the default context, and suspends until the core provider reports success;
 * only then does it fetch the token. The caller's callback is always invoked on the main context.
 * Shutdown first makes sure the core is initialized, running a full initialization with the
 * default settings if needed, and then hands over to the core provider's shutdown. The stored
 * contexts are shared state that later calls to either method overwrite or reuse.
 */
package com.linkedin.audiencenetwork

import android.content.Context
import com.linkedin.audiencenetwork.core.CoreServiceProvider
import com.linkedin.audiencenetwork.core.internal.ServiceUtils
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.NetworkService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * The public-facing object responsible for initializing and shutting down the SDK
 * and retrieving the bidder token.
 */
@Suppress("TooManyFunctions")
object LinkedInAudienceNetwork {

    /**
     * The coroutine context that the SDK uses to perform intensive operations that should be run off
     * the main thread.
     */
    internal lateinit var defaultCoroutineContext: CoroutineContext

    /**
     * The coroutine context that the SDK uses for blocking IO operations.
     */
    private var ioCoroutineContext: CoroutineContext? = null

    /**
     * The main coroutine context, on which completion callbacks are invoked.
     */
    internal lateinit var mainCoroutineContext: CoroutineContext

    /**
     * The bidder token fetched after a successful initialization.
     */
    @Volatile
    var bidderToken: String? = null
        internal set

    // PUBLIC FUNCTIONS

    /**
     * Initializes the LinkedIn Audience Network SDK.
     *
     * @param appContext The application [Context].
     * @param clientVersion The client version.
     * @param clientApiKey The client API key.
     * @param complete Called upon completion of SDK initialization.
     */
    fun initialize(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        complete: (Boolean) -> Unit,
    ) {
        // Forwards with the same defaults the full overload declares, plus the fixed log prefix
        // "LanSdk", so both entry points behave the same.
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
     * Initializes the LinkedIn Audience Network SDK.
     *
     * @param appContext The application [Context].
     * @param clientVersion The client version.
     * @param clientApiKey The client API key.
     * @param customNetworkServiceImpl Custom [NetworkService] implementation passed by publisher (optional).
     * @param defaultCoroutineContext The coroutine context for non-main intensive asynchronous operations.
     * @param mainCoroutineContext The coroutine context for main thread operations.
     * @param ioCoroutineContext The coroutine context for blocking IO operations.
     * @param logcatLoggingLevel The level of logging emitted to Logcat. See [LogcatLoggingLevel] (optional).
     * @param handleSdkCrashesGracefully Determines whether or not the SDK handles sdk crashes gracefully (optional).
     * @param prefixTag Desired prefix tag for all SDK logs.
     * @param complete Called upon completion of SDK initialization.
     */
    @Suppress("LongParameterList")
    fun initialize(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        customNetworkServiceImpl: NetworkService? = null,
        defaultCoroutineContext: CoroutineContext = Dispatchers.Default,
        mainCoroutineContext: CoroutineContext = Dispatchers.Main,
        ioCoroutineContext: CoroutineContext = Dispatchers.IO,
        logcatLoggingLevel: LogcatLoggingLevel = LogcatLoggingLevel.DISABLED,
        handleSdkCrashesGracefully: Boolean = true,
        prefixTag: String,
        complete: (Boolean) -> Unit
    ) {

        // The contexts are stored before anything is launched, because fetchBidderToken, shutdown
        // and initializeForShutdown read them later; every new call overwrites the values from the
        // previous one.
        this.defaultCoroutineContext = defaultCoroutineContext
        this.ioCoroutineContext = ioCoroutineContext
        this.mainCoroutineContext = mainCoroutineContext

        // This scope runs on the default context, so the checks and the core initialization stay
        // off the caller's thread; only the callback is moved to the main context.
        val defaultScope = CoroutineScope(defaultCoroutineContext)
        defaultScope.launch {
            // A second call after a successful initialization does not touch the core again and
            // does not refetch the token; it just reports true.
            if (isInitialized) {
                logger?.info("LinkedInAudienceNetwork", { "LinkedIn Audience Network SDK is already initialized." })
                withContext(mainCoroutineContext) {
                    complete(true)
                }
                return@launch
            }

            // Waits until the core provider reports its initialization result
            val isInitializationSuccessful = suspendCancellableCoroutine<Boolean> { cont ->
                CoreServiceProvider.initialize(
                    appContext = appContext,
                    clientVersion = clientVersion,
                    clientApiKey = clientApiKey,
                    customNetworkServiceImpl = customNetworkServiceImpl,
                    defaultCoroutineContext = defaultCoroutineContext,
                    mainCoroutineContext = mainCoroutineContext,
                    ioCoroutineContext = ioCoroutineContext,
                    logcatLoggingLevel = logcatLoggingLevel,
                    handleSdkCrashesGracefully = handleSdkCrashesGracefully,
                    prefixTag = prefixTag,
                    complete = {
                        CoroutineScope(defaultCoroutineContext).launch {
                            // The core callback resumes the suspended coroutine from a fresh
                            // coroutine; the isActive guard stops a resume after cancellation or a
                            // second callback, since resuming an already resumed continuation
                            // throws.
                            if (cont.isActive) cont.resume(it, null)
                        }
                    }
                )
            }

            // On failure bidderToken is left unchanged, so it keeps whatever value an earlier
            // successful run stored.
            if (!isInitializationSuccessful) {
                logger?.warn("LinkedInAudienceNetwork", { "LinkedIn Audience Network SDK failed to initialize." })
            } else {
                // The token is fetched only after the core reports success, so the core service is
                // expected to exist here; it is still null-checked inside.
                bidderToken = fetchBidderToken()
                logger?.info("LinkedInAudienceNetwork", { "LinkedIn Audience Network SDK initialized." })
            }

            // The result is delivered on the main context whether it was true or false.
            withContext(mainCoroutineContext) {
                complete(isInitializationSuccessful)
            }
        }
    }

    /**
     * Shuts down the LinkedIn Audience Network SDK, initializing it first if needed.
     *
     * @param appContext The application [Context].
     * @param complete Called upon completion of the shutdown.
     */
    fun shutdown(appContext: Context, complete: (Boolean) -> Unit) {
        // Shutdown may be called before initialize ever ran; reading an unset lateinit property
        // throws, so the default and main contexts fall back to Dispatchers.Default and
        // Dispatchers.Main. ioCoroutineContext is not needed here.
        if (!this::defaultCoroutineContext.isInitialized) {
            defaultCoroutineContext = Dispatchers.Default
        }
        if (!this::mainCoroutineContext.isInitialized) {
            mainCoroutineContext = Dispatchers.Main
        }

        CoroutineScope(defaultCoroutineContext).launch {
            logger?.info("LinkedInAudienceNetwork", { "Shutting down LinkedIn Audience Network SDK." })

            // Suspends until the SDK is initialized as far as shutdown requires; for an
            // uninitialized SDK this runs a whole initialize call first.
            val initializeForShutdownWasSuccessful = initializeForShutdown(appContext)

            logger?.info(
                "LinkedInAudienceNetwork",
                { "Initialize for shutdown was successful: $initializeForShutdownWasSuccessful" }
            )

            if (initializeForShutdownWasSuccessful) {
                // On success the caller's callback is passed straight to the core provider's
                // shutdown, with no switch to mainCoroutineContext as in the failure branch.
                CoreServiceProvider.shutdown(appContext = appContext, complete = { complete(it) })
            } else {
                withContext(mainCoroutineContext) {
                    complete(false)
                }
            }
        }
    }

    /**
     * @return The SDK version.
     */
    val version: String
        get() = CoreServiceProvider.getVersion()

    /**
     * @return Checks if the SDK is successfully initialized.
     */
    val isInitialized: Boolean
        get() = CoreServiceProvider.isInitialized


    // INTERNAL FUNCTIONS

    /**
     * Fetches the bidder token from the core service.
     */
    private suspend fun fetchBidderToken(): String? {
        // Runs on the default context whatever the caller's context, and returns null when the
        // core service is missing, which callers store as the token.
        return withContext(defaultCoroutineContext) {
            val service = CoreServiceProvider.getService()
            if (service == null) {
                logger?.warn("LinkedInAudienceNetwork", { "Core service is not available." })
                return@withContext null
            }
            service.fetchBidderToken()
        }
    }

    /**
     * Logcat logger of the core component, or null when the component is unavailable.
     */
    private val logger: Logger?
        get() = CoreServiceProvider.getComponent()?.logcatLogger()

    /**
     * Initializes the SDK as far as needed for shutting down.
     *
     * @param appContext: The application context
     *
     * @returns whether or not this was successful or not
     */
    private suspend fun initializeForShutdown(appContext: Context): Boolean {
        // When the SDK is already initialized, the coroutine resumes with true at once. Otherwise
        // it resumes only when the nested initialize reports its result.
        return suspendCancellableCoroutine { cont ->
            if (isInitialized) {
                // The flag is passed as false here, the same value the other branch sets after its
                // initialization finishes.
                ServiceUtils.initializeForShutdown(appContext, false)

                if (cont.isActive) cont.resume(true, null)
            } else {
                // The flag is set to true before the nested initialize and back to false in its
                // callback, so it brackets exactly that initialization.
                ServiceUtils.initializeForShutdown(appContext, true)

                // Calls the four-argument overload, so the stored contexts are reset to the
                // Dispatchers defaults and Logcat logging is disabled, whatever an earlier
                // initialize had set.
                initialize(
                    appContext = appContext,
                    clientVersion = "fakeClientVersion",
                    clientApiKey = "fakeClientApiKey"
                ) { wasSuccessful ->
                    val scope = CoroutineScope(defaultCoroutineContext)
                    scope.launch {
                        // initialize invokes its callback on the main context, so the flag reset
                        // and the resume are moved back onto the default context.
                        ServiceUtils.initializeForShutdown(appContext, false)

                        // The nested initialization's own result, true or false, decides whether
                        // shutdown proceeds to the core provider.
                        if (cont.isActive) cont.resume(wasSuccessful, null)
                    }
                }
            }
        }
    }
}
