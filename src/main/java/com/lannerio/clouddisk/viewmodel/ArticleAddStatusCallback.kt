/*
 * When an article upload reports an HTTP status instead of succeeding, sets status 2 on the stored
 * dynamic record with this id, just as the error callback does.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.framework.core.entity.HttpStatus
import com.lannerio.framework.core.ext.coroutine.runInBackground

internal class ArticleAddStatusCallback(private val id: Long) : (HttpStatus) -> Unit {

    override fun invoke(status: HttpStatus) {
        runInBackground({
            val context = App.context
            AppDatabase.getInstance(context).dynamicDao().updateStatusById(id, 2)
        })
    }
}
