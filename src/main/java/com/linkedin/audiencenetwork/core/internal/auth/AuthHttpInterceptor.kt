package com.linkedin.audiencenetwork.core.internal.auth

import com.linkedin.audiencenetwork.core.auth.AuthenticationService
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.HttpInterceptor
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import javax.inject.Provider
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private const val TAG = "AuthHttpInterceptor"

/**
 * Lets a request proceed only while the authentication service holds an access token that has not
 * expired, and sends that token with it. Without one the request is refused and a new token is
 * fetched in the background for the requests that follow.
 */
internal class AuthHttpInterceptor(
    private val logger: Logger,
    private val authenticationService: Provider<AuthenticationService>,
    private val ioCoroutineContext: CoroutineContext
) : HttpInterceptor {

    override fun shouldIntercept(request: HttpRequest): Boolean = true

    override fun intercept(request: HttpRequest): HttpInterceptor.Result {
        val service = authenticationService.get()
        val accessToken = service.getAccessToken()
        if (accessToken == null || !service.isInitialized()) {
            logger.warn(TAG) { "No valid AccessToken, fetching one; request refused: ${request.url}" }
            CoroutineScope(ioCoroutineContext).launch { service.fetchAccessToken() }
            return HttpInterceptor.Result(proceed = false)
        }
        request.headers["Authorization"] = "Bearer ${accessToken.value}"
        return HttpInterceptor.Result(proceed = true)
    }
}
