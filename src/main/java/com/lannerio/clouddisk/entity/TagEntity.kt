package com.lannerio.clouddisk.entity

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

//标签数据
@Parcelize
data class TagEntity(
    val isTagHot: Boolean = false,
    val tagId: Int = 0,
    val tagName: String? = ""
) : Parcelable
