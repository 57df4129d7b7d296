package com.linkedin.audiencenetwork.core

import org.json.JSONObject

/**
 * Tells what the device and the client app are: the facts the bidder token is made from.
 */
interface CapabilitiesHelper {

    /**
     * @return the facts by name, e.g. OS level, device model, app package and version, locale
     */
    fun getCapabilities(): JSONObject
}
