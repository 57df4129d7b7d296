/*
 * Adapts a Volley RequestQueue to NetworkService: each request is wrapped in a VolleyHttpRequest
 * and added to the queue unless an interceptor vetoes it, and the queue's cache holds data models
 * stored as JSON bytes. inject() has to run before the other methods, because the logger, mutex,
 * clock and exception handler are lateinit and throw when read unset. initialize() then runs on
 * the IO context under the mutex and reports back on the main context. shutdown() clears the flag
 * and stops the queue.
 */
package com.linkedin.audiencenetwork.networking.internal

import android.content.Context

import com.android.volley.toolbox.Volley

import com.android.volley.Cache
import com.android.volley.RequestQueue
import com.google.gson.Gson
import com.linkedin.audiencenetwork.core.Clock
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.HttpInterceptor
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import com.linkedin.audiencenetwork.core.networking.NetworkService
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy

internal open class VolleyNetworkServiceImpl(
    private val appContext: Context,
    private val gson: Gson,
    @CoroutineContextType("DEFAULT_COROUTINE_CONTEXT") private val defaultCoroutineContext: CoroutineContext,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") private val ioCoroutineContext: CoroutineContext,
    @CoroutineContextType("MAIN_COROUTINE_CONTEXT") private val mainCoroutineContext: CoroutineContext
) : NetworkService {
    companion object {
        private const val TAG = "VolleyNetworkServiceImpl"
    }

    // dependencies set later through inject()
    private lateinit var liUncaughtExceptionHandler: LiUncaughtExceptionHandler
    private lateinit var logger: Logger
    private lateinit var telemetryService: TelemetryService
    private lateinit var mutex: Mutex
    private lateinit var clock: Clock

    /**
     * Volatile because initialize() and shutdown() write this on IO coroutines, while
     * isInitialized() may read it from any thread.
     */
    @Volatile
    private var isVolleyNetworkServiceInitialized: Boolean = false
    /**
     * Built during construction, so the cache and queue exist before initialize() runs.
     */
    private val queue: RequestQueue = Volley.newRequestQueue(appContext)

    override fun <T> execute(
        request: HttpRequest,
        listener: HttpResponseListener<T>,
        responseClass: Class<T>,
        httpInterceptor: HttpInterceptor?
    ) {
        // A null interceptor becomes an empty list, so the request goes straight to the queue.
        execute(request, listener, responseClass, httpInterceptor?.let { listOf(it) } ?: emptyList())
    }

    override fun <T> execute(
        request: HttpRequest,
        listener: HttpResponseListener<T>,
        responseClass: Class<T>,
        httpInterceptors: List<HttpInterceptor>
    ) {
        logger.debug(TAG) { "execute(): $request" }

        // Forwards every callback to listener through interface delegation, so the queued request
        // gets its own object with the same behaviour.
        val volleyResponseListener = object : HttpResponseListener<T> by listener {}

        val volleyHttpRequest =
            VolleyHttpRequest(
                request = request,
                listener = volleyResponseListener,
                responseClass = responseClass,
                liUncaughtExceptionHandler = liUncaughtExceptionHandler,
                logger = logger,
                gson = gson,
                ioCoroutineContext = ioCoroutineContext,
                telemetryService = telemetryService
            )

        when {
            httpInterceptors.isEmpty() -> {
                logger.debug(TAG) { "No HttpInterceptors given" }
                logger.debug(TAG) { "Adding request to the queue: $request" }
                queue.add(volleyHttpRequest)
            }
            // shouldIntercept is evaluated here and again in the loop below, so it can be called
            // twice per interceptor.
            httpInterceptors.none { it.shouldIntercept(request) } -> {
                logger.debug(TAG) { "None of the HttpInterceptors wants to intercept" }
                logger.debug(TAG) { "Adding request to the queue: $request" }
                queue.add(volleyHttpRequest)
            }
            else -> {
                var shouldProceed = true

                // Interceptors are consulted in list order, and those whose shouldIntercept is
                // false are skipped. The first intercept() that returns proceed false ends the
                // loop, so later ones are never asked. For example, with A skipping, B proceeding
                // and C refusing, shouldProceed ends false and the request is refused.
                for (interceptor in httpInterceptors) {
                    if (interceptor.shouldIntercept(request)) {
                        shouldProceed = interceptor.intercept(request).proceed
                        if (!shouldProceed) {
                            break
                        }
                    }
                }

                if (shouldProceed) {
                    logger.debug(TAG) { "All intercepting HttpInterceptors want to proceed: $request" }
                    logger.debug(TAG) { "Adding request to the queue: $request" }
                    queue.add(volleyHttpRequest)
                } else {
                    logger.warn(TAG) { "One of the HttpInterceptors doesn't want to proceed" }
                    // The request is never queued; the failure goes to the caller's listener
                    // directly.
                    listener.onFailure("One of the HttpInterceptors doesn't want to proceed, request is returned")
                }
            }
        }
    }

    override fun <T> getCachedDataModel(
        key: String,
        deserializer: DeserializationStrategy<T>
    ): T? {
        // Returns null when the key is missing or the entry has no data. A decode failure goes to
        // reportNonFatalAndThrowInDebug, and if that returns, null is returned too.
        try {
            val cacheEntry = queue.cache.get(key)
            if (cacheEntry?.data != null) {
                return Json.decodeFromString(deserializer, cacheEntry.data.decodeToString())
            }
        } catch (e: SerializationException) {
            liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug(TAG, throwable = e)
        }
        return null
    }

    override fun initialize(complete: (Boolean) -> Unit) {
        CoroutineScope(ioCoroutineContext).launch {
            logger.debug(TAG) { "initialize()" }
            // The mutex serialises concurrent initialize() calls, so only the first one does the
            // work. Later calls just log and still get the callback.
            mutex.withLock {
                if (isVolleyNetworkServiceInitialized) {
                    logger.debug(TAG) { "Already initialized" }
                } else {
                    var sourceForIsVolleyNetworkServiceInitialized = ""
                    val initForShutDownSharedPreferences =
                        appContext.getSharedPreferences("init_for_shutdown_shared_preferences", Context.MODE_PRIVATE)
                    // When this stored flag is true, the service counts as initialized without
                    // queue.start() being called.
                    if (initForShutDownSharedPreferences.getBoolean("initialization_for_shutdown", false)) {
                        sourceForIsVolleyNetworkServiceInitialized = "for_shutdown"
                    } else {
                        queue.start()
                    }

                    // Set in both branches, so the callback always receives true once this block
                    // has run.
                    isVolleyNetworkServiceInitialized = true
                    logger.debug(TAG) { "initialize($sourceForIsVolleyNetworkServiceInitialized) success? $isVolleyNetworkServiceInitialized" }
                }

                // complete runs on the main context while the mutex is still held, so another
                // initialize() waits until the callback returns.
                withContext(context = mainCoroutineContext) { complete.invoke(isVolleyNetworkServiceInitialized) }
            }
        }
    }

    /**
     * Must be called before execute(), initialize(), the cache methods and shutdown(), which all
     * read these lateinit fields.
     */
    fun inject(
        liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
        logger: Logger,
        telemetryService: TelemetryService,
        mutex: Mutex,
        clock: Clock
    ) {
        this.liUncaughtExceptionHandler = liUncaughtExceptionHandler
        this.logger = logger
        this.telemetryService = telemetryService
        this.mutex = mutex
        this.clock = clock
    }

    override fun isInitialized(): Boolean = isVolleyNetworkServiceInitialized

    @Throws(SerializationException::class)
    override fun <T> putDataModelInCache(
        key: String,
        serializer: SerializationStrategy<T>,
        value: T,
        ttl: Long?
    ) {
        val cacheEntry = Cache.Entry().apply {
            // An encoding failure throws SerializationException out of this method before anything
            // is put in the cache. The @Throws annotation exposes that exception to Java callers.
            data = Json.encodeToString(serializer, value).encodeToByteArray()
            serverDate = clock.getCurrentTimestamp().timestampInMillis
            // A null ttl is stored as Long.MAX_VALUE, the largest value the field can hold.
            this.ttl = ttl ?: Long.MAX_VALUE
        }

        queue.cache.put(key, cacheEntry)
    }

    override fun removeDataFromCache(key: String): Boolean {
        // Looks the key up first so the result tells whether the key was present. A missing key
        // returns false without calling remove.
        queue.cache.get(key) ?: return false

        queue.cache.remove(key)
        return true
    }

    override fun shutdown() {
        // Runs asynchronously, so the method returns before the flag is cleared and the queue
        // stops. Once the flag is false, a later initialize() goes through the start path again.
        CoroutineScope(ioCoroutineContext).launch {
            logger.debug(TAG) { "shutdown()" }
            isVolleyNetworkServiceInitialized = false
            queue.stop()
        }
    }
}
