package com.lannerio.clouddisk.utils

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.FunctonMenuEntity
import com.lannerio.disk.event.JumpToDiskDirEvent
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.copy
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.afterTextChanged
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.invisible
import com.lannerio.framework.core.ext.visible
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import org.greenrobot.eventbus.EventBus

/**
 * This is a process-wide singleton, so fileDetailDialog is shared by all callers and activities.
 */
object DialogUtils {

    //文件详情dialog
    var fileDetailDialog: TDialog? = null

    //文件详情----更多dialog
    fun showFileDetailDialog(
        mActivity: AppCompatActivity?,
        item: FileEntity,
        dir: String,
        action: (String, FileEntity) -> Unit
    ): TDialog {
        val dialog = TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_file_detail_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(mActivity, 1f)
            .setCancelableOutside(false)
            .setOnBindViewListener {
                val ivImage = it.getView<ImageView>(R.id.ivImage)
                val ivPlayIcon = it.getView<ImageView>(R.id.ivPlayIcon)
                val ivIcon = it.getView<ImageView>(R.id.ivIcon)
                val clIcon = it.getView<ConstraintLayout>(R.id.clIcon)
                it.setText(R.id.tvFileName, item.fileName);
                it.setText(R.id.tvType, item.suffix);
                it.setText(R.id.tvSize, item.fileSize_2.toString());
                it.setText(R.id.tvTime, item.time.toString());
                it.setText(R.id.tvDirectory, dir);
                it.getView<RecyclerView>(R.id.recyclerView).adapter =
                    KotlinAdapter.Builder<FunctonMenuEntity>(R.layout.item_function_menu_layout)
                        .addBindView { holder: BaseViewHolder, item: FunctonMenuEntity ->
                            val tvTitle = holder.getView<TextView>(R.id.tvTitle)
                            // This row view shadows the dialog's ivIcon; inside this lambda it
                            // refers only to the menu row.
                            val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
                            tvTitle.text = item.title;
                            ivIcon.setImageResource(item.imgRes)
                        }
                        .onItemClick { holder: BaseViewHolder,
                                       item2: FunctonMenuEntity ->
                            fileDetailDialog?.dismiss()
                            // Menu rows carry no id, so the localized title is the action key.
                            // Copy CID is handled here; every other title goes to the caller,
                            // which must compare against the same string resources.
                            if (item2.title == getString(R.string.text_copy_cid)) {
                                item.fileCid?.copy()
                                mActivity?.getString(R.string.text_copy_success)?.showToast()
                            } else action.invoke(item2.title, item)
                        }
                        .setNewData(getFileMenu(item))
                        .create()
                // Type 2 loads from getPreviewImageUrl into the large image. Type 3 uses
                // getPreviewUrl with a play overlay. All other types use the small icon layout.
                if (item.fileType == 2) {
                    Glide.with(ivImage.context)
                        .load(SelfGlideUrl(item.getPreviewImageUrl(), item.previewUnique))
                        .thumbnail(0.1f)
                        .error(item.fileIcon)
                        .placeholder(item.fileIcon)
                        .into(ivImage)
                } else if (item.fileType == 3) {
                    // The play icon is shown before loading starts and hidden again only if the
                    // load fails.
                    ivPlayIcon.visible()
                    Glide.with(ivImage.context)
                        .load(SelfGlideUrl(item.getPreviewUrl(), item.previewUnique))
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                ivPlayIcon.gone()
                                ivImage.invisible()
                                clIcon.visible()
                                ivIcon.setImageResource(item.fileIcon)
                                // Returning false lets Glide still apply the error drawable to
                                // ivImage after the fallback icon layout has been shown.
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Returning false leaves Glide to set the loaded frame on ivImage
                                // as usual.
                                return false
                            }
                        })
                        .thumbnail(0.1f)
                        .error(item.fileIcon)
                        .placeholder(item.fileIcon)
                        .into(ivImage)
                } else {
                    // The large image stays invisible, not gone, so the layout keeps its size
                    // while clIcon shows the icon instead.
                    ivImage.invisible()
                    clIcon.visible()
                    ivIcon.setImageResource(item.fileIcon)
                    Glide.with(ivIcon.context)
                        .load(item.getPreviewUrl())
                        .thumbnail(0.1f)
                        .error(item.fileIcon)
                        .placeholder(item.fileIcon)
                        .into(ivIcon)
                    // CENTER_INSIDE keeps the loaded preview or file icon from being cropped in
                    // the small icon view.
                    ivIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
                }
            }
            .addOnClickListener(R.id.tvCancel)
            .setOnViewClickListener { view, v, tDialog ->
                tDialog.dismiss()
            }
            .create()
            .show()
        // This keeps the last detail dialog so menu row clicks inside it can dismiss it. Each call
        // overwrites it, so only the most recent dialog is reachable here.
        fileDetailDialog = dialog
        return dialog
    }

    /**
     * This builds the menu for one item. Order matters because it is the display order. Download
     * and copy CID appear only when isFolder is 0. Exactly one of cancel collection or collection
     * is added, chosen by collect == 1. For a folder that is not collected, the list is share,
     * delete, move, collection, rename.
     */
    private fun getFileMenu(item: FileEntity): MutableList<FunctonMenuEntity> {
        val down = FunctonMenuEntity(
            getString(R.string.text_download),
            R.drawable.vector_file_menu_download
        )
        val share =
            FunctonMenuEntity(getString(R.string.text_share), R.drawable.vector_file_menu_share)
        val delete =
            FunctonMenuEntity(getString(R.string.text_delete), R.drawable.vector_file_menu_delete)
        val move =
            FunctonMenuEntity(getString(R.string.text_move), R.drawable.vector_file_menu_move)
        val copyCid =
            FunctonMenuEntity(getString(R.string.text_copy_cid), R.drawable.vector_copy_cid)
        val collected = FunctonMenuEntity(
            getString(R.string.text_cancel_collection),
            R.drawable.vector_file_menu_collected
        )
        val collection = FunctonMenuEntity(
            getString(R.string.text_collection),
            R.drawable.vector_file_menu_collection
        )
        val rename =
            FunctonMenuEntity(getString(R.string.text_rename), R.drawable.vector_file_menu_rename)
        val mutableList = mutableListOf<FunctonMenuEntity>()
        if (item.isFolder == 0) mutableList.add(down)
        mutableList.add(share)
        mutableList.add(delete)
        mutableList.add(move)
        if (item.isFolder == 0) mutableList.add(copyCid)
        // Only collect == 1 counts as collected; any other value shows the collect entry.
        if (item.collect == 1) mutableList.add(collected) else mutableList.add(collection)
        mutableList.add(rename)
        return mutableList
    }

    //文件夹详情
    fun showFolderDetailDialog(
        mActivity: AppCompatActivity?,
        item: FileEntity,
        showMove: Boolean = true,
        action: (String, FileEntity) -> Unit,
        descAction: (desc: String?, entity: FileEntity) -> Unit
    ): TDialog {
        // This is a local copy that the EditText listener updates, so edits made before any button
        // press still reach the dismiss listener.
        var desc = item.description
        val dialog = TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_file_folder_detail_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(mActivity, 1f)
            .setCancelableOutside(true)
            .setOnBindViewListener {
                it.setText(R.id.tvFileName, item.fileName.toString());
                it.setGone(R.id.tvMove, showMove)
                it.setText(R.id.tvFolderNum, item.subFolders.toString());
                it.setText(R.id.tvFileNum, item.subFiles.toString());
                it.setText(R.id.tvSize, item.subFileSizeF.toString());
                val tvDesc = it.getView<EditText>(R.id.tvDesc)
                tvDesc.setText(desc)
                tvDesc.afterTextChanged {
                    desc = it
                }
                // Path segments with an empty fileName are shown with the my disk label. For
                // example, a path of ["", "docs", "a"] renders as that label followed by /docs/a.
                it.setText(
                    R.id.tvContent1,
                    item.path?.map { if (TextUtils.isEmpty(it.fileName)) mActivity?.getString(R.string.text_my_disk).toString() else it.fileName }
                        ?.joinToString(
                            "/"
                        ).toString()
                )
                // The collect icon reflects the state at bind time only. It is not updated after
                // the action runs, because the dialog is dismissed first.
                val ivCollect = it.getView<ImageView>(R.id.ivCollect)
                ivCollect.setImageResource(if (item.collect == 1) R.mipmap.ic_file_detail_collected else R.mipmap.ic_file_detail_collecte)
            }
            .addOnClickListener(
                R.id.tvCancel,
                R.id.tvRename,
                R.id.tvMove,
                R.id.tvDelete,
                R.id.ivCollect,
                R.id.ivShare,
                R.id.tvContent1
            )
            .setOnViewClickListener { view, v, tDialog ->
                tDialog.dismiss()
                when (v.id) {
                    R.id.ivCollect -> {
                        // These keys are plain strings that the caller's action lambda must match
                        // exactly.
                        action.invoke("collect", item)
                    }
                    R.id.ivDownload -> {
                        action.invoke("download", item)
                    }
                    R.id.ivShare -> {
                        action.invoke("share", item)
                    }
                    R.id.tvDelete -> {
                        action.invoke("delete", item)
                    }
                    R.id.tvMove -> {
                        action.invoke("move", item)
                    }
                    R.id.tvRename -> {
                        action.invoke("rename", item)
                    }
                    // This posts the item's whole path so a subscriber can open that directory
                    // after this dialog has closed.
                    R.id.tvContent1 -> EventBus.getDefault().post(JumpToDiskDirEvent(item.path))
                    else -> {
                        tDialog.dismiss()
                    }
                }
            }
            .setOnDismissListener {
                // The description is reported only when it differs from the value the dialog
                // opened with. TextUtils.equals treats two nulls as equal, so an untouched null
                // description never fires descAction.
                if (!TextUtils.equals(desc, item.description)) {
                    descAction.invoke(desc, item)
                }
            }
            .create()
            .show()
        return dialog
    }

    //删除云盘文件提示dialog
    fun showDeleteGalleryTipDialog(
        mActivity: AppCompatActivity?,
        mActionCancel: (() -> Unit)? = null,
        mActionSure: (() -> Unit)? = null,
        isCancelableOutside: Boolean = true
    ): TDialog {
        val dialog = TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_cloud_disk_delete_layout)
            .setGravity(Gravity.CENTER)
            .setScreenWidthAspect(mActivity, 0.8f)
            .setCancelableOutside(isCancelableOutside)
            .setOnBindViewListener {
                val btnCancel = it.getView<Button>(R.id.btnCancel)
                val btnYes = it.getView<Button>(R.id.btnYes)
                // isItalics and isSquare choose the button colours, both with 4 dp corners. The
                // default style uses 20 dp corners and renders the cancel text as HTML.
                when {
                    isItalics() -> {
                        setViewBackground(
                            btnCancel,
                            Color.parseColor("#11182E"),
                            ivpx(4f).toFloat()
                        )
                        setViewBackground(
                            btnYes,
                            Color.parseColor("#6D7FD0"),
                            ivpx(4f).toFloat()
                        )
                    }
                    isSquare() -> {
                        setViewBackground(
                            btnCancel,
                            Color.parseColor("#EBEDF0"),
                            ivpx(4f).toFloat()
                        )
                        setViewBackground(
                            btnYes,
                            Color.parseColor("#7F8B9D"),
                            ivpx(4f).toFloat()
                        )
                    }
                    else -> {
                        // The cancel label is parsed as HTML with flags 0, so markup in the string
                        // resource is rendered rather than shown literally.
                        btnCancel.text = HtmlCompat.fromHtml(
                            getString(R.string.text_cloud_disk_delete_cancel),
                            0
                        )
                        setViewBackground(btnCancel, Color.WHITE, ivpx(20f).toFloat())
                        setViewBackground(
                            btnYes,
                            Color.parseColor("#1F2433"),
                            ivpx(20f).toFloat()
                        )
                    }
                }
            }
            .addOnClickListener(R.id.btnCancel, R.id.btnYes)
            .setOnViewClickListener { view, v, tDialog ->
                if (v.id == R.id.btnCancel) {
                    // Both callbacks are optional; a missing one just means the click only closes
                    // the dialog.
                    mActionCancel?.invoke()
                } else {
                    mActionSure?.invoke()
                }
                // The dialog is dismissed after the callback, so the callback runs while the
                // dialog is still attached.
                tDialog.dismiss()
            }
            .create()
            .show()
        return dialog
    }

}
