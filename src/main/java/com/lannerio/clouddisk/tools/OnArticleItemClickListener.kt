/*
 * Callback for a tapped article row: position, entity and extra Bundle.
 */
package com.lannerio.clouddisk.tools

import android.os.Bundle
import com.lannerio.clouddisk.entity.DynamicEntity

fun interface OnArticleItemClickListener {
    fun onClick(position: Int, item: DynamicEntity, bundle: Bundle)
}
