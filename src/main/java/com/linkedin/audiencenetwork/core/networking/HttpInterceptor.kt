package com.linkedin.audiencenetwork.core.networking

import javax.inject.Qualifier

/**
 * Looks at a request before it is sent and may stop it or add to it.
 */
interface HttpInterceptor {

    fun shouldIntercept(request: HttpRequest): Boolean

    fun intercept(request: HttpRequest): Result

    /**
     * @param proceed whether the request may be sent
     */
    data class Result(val proceed: Boolean)
}

/**
 * Tells apart the interceptors, e.g. "AUTH".
 */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class HttpInterceptorType(val value: String)
