package com.linkedin.audiencenetwork.core.networking

/**
 * A request to a server. Interceptors may add headers before it is sent.
 */
data class HttpRequest(
    val method: Method,
    val url: String,
    val headers: MutableMap<String, String> = mutableMapOf(),
    val body: Body? = null,
    val shouldRetryRequest: Boolean = false
) {
    /**
     * The HTTP methods, in the order of Volley's method numbers (GET = 0, POST = 1, ...).
     */
    enum class Method { GET, POST, PUT, DELETE, HEAD, OPTIONS, TRACE, PATCH }

    /**
     * The content, built when it is sent, and its type.
     */
    data class Body(val contentType: String?, val contentBlock: (() -> String)?)
}
