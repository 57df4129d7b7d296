/*
 * Runs the component's network service against a JDK HttpServer on the loopback address, so
 * requests use real HTTP without leaving the machine. fetch issues a GET through execute, and the
 * listener hands its Outcome to awaitCallback. The test then inspects the parsed body, the status
 * code, the failure status or the reason. The server counts every request it handles in requests,
 * which lets the interceptor test tell refused requests from sent ones. After each test, stop
 * shuts down the network service and stops the server.
 */
package com.linkedin.audiencenetwork.networking.internal

import com.linkedin.audiencenetwork.Outcome
import com.linkedin.audiencenetwork.awaitCallback
import com.linkedin.audiencenetwork.core.Timestamp
import com.linkedin.audiencenetwork.core.auth.AccessToken
import com.linkedin.audiencenetwork.core.networking.HttpInterceptor
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import com.linkedin.audiencenetwork.listener
import com.linkedin.audiencenetwork.newComponent
import com.sun.net.httpserver.HttpServer
import java.io.InputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VolleyNetworkServiceImplTest {
    private val network = newComponent(RuntimeEnvironment.getApplication()).networkService()

    // A server that answers every request with [body]
    private var body = """{"timestampInMillis":5,"timeZone":"UTC"}"""
    private var requests = 0
    /**
     * Port 0 lets the system choose a free port. A backlog of 0 selects the system default.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            requests++
            val bytes = body.toByteArray()
            // A length of -1 tells HttpServer that no body follows. A length of 0 would instead
            // mean a chunked body of any length.
            exchange.sendResponseHeaders(200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            // Closing the response body completes the exchange.
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
    /**
     * The "/" context matches by prefix, so the path /data reaches the same handler.
     */
    private val url = "http://127.0.0.1:${server.address.port}/data"

    @After
    fun stop() {
        network.shutdown()
        server.stop(0)
    }

    /**
     * By default there are no interceptors and the request goes to this server's url; the type
     * argument selects how the body is parsed.
     */
    private fun <T> fetch(type: Class<T>, interceptors: List<HttpInterceptor> = emptyList(), to: String = url) =
        awaitCallback<Outcome<T>> { done ->
            network.execute(HttpRequest(HttpRequest.Method.GET, to), listener(done), type, interceptors)
        }

    @Test
    fun parsesTheBodyAsTheRequestedType() {
        // Requested as a String, the body is the raw JSON text.
        assertEquals(body, fetch(String::class.java).response!!.body)
        assertEquals(5, fetch(JSONObject::class.java).response!!.body!!.getLong("timestampInMillis"))
        // The Timestamp is built from the timestampInMillis and timeZone fields of the same JSON.
        assertEquals(Timestamp(5, "UTC"), fetch(Timestamp::class.java).response!!.body)
        assertArrayEquals(body.toByteArray(), fetch(ByteArray::class.java).response!!.body)
        // As an InputStream, the body reads back byte for byte.
        assertArrayEquals(body.toByteArray(), fetch(InputStream::class.java).response!!.body!!.readBytes())
        assertEquals(200, fetch(String::class.java).response!!.statusCode)

        // An empty body is sent with length -1. The request must still succeed with status 200 but
        // give a null body for a JSONObject.
        body = ""
        val empty = fetch(JSONObject::class.java).response!!
        assertEquals(200, empty.statusCode)
        assertNull(empty.body)
    }

    @Test
    fun unreachableServerReachesOnFailureWithoutStatus() {
        // With the server stopped first, there is no HTTP response: the outcome has no response,
        // and its failure status is NO_STATUS_CODE.
        server.stop(0)
        val outcome = fetch(String::class.java)
        assertNull(outcome.response)
        assertEquals(HttpResponseListener.NO_STATUS_CODE, outcome.failureStatus)
    }

    @Test
    fun interceptorsDecideWhetherTheRequestIsQueued() {
        // wants is the answer from shouldIntercept, and proceed goes into the Result that
        // intercept returns.
        fun interceptor(wants: Boolean, proceed: Boolean) = object : HttpInterceptor {
            override fun shouldIntercept(request: HttpRequest) = wants
            override fun intercept(request: HttpRequest) = HttpInterceptor.Result(proceed)
        }
        assertEquals(200, fetch(String::class.java, emptyList()).response!!.statusCode)
        // An interceptor that answers false to shouldIntercept does not stop the request, even
        // though its own Result would refuse.
        assertEquals(200, fetch(String::class.java, listOf(interceptor(false, false))).response!!.statusCode)
        assertEquals(200, fetch(String::class.java, listOf(interceptor(true, true))).response!!.statusCode)
        // Each of the three requests above reached the server once.
        assertEquals(3, requests)

        // The second interceptor refuses, so no request is sent and the count stays at 3. The
        // reason text reports the refusal.
        val refused = fetch(String::class.java, listOf(interceptor(true, true), interceptor(true, false)))
        assertNull(refused.response)
        assertTrue(refused.reason!!.contains("doesn't want to proceed"))
        assertEquals(3, requests)
    }

    @Test
    fun cachesDataModels() {
        // These values only feed the cache round trip below; the test checks equality, not their
        // meaning.
        val token = AccessToken("token", 1_000, 60_000)
        // The entry is cached with the token's own expiration time. Reading it returns an equal
        // token, the first removal reports true and the second reports false.
        network.putDataModelInCache("key", AccessToken.serializer(), token, token.expirationTimeInMillis())
        assertEquals(token, network.getCachedDataModel("key", AccessToken.serializer()))
        assertTrue(network.removeDataFromCache("key"))
        assertNull(network.getCachedDataModel("key", AccessToken.serializer()))
        assertFalse(network.removeDataFromCache("key"))
    }
}
