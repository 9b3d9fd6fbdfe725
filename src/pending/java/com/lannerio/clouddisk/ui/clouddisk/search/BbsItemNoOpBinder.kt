/*
 * Binds BBSEntity rows with a binder whose body is empty, leaving each row untouched.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.entity.BBSEntity

val bbsItemNoOpBinder: (holder: BaseViewHolder, item: BBSEntity) -> Unit = { _, _ ->
}
