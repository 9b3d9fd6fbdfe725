/*
 * Holds one validity check for Aria download entities: a null entity, or an id of -1, counts as
 * invalid.
 */
package com.lannerio.clouddisk.utils

import com.arialyy.aria.core.common.AbsEntity

object AppUtil {
    /** True when the download task is stored in Aria's database (it has an id), so it can be stopped or cancelled. */
    @JvmStatic
    fun chekEntityValid(entity: AbsEntity?): Boolean = entity != null && entity.id != -1L
}
