package com.lannerio.clouddisk.event

import com.lannerio.clouddisk.entity.DigitalTypeEntry

//选择发布的类型
data class SelectPublishTypeEvent(val type: DigitalTypeEntry)
