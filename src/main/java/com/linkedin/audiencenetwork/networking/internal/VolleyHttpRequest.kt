/*
 * Adapts a core HttpRequest into a Volley request that decodes the reply into a typed HttpResponse
 * and reports to an HttpResponseListener. Volley first calls parseNetworkResponse, which chooses a
 * decoding from responseClass and turns any failure into a ParseError. It then calls
 * deliverResponse or deliverError. Both launch a new coroutine on ioCoroutineContext before
 * invoking the listener. Method, URL, headers, body and content type all come from the wrapped
 * request.
 */
package com.linkedin.audiencenetwork.networking.internal

import com.android.volley.toolbox.HttpHeaderParser

import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.google.gson.Gson
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.data.DataModel
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService

import java.io.ByteArrayInputStream
import java.nio.charset.Charset

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

internal class VolleyHttpRequest<T>(
    private val request: HttpRequest,
    internal val listener: HttpResponseListener<T>,
    private val responseClass: Class<T>,
    private val liUncaughtExceptionHandler: LiUncaughtExceptionHandler?,
    private val logger: Logger?,
    private val gson: Gson,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") private val ioCoroutineContext: CoroutineContext,
    telemetryService: TelemetryService,
) :
    Request<HttpResponse<T>>(
        request.method.ordinal,
        request.url,
        // Errors are reported through deliverError instead
        { },
    ) {

    init {
        // Without this flag the request keeps Volley's default retry policy and default retry
        // settings.
        if (request.shouldRetryRequest) {
            setRetryPolicy(VolleyRetryPolicy(telemetryService = telemetryService))
            setShouldRetryConnectionErrors(true)
            setShouldRetryServerErrors(true)
        }
    }

    // Each delivery starts its own CoroutineScope, so callbacks are not ordered relative to one
    // another.
    override fun deliverResponse(response: HttpResponse<T>) {
        CoroutineScope(ioCoroutineContext).launch {
            listener.onSuccess(response)
        }
    }

    // A null networkResponse yields a ParseError with no cause. A thrown exception is reported to
    // the handler and also returned as a ParseError, so Volley routes both cases to deliverError.
    override fun parseNetworkResponse(networkResponse: NetworkResponse?): Response<HttpResponse<T>> {
        return try {
            networkResponse?.let {
                logger?.debug(TAG, { "Parsing network response with status code: ${it.statusCode}" })
                val body = parseNetworkResponse(it, responseClass)
                Response.success(HttpResponse(it.statusCode, it.headers, body), HttpHeaderParser.parseCacheHeaders(it))
            } ?: Response.error(ParseError(networkResponse))
        } catch (e: Exception) {
            liUncaughtExceptionHandler?.reportNonFatalAndThrowInDebug(TAG, throwable = e)
            Response.error(ParseError(e))
        }
    }

    @Throws(JSONException::class)
    private fun parseNetworkResponse(
        networkResponse: NetworkResponse,
        responseClass: Class<T>,
    ): T? {
        // Branch order matters here. isInstance("") also holds for supertypes, so a responseClass
        // of Any receives a String.
        return if (responseClass.isInstance("")) {
            logger?.debug(TAG, { "Parsing response as String" })
            String(networkResponse.data, Charsets.UTF_8) as? T
        } else if (responseClass.isInstance(JSONObject())) {
            logger?.debug(TAG, { "Parsing response as JSONObject" })
            val bodyString = String(networkResponse.data, Charsets.UTF_8)
            // An empty body gives null instead of letting JSONObject("") throw.
            if (bodyString.isNotEmpty()) (JSONObject(bodyString) as T) else null
        } else if (DataModel::class.java.isAssignableFrom(responseClass)) {
            logger?.debug(TAG, { "Parsing response as ${responseClass.simpleName}" })
            val bodyString = String(networkResponse.data, Charsets.UTF_8)
            // Gson returns null for an empty body.
            gson.fromJson(bodyString, responseClass)
        } else if (ByteArray::class.java.isAssignableFrom(responseClass)) {
            logger?.debug(TAG, { "Parsing response as ByteArray" })
            networkResponse.data
        } else {
            // Every other class falls through to a stream. The trailing as? cast gives null rather
            // than throwing when T cannot hold the value.
            logger?.debug(TAG, { "Parsing response as InputStream" })
            ByteArrayInputStream(networkResponse.data)
        } as? T?
    }

    override fun deliverError(volleyError: VolleyError?) {
        CoroutineScope(ioCoroutineContext).launch {
            // A null error produces no callback at all. The status code is passed only when a
            // network response exists.
            volleyError?.let { error ->
                error.networkResponse?.statusCode?.let { statusCode ->
                    listener.onFailure(error.stackTraceToString(), statusCode)
                } ?: run {
                    listener.onFailure(error.stackTraceToString())
                }
            }
        }
    }

    override fun getBody(): ByteArray {
        // The body is built lazily on each call and encoded with the platform default charset,
        // while parsing uses UTF-8. A missing body sends an empty array.
        return request.body?.contentBlock?.invoke()?.toByteArray(Charset.defaultCharset())
            ?: ByteArray(0)
    }

    override fun getBodyContentType(): String {
        // Without an explicit type, the request falls back to Volley's default content type.
        return request.body?.contentType ?: super.getBodyContentType()
    }

    override fun getHeaders(): Map<String, String> {
        return request.headers
    }

    private companion object {
        private const val TAG = "VolleyHttpRequest"
    }
}
