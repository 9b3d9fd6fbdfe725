/*
 * Places a resource order for a post not yet paid: it shows the fragment's progress, takes the
 * first current file and sends the article id, product type and file name to the view model.
 */
package com.lannerio.clouddisk.view.resource

import android.view.View
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.framework.core.base.BaseUIFragment

/**
 * Starts create-order flow for paid resources.
 */
internal class BuyWidgetCreateOrderAction(
    private val entity: BBSEntity,
    private val fragment: BaseUIFragment,
    private val viewModel: BBSViewModel,
    private val files: () -> List<FileEntity>?
) {
    /**
     * The lambda reads currentFileEntry at each invoke, not once at construction.
     */
    constructor(entity: BBSEntity, fragment: BBSDetailFragment) :
        this(entity, fragment, fragment.mBBSViewModel, { fragment.currentFileEntry })

    operator fun invoke(layout: View) {
        if (!entity.isPayed) {
            fragment.showProgress()
            val originFile = files()
            // An empty or null file list leaves both product type and name null.
            val fileEntry = originFile?.firstOrNull()
            // Folders are ordered with product type -1
            val productType = if (fileEntry?.isFolder == 1) -1 else fileEntry?.fileType
            viewModel.createResourceOrder(
                hashMapOf(
                    "articleId" to entity.id,
                    "productType" to productType,
                    "productName" to fileEntry?.fileName
                )
            )
        }
    }
}
