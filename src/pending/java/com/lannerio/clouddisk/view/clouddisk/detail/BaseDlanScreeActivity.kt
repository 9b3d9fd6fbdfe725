/*
 * Sets up DLNA casting for this screen: initData binds the UPnP service and registers a playback
 * state broadcast receiver, and once the service connects the shared ClingManager gets the
 * registry listener and starts a device search. Device additions and removals pass from the
 * registry listener to whatever listener a subclass sets. Playback broadcasts reach InnerHandler,
 * which records the state on mClingPlayControl and posts it on EventBus. onDestroy undoes these
 * steps and destroys the shared manager.
 */
package com.lannerio.clouddisk.view.clouddisk.detail

import android.content.ServiceConnection
import android.os.Handler
import android.os.Message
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

open class BaseDlanScreeActivity : BaseViewModelActivity() {

    /**
     * Holds the current playback state, which InnerHandler writes before each ScreenStatusEvent is
     * posted.
     */
    val mClingPlayControl: ClingPlayControl by lazy { ClingPlayControl() }

    private var mOnDeviceListChangedListener: DeviceListChangedListener? = null

    private val mBrowseRegistryListener: BrowseRegistryListener by lazy { BrowseRegistryListener() }
    private var mTransportStateBroadcastReceiver: ClingStateBroadcastReceiver? = null
    private var mUpnpServiceConnection: ServiceConnection? = null


    override fun initData() {
        super.initData()

        // The device search starts only in the connection callback of bindServices, after the
        // registry listener has been attached.
        bindServices()
        registerReceivers()
    }

    /////////////////////// initialize data method ///////////////////////

    // 绑定服务
    private fun bindServices() {
        mUpnpServiceConnection = startBindService(this) {
            // 全局Cling管理器添加注册监听
            ClingManager.getInstance().addListener(mBrowseRegistryListener)
            // 搜索设备
            ClingManager.getInstance().searchDevices()
        }
    }

    // 设置设备列表变化监听
    fun setOnDeviceListChangedListener(listener: DeviceListChangedListener) {
        // Replaces any earlier listener, so only one receives device events at a time.
        mOnDeviceListChangedListener = listener
    }

    // 注册广播接收者
    private fun registerReceivers() {
        mTransportStateBroadcastReceiver = getAndRegisterClingStateBroadcastReceiver(this, mHandler)
        // Forwards through the nullable field, so device events that arrive before a listener is
        // set are dropped rather than queued.
        mBrowseRegistryListener.setOnDeviceListChangedListener(object : DeviceListChangedListener {
            override fun onDeviceRemoved(device: IDevice<*>?) {
                mOnDeviceListChangedListener?.onDeviceRemoved(device)
            }

            override fun onDeviceAdded(device: IDevice<*>?) {
                mOnDeviceListChangedListener?.onDeviceAdded(device)
            }
        })
    }

    /////////////////////// initialize view method ///////////////////////

    override fun initView() {
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clears queued state messages first so that none is handled after teardown begins.
        mHandler.removeCallbacksAndMessages(null)

        // 解绑服务
        if (mUpnpServiceConnection != null)
            // The connection is null only if bindServices never ran.
            unbindService(mUpnpServiceConnection!!)
        // 解绑广播接收者
        mTransportStateBroadcastReceiver?.unregisterReceiver()
        // 移除设备注册监听器
        ClingManager.getInstance().removeListener(mBrowseRegistryListener)
        // 销毁投屏管理器
        ClingManager.getInstance().destroy()
    }


    /**
     * 设备广播接收者处理的Handler
     */
    val mHandler: Handler = InnerHandler()

    /**
     * The no-argument Handler constructor ties it to the looper of the thread that constructs the
     * activity, so messages are handled on that thread.
     */
    inner class InnerHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val action = msg.what
            // Only PLAY, PAUSE and STOP change the stored state and notify EventBus subscribers;
            // TRANSITIONING and ERROR only show a toast, and other codes are ignored.
            if (action == ClingStateBroadcastReceiver.PLAY_ACTION) {
                mClingPlayControl.currentState = ClingPlayState.PLAY
                EventBus.getDefault().post(ScreenStatusEvent(mClingPlayControl.currentState))
            } else if (action == ClingStateBroadcastReceiver.PAUSE_ACTION) {
                mClingPlayControl.currentState = ClingPlayState.PAUSE
                EventBus.getDefault().post(ScreenStatusEvent(mClingPlayControl.currentState))
            } else if (action == ClingStateBroadcastReceiver.STOP_ACTION) {
                mClingPlayControl.currentState = ClingPlayState.STOP
                EventBus.getDefault().post(ScreenStatusEvent(mClingPlayControl.currentState))
            } else if (action == ClingStateBroadcastReceiver.TRANSITIONING_ACTION) {
                showToast("正在连接")
            } else if (action == ClingStateBroadcastReceiver.ERROR_ACTION) {
                showToast("投放失败")
            }
        }
    }
}
