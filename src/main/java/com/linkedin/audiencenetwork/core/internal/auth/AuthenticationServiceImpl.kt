/*
 * Obtains an access token for the SDK from the server, keeps it in memory and also pushes it into
 * the network service's cache. Reads try memory first, then that cache. initialize runs on the IO
 * context under a shared mutex: it restores or creates a client session UUID, fetches a token, and
 * reports the outcome on the main context. revokeAccessToken clears both token copies and rotates
 * the session UUID, and shutdown resets the initialized flag before revoking, so a later
 * initialize runs the full setup again.
 */
package com.linkedin.audiencenetwork.core.internal.auth

import android.content.Context

import com.linkedin.audiencenetwork.core.Clock
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.SdkProperty
import com.linkedin.audiencenetwork.core.auth.AccessToken
import com.linkedin.audiencenetwork.core.auth.AuthenticationService
import com.linkedin.audiencenetwork.core.data.LanSdkDataProvider
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.internal.ServiceUtils
import com.linkedin.audiencenetwork.core.internal.networking.HttpRequestGenerator
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import com.linkedin.audiencenetwork.core.networking.NetworkService
import com.linkedin.audiencenetwork.core.persistence.KeyValueStore
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEvent
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEventSeverity
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEventType
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService

import java.util.UUID

import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import org.json.JSONObject

// Tag used for log messages
private const val LOG_TAG = "AuthenticationServiceImpl"

// Cache key of the AccessToken in the network service
private const val ACCESS_TOKEN_KEY = "x-li-access-token"

// Key of the client session UUID in the key-value store
private const val CLIENT_SESSION_UUID_KEY = "CLIENT_SESSION_UUID"

// HTTP request generator values
private const val AUTHENTICATION_ENDPOINT = "/lanSdkAccessTokens"
/**
 * Sent as the X-RestLi-Method header, while the query parameter action=create names the action the
 * POST invokes.
 */
private const val REST_LI_METHOD_HEADER_VALUE = "action"

/**
 * This class fetches, stores, and refreshes the `AccessToken` on the SDK's behalf.
 */
@Singleton
@ExperimentalCoroutinesApi
internal class AuthenticationServiceImpl @Inject constructor(
    private val appContext: Context,
    @ModuleType("CORE_MODULE") private val logger: Logger,
    private val liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") private val ioCoroutineContext: CoroutineContext,
    @CoroutineContextType("MAIN_COROUTINE_CONTEXT") private val mainCoroutineContext: CoroutineContext,
    private val mutex: Mutex,
    @ModuleType("CORE_MODULE") private val keyValueStore: KeyValueStore,
    @SdkProperty("CLIENT_API_KEY") private val clientApiKey: String,
    private val networkService: NetworkService,
    private val accessTokenBuilder: AccessTokenBuilder,
    private val lanSdkDataProvider: Provider<LanSdkDataProvider>,
    private val telemetryService: TelemetryService,
    private val clock: Clock
) : AuthenticationService {

    // Mutable state
    // Tracks whether the service has been already initialized
    @Volatile
    private var isAuthenticationServiceInitialized = false

    /**
     * First place getAccessToken looks. Only a successful fetch sets it and only revokeAccessToken
     * clears it; while it is null, lookups fall back to the network cache.
     */
    private var accessTokenInMemory: AccessToken? = null

    /**
     * Stays an empty string until initialize restores a stored value or refreshClientSessionUUID
     * generates one; the private setter keeps all writes inside this class.
     */
    override var clientSessionUUID: String = ""
        private set

    /**
     * The new value is visible in memory at once, while the write to the key-value store happens
     * later on the IO context, so the store can briefly hold the previous UUID.
     */
    private fun refreshClientSessionUUID() {
        clientSessionUUID = UUID.randomUUID().toString()

        // Persist the new UUID asynchronously so the caller doesn't wait
        CoroutineScope(ioCoroutineContext).launch {
            // The property is read when the coroutine runs, not when it is launched, so if another
            // refresh happens first, the newer UUID is the one written.
            keyValueStore.put(CLIENT_SESSION_UUID_KEY, clientSessionUUID)
        }
    }

    /**
     * This method makes a network request for a new `AccessToken` from the server. The fetched
     * token is kept in memory and handed to the network service to be cached.
     *
     * @return newly built `AccessToken` or null if the fetch operation fails.
     */
    override suspend fun fetchAccessToken(): AccessToken? {
        // Builds the request and waits for the response on the IO context, suspending until a
        // listener callback resumes the continuation below; the result is the token or null, never
        // an exception from the network layer.
        return withContext(ioCoroutineContext) {

            // Generate the HTTP request
            val request = HttpRequestGenerator.generate(
                HttpRequest.Method.POST,
                AUTHENTICATION_ENDPOINT,
                mapOf("X-RestLi-Method" to REST_LI_METHOD_HEADER_VALUE),
                "text/plain",
                "application/json",
                mapOf("action" to "create"),
                mapOf(
                    "lanSdkClient" to lanSdkDataProvider.get().getLanSdkClientInJSONFormat(),
                    "clientSecret" to clientApiKey
                ),
                liUncaughtExceptionHandler = liUncaughtExceptionHandler,
                wrapList = true
            )

            // Execute the HTTP request
            suspendCancellableCoroutine<AccessToken?> { continuation ->
                networkService.execute(
                    request,
                    object : HttpResponseListener<JSONObject> {
                        // Network failures become a critical telemetry event carrying the reason
                        // and status code, then a null result.
                        override fun onFailure(reason: String, httpStatusCode: Int) {
                            telemetryService.reportEvent(
                                TelemetryEvent(
                                    TelemetryEventType.ACCESS_TOKEN_FETCH_FAILED,
                                    TelemetryEventSeverity.CRITICAL,
                                    clock.getCurrentTimestamp().timestampInMillis,
                                    "Failed to fetch 'AccessToken' from server; reason: $reason, httpStatusCode: $httpStatusCode"
                                )
                            )
                            // Skips resuming when the waiting coroutine was cancelled or the
                            // continuation was already resumed.
                            if (continuation.isActive) {
                                continuation.resume(null, null)
                            }
                        }

                        // Only a non-null body yields a token; a null body falls through to the
                        // run block below.
                        override fun onSuccess(response: HttpResponse<JSONObject>) {
                            logger.debug(LOG_TAG, {
                                "fetchAccessToken: onSuccess, response body received: ${response.body != null}"
                            })

                            // Deserialize the response
                            response.body?.let { jsonObject ->

                                // Build the AccessToken
                                val value = jsonObject.getJSONObject("value")
                                // The token fields are read from the nested "value" object of the
                                // body, not from the top level.
                                val accessToken = accessTokenBuilder.build(value) as AccessToken

                                // Store in local memory
                                accessTokenInMemory = accessToken

                                // Make the lower layers also store the fetched AccessToken in
                                // their cache
                                networkService.putDataModelInCache(ACCESS_TOKEN_KEY, AccessToken.serializer(),
                                    accessToken, accessToken.expirationTimeInMillis())
                                // Memory and the network cache are both updated before resuming,
                                // so once fetchAccessToken returns, getAccessToken already sees
                                // the new token; the cache entry expires at the token's own
                                // expiration time.
                                if (continuation.isActive) {
                                    continuation.resume(accessToken, null)
                                }
                            } ?: run {
                                // A success response without a body is reported with the same
                                // event type as a failed request and also yields null.
                                telemetryService.reportEvent(
                                    TelemetryEvent(
                                        TelemetryEventType.ACCESS_TOKEN_FETCH_FAILED,
                                        TelemetryEventSeverity.CRITICAL,
                                        clock.getCurrentTimestamp().timestampInMillis,
                                        "Failed to fetch 'AccessToken' from server; reason: Response body is null"
                                    )
                                )
                                if (continuation.isActive) {
                                    // Same guard as in onFailure: resume only an active
                                    // continuation.
                                    continuation.resume(null, null)
                                }
                            }
                        }
                    },
                    JSONObject::class.java
                )
            }
        }
    }

    /**
     * This method gets the cached `AccessToken`, which can be null if the user is not yet
     * authenticated or has revoked it. Callers should authenticate or re-authenticate the user
     * accordingly in such scenarios.
     *
     * @return cached `AccessToken` or null if there is no token cached
     */
    override fun getAccessToken(): AccessToken? {

        // Get the AccessToken from in-memory cache
        var accessToken = accessTokenInMemory

        // When there isn't something regarding AccessToken in this cache look for it in the
        // network service
        if (accessToken == null) {

            // Get accessToken from network cache
            accessToken = networkService.getCachedDataModel(ACCESS_TOKEN_KEY,
                AccessToken.serializer())
        }

        // If there isn't available AccessToken stored on network service cache, then report a
        // warning without making a network request.
        if (accessToken == null) {
            // Only a warning is reported; no fetch is started here, so obtaining a token is left
            // to the caller.
            telemetryService.reportEvent(
                TelemetryEvent(
                    TelemetryEventType.ACCESS_TOKEN_READ_FROM_CACHE_FAILED,
                    TelemetryEventSeverity.WARNING,
                    clock.getCurrentTimestamp().timestampInMillis,
                    "Couldn't read 'AccessToken' from network cache"
                )
            )
        }
        // The token is returned whether or not it has expired; only isInitialized compares it with
        // the current time.
        return accessToken
    }

    /**
     * This method initializes the service: it restores or creates the client session UUID and
     * fetches a new `AccessToken`, unless the service is already initialized or is being
     * initialized for shutting down the SDK.
     *
     * @param complete called when initialization completes, provides a boolean representing whether
     * initialization was successful
     */
    override fun initialize(complete: (Boolean) -> Unit) {

        // initialize returns immediately; the work runs on an IO scope, and the result arrives
        // later through complete.
        CoroutineScope(ioCoroutineContext).launch {

            logger.debug(LOG_TAG, { "initialize" })

            // Disable access from multiple threads at the same time
            mutex.withLock {

                // After a successful run, repeated calls skip the fetch and just report true
                // again. A failed run leaves the flag false, so the next call retries the UUID
                // restore and the fetch.
                if (isAuthenticationServiceInitialized) {
                    logger.debug(LOG_TAG, { "initialize: AuthenticationService has already been initialized." })
                } else {

                    // Declare a scoped variable to describe the initialization scenario
                    var initializationScenario = ""

                    // As first step, check if it's being initialized for shutting down the SDK
                    if (ServiceUtils.isInitializedForShutdown(appContext)) {

                        // Flag the service as successfully initialized
                        isAuthenticationServiceInitialized = true

                        // Update initialization message
                        initializationScenario = "for_shutdown"

                    } else {

                        // Populate ClientSession metadata
                        keyValueStore.getString(CLIENT_SESSION_UUID_KEY)?.takeIf { it.isNotEmpty() }?.let {
                            // A non-empty stored UUID is reused across launches; a missing or
                            // empty value makes refreshClientSessionUUID generate and persist a
                            // new one.
                            clientSessionUUID = it
                        } ?: refreshClientSessionUUID()

                        // Store whether a valid AccessToken was fetched or not
                        isAuthenticationServiceInitialized = fetchAccessToken() != null
                    }
                    // In the normal path initializationScenario stays empty, so the message reads,
                    // for example, "initialize() success? true".
                    logger.debug(LOG_TAG, { "initialize($initializationScenario) success? $isAuthenticationServiceInitialized" })
                }

                // Move processing to the main coroutine context before calling the callback
                withContext(mainCoroutineContext) {
                    // complete runs while the mutex is still held, so a concurrent initialize
                    // waits until this callback returns before checking the flag.
                    complete(isAuthenticationServiceInitialized)
                }
            }
        }
    }

    /**
     * This method checks whether a cached `AccessToken` exists and has not expired.
     */
    override fun isInitialized(): Boolean {
        // Ignores isAuthenticationServiceInitialized: the result depends only on whether a token
        // is found in memory or in the network cache and has not expired at the clock's current
        // time. No token anywhere gives false, and getAccessToken has already reported its
        // read-failure warning by then.
        return getAccessToken()?.let {
            !it.hasExpired(clock.getCurrentTimestamp().timestampInMillis)
        } ?: false
    }

    /**
     * This method revokes the current `AccessToken`, which will cause any subsequent calls to
     * getAccessToken to return null. It also refreshes the client session UUID and removes the
     * token cached by the network service.
     */
    override fun revokeAccessToken(): Boolean {

        // Reset client-session-UUID
        refreshClientSessionUUID()

        // Remove the cached AccessToken in memory
        accessTokenInMemory = null

        // Trigger the lower layers to delete the AccessToken from their cache.
        return networkService.removeDataFromCache(ACCESS_TOKEN_KEY)
    }

    /**
     * This method shuts down the module.
     */
    override fun shutdown() {

        // Reset the initialization
        CoroutineScope(ioCoroutineContext).launch {
            // Runs asynchronously and without taking the mutex, so shutdown returns before the
            // flag is cleared.
            logger.info(LOG_TAG, { "shutdown" })

            // Clearing the flag makes the next initialize go through the full setup, including a
            // new fetch.
            isAuthenticationServiceInitialized = false
            // Revoking also rotates the client session UUID, so the session after a restart uses a
            // fresh one unless initialize restores a stored value first.
            revokeAccessToken()
        }
    }
}
