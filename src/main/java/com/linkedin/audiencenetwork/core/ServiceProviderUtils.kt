/*
 * Wraps the callback-based ServiceProvider.initialize in suspend functions so a caller can await
 * whether a provider came up. Each wrapper suspends on a cancellable continuation and starts
 * initialization. It then resumes with the Boolean that initialization reports, posting that
 * resume through a new scope on the default coroutine context. initializeForShutdown also
 * surrounds this work with ServiceUtils.initializeForShutdown calls, and the flag passed to them
 * depends on whether the provider was already initialized.
 */
package com.linkedin.audiencenetwork.core

import android.content.Context
import com.linkedin.audiencenetwork.core.internal.ServiceUtils
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.networking.NetworkService
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

internal object ServiceProviderUtils {
    /**
     * Performs initialization of the provider then performs initialization on
     * shutdown functions and returns.
     *
     * @param appContext the app context
     * @param defaultCoroutineContext the default coroutine context
     * @return a boolean indicating whether the service is initialized
     */
    suspend fun <T : Service> ServiceProvider<T>.initializeForShutdown(
        appContext: Context,
        defaultCoroutineContext: CoroutineContext
    ) = suspendCancellableCoroutine<Boolean> { cont ->
        // If the SDK has been initialized, skip full initialization and only perform the required
        // shutdown tasks
        if (this.isInitialized) {
            // When the provider is already initialized, only the shutdown setup runs, with false.
            // The caller then resumes at once with true, without waiting for any callback.
            ServiceUtils.initializeForShutdown(appContext, false)
            // The isActive guard skips the resume if the caller was cancelled first, since
            // resuming a CancellableContinuation a second time would throw.
            if (cont.isActive) cont.resume(true)
        } else {
            // While the full SDK has not been initialized, some components will be needed/run during
            // shutdown
            ServiceUtils.initializeForShutdown(appContext, true)
            // Given the service is not initialized, partially initialize the SDK with a fake client
            // version and key
            this.initialize(
                appContext = appContext,
                clientVersion = "fakeClientVersion",
                clientApiKey = "fakeClientApiKey"
            ) { isInitialized ->
                // Once the partial initialization is complete, perform the required shutdown init
                CoroutineScope(defaultCoroutineContext).launch {
                    // The second shutdown setup call, with false, runs after the partial
                    // initialize reports back, whether or not it succeeded. Both branches
                    // therefore end with the same call that the already-initialized branch makes.
                    ServiceUtils.initializeForShutdown(appContext, false)
                    // This resumes with the flag from initialize rather than true, so a failed
                    // partial initialization reaches the caller as false.
                    if (cont.isActive) cont.resume(isInitialized)
                }
            }
        }
    }

    /**
     * Performs initialization of the provider and uses a callback to
     * inform the caller that the service has been initialized.
     *
     * Additionally, the initialization can take a custom [NetworkService] implementation.
     *
     * @param appContext the app context
     * @param clientVersion the client's current version
     * @param clientApiKey the client's api key
     * @param customNetworkServiceImpl the implementation for the network service injected by the client
     * @param defaultCoroutineContext the default coroutine context
     * @param mainCoroutineContext the main coroutine context
     * @param ioCoroutineContext the IO coroutine context
     * @param logcatLoggingLevel the controlled logcat logging level
     * @param prefixTag the optional prefix tag for the SDK's logging messages
     * @return a boolean indicating whether the service is initialized
     */
    suspend fun <T : Service> ServiceProvider<T>.initializeProvider(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        customNetworkServiceImpl: NetworkService?,
        defaultCoroutineContext: CoroutineContext,
        mainCoroutineContext: CoroutineContext,
        ioCoroutineContext: CoroutineContext,
        logcatLoggingLevel: LogcatLoggingLevel,
        handleSdkCrashesGracefully: Boolean,
        prefixTag: String
    ) = suspendCancellableCoroutine<Boolean> { cont ->
        this.initialize(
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
            complete = { initialized ->
                CoroutineScope(defaultCoroutineContext).launch {
                    // The new scope is not tied to the caller's job, so this coroutine still runs
                    // after the caller is cancelled. The isActive check stops it from resuming a
                    // cancelled continuation. Once the first resume has completed the
                    // continuation, isActive is false, so a repeated callback is ignored.
                    if (cont.isActive) cont.resume(initialized)
                }
            }
        )
    }
}
