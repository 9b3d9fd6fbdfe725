/*
 * Delivers an opened notification's extras as a PushExtraEvent, either at once or after a later
 * activity resume.
 */
package com.lannerio.clouddisk.jpush

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.lannerio.clouddisk.entity.PushExtraEvent
import org.greenrobot.eventbus.EventBus

/**
 * The app's receiver for opened push notifications: the main screen handles the notification's extras
 * (PushExtraEvent). When no main screen is open, the app is started as the push service does, and the
 * event goes out once a main screen is resumed.
 */
class PushMessageReceiver : JPushMessageReceiver() {

    override fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {
        // The extras are captured now, and the same event object is posted later.
        val event = PushExtraEvent(message.notificationExtras)
        // A registered subscriber means a main screen is listening, so the event is posted and the
        // return skips the default handling.
        if (EventBus.getDefault().hasSubscriberForEvent(PushExtraEvent::class.java)) {
            EventBus.getDefault().post(event)
            return
        }
        val app = context.applicationContext as Application
        // The callback checks each resumed activity; the first time a subscriber exists, it
        // unregisters itself before posting, so the event goes out once.
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                if (EventBus.getDefault().hasSubscriberForEvent(PushExtraEvent::class.java)) {
                    app.unregisterActivityLifecycleCallbacks(this)
                    EventBus.getDefault().post(event)
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        // This runs after the callback is registered, so a screen resumed as a result of the
        // default handling is not missed.
        super.onNotifyMessageOpened(context, message)
    }
}
