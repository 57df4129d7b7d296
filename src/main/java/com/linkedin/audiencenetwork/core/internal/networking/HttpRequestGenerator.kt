package com.linkedin.audiencenetwork.core.internal.networking

import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Builds the requests to the SDK's server. The server's base URL is a setting: the system
 * property [BASE_URL_PROPERTY], e.g. "https://host:port", read for each request.
 */
object HttpRequestGenerator {

    const val BASE_URL_PROPERTY = "com.linkedin.audiencenetwork.baseUrl"

    /**
     * @param endpoint the path after the base URL, e.g. "/lanSdkAccessTokens"
     * @param contentType the type of the body
     * @param acceptType the type of answer wanted, sent as the Accept header
     * @param queryParameters added to the URL, encoded
     * @param bodyParameters sent as one JSON object; none gives no body
     * @param liUncaughtExceptionHandler told when the body cannot be written as JSON
     * @param wrapList when true, collection values go into the body as JSON arrays, otherwise as
     * their text
     */
    @Suppress("LongParameterList")
    fun generate(
        method: HttpRequest.Method,
        endpoint: String,
        headers: Map<String, String>,
        contentType: String,
        acceptType: String,
        queryParameters: Map<String, String>,
        bodyParameters: Map<String, Any?>,
        liUncaughtExceptionHandler: LiUncaughtExceptionHandler? = null,
        wrapList: Boolean = false,
        shouldRetryRequest: Boolean = true
    ): HttpRequest {
        val query = queryParameters.entries.joinToString("&") { (key, value) ->
            "${URLEncoder.encode(key, "UTF-8")}=${URLEncoder.encode(value, "UTF-8")}"
        }
        val url = System.getProperty(BASE_URL_PROPERTY).orEmpty() + endpoint +
            if (query.isEmpty()) "" else "?$query"

        val content = try {
            if (bodyParameters.isEmpty()) null else JSONObject().apply {
                bodyParameters.forEach { (key, value) ->
                    put(key, if (wrapList && value is Collection<*>) JSONArray(value) else value)
                }
            }.toString()
        } catch (e: JSONException) {
            liUncaughtExceptionHandler?.reportNonFatalAndThrowInDebug("HttpRequestGenerator", { "Invalid body" }, e)
            null
        }

        return HttpRequest(
            method = method,
            url = url,
            headers = (headers + ("Accept" to acceptType)).toMutableMap(),
            body = content?.let { HttpRequest.Body(contentType) { it } },
            shouldRetryRequest = shouldRetryRequest
        )
    }
}
