/*
 * When an article upload throws, sets status 2 on the stored dynamic record with this id in the
 * local database.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.framework.core.ext.coroutine.runInBackground

internal class ArticleAddErrorCallback(private val id: Long) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        // The database update runs inside runInBackground rather than directly in invoke.
        runInBackground({
            val context = App.context
            AppDatabase.getInstance(context).dynamicDao().updateStatusById(id, 2)
        })
    }
}
