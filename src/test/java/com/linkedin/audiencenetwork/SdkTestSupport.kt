package com.linkedin.audiencenetwork

import android.content.Context
import android.os.Looper
import com.google.gson.Gson
import com.linkedin.audiencenetwork.core.internal.bindings.CoreComponent
import com.linkedin.audiencenetwork.core.internal.bindings.DaggerCoreComponent
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.networking.NetworkService
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import com.linkedin.audiencenetwork.networking.NetworkServiceProvider
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Waits for the value [start] hands to its callback, idling the main looper meanwhile: the SDK
 * answers there, and under Robolectric it runs only when the test thread idles it.
 */
fun <T> awaitCallback(start: ((T) -> Unit) -> Unit): T {
    val done = CountDownLatch(1)
    var result: T? = null
    start { result = it; done.countDown() }
    idleUntil { done.await(5, TimeUnit.MILLISECONDS) }
    @Suppress("UNCHECKED_CAST")
    return result as T
}

/** Idles the main looper until [condition] holds. */
fun idleUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 15_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "Not done in time" }
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Runs a suspend call off the main thread and waits for it as [awaitCallback] does. */
fun <T> awaitSuspend(block: suspend () -> T): T =
    awaitCallback { done -> CoroutineScope(Dispatchers.IO).launch { done(block()) } }

/** What a request ended with: the response or the failure's status code. */
class Outcome<T>(val response: HttpResponse<T>?, val failureStatus: Int?, val reason: String? = null)

fun <T> listener(done: (Outcome<T>) -> Unit) = object : HttpResponseListener<T> {
    override fun onSuccess(response: HttpResponse<T>) = done(Outcome(response, null))
    override fun onFailure(reason: String, httpStatusCode: Int) = done(Outcome(null, httpStatusCode, reason))
}

/** A core component as CoreServiceProvider builds it, with the default Volley network service. */
fun newComponent(
    appContext: Context,
    clientApiKey: String = "client-secret",
    network: NetworkService = NetworkServiceProvider.createNetworkService(
        appContext, Gson(), Dispatchers.Default, Dispatchers.Main, Dispatchers.IO
    )
): CoreComponent {
    return DaggerCoreComponent.factory().create(
        appContext, "1.0", clientApiKey, network, Dispatchers.Default, Dispatchers.Main, Dispatchers.IO,
        LogcatLoggingLevel.DEBUG, false, Gson(), "Test"
    ).also {
        NetworkServiceProvider.inject(
            network, it.liUncaughtExceptionHandler(), it.logcatLogger(), it.telemetryService(), it.mutex(), it.clock()
        )
    }
}

/** The SDK's log lines that mention [text]. */
fun sdkLogs(text: String) = ShadowLog.getLogs().filter { it.tag.startsWith("Test-") && text in it.msg }
