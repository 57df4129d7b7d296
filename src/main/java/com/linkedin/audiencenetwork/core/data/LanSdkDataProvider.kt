package com.linkedin.audiencenetwork.core.data

import org.json.JSONObject

/**
 * Describes the SDK's client to the SDK's server.
 */
interface LanSdkDataProvider {

    /**
     * @return the client: app id, app version, SDK version and client session UUID
     */
    fun getLanSdkClientInJSONFormat(): JSONObject
}
