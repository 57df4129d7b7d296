/*
 * Builds the default Volley-backed NetworkService in two steps. createNetworkService makes the
 * service from a context, a Gson instance and three coroutine contexts. inject later passes it the
 * exception handler, logger, telemetry service, mutex and clock. inject needs the service that
 * createNetworkService returned, and its arguments come from the core component that is built with
 * that service, so it can only run once that component exists.
 */
package com.linkedin.audiencenetwork.networking

import android.content.Context
import com.google.gson.Gson
import com.linkedin.audiencenetwork.core.Clock
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.NetworkService
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService
import com.linkedin.audiencenetwork.networking.internal.VolleyNetworkServiceImpl
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.sync.Mutex

/**
 * Makes the SDK's default [NetworkService] (on Volley) and gives it the core's collaborators once
 * the core component exists.
 */
object NetworkServiceProvider {

    /**
     * The parameters run default, main, io, but the constructor lists io before main. The named
     * arguments route each context to its slot, so callers pass Default, Main, IO in this order.
     */
    fun createNetworkService(
        context: Context,
        gson: Gson,
        defaultCoroutineContext: CoroutineContext,
        mainCoroutineContext: CoroutineContext,
        ioCoroutineContext: CoroutineContext
    ): NetworkService = VolleyNetworkServiceImpl(
        appContext = context,
        gson = gson,
        defaultCoroutineContext = defaultCoroutineContext,
        ioCoroutineContext = ioCoroutineContext,
        mainCoroutineContext = mainCoroutineContext
    )

    /**
     * Hands the collaborators to the default network service; a custom one gets nothing.
     */
    @Suppress("LongParameterList")
    fun inject(
        networkServiceImpl: NetworkService,
        liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
        logger: Logger,
        telemetryService: TelemetryService,
        mutex: Mutex,
        clock: Clock
    ) {
        (networkServiceImpl as? VolleyNetworkServiceImpl)?.inject(
            liUncaughtExceptionHandler = liUncaughtExceptionHandler,
            logger = logger,
            telemetryService = telemetryService,
            mutex = mutex,
            clock = clock
        )
    }
}
