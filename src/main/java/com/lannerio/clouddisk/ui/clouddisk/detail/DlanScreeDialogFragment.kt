/*
 * Bottom-sheet dialog that lets the user pick a DLNA renderer and cast a URL to it. initData binds
 * the Cling service, and the connection callback registers mBrowseRegistryListener and starts a
 * device search; that listener's add and remove callbacks then update the adapter on the UI
 * thread. Tapping a device selects it in ClingManager and calls playUrl. State broadcasts arrive
 * as messages on mHandler, where InnerHandler updates mClingPlayControl and, on play, closes the
 * dialog and posts a ClingStateEvent. onDestroyView clears pending messages, unbinds the service,
 * unregisters the receiver and listener, then destroys ClingManager.
 */
package com.lannerio.clouddisk.ui.clouddisk.detail

import android.annotation.SuppressLint
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.luck.picture.lib.thread.PictureThreadUtils
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.event.ClingStateEvent
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.base.BaseViewModelBottomDialogFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.getScreenHeightPx
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.screen.cling.getAndRegisterClingStateBroadcastReceiver
import com.lannerio.screen.cling.playUrl
import com.lannerio.screen.cling.startBindService
import com.lannerio.screen.cling.callback.ControlCallback
import com.lannerio.screen.cling.control.ClingPlayControl
import com.lannerio.screen.cling.entity.ClingDevice
import com.lannerio.screen.cling.entity.ClingPlayState
import com.lannerio.screen.cling.entity.ClingPlayType
import com.lannerio.screen.cling.entity.IDevice
import com.lannerio.screen.cling.listener.BrowseRegistryListener
import com.lannerio.screen.cling.listener.ClingStateBroadcastReceiver
import com.lannerio.screen.cling.listener.DeviceListChangedListener
import com.lannerio.screen.cling.manager.ClingManager
import org.greenrobot.eventbus.EventBus

/**
 * -- Dlan投屏弹窗
 * -- String KEY_URL ClingPlayType KEY_TYPE
 */
class DlanScreeDialogFragment :
    BaseViewModelBottomDialogFragment() {
    /**
     * Created in registerReceivers and unregistered in onDestroyView; it stays null until initData
     * runs.
     */
    private var mTransportStateBroadcastReceiver: ClingStateBroadcastReceiver? = null
    /**
     * Lazy, so the playUrl call and the state updates in InnerHandler share one play control for
     * this dialog.
     */
    private val mClingPlayControl: ClingPlayControl by lazy {
        ClingPlayControl()
    }
    /**
     * Added to ClingManager only after the service connects; its device-list callbacks are wired
     * in registerReceivers.
     */
    private val mBrowseRegistryListener: BrowseRegistryListener by lazy {
        BrowseRegistryListener()
    }
    /**
     * Kept so onDestroyView can unbind the same connection that bindServices created.
     */
    private var mUpnpServiceConnection: ServiceConnection? = null
    var mAdapter: KotlinAdapter<ClingDevice>? = null

    override fun onStart() {
        super.onStart()
        dialog?.let {
            it.setCanceledOnTouchOutside(false)
            it.window?.setGravity(Gravity.BOTTOM)
            //由于使用的是BottomSheetDialog，需要这样设置弹窗的高度
            val dialogBehavior = BottomSheetBehavior.from(
                it.findViewById<View>(R.id.design_bottom_sheet)
            )
            // Peek height is the screen height minus 44dp, so the sheet opens almost full screen;
            // e.g. a 2000px screen at 3x density gives 2000 - 132 = 1868px. With no activity it
            // falls back to 600dp.
            dialogBehavior.peekHeight = activity?.getScreenHeightPx()?.let {sizeS ->
                sizeS - dp2px(44)
            } ?: dp2px(600)
            // Not hideable, so dragging the sheet down cannot hide it.
            dialogBehavior.isHideable = false
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        val recyclerView = this.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        mAdapter = KotlinAdapter.Builder<ClingDevice>(R.layout.item_tv_device_layout)
            .addBindView { holder: BaseViewHolder, item: ClingDevice ->
                holder.setText(R.id.textView, item.name)
            }
            .onItemClick { _, item ->
                ClingManager.getInstance().setSelectedDevice(item)
                // URL and type come from the arguments set by newInstance; a missing URL becomes
                // an empty string, and a missing or wrongly typed type falls back to TYPE_VIDEO.
                playUrl(
                    mClingPlayControl,
                    arguments?.getString("KEY_URL", "") ?: "",
                    arguments?.getSerializable("KEY_TYPE") as? ClingPlayType
                        ?: ClingPlayType.TYPE_VIDEO,
                    object : ControlCallback {
                        override fun success(response: Any) {
                            // After a successful play request, registers for AVTransport and
                            // RenderingControl events so play, pause and stop states come back as
                            // broadcasts handled by InnerHandler.
                            ClingManager.getInstance().registerAVTransport(requireContext())
                            ClingManager.getInstance().registerRenderingControl(requireContext())
                        }

                        override fun fail(response: Exception) {
                            showToast("投放失败")
                            // Sends ERROR_ACTION to the same handler that receives broadcast error
                            // states.
                            mHandler.sendEmptyMessage(ClingStateBroadcastReceiver.ERROR_ACTION)
                        }
                    })
            }
            .create()
        recyclerView.adapter = mAdapter
        this.view!!.findViewById<ImageView>(R.id.ivClose).onClick {
            dismiss()
        }
    }

    override fun initData() {
        super.initData()
        // 绑定Cling Service
        bindServices()
        // 注册接收者
        registerReceivers()
    }

    private fun bindServices() {
        LogUtils.error("requireContext()   " + requireContext())
        // The lambda runs once the service connects, so listener registration and the device
        // search wait until ClingManager has its service.
        mUpnpServiceConnection = requireContext().startBindService {
            // 注册设备状态监听者
            ClingManager.getInstance().addListener(mBrowseRegistryListener)
            // 搜索设备
            ClingManager.getInstance().searchDevices()
        }
    }

    private fun registerReceivers() {
        // The receiver turns transport state broadcasts into messages on mHandler, which
        // InnerHandler dispatches by msg.what.
        mTransportStateBroadcastReceiver =
            requireContext()?.getAndRegisterClingStateBroadcastReceiver(mHandler)
        mBrowseRegistryListener.setOnDeviceListChangedListener(object : DeviceListChangedListener {
            override fun onDeviceRemoved(device: IDevice<*>) {
                // Device callbacks come from the registry listener, so adapter changes are posted
                // to the UI thread.
                PictureThreadUtils.runOnUiThread {
                    mAdapter?.remove(device as ClingDevice)
                    // Shows the empty-device text when the list is empty or the adapter is null.
                    view!!.findViewById<TextView>(R.id.tvEmptyDevice).visibility(mAdapter?.data?.isNullOrEmpty() ?: true)
                }
            }

            override fun onDeviceAdded(device: IDevice<*>) {
                PictureThreadUtils.runOnUiThread {
                    mAdapter?.addData(device as ClingDevice)
                    view!!.findViewById<TextView>(R.id.tvEmptyDevice).visibility(mAdapter?.data?.isNullOrEmpty() ?: true)
                }
            }
        })
    }

    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = InnerHandler()

    /**
     * Maps transport state codes to play-control state or a toast; messages with any other code
     * are ignored.
     */
    inner class InnerHandler() : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                ClingStateBroadcastReceiver.PLAY_ACTION -> {
                    // PLAY means casting started, so the dialog closes and other screens learn of
                    // it through EventBus.
                    dismiss()
                    mClingPlayControl.setCurrentState(ClingPlayState.PLAY)
                    EventBus.getDefault().post(ClingStateEvent(ClingStateBroadcastReceiver.PLAY_ACTION))
                }
                ClingStateBroadcastReceiver.PAUSE_ACTION -> {
                    mClingPlayControl.setCurrentState(ClingPlayState.PAUSE)
                }
                ClingStateBroadcastReceiver.STOP_ACTION -> {
                    mClingPlayControl.setCurrentState(ClingPlayState.STOP)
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

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops pending messages so none are handled after the view is gone.
        mHandler.removeCallbacksAndMessages(null)
        mUpnpServiceConnection?.let {
            requireContext().unbindService(it)
        }
        if (mTransportStateBroadcastReceiver != null) {
            mTransportStateBroadcastReceiver!!.unregisterReceiver()
        }
        if (mBrowseRegistryListener != null) {
            ClingManager.getInstance().removeListener(mBrowseRegistryListener)
        }
        // Tears down ClingManager after the listener is removed, ending the session started in
        // bindServices.
        ClingManager.getInstance().destroy()
    }

    companion object {
        /**
         * Stores url and type under the keys that the item click in initView reads back.
         */
        fun newInstance(url: String, type: ClingPlayType): DlanScreeDialogFragment {
            val bundle = Bundle()
            bundle.putString("KEY_URL", url)
            bundle.putSerializable("KEY_TYPE", type)
            val fragment = DlanScreeDialogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * This layout must contain recycler_view, ivClose and tvEmptyDevice, which initView and the
     * device callbacks look up.
     */
    override fun getLayoutResId(): Int = R.layout.dialog_select_device_layout
}
