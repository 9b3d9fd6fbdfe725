/*
 * Sets up DLNA screen casting for subclass activities. initData binds the UPnP service, and the
 * lambda passed to startBindService registers the browse listener and starts a device search. It
 * also registers a playback-state broadcast receiver that feeds InnerHandler. InnerHandler stores
 * the new state in the shared play control and posts it on EventBus, while device add and remove
 * events go to whatever listener a subclass has set. onDestroy undoes the setup: it clears queued
 * messages, unbinds, unregisters, removes the listener and destroys the ClingManager.
 */
package com.lannerio.clouddisk.ui.clouddisk.detail

import android.os.Handler
import android.os.Message
import android.content.ServiceConnection
import com.lannerio.clouddisk.entity.ScreenStatusEvent
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.ext.showToast
import com.lannerio.screen.cling.getAndRegisterClingStateBroadcastReceiver
import com.lannerio.screen.cling.startBindService
import com.lannerio.screen.cling.control.ClingPlayControl
import com.lannerio.screen.cling.entity.ClingPlayState
import com.lannerio.screen.cling.entity.IDevice
import com.lannerio.screen.cling.listener.BrowseRegistryListener
import com.lannerio.screen.cling.listener.ClingStateBroadcastReceiver
import com.lannerio.screen.cling.listener.DeviceListChangedListener
import com.lannerio.screen.cling.manager.ClingManager
import org.greenrobot.eventbus.EventBus

open class BaseDlanScreeActivity: BaseViewModelActivity() {
    /**
     * Created with the activity so that registerReceivers can hand it to the state receiver, which
     * delivers playback messages through it.
     */
    val mHandler: Handler = InnerHandler()

    override fun initView() {
    }

    override fun initData() {
        super.initData()

        bindServices()
        registerReceivers()
    }

    private var mUpnpServiceConnection: ServiceConnection? = null
    private var mTransportStateBroadcastReceiver: ClingStateBroadcastReceiver? = null
    private var mOnDeviceListChangedListener: DeviceListChangedListener? = null
    /**
     * Shared play state: InnerHandler overwrites currentState before posting it, so the event and
     * this field always agree.
     */
    val mClingPlayControl by lazy { ClingPlayControl() }

    private val mBrowseRegistryListener :BrowseRegistryListener by lazy { BrowseRegistryListener() }

    private fun bindServices() {
        // Bind UPnP service
        mUpnpServiceConnection = startBindService(this) {
            /*
            * The listener is removed again in onDestroy
            */
            ClingManager.getInstance().addListener(mBrowseRegistryListener)
            /*
            * Now we can search the all devices
            */
            ClingManager.getInstance().searchDevices()
        }
    }

    /**
     * The forwarding callbacks read this field when each event arrives, so a later call replaces
     * the target, and events arriving while it is null are dropped by the safe call.
     */
    fun setOnDeviceListChangedListener(listener: DeviceListChangedListener) {
        mOnDeviceListChangedListener = listener
    }

    private fun registerReceivers() {
        // Register play status broadcast
        mTransportStateBroadcastReceiver = getAndRegisterClingStateBroadcastReceiver(this,mHandler)

        // Forward devices found on or removed from the network
        mBrowseRegistryListener.setOnDeviceListChangedListener(object :
            DeviceListChangedListener {
            override fun onDeviceRemoved(device: IDevice<*>) {
                mOnDeviceListChangedListener?.onDeviceRemoved(device)
            }
            override fun onDeviceAdded(device: IDevice<*>) {
                mOnDeviceListChangedListener?.onDeviceAdded(device)
            }
        })
    }
    override fun onDestroy() {
        super.onDestroy()
        // Drops queued state messages so no toast or EventBus post runs after destruction.
        mHandler.removeCallbacksAndMessages(null)

        mUpnpServiceConnection?.let {
            unbindService(it)
        }
        mTransportStateBroadcastReceiver?.unregisterReceiver()
        // The listener is removed before destroy, mirroring its addition in the service-bound
        // callback.
        if(mBrowseRegistryListener != null)ClingManager.getInstance().removeListener(mBrowseRegistryListener)
        ClingManager.getInstance().destroy()
    }

    inner class InnerHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only play, pause and stop change the state and post an event; transitioning and
            // error just show a toast, and any other code is ignored.
            when (msg.what) {
                ClingStateBroadcastReceiver.PLAY_ACTION -> {
                    mClingPlayControl.currentState = ClingPlayState.PLAY
                    EventBus.getDefault().post(ScreenStatusEvent(mClingPlayControl.currentState))
                }
                ClingStateBroadcastReceiver.PAUSE_ACTION -> {
                    mClingPlayControl.currentState = ClingPlayState.PAUSE
                    EventBus.getDefault().post(ScreenStatusEvent(mClingPlayControl.currentState))
                }
                ClingStateBroadcastReceiver.STOP_ACTION -> {
                    mClingPlayControl.currentState = ClingPlayState.STOP
                    EventBus.getDefault().post(ScreenStatusEvent(mClingPlayControl.currentState))
                }
                ClingStateBroadcastReceiver.TRANSITIONING_ACTION -> {
                    showToast("正在连接")
                }
                ClingStateBroadcastReceiver.ERROR_ACTION -> {
                    showToast("投放失败")
                }
            }
        }
    }
}
