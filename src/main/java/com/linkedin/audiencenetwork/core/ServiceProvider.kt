package com.linkedin.audiencenetwork.core

import android.content.Context
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.networking.NetworkService
import kotlin.coroutines.CoroutineContext

/**
 * Starts, hands out and stops a [Service] of type [T] for the SDK's clients.
 */
interface ServiceProvider<T : Service> {

    /**
     * Initializes the service with the default settings.
     */
    fun initialize(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        complete: (success: Boolean) -> Unit
    )

    /**
     * Initializes the service with the given settings.
     */
    @Suppress("LongParameterList")
    fun initialize(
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
    )

    /**
     * Stops the service, initializing it first when needed.
     */
    fun shutdown(appContext: Context, complete: (success: Boolean) -> Unit)

    /**
     * @return the service, or null while it is not initialized
     */
    fun getService(): T?

    /**
     * True once the service is initialized.
     */
    val isInitialized: Boolean
}
