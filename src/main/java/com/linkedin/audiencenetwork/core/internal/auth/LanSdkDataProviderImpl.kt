/*
 * Builds the JSON that names this client to the server from three injected settings and the
 * authentication service's current session.
 */
package com.linkedin.audiencenetwork.core.internal.auth

import com.linkedin.audiencenetwork.core.SdkProperty
import com.linkedin.audiencenetwork.core.auth.AuthenticationService
import com.linkedin.audiencenetwork.core.data.LanSdkDataProvider
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONObject

/**
 * Describes the client from the SDK's settings and the current client session.
 */
@Singleton
internal class LanSdkDataProviderImpl @Inject constructor(
    @SdkProperty("CLIENT_APP_ID") private val clientAppId: String,
    @SdkProperty("CLIENT_VERSION") private val clientVersion: String,
    @SdkProperty("LAN_SDK_VERSION") private val lanSdkVersion: String,
    private val authenticationService: AuthenticationService
) : LanSdkDataProvider {

    /**
     * Builds a new object on each call. The session UUID is read at call time, so a rotated
     * session shows up in the next description, while the other three values stay fixed for the
     * component.
     */
    override fun getLanSdkClientInJSONFormat(): JSONObject = JSONObject()
        .put("clientAppId", clientAppId)
        .put("clientVersion", clientVersion)
        .put("lanSdkVersion", lanSdkVersion)
        .put("clientSessionUUID", authenticationService.clientSessionUUID)
}
