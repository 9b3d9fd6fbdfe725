/*
 * Checks three things about the app's API service: its requests reach the server the setup names,
 * a rejected token is announced on the default EventBus, and a cookie set by a login is sent with
 * the next request. The cookie test redirects requests to its own server through the
 * clouddisk.server system property.
 */
package com.lannerio.clouddisk

import com.lannerio.clouddisk.api.ServiceFactory
import com.lannerio.clouddisk.model.CommonHttpRepository
import com.lannerio.framework.core.event.TokenFiredEvent
import com.lannerio.kernel.config.GlobalSetting
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

/** The App's network start-up: ServiceFactory's requests reach the server the setting names. */
@RunWith(RobolectricTestRunner::class)
class AppNetworkTest : ServerJobTest() {
    /**
     * Counts the TokenFiredEvent posts delivered to it while it is registered.
     */
    class TokenEvents {
        var count = 0

        @Subscribe
        fun onMessage(event: TokenFiredEvent) {
            count++
        }
    }

    @Test
    fun requestsGoToTheConfiguredServerAndAnExpiredTokenIsAnnounced() = runBlocking {
        val config = ServiceFactory.apiService.config(hashMapOf())
        assertEquals(200, config.code)

        // The stub server is expected to reject this token. The assertion needs exactly one
        // TokenFiredEvent by the time execute returns, so the event must be posted during the
        // call.
        GlobalSetting.token = "not-a-token"
        val events = TokenEvents()
        EventBus.getDefault().register(events)
        try {
            ServiceFactory.apiService.userQuery(hashMapOf()).execute({}, {})
            assertEquals(1, events.count)
        } finally {
            // Unregistering in finally keeps this subscriber from counting events in later tests.
            EventBus.getDefault().unregister(events)
        }
    }

    @Test
    fun logoutReachesTheServer() = runBlocking {
        signedIn()
        assertEquals(200, CommonHttpRepository().userLoginOut().code)
    }

    @Test
    fun aLoginsCookieGoesWithTheNextRequest() = runBlocking {
        // The stub server sets no cookie: a server of the test's own answers the login with one.
        val cookies = mutableListOf<String?>()
        val site = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The login path answers with a session cookie and records nothing. Every other request
        // records its Cookie header, or null if it has none.
        site.createContext("/") { ex ->
            if (ex.requestURI.path.endsWith("/user/login")) ex.responseHeaders.add("Set-Cookie", "SESSION=abc")
            else cookies.add(ex.requestHeaders.getFirst("Cookie"))
            val answer = """{"code":200,"message":"success","data":null}""".toByteArray()
            ex.sendResponseHeaders(200, answer.size.toLong())
            ex.responseBody.use { it.write(answer) }
        }
        site.start()
        // Requests made after this point must go to the address in the property for the assertion
        // to pass, even though apiService already exists.
        System.setProperty("clouddisk.server", "http://127.0.0.1:" + site.address.port)
        try {
            ServiceFactory.apiService.userLogin(hashMapOf("token" to "key"))
            ServiceFactory.apiService.config(hashMapOf())
            // The login adds no entry, so a single SESSION=abc shows that the config request
            // carried the cookie.
            assertEquals(listOf<String?>("SESSION=abc"), cookies)
        } finally {
            site.stop(0)
        }
    }
}
