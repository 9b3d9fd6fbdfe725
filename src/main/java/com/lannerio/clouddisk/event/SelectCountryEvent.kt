package com.lannerio.clouddisk.event

import com.lannerio.clouddisk.entity.IndexEntity

//选择国家
class SelectCountryEvent(val isAll: Boolean = false, val index: IndexEntity? = null)
