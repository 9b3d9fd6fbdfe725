package com.lannerio.clouddisk.utils

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.enumeration.SortFlagEnum
import com.lannerio.clouddisk.entity.enumeration.SortTypeEnum
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.clouddisk.widget.XEditText
import com.lannerio.disk.view.file.viewmodel.FileViewModel
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.ext.visibility
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder

/**
 * Builds bottom-anchored TDialog sheets for the cloud disk screens. Each function creates the
 * dialog, shows it, and returns the shown instance to the caller.
 */
object DialogUtils {
   /**
    * 新建文件夹弹窗
    *
    * @param mActivity 容器
    * @param mAction1  回调
    */
   fun showNewFolderDialog(mActivity: BaseUIActivity?, mAction1: (String) -> Unit): TDialog {
       return TDialog.Builder(mActivity?.supportFragmentManager)
           .setLayoutRes(R.layout.dialog_new_folder_layout)
           .setGravity(Gravity.BOTTOM)
           .setScreenWidthAspect(mActivity, 1.0f)
           .setScreenHeightAspect(mActivity, 0.6f)
           .setCancelableOutside(false)
           .setOnBindViewListener { viewHolder ->
               viewHolder.getView<XEditText>(com.lannerio.clouddisk.release.R.id.etContent)?.run {
                   // Applies the folder-name input filters with a limit of 50, the same limit the
                   // search and rename dialogs use.
                   EditTextFilter.setFolderFilters(this, 50)
               }
           }
           .addOnClickListener(R.id.butCancel, R.id.butYes)
           .setOnViewClickListener { viewHolder, view, tDialog ->
               val etName = viewHolder.getView<XEditText>(com.lannerio.clouddisk.release.R.id.etContent)
               // Any button other than butYes skips the callback but still hides the keyboard and
               // dismisses. In practice that is butCancel.
               when (view.id) {
                   R.id.butYes -> {
                       val content = etName.textEx
                       // An empty name returns before the keyboard is hidden and before dismiss.
                       // The dialog stays open for another try, and the callback does not run.
                       if (TextUtils.isEmpty(content)) {
                           return@setOnViewClickListener
                       }
                       mAction1(content)
                   }
               }
               val inputManager =
                   mActivity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
               // The keyboard is hidden while the edit text is still attached. Its window token is
               // read from that view, so this runs before dismiss.
               inputManager.hideSoftInputFromWindow(etName!!.windowToken, 0)
               tDialog.dismiss()
           }
           .create()
           .show()
   }
   /**
    * 搜索弹窗
    *
    * @param mActivity 容器
    * @param mAction1  回调
    */
   fun showSearchDialog(mActivity: BaseUIActivity?, mAction1: (String) -> Unit): TDialog {
       return TDialog.Builder(mActivity?.supportFragmentManager)
           .setLayoutRes(R.layout.dialog_bottom_input_layout)
           .setGravity(Gravity.BOTTOM)
           .setScreenWidthAspect(mActivity, 1.0f)
           .setCancelableOutside(false)
           .setOnBindViewListener { viewHolder ->
               viewHolder.getView<XEditText>(com.lannerio.clouddisk.release.R.id.etContent)?.run {
                   EditTextFilter.setFolderFilters(this, 50)
               }
           }
           .addOnClickListener(R.id.butCancel, R.id.butYes)
           .setOnViewClickListener { viewHolder, view, tDialog ->
               val etName = viewHolder.getView<XEditText>(com.lannerio.clouddisk.release.R.id.etContent)
               // There is no empty check here, unlike the new-folder and rename dialogs. An empty
               // query is passed to the callback and the dialog still closes.
               when (view.id) {
                   R.id.butYes -> {
                       val content = etName.textEx
                       mAction1(content)
                   }
               }
               val inputManager =
                   mActivity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
               // The keyboard is hidden before dismiss, for the same window-token reason as in the
               // new-folder dialog.
               inputManager.hideSoftInputFromWindow(etName!!.windowToken, 0)
               tDialog.dismiss()
           }
           .create()
           .show()
   }
   /**
    * 重命名
    *
    * @param mActivity      容器
    * @param defaultContent 默认内容
    * @param mAction1       回调
    */
   fun showRenameDialog(
       mActivity: BaseUIActivity?,
       defaultContent: String = "",
       item: FileEntity,
       mAction1: (String) -> Unit
   ): TDialog {
       return TDialog.Builder(mActivity?.supportFragmentManager)
           .setLayoutRes(R.layout.dialog_rename_layout)
           .setGravity(Gravity.BOTTOM)
           .setScreenWidthAspect(mActivity, 1.0f)
           .setScreenHeightAspect(mActivity, 0.6f)
           .setCancelableOutside(false)
           .setOnBindViewListener { viewHolder ->
               viewHolder.getView<XEditText>(com.lannerio.clouddisk.release.R.id.etContent)?.run {
                   EditTextFilter.setFolderFilters(this, 50)
                   // The text is prefilled only when a default is given. The cursor is then moved
                   // to the end, so typing appends. For example, a 7-character default places the
                   // cursor at index 7.
                   if (!TextUtils.isEmpty(defaultContent)) {
                       setText(defaultContent)
                       setSelection(text.toString().length)
                   }
               }
               val ivIcon = viewHolder.getView<ImageView>(com.lannerio.clouddisk.release.R.id.ivIcon)
               // A preview is loaded only for file types 2 and 3. For any other type the icon
               // keeps whatever the layout sets. For types 2 and 3, the file icon serves as both
               // placeholder and error image, with a 10% thumbnail shown first.
               when (item.fileType) {
                   2, 3 -> {
                       Glide.with(ivIcon.context)
                           .load(item.getFileUrl())
                           .thumbnail(0.1f)
                           .error(item.fileIcon)
                           .placeholder(item.fileIcon)
                           .into(ivIcon)
                   }
               }
           }
           .addOnClickListener(R.id.butCancel, R.id.butYes)
           .setOnViewClickListener { viewHolder, view, tDialog ->
               val etName = viewHolder.getView<XEditText>(com.lannerio.clouddisk.release.R.id.etContent)
               when (view.id) {
                   R.id.butYes -> {
                       val content = etName.textEx
                       // An empty name keeps the dialog open and does not call back, matching the
                       // new-folder dialog.
                       if (TextUtils.isEmpty(content)) {
                           return@setOnViewClickListener
                       }
                       mAction1(content)
                   }
               }
               val inputManager =
                   mActivity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
               inputManager.hideSoftInputFromWindow(etName!!.windowToken, 0)
               tDialog.dismiss()
           }
           .create()
           .show()
   }
   /**
    * 上传选择类型
    *
    * @param mActivity 容器
    * @param mAction1  回调
    */
   fun showUploadDialog(mActivity: BaseUIActivity?, mAction1: (Int) -> Unit): TDialog {
       // Reports the chosen source as an Int code: 1 image, 2 video, 3 take photo, 4 take video, 5
       // file, 6 new folder. Callers must switch on these same numbers.
       return TDialog.Builder(mActivity?.supportFragmentManager)
           .setLayoutRes(R.layout.dialog_cloud_disk_upload_type_layout)
           .setGravity(Gravity.BOTTOM)
           .setScreenWidthAspect(mActivity, 1.0f)
           .setCancelableOutside(true)
           .setOnBindViewListener { viewHolder ->
           }
           .addOnClickListener(
               com.fn.sdk.R.id.ivClose,
               R.id.llImage,
               R.id.llVideo,
               R.id.llTakePhoto,
               R.id.llTakeVideo,
               R.id.llFile,
               R.id.llNewFolder
           )
           .setOnViewClickListener { viewHolder, view, tDialog ->
               when (view.id) {
                   // Closing with this button dismisses without calling back. Tapping outside also
                   // closes the dialog, because outside cancel is enabled.
                   com.fn.sdk.R.id.ivClose -> {
                       tDialog.dismiss()
                   }
                   R.id.llImage -> {
                       mAction1(1)
                       tDialog.dismiss()
                   }
                   R.id.llVideo -> {
                       mAction1(2)
                       tDialog.dismiss()
                   }
                   R.id.llTakePhoto -> {
                       mAction1(3)
                       tDialog.dismiss()
                   }
                   R.id.llTakeVideo -> {
                       mAction1(4)
                       tDialog.dismiss()
                   }
                   R.id.llFile -> {
                       mAction1(5)
                       tDialog.dismiss()
                   }
                   R.id.llNewFolder -> {
                       mAction1(6)
                       tDialog.dismiss()
                   }
               }
           }
           .create()
           .show()
   }
   /**
    * 排序
    *
    * @param mActivity 容器
    * @param mAction1  回调
    */
   fun showFileSorteDialog(
       mActivity: BaseUIActivity?,
       mViewModel: FileViewModel,
       isFolder: Boolean = false,
       mAction1: () -> Unit
   ): TDialog {
       // Shows the current sort flag and order from mViewModel, then writes the checked options
       // back only when butYes is pressed.
       return TDialog.Builder(mActivity?.supportFragmentManager)
           .setLayoutRes(R.layout.dialog_file_sort_layout)
           .setGravity(Gravity.BOTTOM)
           .setScreenWidthAspect(mActivity, 1.0f)
           .setCancelableOutside(true)
           .setOnBindViewListener { viewHolder ->
               //名称
               val rbName = viewHolder.getView<RadioButton>(R.id.rbName)
               //文件数量
               val rbCount = viewHolder.getView<RadioButton>(R.id.rbCount)
               //修改时间
               val rbTime = viewHolder.getView<RadioButton>(R.id.rbTime)
               //大小
               val rbSize = viewHolder.getView<RadioButton>(R.id.rbSize)
               //上传时间
               val rbUploadTime = viewHolder.getView<RadioButton>(R.id.rbUploadTime)
               //升序
               val rbAsc = viewHolder.getView<RadioButton>(R.id.rbAsc)
               //降序
               val rbDesc = viewHolder.getView<RadioButton>(R.id.rbDesc)
               // Folder listings hide the size and upload-time options. The buttons still exist,
               // so a stored SIZE or UPLOAD flag can still check a hidden button.
               rbSize.visibility(!isFolder)
               rbUploadTime.visibility(!isFolder)

               // A flag that matches no option leaves every sort button unchecked. In that case,
               // on confirm, the group falls to its else branch and the stored flag is left
               // unchanged.
               when (mViewModel.getSortFlag()) {
                   SortFlagEnum.NAME.value -> {
                       rbName.isChecked = true
                   }
                   SortFlagEnum.COUNT.value -> {
                       rbCount.isChecked = true
                   }
                   SortFlagEnum.TIME.value -> {
                       rbTime.isChecked = true
                   }
                   SortFlagEnum.SIZE.value -> {
                       rbSize.isChecked = true
                   }
                   SortFlagEnum.UPLOAD.value -> {
                       rbUploadTime.isChecked = true
                   }
                   else -> {
                   }
               }
               // Sort order follows the same rule: an unknown value checks neither button, and a
               // later confirm keeps the stored value.
               when (mViewModel.getSortMethod()) {
                   SortTypeEnum.ASC.value -> {
                       rbAsc.isChecked = true
                   }
                   SortTypeEnum.DESC.value -> {
                       rbDesc.isChecked = true
                   }
                   else -> {
                   }
               }
           }
           .addOnClickListener(R.id.butCancel, R.id.butYes)
           .setOnViewClickListener { viewHolder, view, tDialog ->
               when (view.id) {
                   R.id.butYes -> {
                       val rgSortFlag = viewHolder.getView<RadioGroup>(R.id.rgSortFlag)
                       // Only the checked id is read. With nothing checked, checkedRadioButtonId
                       // is -1, which reaches else and writes nothing.
                       when (rgSortFlag.checkedRadioButtonId) {
                           R.id.rbName -> {
                               mViewModel.setSortFlag(SortFlagEnum.NAME.value)
                           }
                           R.id.rbCount -> {
                               mViewModel.setSortFlag(SortFlagEnum.COUNT.value)
                           }
                           R.id.rbTime -> {
                               mViewModel.setSortFlag(SortFlagEnum.TIME.value)
                           }
                           R.id.rbSize -> {
                               mViewModel.setSortFlag(SortFlagEnum.SIZE.value)
                           }
                           R.id.rbUploadTime -> {
                               mViewModel.setSortFlag(SortFlagEnum.UPLOAD.value)
                           }
                           else -> {
                           }
                       }
                       val rgSortType = viewHolder.getView<RadioGroup>(R.id.rgSortType)
                       when (rgSortType.checkedRadioButtonId) {
                           R.id.rbAsc -> {
                               mViewModel.setSortMethod(SortTypeEnum.ASC.value)
                           }
                           R.id.rbDesc -> {
                               mViewModel.setSortMethod(SortTypeEnum.DESC.value)
                           }
                           else -> {
                           }
                       }
                       // The callback runs after both the flag and the order are stored, so the
                       // caller reads the new values when it re-sorts.
                       mAction1()
                   }
               }
               // Both butYes and butCancel close the dialog. Only butYes changes the view model.
               tDialog.dismiss()
           }
           .create()
           .show()
   }
   /**
    * 图盘首页菜单弹窗
    *
    * @param mActivity 容器
    * @param mAction1  回调
    */
   fun showDiskMoreDialog(
       mActivity: BaseUIActivity?,
       mViewModel: DiskViewModel,
       mAction1: (String) -> Unit
   ): TDialog {
       // Shows the disk's current file type, sort, order, and view type. Each group is checked and
       // its summary text or icon is set from mViewModel.
       return TDialog.Builder(mActivity?.supportFragmentManager)
           .setLayoutRes(R.layout.dialog_cloud_disk_more_layout)
           .setGravity(Gravity.BOTTOM)
           .setScreenWidthAspect(mActivity, 1.0f)
           .setCancelableOutside(true)
           .setOnBindViewListener { viewHolder ->
               //文档类型
               val rbDoc = viewHolder.getView<RadioGroup>(R.id.rgDiskDoc)
               //文档类型名称
               val tvContent = viewHolder.getView<TextView>(R.id.tvContent)
               // A file type outside the listed constants leaves the group unchecked and keeps the
               // layout's default label text.
               when (mViewModel.getFileType()) {
                   Constants.FileType.ALL -> {
                       rbDoc.check(R.id.rbAll)
                       tvContent.text = "所有文档"
                   }
                   Constants.FileType.DOC -> {
                       rbDoc.check(R.id.rbDoc)
                       tvContent.text = "文档"
                   }
                   Constants.FileType.IMAGE -> {
                       rbDoc.check(R.id.rbImage)
                       tvContent.text = "图片"
                   }
                   Constants.FileType.VIDEO -> {
                       rbDoc.check(R.id.rbVideo)
                       tvContent.text = "视频"
                   }
                   Constants.FileType.MUSIC -> {
                       rbDoc.check(R.id.rbMusic)
                       tvContent.text = "音频"
                   }
                   Constants.FileType.OTHER -> {
                       rbDoc.check(R.id.rbOther)
                       tvContent.text = "其他文档"
                   }
                   else -> {
                   }
               }
               //文件名称
               val rgSort = viewHolder.getView<RadioGroup>(R.id.rgSort)
               // Here the sort flag and method are compared with the enum entries directly, not
               // with their value fields as in the file sort dialog. The getters on DiskViewModel
               // must return the enum type for these branches to match.
               when (mViewModel.getSortFlag()) {
                   // There is no COUNT branch in this dialog, so a COUNT flag falls to else and
                   // leaves the sort group unchecked.
                   SortFlagEnum.NAME -> {
                       rgSort.check(R.id.rbName)
                       viewHolder.setText(R.id.tvSortDescribe, "名称")
                   }
                   SortFlagEnum.TIME -> {
                       rgSort.check(R.id.rbTime)
                       viewHolder.setText(R.id.tvSortDescribe, "修改时间")
                   }
                   SortFlagEnum.UPLOAD -> {
                       rgSort.check(R.id.rbUploadTime)
                       viewHolder.setText(R.id.tvSortDescribe, "上传时间")
                   }
                   SortFlagEnum.SIZE -> {
                       rgSort.check(R.id.rbSize)
                       viewHolder.setText(R.id.tvSortDescribe, "文件大小")
                   }
                   else -> {
                   }
               }
               //排序方式
               val rgSortType = viewHolder.getView<RadioGroup>(R.id.rgSortType)
               when (mViewModel.getSortMethod()) {
                   SortTypeEnum.ASC -> {
                       rgSortType.check(R.id.rbAsc)
                       viewHolder.setImage(R.id.ivSortTypeIcon, R.drawable.ic_sort_asc)
                   }
                   SortTypeEnum.DESC -> {
                       rgSortType.check(R.id.rbDesc)
                       viewHolder.setImage(R.id.ivSortTypeIcon, R.drawable.ic_sort_desc)
                   }
                   else -> {
                   }
               }

               //展示方式
               val rgViewType = viewHolder.getView<RadioGroup>(R.id.rgViewType)
               // An unknown view type leaves both options unchecked and keeps the layout's icon.
               when (mViewModel.getViewType()) {
                   Constants.ViewTypeEnum.GRID -> {
                       rgViewType.check(R.id.rbViewTypeGrid)
                       viewHolder.setImage(R.id.ivViewTypeIcon, R.drawable.ic_view_type_grid)
                   }
                   Constants.ViewTypeEnum.LIST -> {
                       rgViewType.check(R.id.rbViewTypeList)
                       viewHolder.setImage(R.id.ivViewTypeIcon, R.drawable.ic_view_type_list)
                   }
                   else -> {
                   }
               }
           }
           .addOnClickListener(
               com.fn.sdk.R.id.ivClose,
               R.id.clAll,
               R.id.clImage,
               R.id.clVideo,
               R.id.clMusic,
               R.id.clDoc,
               R.id.clOther,
               R.id.clTypeGrid,
               R.id.clTypeList,
               R.id.llMultiSelect,
               R.id.tvSortByName,
               R.id.tvSortByCreateTime,
               R.id.tvSortByModifyTime,
               R.id.tvSortByFileSize
           )
           .setOnViewClickListener { viewHolder, view, tDialog ->
               when (view.id) {
                   //文档类型
                   R.id.clAll -> {
                  }


                   // Of the registered click targets, only ivClose and clMusic dismiss. clAll has
                   // an empty branch, and the other registered ids match no branch, so clicking
                   // them leaves the dialog open with no callback.
                   com.fn.sdk.R.id.ivClose -> {
                       tDialog.dismiss()
                   }
                   // This dismisses without calling mAction1 and without changing the view model's
                   // file type.
                   R.id.clMusic -> {
                       tDialog.dismiss()
                   }

               }
           }
           .create()
           .show()
   }
}
