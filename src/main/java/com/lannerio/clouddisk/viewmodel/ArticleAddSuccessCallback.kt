/*
 * After an article upload succeeds, publishes its id through articleAddSuccess, then removes the
 * offline-upload entry and the dynamic record for that id from the local database.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.framework.core.ext.coroutine.runInBackground

internal class ArticleAddSuccessCallback(private val model: DynamicViewModel, private val id: Long) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        model.articleAddSuccess.postValue(id)
        // The id is posted before the database work, and both deletes share one background block,
        // with the offline-upload entry deleted first.
        runInBackground({
            AppDatabase.getInstance(App.context).offlineUploadDao().deleteByBrowseId(id)
            AppDatabase.getInstance(App.context).dynamicDao().deleteById(id)
        })
    }
}
