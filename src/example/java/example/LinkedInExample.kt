package example

import android.app.Application
import android.os.Looper
import com.linkedin.audiencenetwork.LinkedInAudienceNetwork
import com.linkedin.audiencenetwork.core.internal.networking.HttpRequestGenerator
import com.linkedin.audiencenetwork.stub.AccessTokenServer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.robolectric.Shadows.shadowOf

/**
 * The ad SDK's entry points against the stand-in access-token server: both initialize overloads,
 * each followed by a shutdown.
 */
fun linkedInExample(app: Application) = AccessTokenServer().use { server ->
    System.setProperty(HttpRequestGenerator.BASE_URL_PROPERTY, server.baseUrl)
    val results = LinkedBlockingQueue<Boolean>()
    val sdk = LinkedInAudienceNetwork
    fun report(call: String) = println(
        "LinkedInAudienceNetwork.$call -> ${awaitResult(results)}, bidderToken=${sdk.bidderToken?.take(16)}..., " +
            "isInitialized=${sdk.isInitialized}, version=${sdk.version}"
    )

    sdk.initialize(app, "1.0", "example-client-secret") { results.put(it) }
    report("initialize(appContext, clientVersion, clientApiKey)")
    sdk.shutdown(app) { results.put(it) }
    report("shutdown")
    sdk.initialize(app, "1.0", "example-client-secret", prefixTag = "Example") { results.put(it) }
    report("initialize(..., prefixTag)")
    sdk.shutdown(app) { results.put(it) }
    report("shutdown")
    println("Access-token server minted ${server.mintedTokens.size} tokens")
}

// The SDK answers on the main looper, which runs only when this (the main) thread idles it.
private fun awaitResult(results: LinkedBlockingQueue<Boolean>): Boolean? {
    val deadline = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        results.poll(10, TimeUnit.MILLISECONDS)?.let { return it }
    }
    return null
}
