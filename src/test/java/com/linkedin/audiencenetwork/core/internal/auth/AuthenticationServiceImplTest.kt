/*
 * Tests the authentication service on a component built by newComponent against a local token
 * server. The cases are session UUID restore and creation, token fetch and caching in the network
 * service, shutdown mode, a refused fetch, fallback to the network cache, expiry, revocation and
 * the auth interceptor. The component is lazy, so it is built only after @Before has set the
 * base-URL property. @After shuts its network service down and closes the server.
 */
package com.linkedin.audiencenetwork.core.internal.auth

import android.app.Application
import com.linkedin.audiencenetwork.awaitCallback
import com.linkedin.audiencenetwork.awaitSuspend
import com.linkedin.audiencenetwork.idleUntil
import com.linkedin.audiencenetwork.core.auth.AccessToken
import com.linkedin.audiencenetwork.core.internal.ServiceUtils
import com.linkedin.audiencenetwork.core.internal.networking.HttpRequestGenerator
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.newComponent
import com.linkedin.audiencenetwork.sdkLogs
import com.linkedin.audiencenetwork.stub.AccessTokenServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AuthenticationServiceImplTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = AccessTokenServer()
    private val component by lazy { newComponent(app) }
    private val auth by lazy { component.authenticationService() }

    @Before
    fun pointAtServer() {
        System.setProperty(HttpRequestGenerator.BASE_URL_PROPERTY, server.baseUrl)
    }

    @After
    fun stop() {
        component.networkService().shutdown()
        server.close()
    }

    /**
     * Idles the main looper until initialize calls back with its result.
     */
    private fun initialize() = awaitCallback { auth.initialize(it) }

    @Test
    fun initializeRestoresSessionAndFetchesToken() {
        // Stored before initialize so that initialize reads it back as the session.
        assertTrue(awaitSuspend { component.keyValueStore().put("CLIENT_SESSION_UUID", "stored-uuid") })
        assertTrue(initialize())
        assertEquals("stored-uuid", auth.clientSessionUUID)
        assertTrue(auth.isInitialized())
        // The token is also cached in the network service under the x-li-access-token key.
        val token = component.networkService().getCachedDataModel("x-li-access-token", AccessToken.serializer())
        assertEquals(server.mintedTokens.single(), token!!.value)
        assertEquals(token, auth.getAccessToken())
    }

    @Test
    fun initializeWithoutStoredSessionCreatesAndStoresOne() {
        assertTrue(initialize())
        // 36 characters is the length of a hyphenated UUID string.
        assertEquals(36, auth.clientSessionUUID.length)
        assertEquals(auth.clientSessionUUID, awaitSuspend { component.keyValueStore().getString("CLIENT_SESSION_UUID") })
    }

    @Test
    fun initializeForShutdownSendsNoRequest() {
        // Shutdown mode: initialize answers true without sending a token request.
        ServiceUtils.initializeForShutdown(app, true)
        assertTrue(initialize())
        assertEquals(0, server.requestCount)
        assertNull(auth.getAccessToken())
    }

    @Test
    fun refusedFetchReportsAndKeepsNoToken() {
        // An empty client API key makes the server refuse with 401.
        val refused = newComponent(app, clientApiKey = "").authenticationService()
        assertFalse(awaitCallback { refused.initialize(it) })
        assertNull(refused.getAccessToken())
        assertTrue(sdkLogs("ACCESS_TOKEN_FETCH_FAILED").any { "httpStatusCode: 401" in it.msg })
        // Volley retried the refused request once, and the retry was reported
        assertTrue(sdkLogs("NETWORK_REQUEST_RETRIED").isNotEmpty())
    }

    @Test
    fun tokenFallsBackToNetworkCacheAndExpires() {
        assertTrue(initialize())
        // Another component on the same network service holds no token in memory
        val other = newComponent(app, network = component.networkService()).authenticationService()
        // The second service finds the first one's token through the shared network cache.
        assertEquals(auth.getAccessToken(), other.getAccessToken())

        // Tokens now expire as soon as they are minted, so after a fetch returns one the service
        // counts as uninitialized.
        server.expiresInSeconds = 0
        assertTrue(awaitSuspend { auth.fetchAccessToken() } != null)
        assertFalse(auth.isInitialized())
    }

    @Test
    fun revokeClearsBothCopiesAndShutdownAllowsRefetch() {
        assertTrue(initialize())
        val session = auth.clientSessionUUID
        assertTrue(auth.revokeAccessToken())
        assertNull(auth.getAccessToken())
        // Revoking rotates the session UUID, and a failed cache read is then logged as a telemetry
        // event.
        assertNotEquals(session, auth.clientSessionUUID)
        assertTrue(sdkLogs("ACCESS_TOKEN_READ_FROM_CACHE_FAILED").isNotEmpty())

        // shutdown revokes again on its own coroutine, which rotates the session once more
        val revokedSession = auth.clientSessionUUID
        auth.shutdown()
        // The session changing again shows that shutdown's revoke has run.
        idleUntil { auth.clientSessionUUID != revokedSession }
        assertTrue(initialize())
        // Initializing again after shutdown mints a second token.
        assertEquals(2, server.mintedTokens.size)
    }

    @Test
    fun authInterceptorLetsRequestsProceedOnlyWithValidToken() {
        val interceptor = component.authHttpInterceptor()
        val request = HttpRequest(HttpRequest.Method.GET, server.baseUrl)
        // Refused without a token, which it then fetches in the background
        assertFalse(interceptor.intercept(request).proceed)
        idleUntil { auth.getAccessToken() != null }
        assertTrue(interceptor.intercept(request).proceed)
        // The accepted request gains a Bearer Authorization header carrying the minted token.
        assertEquals("Bearer ${server.mintedTokens.single()}", request.headers["Authorization"])
    }
}
