package com.linkedin.audiencenetwork.core.networking

/**
 * A server's answer, with the body parsed into the type the caller asked for.
 */
data class HttpResponse<T>(
    val statusCode: Int,
    val headers: Map<String, String>?,
    val body: T?
)
