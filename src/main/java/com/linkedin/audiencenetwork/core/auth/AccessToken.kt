package com.linkedin.audiencenetwork.core.auth

import com.linkedin.audiencenetwork.core.data.DataModel
import kotlinx.serialization.Serializable

/**
 * The token the SDK's server hands out, with the time it was received and how long it lasts.
 */
@Serializable
data class AccessToken(
    val value: String,
    val createdAtInMillis: Long,
    val expiresInMillis: Long
) : DataModel {

    fun expirationTimeInMillis(): Long = createdAtInMillis + expiresInMillis

    fun hasExpired(nowMillis: Long): Boolean = nowMillis >= expirationTimeInMillis()
}
