package com.lannerio.clouddisk

import com.lannerio.clouddisk.api.ServiceFactory
import com.lannerio.clouddisk.model.CommonHttpRepository
import com.lannerio.framework.core.event.TokenFiredEvent
import com.lannerio.kernel.config.GlobalSetting
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The App's network start-up: ServiceFactory's requests reach the server the setting names. */
@RunWith(RobolectricTestRunner::class)
class AppNetworkTest : ServerJobTest() {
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

    @Test
    fun logoutReachesTheServer() = runBlocking {
        signedIn()
        assertEquals(200, CommonHttpRepository().userLoginOut().code)
    }
}
