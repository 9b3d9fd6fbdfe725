/*
 * Turns the add-distribute-files result into events, a view model update and a follow-up action,
 * in that order.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.event.RefreshFileListEvent
import com.lannerio.fileloadmanager.event.AddIpfsDistributeSuccessEvent
import org.greenrobot.eventbus.EventBus

/**
 * 接口返回回调
 */
internal class AddDistributeFilesCallback(
    private val viewModel: IpfsViewModel,
    private val action: () -> Unit
) : (String?) -> Unit {
    override fun invoke(result: String?) {

        // Null means no result, so no event fires, yet null is still posted and the action still
        // runs.
        if (result != null) {
            //发布分发完成通知
            EventBus.getDefault().post(AddIpfsDistributeSuccessEvent())
            EventBus.getDefault().post(RefreshFileListEvent())
        }

        viewModel.addDistributeFilesSuccess.postValue(result)
        action.invoke()
    }
}
