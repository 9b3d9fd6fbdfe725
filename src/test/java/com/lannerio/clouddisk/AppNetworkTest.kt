package com.lannerio.clouddisk

import com.lannerio.clouddisk.api.ServiceFactory
import com.lannerio.framework.core.event.TokenFiredEvent
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The App's network start-up: ServiceFactory's requests reach the server the setting names. */
@RunWith(RobolectricTestRunner::class)
class AppNetworkTest {
    private lateinit var server: StubServer

    class TokenEvents {
        var count = 0

        @Subscribe
        fun onMessage(event: TokenFiredEvent) {
            count++
        }
    }

    @Before
    fun setUp() {
        server = StubServer.start(0, null)
        System.setProperty("clouddisk.server", server.baseUrl())
    }

    @After
    fun tearDown() {
        System.clearProperty("clouddisk.server")
        com.lannerio.clouddisk.settleRequests()
        server.stop()
        com.lannerio.clouddisk.settleRequests()
    }

    @Test
    fun requestsGoToTheConfiguredServerAndAnExpiredTokenIsAnnounced() = runBlocking {
        val config = ServiceFactory.apiService.config(hashMapOf())
        assertEquals(200, config.code)

        GlobalSetting.token = "not-a-token"
        val events = TokenEvents()
        EventBus.getDefault().register(events)
        try {
            ServiceFactory.apiService.userQuery(hashMapOf()).execute({}, {})
            assertEquals(1, events.count)
        } finally {
            EventBus.getDefault().unregister(events)
        }
    }
}
