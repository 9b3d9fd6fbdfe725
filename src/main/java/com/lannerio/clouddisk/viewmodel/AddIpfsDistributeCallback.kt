/*
 * Posts the add-IPFS-distribute result to the view model, then broadcasts a distribute-success
 * event.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.fileloadmanager.event.AddIpfsDistributeSuccessEvent
import org.greenrobot.eventbus.EventBus

/**
 * 接口返回回调
 */
internal class AddIpfsDistributeCallback(
    private val viewModel: IpfsViewModel
) : (String?) -> Unit {
    override fun invoke(result: String?) {

        // Null is posted too, and unlike AddDistributeFilesCallback the event below fires even for
        // a null result.
        viewModel.addIpfsDistributeSuccess.postValue(result)

        //发布分发完成通知
        EventBus.getDefault().post(AddIpfsDistributeSuccessEvent())
    }
}
