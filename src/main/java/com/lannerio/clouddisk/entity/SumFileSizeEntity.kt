/*
 * Holds per-category size counts, all defaulting to zero, and derives display values from AllCap
 * through getFormatSize.
 */
package com.lannerio.clouddisk.entity

import com.lannerio.framework.core.ext.getFormatSize

//文件类型分布
data class SumFileSizeEntity(
    val AllCap: Long = 0,
    val Video: Long = 0,
    val Picture: Long = 0,
    val App: Long = 0,
    val Document: Long = 0,
    val Other: Long = 0,
    val Music: Long = 0
){
    //总空间
    val total : Long get() = AllCap

    //已用
    val totalUse : String get() = getFormatSize(AllCap).first

    /**
     * The second element of getFormatSize's pair, the unit matching totalUse's number.
     */
    val totalUseUnit : String get() = getFormatSize(AllCap).second
}
