/*
 * Turns the server's token JSON into an AccessToken stamped with the injected clock's current
 * time.
 */
package com.linkedin.audiencenetwork.core.internal.auth

import com.linkedin.audiencenetwork.core.Clock
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.auth.AccessToken
import com.linkedin.audiencenetwork.core.data.DataModel
import com.linkedin.audiencenetwork.core.logging.Logger
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONObject

/**
 * Makes an [AccessToken] from the server's "value" object: {"accessToken": "...", "expiresIn":
 * seconds}. The token counts from now on the clock.
 */
@Singleton
internal class AccessTokenBuilder @Inject constructor(
    @ModuleType("CORE_MODULE") private val logger: Logger,
    private val clock: Clock
) {
    fun build(json: JSONObject): DataModel {
        // expiresIn is given in seconds and scaled to milliseconds. For example, expiresIn 3600
        // read at clock time 1,000,000 ms gives an expiry of 1,000,000 + 3,600,000 = 4,600,000 ms.
        // A missing or non-numeric field makes org.json throw JSONException.
        val accessToken = AccessToken(
            value = json.getString("accessToken"),
            createdAtInMillis = clock.getCurrentTimestamp().timestampInMillis,
            expiresInMillis = json.getLong("expiresIn") * 1000
        )
        logger.debug("AccessTokenBuilder") { "AccessToken expires at ${accessToken.expirationTimeInMillis()}" }
        return accessToken
    }
}
