package com.linkedin.audiencenetwork.core.auth

import com.linkedin.audiencenetwork.core.Service

/**
 * Fetches and holds the SDK's [AccessToken]; initialized while it holds one that has not expired.
 */
interface AuthenticationService : Service {

    /**
     * Identifies this client session to the server; rotated when the token is revoked.
     */
    val clientSessionUUID: String

    suspend fun fetchAccessToken(): AccessToken?

    fun getAccessToken(): AccessToken?

    /**
     * @return whether a cached token was removed
     */
    fun revokeAccessToken(): Boolean
}
