package com.lannerio.clouddisk.view.clouddisk

import androidx.constraintlayout.utils.widget.ImageFilterView
import com.lannerio.clouddisk.event.ShowDrawerEvent
import org.greenrobot.eventbus.EventBus

//左侧menu接口点击
private val showDrawerMenuClickAction: (ImageFilterView) -> Unit = {
    //EventBus广播
    EventBus.getDefault().post(ShowDrawerEvent())
}
