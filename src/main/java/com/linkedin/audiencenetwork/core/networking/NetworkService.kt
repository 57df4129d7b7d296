package com.linkedin.audiencenetwork.core.networking

import com.linkedin.audiencenetwork.core.Service
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy

/**
 * Sends the SDK's requests and keeps a cache of data models.
 */
interface NetworkService : Service {

    /**
     * Sends [request] unless [httpInterceptor] stops it; the body is parsed as [responseClass].
     */
    fun <T> execute(
        request: HttpRequest,
        listener: HttpResponseListener<T>,
        responseClass: Class<T>,
        httpInterceptor: HttpInterceptor? = null
    )

    /**
     * Sends [request] unless one of [httpInterceptors] stops it.
     */
    fun <T> execute(
        request: HttpRequest,
        listener: HttpResponseListener<T>,
        responseClass: Class<T>,
        httpInterceptors: List<HttpInterceptor>
    )

    fun <T> getCachedDataModel(key: String, deserializer: DeserializationStrategy<T>): T?

    /**
     * @param ttl the time in epoch milliseconds after which the entry is stale; null for never
     */
    fun <T> putDataModelInCache(key: String, serializer: SerializationStrategy<T>, value: T, ttl: Long?)

    /**
     * @return whether the key was cached
     */
    fun removeDataFromCache(key: String): Boolean
}
