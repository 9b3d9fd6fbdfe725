/*
 * Success callback that stamps a fetched article with its push data, category id and list
 * position, then publishes it to the view model's detail live data.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.PushDataEntity

internal class ArticleDetailHandler(
    private val pushData: PushDataEntity?,
    private val categoryId: String?,
    private val position: Int,
    private val model: BBSViewModel,
) : (BBSEntity?) -> Unit {
    override fun invoke(entity: BBSEntity?) {
        // Safe calls skip the stamping when the entity is null, but null is still posted to
        // observers.
        entity?.pushData = pushData
        entity?.categoryId = categoryId
        entity?.position = position
        model.articleDetailLiveData.postValue(entity)
    }
}
