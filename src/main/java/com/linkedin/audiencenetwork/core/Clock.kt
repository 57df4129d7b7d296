package com.linkedin.audiencenetwork.core

/**
 * Source of the current time for the SDK.
 */
interface Clock {
    fun getCurrentTimestamp(): Timestamp
}
