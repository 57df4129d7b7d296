// Stands in for the ad SDK's access-token server (POST /lanSdkAccessTokens?action=create).
package com.linkedin.audiencenetwork.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

/**
 * A small HTTP server on 127.0.0.1 (a free port) that mints a fresh token for each request that
 * carries a client secret, answers 401 to one without, and keeps the tokens it minted.
 */
class AccessTokenServer(
    /** The lifetime of the tokens it mints. */
    @Volatile var expiresInSeconds: Long = 3600
) : Closeable {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The tokens minted so far, oldest first. */
    val mintedTokens = CopyOnWriteArrayList<String>()

    /** How many requests reached it. */
    @Volatile var requestCount = 0
        private set

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/lanSdkAccessTokens") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    private fun handle(exchange: HttpExchange) {
        requestCount++
        if (exchange.requestMethod != "POST" || exchange.requestURI.query != "action=create") {
            return answer(exchange, 404, """{"message":"Not found"}""")
        }
        val body = exchange.requestBody.readBytes().decodeToString()
        val clientSecret = runCatching { JSONObject(body).optString("clientSecret") }.getOrDefault("")
        if (clientSecret.isEmpty()) {
            return answer(exchange, 401, """{"message":"Missing client secret"}""")
        }
        val token = UUID.randomUUID().toString()
        mintedTokens.add(token)
        val value = JSONObject().put("accessToken", token).put("expiresIn", expiresInSeconds)
        answer(exchange, 200, JSONObject().put("value", value).toString())
    }

    private fun answer(exchange: HttpExchange, status: Int, json: String) {
        val bytes = json.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    override fun close() = server.stop(0)
}
