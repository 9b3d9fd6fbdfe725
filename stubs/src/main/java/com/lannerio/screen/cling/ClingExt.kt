package com.lannerio.screen.cling

import android.content.Context
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Build
import android.os.Handler
import com.lannerio.screen.cling.callback.ControlCallback
import com.lannerio.screen.cling.control.ClingPlayControl
import com.lannerio.screen.cling.entity.ClingPlayType
import com.lannerio.screen.cling.entity.IDevice
import com.lannerio.screen.cling.listener.ClingStateBroadcastReceiver
import com.lannerio.screen.cling.manager.ClingManager

/*
 * Stand-in for the DLNA casting module's helper functions. There is no UPnP service: binding holds no
 * connection, and casting goes to the stand-in renderer the search finds.
 */

/** Runs [onBound] at once (the stand-in registry is ready); no service is bound, so null is returned. */
fun Context.startBindService(onBound: () -> Unit): ServiceConnection? {
    onBound()
    return null
}

@JvmName("startBindServiceOf")
fun startBindService(context: Context, onBound: () -> Unit): ServiceConnection? = context.startBindService(onBound)

/** Registers a receiver that turns renderer state broadcasts into messages on [handler]. */
fun Context.getAndRegisterClingStateBroadcastReceiver(handler: Handler): ClingStateBroadcastReceiver {
    val receiver = ClingStateBroadcastReceiver(this, handler)
    val filter = IntentFilter().apply {
        addAction(ClingStateBroadcastReceiver.ACTION_PLAYING)
        addAction(ClingStateBroadcastReceiver.ACTION_PAUSED_PLAYBACK)
        addAction(ClingStateBroadcastReceiver.ACTION_STOPPED)
        addAction(ClingStateBroadcastReceiver.ACTION_TRANSITIONING)
        addAction(ClingStateBroadcastReceiver.ACTION_ERROR)
    }
    if (Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
    else registerReceiver(receiver, filter)
    return receiver
}

@JvmName("getAndRegisterClingStateBroadcastReceiverOf")
fun getAndRegisterClingStateBroadcastReceiver(context: Context, handler: Handler): ClingStateBroadcastReceiver =
    context.getAndRegisterClingStateBroadcastReceiver(handler)

/** Casts [url] to the selected renderer and starts it playing. */
fun ClingPlayControl.playUrl(url: String, type: ClingPlayType, callback: ControlCallback) {
    playNew(url, callback)
}

@JvmName("playUrlOn")
fun playUrl(control: ClingPlayControl, url: String, type: ClingPlayType, callback: ControlCallback) =
    control.playUrl(url, type, callback)

/** Hands the renderers found so far to [action]. */
fun refreshDeviceList(action: (Collection<IDevice<*>>) -> Unit) {
    action(ClingManager.getInstance().dmrDevices)
}
