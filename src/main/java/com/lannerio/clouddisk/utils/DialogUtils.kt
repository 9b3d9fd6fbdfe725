/*
 * Builds, shows and wires every dialog the app pops up, from share sheets and list pickers to
 * input boxes, file details, audio players, login and pay dialogs. Most builders follow the same
 * TDialog.Builder chain: layout, gravity, width aspect and outside-cancel first, then a bind
 * listener that fills the views, then a list of clickable ids whose taps all reach one
 * setOnViewClickListener, and finally create().show(), whose result is returned. The two share
 * sheets use a BottomSheetDialog with a four-column KotlinAdapter grid instead. User choices reach
 * the caller only through the lambdas or Action1 callbacks passed in, except that the sort and
 * disk-menu dialogs also write straight into the FileViewModel or DiskViewModel they are given.
 * The one piece of state kept across calls is fileDetailDialog, which lets the file-detail menu
 * grid close the dialog that holds it.
 */
package com.lannerio.clouddisk.utils

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.view.WheelView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.Action1
import com.lannerio.clouddisk.entity.FunctonMenuEntity
import com.lannerio.clouddisk.entity.OnShareEntity
import com.lannerio.clouddisk.entity.Selectable
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.base.BaseActivity
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.onClick
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import java.util.Calendar
import java.util.Date
import android.widget.RadioButton
import android.widget.RadioGroup
import com.bumptech.glide.Glide
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.enumeration.SortFlagEnum
import com.lannerio.clouddisk.entity.enumeration.SortTypeEnum
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.clouddisk.widget.XEditText
import com.lannerio.disk.view.file.viewmodel.FileViewModel
import com.lannerio.framework.core.ext.visibility
import android.text.Html
import android.widget.CheckedTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.lannerio.clouddisk.view.my.WebViewActivity
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.utils.language.MultiLanguages
import com.lannerio.framework.core.widget.LinearLayoutRadioGroup
import java.util.Locale
import com.bumptech.glide.request.RequestOptions
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.invisible
import com.lannerio.framework.core.ext.visible
import com.zlylib.fileselectorlib.utils.FileSizeUtil
import com.zlylib.fileselectorlib.utils.FileUtils
import java.io.File
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.Button
import androidx.core.text.HtmlCompat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.disk.event.JumpToDiskDirEvent
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.ext.copy
import com.lannerio.framework.core.ext.afterTextChanged
import org.greenrobot.eventbus.EventBus
import android.content.ClipData
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.Toast
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.hrb.library.MiniMusicView
import com.lannerio.clouddisk.BuildConfig
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.getClipboardManager
import com.lannerio.framework.core.ext.coroutine.runOnUI
import com.lannerio.kernel.config.GlobalSetting
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import kotlin.jvm.internal.Ref

/**
 * A Kotlin object, so there is a single instance per process; apart from fileDetailDialog, every
 * builder keeps its working state in locals or Ref holders captured by that dialog's own
 * listeners, so two dialogs shown at once share nothing but that field.
 */
object DialogUtils {

    /**
     * Nothing is built or shown when activity is null. Otherwise one OnShareEntity lives for this
     * showing; every expiry tap and every target tap mutates that same object, so action receives
     * the expiry chosen last plus the type and encryptCode set by the target tapped.
     */
    fun showShareDialog(
        activity: AppCompatActivity?,
        action: Action1<OnShareEntity>
    ) {
        // The entity is created before the null check, so its fields start from OnShareEntity's
        // own defaults until a tap below changes them.
        val entity = OnShareEntity()
        activity?.also {
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied here; the BottomSheetDialog's setContentView gives the view its place inside
            // the sheet.
            val inflate: View = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_cloud_disk_share_layout, null)
            // A plain BottomSheetDialog, not a TDialog, so the dismiss checks below guard against
            // dismissing a sheet that is no longer showing.
            val dialog = BottomSheetDialog(activity)
            // Closing only dismisses; action is not called, so the caller hears nothing about a
            // cancelled share.
            inflate.findViewById<View>(R.id.ivClose).onClick {
                if (dialog.isShowing) dialog.dismiss()
            }

            // tvShareTo, llShare, llShareTimeSelect and tvTime are swapped between two panels: the
            // share-target panel and the expiry panel.
            val tvShareTo = inflate.findViewById<TextView>(R.id.tvShareTo)

            val llShare = inflate.findViewById<LinearLayout>(R.id.llShare)
            val llShareTimeSelect = inflate.findViewById<LinearLayout>(R.id.llShareTimeSelect)

            val ivShareTime30 = inflate.findViewById<ImageView>(R.id.tvShareTime30)
            val ivShareTime99 = inflate.findViewById<ImageView>(R.id.tvShareTime99)
            val ivShareTimeCustom = inflate.findViewById<ImageView>(R.id.tvShareTimeCustom)

            val tvTime = inflate.findViewById<TextView>(R.id.tvTime)
            val tvShareTime = inflate.findViewById<TextView>(R.id.tvShareTime)

            val llShareTime30 = inflate.findViewById<LinearLayout>(R.id.llShareTime30)
            val llShareTime99 = inflate.findViewById<LinearLayout>(R.id.llShareTime99)
            val llShareTimeCustom = inflate.findViewById<LinearLayout>(R.id.llShareTimeCustom)

            // Opens the expiry panel by hiding the target title and grid row and showing the three
            // expiry options; each option handler below swaps the panels back.
            inflate.findViewById<View>(R.id.llShareTime).onClick {
                tvShareTo.visibility = View.GONE
                llShare.visibility = View.GONE
                llShareTimeSelect.visibility = View.VISIBLE
                tvTime.visibility = View.VISIBLE
            }

            // Marks this option's icon as selected and clears the other two, so exactly one icon
            // shows selected after any tap.
            llShareTime30.onClick {
                ivShareTime30.setImageResource(R.mipmap.selected)
                ivShareTime99.setImageResource(R.mipmap.unselected)
                ivShareTimeCustom.setImageResource(R.mipmap.unselected)

                tvShareTime.visibility = View.VISIBLE

                // The first preset stores 30 in shareDays.
                entity.shareDays = 30

                tvShareTo.visibility = View.VISIBLE
                llShare.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the option panel's space in the layout while it
                // is hidden.
                llShareTimeSelect.visibility = View.INVISIBLE
                tvTime.visibility = View.GONE
            }

            // The second preset stores 0 in shareDays, not 99, so a receiver tells this choice
            // apart from the 30-day one by that value alone.
            llShareTime99.onClick {
                ivShareTime30.setImageResource(R.mipmap.unselected)
                ivShareTime99.setImageResource(R.mipmap.selected)
                ivShareTimeCustom.setImageResource(R.mipmap.unselected)

                tvShareTime.visibility = View.VISIBLE

                entity.shareDays = 0

                tvShareTo.visibility = View.VISIBLE
                llShare.visibility = View.VISIBLE
                llShareTimeSelect.visibility = View.INVISIBLE
                tvTime.visibility = View.GONE
            }

            // The custom icon is marked selected at once, but shareDays changes only inside the
            // picker callback, so it keeps its previous value until a date is actually picked.
            llShareTimeCustom.onClick {
                ivShareTime30.setImageResource(R.mipmap.unselected)
                ivShareTime99.setImageResource(R.mipmap.unselected)
                ivShareTimeCustom.setImageResource(R.mipmap.selected)

                // showDatePickDialog hands back the picked day already formatted by
                // DateUtil.changeDate2Str, and the next line parses it back with the matching
                // changeStr2Date.
                showDatePickDialog(activity) {
                    val date: Date = DateUtil.changeStr2Date(it)
                    // The calendar only supplies the picked day's timeInMillis. Today goes through
                    // the same changeDate2Str/changeStr2Date round trip as the picked day, so
                    // whatever precision the format drops is dropped from both, and their
                    // difference is a whole number of 86,400,000 ms days up to a daylight-saving
                    // hour; Math.round absorbs that hour, for example 23 h / 24 h = 0.958 rounds
                    // to 1.
                    val calendar = Calendar.getInstance()
                    calendar.time = date
                    // tvTime shows the picked day exactly as the picker formatted it.
                    tvTime.text = it
                    // Calendar days from today to the chosen day, counting today (today 1, tomorrow 2);
                    // a past day keeps its negative count (yesterday -1), which the WeChat entries refuse.
                    entity.shareDays = Math.round((calendar.timeInMillis - DateUtil.changeStr2Date(DateUtil.changeDate2Str(Date())).time) / 86400000.0)
                        .toInt().let { if (it < 0) it else it + 1 }
                    // The panels are swapped back only after a date is picked; dismissing the
                    // picker leaves the expiry panel open.
                    tvShareTo.visibility = View.VISIBLE
                    llShare.visibility = View.VISIBLE
                    llShareTimeSelect.visibility = View.INVISIBLE
                }
                // These two run as soon as the custom option is tapped, before any date is picked,
                // so tvTime is shown with whatever text it already holds.
                tvShareTime.visibility = View.GONE
                tvTime.visibility = View.VISIBLE
            }

            // Four spans with each cell forced to a quarter of the screen width put the four
            // targets on one row; on a 1080 px wide screen each cell is 270 px.
            val recyclerView = inflate.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.layoutManager = GridLayoutManager(activity, 4)
            // addBindView fills each cell, onItemClick dispatches on the cell's drawableResId, and
            // setNewData supplies the four entries. The icon resource ids are the dispatch keys,
            // so changing an entry's icon also means changing its branch in the when below.
            recyclerView.adapter =
                KotlinAdapter.Builder<FunctonMenuEntity>(R.layout.item_function_menu_layout)
                    .addBindView { binder, itemData ->
                        binder.setVisible(R.id.flRoot, true)

                        (binder.getView(R.id.flRoot) as? FrameLayout)?.also {
                            it.updateLayoutParams {
                                // The width is set on the cell root at bind time, overriding
                                // whatever width item_function_menu_layout declares.
                                this.width = Utils.getScreenWidth(activity) / 4
                            }
                        }

                        binder.setImageResource(R.id.ivIcon, itemData.drawableResId)
                        binder.setText(R.id.tvName, itemData.title)
                    }
                    .onItemClick { holder, item ->
                        when (item.drawableResId) {
                            // Dispatch uses the icon id rather than the title, because the title
                            // comes from a localized string resource.
                            R.drawable.vector_wechat_37 -> {
                                // A custom expiry in the past blocks WeChat sharing until another
                                // date is picked.
                                if (entity.shareDays < 0) {
                                    // The toast is shown and the sheet stays open, so the user can
                                    // pick another expiry and tap again.
                                    CustomToast.showText(
                                        holder.itemView.context,
                                        getString(R.string.text_expiry_error)
                                    )
                                    return@onItemClick
                                } else {
                                    // The sheet is dismissed before action runs, so the callback
                                    // works with the sheet already closing.
                                    if (dialog.isShowing) dialog.dismiss()
                                    // type carries the localized label of the tapped entry, so a
                                    // receiver comparing it must use the same string resource.
                                    entity.type = getString(R.string.text_wechat_friends)

                                    action.call(entity)
                                }
                            }
                            R.drawable.vector_wechat_moments_37 -> {
                                if (entity.shareDays < 0) {
                                    CustomToast.showText(
                                        holder.itemView.context,
                                        getString(R.string.text_expiry_error)
                                    )
                                    return@onItemClick
                                } else {
                                    if (dialog.isShowing) dialog.dismiss()
                                    entity.type = getString(R.string.text_wechat_moments)

                                    action.call(entity)
                                }
                            }
                            // The two URL entries skip the expiry check and keep whatever expiry
                            // was set, which may still be the default of a new OnShareEntity;
                            // the server refuses a past one.
                            R.drawable.vector_encryption_url_43 -> {
                                // Dismissed first, then encryptCode and type are set on the shared
                                // entity before it is handed on.
                                if (dialog.isShowing) dialog.dismiss()

                                // encryptCode is 1 for the encrypted link and 0 for the public one.
                                entity.encryptCode = 1
                                entity.type = getString(R.string.text_encrypted_url)

                                action.call(entity)
                            }
                            // Sets encryptCode to 0 on the shared entity, overwriting a 1 left by
                            // an earlier tap on the encrypted entry.
                            R.drawable.vector_public_url_43 -> {
                                if (dialog.isShowing) dialog.dismiss()

                                entity.encryptCode = 0
                                entity.type = getString(R.string.text_public_url)

                                action.call(entity)
                            }
                        }
                    }
                    .setNewData(
                        arrayListOf(
                            FunctonMenuEntity(
                                getString(R.string.text_wechat_friends),
                                R.drawable.vector_wechat_37
                            ),
                            FunctonMenuEntity(
                                getString(R.string.text_wechat_moments),
                                R.drawable.vector_wechat_moments_37
                            ),
                            FunctonMenuEntity(
                                getString(R.string.text_encrypted_url),
                                R.drawable.vector_encryption_url_43
                            ),
                            FunctonMenuEntity(
                                getString(R.string.text_public_url),
                                R.drawable.vector_public_url_43
                            )
                        )
                    ).create()

            // setContentView must come before the next line: BottomSheetDialog places the content
            // inside the design_bottom_sheet container, and only then can that container be found
            // in the window.
            dialog.setContentView(inflate)
            // Clears the container's own background so that only the inflated layout's background
            // shows behind the content.
            dialog.window?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(android.R.color.transparent)
            dialog.show()
        }
    }

    /**
     * Same bottom-sheet pattern as showShareDialog, but without any expiry panel and with only two
     * targets; nothing is shown when activity is null.
     */
    fun showBBSFileShareDialog(
        activity: AppCompatActivity?,
        action: Action1<OnShareEntity>
    ) {
        // Both entries only set the share type before calling action.
        val entity = OnShareEntity()
        // Both entries dismiss the sheet before calling action, as in showShareDialog.
        activity?.also {
            val inflate: View = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_bbs_file_share_layout, null)
            val dialog = BottomSheetDialog(activity)
            inflate.findViewById<View>(R.id.ivClose).onClick {
                if (dialog.isShowing) dialog.dismiss()
            }

            // Four spans and quarter-width cells as in showShareDialog, so the two entries fill
            // the left half of the row.
            val recyclerView = inflate.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.layoutManager = GridLayoutManager(activity, 4)
            recyclerView.adapter =
                KotlinAdapter.Builder<FunctonMenuEntity>(R.layout.item_function_menu_layout)
                    .addBindView { binder, itemData ->
                        binder.setVisible(R.id.flRoot, true)

                        (binder.getView(R.id.flRoot) as? FrameLayout)?.also {
                            it.updateLayoutParams {
                                this.width = Utils.getScreenWidth(activity) / 4
                            }
                        }

                        binder.setImageResource(R.id.ivIcon, itemData.drawableResId)
                        binder.setText(R.id.tvName, itemData.title)
                    }
                    .onItemClick { holder, item ->
                        when (item.drawableResId) {
                            // Dispatch is again by icon id; each branch sets a different localized
                            // type on the shared entity.
                            R.drawable.vector_wechat_37 -> {
                                if (dialog.isShowing) dialog.dismiss()
                                entity.type = getString(R.string.text_wechat_friends)

                                action.call(entity)
                            }
                            R.drawable.vector_wechat_moments_37 -> {
                                if (dialog.isShowing) dialog.dismiss()
                                entity.type = getString(R.string.text_wechat_moments)

                                action.call(entity)
                            }
                        }
                    }
                    .create()
                    .also { adapter ->
                        adapter.setNewInstance(
                            arrayListOf(
                                FunctonMenuEntity(
                                    getString(R.string.text_wechat_friends),
                                    R.drawable.vector_wechat_37
                                ),
                                FunctonMenuEntity(
                                    getString(R.string.text_wechat_moments),
                                    R.drawable.vector_wechat_moments_37
                                )
                            )
                        )
                    }

            // The container background is cleared after setContentView, for the same reason as in
            // showShareDialog.
            dialog.setContentView(inflate)
            dialog.window?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(android.R.color.transparent)
            dialog.show()
        }
    }

    /**
     * A wheel picker over Selectable items: the bind step fills the wheel, and any registered
     * click dismisses; btn_ok alone hands the Selectable at the wheel's current position to
     * confirmAction. The dialog is returned already shown.
     */
    fun createListDialog(
        mActivity: AppCompatActivity?,
        title: String?,
        data: List<Selectable>?,
        confirmAction: (Selectable?) -> Unit
    ): TDialog {
        // Full width at the bottom and cancelable by tapping outside. tv_title is registered as a
        // clickable id, so tapping the title also closes the dialog through onListDialogClick,
        // without confirming.
        return TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_list_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(mActivity, 1.0f)
            .setCancelableOutside(true)
            .setOnBindViewListener { viewHolder -> bindListDialog(title, data, viewHolder) }
            .addOnClickListener(
                R.id.btn_cancel, R.id.tv_title, R.id.btn_ok
            )
            .setOnViewClickListener { viewHolder, view, tDialog ->
                onListDialogClick(
                    confirmAction,
                    data,
                    viewHolder,
                    view,
                    tDialog
                )
            }
            .create()
            .show()
    }

    /**
     * Fills the title and wheel; the chosen row is not tracked here but read from the wheel's
     * currentItem when btn_ok is tapped.
     */
    private fun bindListDialog(
        title: String?,
        data: List<Selectable>?,
        viewHolder: BindViewHolder
    ) {
        (viewHolder.getView(R.id.tv_title) as TextView).text = title
        // Starts on the first row and does not wrap past either end of the list.
        val wheelView = viewHolder.getView(R.id.wheelview) as WheelView
        wheelView.currentItem = 0 //初始化时显示的数据
        wheelView.isCyclic = false //不循环滚动
        // The override makes each row show the item's getItem() text instead of whatever
        // ArrayWheelAdapter would show for the object; with data null, getItem returns null.
        wheelView.adapter = object : ArrayWheelAdapter<Any?>(data) {
            override fun getItem(index: Int): String? {
                return data?.get(index)?.getItem()
            }
        }

        // The listener only logs the index; onListDialogClick reads wheelView.currentItem itself,
        // so this listener plays no part in the result.
        wheelView.setOnItemSelectedListener { index ->
            Log.e(
                "dev",
                index.toString()
            )
        }
    }

    /**
     * Dismisses on every registered click first; only btn_ok then calls confirmAction. With data
     * null, confirmAction gets null.
     */
    private fun onListDialogClick(
        confirmAction: (Selectable?) -> Unit,
        data: List<Selectable>?,
        viewHolder: BindViewHolder,
        view: View,
        tDialog: TDialog
    ) {
        tDialog.dismiss()
        if (view.id == R.id.btn_ok) {
            // The wheel is looked up again through the same view holder, so it still holds the row
            // the user scrolled to.
            val wheelView = viewHolder.getView(R.id.wheelview) as WheelView
            confirmAction(data?.get(wheelView.currentItem))
        }
    }

    /**
     * Three choices mapped by view id: textView1 runs cameraAction, textView2 albumAction and
     * textView3 videoAction; tvCancel only dismisses.
     */
    fun createSelectImageDialog(
        mActivity: AppCompatActivity?,
        cameraAction: () -> Unit,
        albumAction: () -> Unit,
        videoAction: () -> Unit
    ): TDialog {
        // Full width at the bottom, cancelable outside; the bind step is empty because the layout
        // supplies the option texts.
        return TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_select_image_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(mActivity, 1.0f)
            .setCancelableOutside(true)
            .setOnBindViewListener { viewHolder -> bindSelectImageDialog(viewHolder) }
            .addOnClickListener(
                R.id.textView1, R.id.textView2, R.id.textView3, R.id.tvCancel
            )
            .setOnViewClickListener { viewHolder, view, tDialog ->
                onSelectImageDialogClick(
                    cameraAction,
                    albumAction,
                    videoAction,
                    viewHolder,
                    view,
                    tDialog
                )
            }
            .create()
            .show()
    }

    /**
     * Dismisses before running the chosen action, so the action starts with the dialog already
     * closing.
     */
    private fun onSelectImageDialogClick(
        cameraAction: () -> Unit,
        albumAction: () -> Unit,
        videoAction: () -> Unit,
        viewHolder: BindViewHolder,
        view: View,
        tDialog: TDialog
    ) {
        tDialog.dismiss()

        // tvCancel matches no branch, so tapping it only closes the dialog.
        when (view.id) {
            R.id.textView1 -> {
                cameraAction()
            }
            R.id.textView2 -> {
                albumAction()
            }
            R.id.textView3 -> {
                videoAction()
            }
        }
    }

    /**
     * Same wheel dialog as createListDialog over plain strings, but confirmAction receives the
     * chosen index rather than the item, so the caller maps it back to its own list.
     */
    fun createStringListDialog(
        mActivity: AppCompatActivity?,
        title: String?,
        data: List<String>?,
        confirmAction: (index: Int) -> Unit
    ): TDialog {
        return TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_list_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(mActivity, 1.0f)
            .setCancelableOutside(true)
            .setOnBindViewListener { viewHolder -> bindStringListDialog(title, data, viewHolder) }
            .addOnClickListener(
                R.id.btn_cancel, R.id.tv_title, R.id.btn_ok
            )
            .setOnViewClickListener { viewHolder, view, tDialog ->
                onStringListDialogClick(
                    confirmAction,
                    viewHolder,
                    view,
                    tDialog
                )
            }
            .create()
            .show()
    }

    /**
     * Same binding as bindListDialog, except the rows show the strings as given.
     */
    private fun bindStringListDialog(
        title: String?,
        data: List<String>?,
        viewHolder: BindViewHolder
    ) {
        (viewHolder.getView(R.id.tv_title) as TextView).text = title
        val wheelView = viewHolder.getView(R.id.wheelview) as WheelView
        wheelView.currentItem = 0 //初始化时显示的数据
        wheelView.isCyclic = false //不循环滚动
        // With data null the wheel's rows read as null.
        wheelView.adapter = object : ArrayWheelAdapter<Any?>(data) {
            override fun getItem(index: Int): String? {
                return data?.get(index)
            }
        }
        // As in the list dialog, this listener only logs.
        wheelView.setOnItemSelectedListener { index ->
            Log.e(
                "dev",
                index.toString()
            )
        }
    }

    /**
     * Dismisses first; only btn_ok passes the index, which starts at 0 for the first row.
     */
    private fun onStringListDialogClick(
        confirmAction: (index: Int) -> Unit,
        viewHolder: BindViewHolder,
        view: View,
        tDialog: TDialog
    ) {
        tDialog.dismiss()
        if (view.id == R.id.btn_ok) {
            val wheelView = viewHolder.getView(R.id.wheelview) as WheelView
            confirmAction(wheelView.currentItem)
        }
    }

    /**
     * A centered input dialog at 80% width that cannot be closed by tapping outside; only
     * butCancel and butYes close it, through onInputDialogClick.
     */
    fun showInputDialog(
        mActivity: BaseUIActivity?,
        title: String,
        defaultContent: String = "",
        hint: String = "",
        confirmAction: (content: String) -> Unit
    ): TDialog {
        return TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.input_dialog)
            .setGravity(Gravity.CENTER)
            .setScreenWidthAspect(mActivity, 0.8f)
            .setCancelableOutside(false)
            .setOnBindViewListener { viewHolder ->
                bindInputDialog(
                    title,
                    defaultContent,
                    hint,
                    viewHolder
                )
            }
            .addOnClickListener(R.id.butCancel, R.id.butYes)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                onInputDialogClick(
                    confirmAction,
                    mActivity,
                    viewHolder,
                    view,
                    tDialog
                )
            }
            .create()
            .show()
    }

    /**
     * Shows the title, preloads defaultContent with the cursor placed after its last character,
     * sets the hint and then installs the Utils.setEtFilter filters.
     */
    private fun bindInputDialog(
        title: String,
        defaultContent: String,
        hint: String,
        viewHolder: BindViewHolder
    ) {
        viewHolder.setText(R.id.tvTitle, title)
        // A safe cast is not used, but the null check tolerates a layout that lacks tvContent, in
        // which case only the title is set.
        val etContent = viewHolder.getView(R.id.tvContent) as EditText?
        if (etContent != null) {
            etContent.setText(defaultContent)
            // Moves the cursor to the end; for a default of "report" the selection index is 6.
            etContent.setSelection(etContent.text.toString().length)
            etContent.hint = hint
            // Filters are installed after setText, and Android applies input filters when text is
            // set, so defaultContent is not filtered; later typing is.
            Utils.setEtFilter(etContent)
        }
    }

    /**
     * Both buttons hide the keyboard and dismiss, except for an empty confirm; confirmAction runs
     * before the keyboard is hidden.
     */
    private fun onInputDialogClick(
        confirmAction: (content: String) -> Unit,
        activity: BaseUIActivity?,
        viewHolder: BindViewHolder,
        view: View,
        tDialog: TDialog
    ) {
        // Looked up before the button test because the keyboard code below needs the field's
        // window token on both paths.
        val etContent = viewHolder.getView(R.id.tvContent) as EditText

        if (view.id == R.id.butYes) {
            val content = etContent.text.toString()
            if (TextUtils.isEmpty(content)) {
                // An empty input on the confirm button returns here, so the dialog stays open and
                // the keyboard stays up. Only a non-empty string ever reaches confirmAction.
                return
            }

            confirmAction(content)
        }
        // The keyboard is hidden through the field's window token while the field is still
        // attached, before dismiss takes the dialog down.
        val inputManager = activity?.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager?
        inputManager!!.hideSoftInputFromWindow(
            etContent.windowToken,
            0
        )
        tDialog.dismiss()
    }

   /**
    * 新建文件夹弹窗
    *
    * @param mActivity 容器
    * @param confirmAction  回调
    */
   fun showNewFolderDialog(mActivity: BaseUIActivity?, confirmAction: (String) -> Unit): TDialog {
       // Bottom sheet at full width and 60% height, not cancelable outside. The folder-name
       // filters go on at bind, before any typing; an empty name on butYes returns and leaves the
       // dialog open; otherwise the keyboard is hidden and the dialog dismissed on either button.
       return TDialog.Builder(mActivity?.supportFragmentManager)
           .setLayoutRes(R.layout.dialog_new_folder_layout)
           .setGravity(Gravity.BOTTOM)
           .setScreenWidthAspect(mActivity, 1.0f)
           .setScreenHeightAspect(mActivity, 0.6f)
           .setCancelableOutside(false)
           .setOnBindViewListener { viewHolder ->
               viewHolder.getView<XEditText>(com.lannerio.clouddisk.release.R.id.etContent)?.run {
                   // setFolderFilters receives the field and the value 50; what it enforces is
                   // decided inside EditTextFilter.
                   EditTextFilter.setFolderFilters(this, 50)
               }
           }
           .addOnClickListener(R.id.butCancel, R.id.butYes)
           .setOnViewClickListener { viewHolder, view, tDialog ->
               val etName = viewHolder.getView<XEditText>(com.lannerio.clouddisk.release.R.id.etContent)
               // Only butYes reaches confirmAction; butCancel falls through to the keyboard and
               // dismiss steps.
               when (view.id) {
                   R.id.butYes -> {
                       val content = etName.textEx
                       // An empty name returns before the keyboard is hidden and before dismiss,
                       // so the sheet stays open with the keyboard up.
                       if (TextUtils.isEmpty(content)) {
                           return@setOnViewClickListener
                       }
                       confirmAction(content)
                   }
               }
               // The cast to a non-null InputMethodManager requires mActivity to be non-null when
               // a button is tapped.
               val inputManager =
                   mActivity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
               inputManager.hideSoftInputFromWindow(etName!!.windowToken, 0)
               // Dismiss is the last step, after confirmAction, so the caller's work starts while
               // the dialog is still showing.
               tDialog.dismiss()
           }
           .create()
           .show()
   }
   /**
    * 搜索弹窗
    *
    * @param mActivity 容器
    * @param confirmAction  回调
    */
   fun showSearchDialog(mActivity: BaseUIActivity?, confirmAction: (String) -> Unit): TDialog {
       // Same shape as showNewFolderDialog, but with no height aspect and no empty check: butYes
       // passes the text on even when empty, then the keyboard is hidden and the dialog closes.
       return TDialog.Builder(mActivity?.supportFragmentManager)
           .setLayoutRes(R.layout.dialog_bottom_input_layout)
           .setGravity(Gravity.BOTTOM)
           .setScreenWidthAspect(mActivity, 1.0f)
           .setCancelableOutside(false)
           .setOnBindViewListener { viewHolder ->
               viewHolder.getView<XEditText>(com.lannerio.clouddisk.release.R.id.etContent)?.run {
                   // The search field gets the same folder filters as folder names, so the same
                   // characters are refused in both.
                   EditTextFilter.setFolderFilters(this, 50)
               }
           }
           .addOnClickListener(R.id.butCancel, R.id.butYes)
           .setOnViewClickListener { viewHolder, view, tDialog ->
               val etName = viewHolder.getView<XEditText>(com.lannerio.clouddisk.release.R.id.etContent)
               when (view.id) {
                   R.id.butYes -> {
                       val content = etName.textEx
                       // Unlike the folder and rename dialogs, an empty string reaches
                       // confirmAction here.
                       confirmAction(content)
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
    * 重命名
    *
    * @param mActivity      容器
    * @param defaultContent 默认内容
    * @param confirmAction       回调
    */
   fun showRenameDialog(
       mActivity: BaseUIActivity?,
       defaultContent: String = "",
       item: FileEntity,
       confirmAction: (String) -> Unit
   ): TDialog {
       // Rename sheet: the same filters as new folders, prefilled with defaultContent when it is
       // non-empty, and a preview icon for image and video files; an empty name on confirm keeps
       // the sheet open.
       return TDialog.Builder(mActivity?.supportFragmentManager)
           .setLayoutRes(R.layout.dialog_rename_layout)
           .setGravity(Gravity.BOTTOM)
           .setScreenWidthAspect(mActivity, 1.0f)
           .setScreenHeightAspect(mActivity, 0.6f)
           .setCancelableOutside(false)
           .setOnBindViewListener { viewHolder ->
               viewHolder.getView<XEditText>(com.lannerio.clouddisk.release.R.id.etContent)?.run {
                   EditTextFilter.setFolderFilters(this, 50)
                   // An empty defaultContent leaves the field empty so its hint shows.
                   if (!TextUtils.isEmpty(defaultContent)) {
                       setText(defaultContent)
                       // Puts the cursor after the last character of the prefilled name.
                       setSelection(text.toString().length)
                   }
               }
               // Found and kept even for other file types, which leave the icon as the layout sets
               // it.
               val ivIcon = viewHolder.getView<ImageView>(com.lannerio.clouddisk.release.R.id.ivIcon)
               when (item.fileType) {
                   // Only image and video types load a preview from getFileUrl, with fileIcon both
                   // while loading and on failure.
                   FileEntity.FILE_TYPE_IMAGE, FileEntity.FILE_TYPE_VIDEO -> {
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
               // Same confirm flow as showNewFolderDialog: empty text returns early, otherwise
               // confirmAction runs before the keyboard is hidden and the dialog dismissed.
               when (view.id) {
                   R.id.butYes -> {
                       val content = etName.textEx
                       if (TextUtils.isEmpty(content)) {
                           return@setOnViewClickListener
                       }
                       confirmAction(content)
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
    * @param selectUploadTypeAction  回调
    */
   fun showUploadDialog(mActivity: BaseUIActivity?, selectUploadTypeAction: (Int) -> Unit): TDialog {
       // Seven ids are registered; the close id comes from com.fn.sdk.R, the rest from the app's
       // R. Each upload option passes its CommonKey constant to selectUploadTypeAction and then
       // dismisses.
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
                   // Close only dismisses, so selectUploadTypeAction is not called.
                   com.fn.sdk.R.id.ivClose -> {
                       tDialog.dismiss()
                   }
                   // Here the callback runs before dismiss, the reverse of the list and
                   // image-source dialogs.
                   R.id.llImage -> {
                       selectUploadTypeAction(CommonKey.UPLOAD_TYPE_IMAGE)
                       tDialog.dismiss()
                   }
                   R.id.llVideo -> {
                       selectUploadTypeAction(CommonKey.UPLOAD_TYPE_VIDEO)
                       tDialog.dismiss()
                   }
                   R.id.llTakePhoto -> {
                       selectUploadTypeAction(CommonKey.UPLOAD_TYPE_TAKE_PHOTO)
                       tDialog.dismiss()
                   }
                   R.id.llTakeVideo -> {
                       selectUploadTypeAction(CommonKey.UPLOAD_TYPE_TAKE_VIDEO)
                       tDialog.dismiss()
                   }
                   R.id.llFile -> {
                       selectUploadTypeAction(CommonKey.UPLOAD_TYPE_FILE)
                       tDialog.dismiss()
                   }
                   R.id.llNewFolder -> {
                       selectUploadTypeAction(CommonKey.UPLOAD_TYPE_FOLDER)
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
    * @param confirmAction  回调
    */
   fun showFileSorteDialog(
       mActivity: BaseUIActivity?,
       mViewModel: FileViewModel,
       isFolder: Boolean = false,
       confirmAction: () -> Unit
   ): TDialog {
       // The bind step copies FileViewModel.sortFlag and sortMethod into the radio buttons; only
       // butYes copies the checked buttons back into the view model and calls confirmAction. Any
       // other registered tap dismisses without touching the view model.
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
               // Size and upload-time sorting are offered only when isFolder is false.
               rbSize.visibility(!isFolder)
               rbUploadTime.visibility(!isFolder)

               // A sortFlag that matches none of the five enum values leaves every flag button
               // unchecked.
               when (mViewModel.sortFlag) {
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
               // An unknown sortMethod leaves both direction buttons unchecked.
               when (mViewModel.sortMethod) {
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
                       // The checked ids are read only at confirm time, so radio taps before then
                       // change nothing in the view model, and cancelling leaves it as it was.
                       val rgSortFlag = viewHolder.getView<RadioGroup>(R.id.rgSortFlag)
                       // No checked button, or an unknown id, leaves sortFlag unchanged.
                       when (rgSortFlag.checkedRadioButtonId) {
                           R.id.rbName -> {
                               mViewModel.sortFlag = SortFlagEnum.NAME.value
                           }
                           R.id.rbCount -> {
                               mViewModel.sortFlag = SortFlagEnum.COUNT.value
                           }
                           R.id.rbTime -> {
                               mViewModel.sortFlag = SortFlagEnum.TIME.value
                           }
                           R.id.rbSize -> {
                               mViewModel.sortFlag = SortFlagEnum.SIZE.value
                           }
                           R.id.rbUploadTime -> {
                               mViewModel.sortFlag = SortFlagEnum.UPLOAD.value
                           }
                           else -> {
                           }
                       }
                       // The same holds for the direction: with nothing checked, sortMethod keeps
                       // its old value.
                       val rgSortType = viewHolder.getView<RadioGroup>(R.id.rgSortType)
                       when (rgSortType.checkedRadioButtonId) {
                           R.id.rbAsc -> {
                               mViewModel.sortMethod = SortTypeEnum.ASC.value
                           }
                           R.id.rbDesc -> {
                               mViewModel.sortMethod = SortTypeEnum.DESC.value
                           }
                           else -> {
                           }
                       }
                       // confirmAction runs after both fields are written, so the caller already
                       // sees the new sort settings.
                       confirmAction()
                   }
               }
               // Reached for both buttons, after the confirm work.
               tDialog.dismiss()
           }
           .create()
           .show()
   }
   /**
    * 图盘首页菜单弹窗
    *
    * @param mActivity 容器
    * @param optionChangedAction  回调
    */
   fun showDiskMoreDialog(
       mActivity: BaseUIActivity?,
       mViewModel: DiskViewModel,
       optionChangedAction: (String) -> Unit
   ): TDialog {
       // Bottom menu over a DiskViewModel: the bind step reflects file type, sort flag, sort
       // direction and view type in radio groups, labels and icons, then bindDiskMoreDialog sets
       // the list/grid highlight. Every registered tap goes to onDiskMoreItemClick, which writes
       // to the view model and tells the caller which setting changed.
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
               // The file type sets both the checked button and a hard-coded label; an unmatched
               // type leaves the group and the label as the layout has them.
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
               // Only four sort flags are reflected here; any other value, COUNT included, leaves
               // rgSort unchecked and the description unchanged.
               when (mViewModel.getSortFlag()) {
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
               // The direction icon follows the checked button: ic_sort_asc for ASC and
               // ic_sort_desc for DESC.
               when (mViewModel.getSortMethod()) {
                   SortTypeEnum.ASC -> {
                       rgSortType.check(R.id.rbAsc)
                       viewHolder.setImageResource(R.id.ivSortTypeIcon, R.drawable.ic_sort_asc)
                   }
                   SortTypeEnum.DESC -> {
                       rgSortType.check(R.id.rbDesc)
                       viewHolder.setImageResource(R.id.ivSortTypeIcon, R.drawable.ic_sort_desc)
                   }
                   else -> {
                   }
               }

               //展示方式
               val rgViewType = viewHolder.getView<RadioGroup>(R.id.rgViewType)
               // getViewType drives this group and icon, while the white highlight comes from
               // showStyle in bindDiskMoreDialog, so the two are read from separate view model
               // members.
               when (mViewModel.getViewType()) {
                   Constants.ViewTypeEnum.GRID -> {
                       rgViewType.check(R.id.rbViewTypeGrid)
                       viewHolder.setImageResource(R.id.ivViewTypeIcon, R.drawable.ic_view_type_grid)
                   }
                   Constants.ViewTypeEnum.LIST -> {
                       rgViewType.check(R.id.rbViewTypeList)
                       viewHolder.setImageResource(R.id.ivViewTypeIcon, R.drawable.ic_view_type_list)
                   }
                   else -> {
                   }
               }
               // Runs last in the bind step, after all the radio groups are set.
               bindDiskMoreDialog(mViewModel, viewHolder)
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
               onDiskMoreItemClick(mViewModel, optionChangedAction, viewHolder, view, tDialog)
           }
           .create()
           .show()
   }


    /**
     * Clears every compound drawable on the four sort texts, then highlights the list or grid box
     * from showStyle.
     */
    private fun bindDiskMoreDialog(mViewModel: DiskViewModel, viewHolder: BindViewHolder) {
        val sortNameView = viewHolder.getView<TextView>(R.id.tvSortByName)
        val sortByCreateTimeView = viewHolder.getView<TextView>(R.id.tvSortByCreateTime)
        val sortByModifyTimeView = viewHolder.getView<TextView>(R.id.tvSortByModifyTime)
        val sortByFileSizeView = viewHolder.getView<TextView>(R.id.tvSortByFileSize)

        // All four sides are cleared, leaving the sort texts with no icons at all.
        sortNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        sortByCreateTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        sortByModifyTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        sortByFileSizeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        // 0 highlights the list box and 1 the grid box; any other value leaves both backgrounds as
        // the layout sets them.
        when (mViewModel.showStyle) {
            0 -> {
                viewHolder.getView<ConstraintLayout>(R.id.clTypeList)
                    .setBackgroundResource(R.drawable.corners_6_white_bg)
                // Resource 0 removes the other box's background, so exactly one box carries the
                // highlight for 0 and for 1.
                viewHolder.getView<ConstraintLayout>(R.id.clTypeGrid).setBackgroundResource(0)
            }

            1 -> {
                viewHolder.getView<ConstraintLayout>(R.id.clTypeGrid)
                    .setBackgroundResource(R.drawable.corners_6_white_bg)
                viewHolder.getView<ConstraintLayout>(R.id.clTypeList).setBackgroundResource(0)
            }
        }
    }

    /**
     * Four kinds of tap: close; multi-select, which sets selectModel to 2, reports "selectModel"
     * and dismisses; a list or grid toggle, which updates showStyle and its highlight, reports
     * "showStyle" and keeps the menu open; and a type filter, which rewrites searchType, reports
     * "searchType" and dismisses. The reported strings are the contract the caller switches on.
     */
    private fun onDiskMoreItemClick(
        mViewModel: DiskViewModel,
        optionChangedAction: (String) -> Unit,
        viewHolder: BindViewHolder,
        view: View,
        tDialog: TDialog
    ) {
        val sortNameView = viewHolder.getView<TextView>(R.id.tvSortByName)
        val sortByCreateTimeView = viewHolder.getView<TextView>(R.id.tvSortByCreateTime)
        val sortByModifyTimeView = viewHolder.getView<TextView>(R.id.tvSortByModifyTime)
        val sortByFileSizeView = viewHolder.getView<TextView>(R.id.tvSortByFileSize)
        // Dispatches on the tapped view's id from this menu's layout.
        when (view.id) {
            R.id.ivClose -> tDialog.dismiss()
            R.id.llMultiSelect -> {
                // selectModel is set before optionChangedAction runs, so the caller reads the new
                // value.
                mViewModel.selectModel = 2
                optionChangedAction.invoke("selectModel")
                tDialog.dismiss()
            }

            // The menu stays open after a style toggle, so the highlight is repainted here by hand
            // rather than by a fresh bind.
            R.id.clTypeList -> {
                mViewModel.showStyle = 0
                viewHolder.getView<ConstraintLayout>(R.id.clTypeList)
                    .setBackgroundResource(R.drawable.corners_6_white_bg)
                viewHolder.getView<ConstraintLayout>(R.id.clTypeGrid).setBackgroundResource(0)

                optionChangedAction.invoke("showStyle")
            }

            // Mirrors the list branch, with showStyle 1 and the grid box highlighted.
            R.id.clTypeGrid -> {
                mViewModel.showStyle = 1
                viewHolder.getView<ConstraintLayout>(R.id.clTypeGrid)
                    .setBackgroundResource(R.drawable.corners_6_white_bg)
                viewHolder.getView<ConstraintLayout>(R.id.clTypeList).setBackgroundResource(0)
                optionChangedAction.invoke("showStyle")
            }

            else -> {
                // The type filters share one tail, the report and dismiss; the inner else returns
                // before that tail, so a tapped id that is not a type filter neither reports nor
                // dismisses.
                when (view.id) {
                    // clAll leaves searchType empty.
                    R.id.clAll -> {
                        mViewModel.searchType.clear()
                    }

                    // Every filter clears searchType first, so the set never mixes two filters;
                    // this one ends as the five values 1, 9, 6, 7 and 8.
                    R.id.clDoc -> {
                        mViewModel.searchType.clear()
                        mViewModel.searchType.add(1)
                        mViewModel.searchType.add(9)
                        mViewModel.searchType.add(6)
                        mViewModel.searchType.add(7)
                        mViewModel.searchType.add(8)
                    }

                    // For example, a clImage tap leaves searchType holding just 2, then reports
                    // "searchType" and dismisses.
                    R.id.clImage -> {
                        mViewModel.searchType.clear()
                        mViewModel.searchType.add(2)
                    }

                    R.id.clVideo -> {
                        mViewModel.searchType.clear()
                        mViewModel.searchType.add(3)
                    }

                    R.id.clMusic -> {
                        mViewModel.searchType.clear()
                        mViewModel.searchType.add(4)
                    }

                    R.id.clOther -> {
                        mViewModel.searchType.clear()
                        mViewModel.searchType.add(5)
                    }

                    else -> return

                }

                // Reported only after searchType has been rewritten.
                optionChangedAction.invoke("searchType")
                tDialog.dismiss()
            }
        }
    }

    /**
     * Same behaviour as showInputDialog, with the password layout and the wiring written inline:
     * title, default text with the cursor at the end, hint and filters on bind; an empty confirm
     * keeps the dialog open.
     */
    fun showInputPasswordDialog(
        mActivity: BaseUIActivity?,
        title: String,
        defaultContent: String = "",
        hint: String = "",
        confirmAction: ((String) -> Unit)
    ): TDialog {
        val dialog = TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_password_layout)
            .setGravity(Gravity.CENTER)
            .setScreenWidthAspect(mActivity, 0.8f)
            .setCancelableOutside(false)
            .setOnBindViewListener { viewHolder ->
                viewHolder.setText(R.id.tvTitle, title)
                // A missing tvContent only skips the field set-up; the title is already set.
                val etContent: EditText? = viewHolder.getView(R.id.tvContent)
                etContent?.let {
                    it.setText(defaultContent)
                    it.setSelection(it.text.toString().length)
                    it.hint = hint
                    // Installed after setText, so as in bindInputDialog the preset text is not
                    // filtered.
                    Utils.setEtFilter(it)
                }
            }
            .addOnClickListener(R.id.butCancel, R.id.butYes)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                val etContent: EditText = viewHolder.getView(R.id.tvContent)
                if (view.id == R.id.butYes) {
                    val inputText = etContent.text.toString()
                    // Returns before the keyboard is hidden, so the dialog stays up with the
                    // keyboard open.
                    if (TextUtils.isEmpty(inputText)) {
                        return@setOnViewClickListener
                    }
                    confirmAction.invoke(inputText)
                }
                // Requires a non-null mActivity once a button is tapped, because of the non-null
                // cast.
                val inputMethodManager =
                    mActivity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(etContent.windowToken, 0)
                tDialog.dismiss()
            }
            .create()
            .show()
        // Returns the dialog already shown.
        return dialog
    }

    /**
     * Centered, not cancelable outside, so only the exit and agree buttons close it; the two link
     * texts open a web page and leave the dialog showing.
     */
    fun showPrivacyProtocolDialog(mActivity: BaseUIActivity?, mExitAction: () -> Unit, mSureAction: () -> Unit): TDialog {
        // Chosen once, when the dialog is built: the app language English gives "en" and anything
        // else gives "zh"; changing the language while the dialog is open does not change the
        // links.
        val language = if (MultiLanguages.getAppLanguage().language == Locale.ENGLISH.language) "en" else "zh"
        val dialog = TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_privacy_agreement_layout)
            .setGravity(Gravity.CENTER)
            .setScreenWidthAspect(mActivity, 0.85f)
            .setCancelableOutside(false)
            .setOnBindViewListener { viewHolder -> bindPrivacyProtocolView(viewHolder) }
            .addOnClickListener(R.id.btnExit, R.id.btnSure, R.id.tvPrivacy, R.id.tvUserProtocol)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                when (view.id) {
                    // Dismisses before running the caller's action, for both buttons.
                    R.id.btnExit -> {
                        tDialog.dismiss()
                        mExitAction.invoke()
                    }

                    R.id.btnSure -> {
                        tDialog.dismiss()
                        mSureAction.invoke()
                    }

                    // Opens the privacy-policy page in WebViewActivity with the language appended;
                    // the dialog stays open behind it.
                    R.id.tvPrivacy -> {
                        WebViewActivity.startWebView(mActivity, "https://wx.clouddrive.example/agreement/index2.html?type=privacyPolicy&lang=${language}")
                    }

                    // Same as the privacy link, with the service-terms type.
                    R.id.tvUserProtocol -> {
                        WebViewActivity.startWebView(mActivity, "https://wx.clouddrive.example/agreement/index2.html?type=serviceTerms&lang=${language}")
                    }

                    else -> {}
                }
            }
            .create()
            .show()
        return dialog
    }

    /**
     * 用户隐私协议视图
     * */
    private fun bindPrivacyProtocolView(viewHolder: BindViewHolder) {
        // Every text here goes through Html.fromHtml, so markup inside these string resources is
        // rendered rather than shown literally.
        viewHolder.setText(
            R.id.tvContent,
            Html.fromHtml(getString(R.string.hello_welcome_to_use_our_products_and_services))
        )
        // The four CheckedTextViews serve only to show styled text here; nothing reads their
        // checked state.
        val spTitle1 = viewHolder.getView<CheckedTextView>(R.id.spTitle1)
        spTitle1.text =
            Html.fromHtml(getString(R.string.from_7th_july_2023))
        val spTitle2 = viewHolder.getView<CheckedTextView>(R.id.spTitle2)
        spTitle2.text =
            Html.fromHtml(getString(R.string.in_connection_with_your_use_of_coming_services))
        val spTitle3 = viewHolder.getView<CheckedTextView>(R.id.spTitle3)
        spTitle3.text =
            Html.fromHtml(getString(R.string.in_connection_with_a_compelling_cause_based_on_evidence))
        val spTitle4 = viewHolder.getView<CheckedTextView>(R.id.spTitle4)
        spTitle4.text =
            Html.fromHtml(getString(R.string.in_order_to_better_understand_your_usage_behavior_and_handles_your_requests))
    }

    /**
     * 提示弹框
     * */
    fun showTipDialog(
        mActivity: FragmentActivity?,
        title: String,
        content: String = "",
        mActionCancel: (() -> Unit)? = null,
        cancelText: Int = R.string.text_cancel,
        mActionSure: (() -> Unit)? = null,
        sureText: Int = R.string.text_confirm,
        isCancelableOutside: Boolean = true
    ): TDialog {
        // Generic tip dialog: title and content are parsed as HTML, the button labels are string
        // resource ids, and the cancel button appears only when mActionCancel is given. Either
        // button runs its callback, if any, then dismisses.
        val dialog = TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_tip_layout)
            .setGravity(Gravity.CENTER)
            .setScreenWidthAspect(mActivity, 0.8f)
            .setCancelableOutside(isCancelableOutside)
            .setOnBindViewListener { viewHolder ->
                viewHolder.setGone(R.id.tvTitle, !TextUtils.isEmpty(title))
                // The visibility flag set just above is true exactly when title is non-empty.
                viewHolder.getView<TextView>(R.id.tvTitle).text = Html.fromHtml(title)

                // content defaults to an empty string, which leaves the content view blank.
                viewHolder.getView<TextView>(R.id.tvContent).text = Html.fromHtml(content)
                // cancelText and sureText are resource ids, not strings, so callers pass R.string
                // values.
                viewHolder.setText(R.id.btnCancel, cancelText)
                viewHolder.setText(R.id.btnYes, sureText)
                // The visibility flag is true only when a cancel callback was passed, so the
                // dialog shows a single button when there is nothing to run on cancel.
                viewHolder.setGone(R.id.btnCancel, mActionCancel != null)
            }
            .addOnClickListener(com.lannerio.framework.R.id.btnCancel, R.id.btnYes)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                if (view.id == R.id.btnYes) {
                    // The confirm button's id comes from the app's R and the cancel button's from
                    // the framework's R; the branches compare against the same classes used when
                    // registering them.
                    mActionSure?.invoke()
                } else if (view.id == com.lannerio.framework.R.id.btnCancel) {
                    mActionCancel?.invoke()
                }
                // Runs for both buttons, after the callback.
                tDialog.dismiss()
            }
            .create()
            .show()
        return dialog
    }

    /**
     * 确定注销账号提示框
     * */
    fun showConfirmCancellationTipDialog(
        mActivity: FragmentActivity?,
        mActionSure: (() -> Unit)? = null,
        isCancelableOutside: Boolean = true
    ): TDialog {
        // Confirming requires the text typed into etContent to equal "2" exactly, with no
        // trimming: "2" passes, while " 2" or "02" shows a toast and keeps the dialog open. Cancel
        // always dismisses.
        val dialog = TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_cancellation_account_verify_layout)
            .setGravity(Gravity.CENTER)
            .setScreenWidthAspect(mActivity, 0.8f)
            .setCancelableOutside(isCancelableOutside)
            .addOnClickListener(com.lannerio.framework.R.id.btnCancel, R.id.btnYes)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                if (view.id == R.id.btnYes) {
                    val result = viewHolder.getView<EditText>(R.id.etContent).text.toString()
                    if (TextUtils.equals(result, "2")) {
                        mActionSure?.invoke()
                    } else {
                        // getString on a null activity yields null, and the safe call then skips
                        // the toast.
                        mActivity?.getString(R.string.input_answer_to_cancellation_your_account)
                            ?.showToast()
                        // Returning here skips the dismiss below, so the user can retry.
                        return@setOnViewClickListener
                    }
                }
                tDialog.dismiss()
            }
            .create()
            .show()
        return dialog
    }

    /**
     * Centered with a dimmer 0.7 backdrop and no outside cancel; only a tap on ivVipTip runs
     * mActionSure, and both registered views dismiss.
     */
    fun showVipTipDialog(mActivity: FragmentActivity?, mActionSure: (() -> Unit)? = null): TDialog {
        val dialog = TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_vip_tip_dialog)
            .setGravity(Gravity.CENTER)
            .setDimAmount(0.7f)
            .setScreenWidthAspect(mActivity, 0.8f)
            .setCancelableOutside(false)
            .addOnClickListener(R.id.ivClose, R.id.ivVipTip)
            .setOnViewClickListener { viewHolder, view, tDialog ->

                if (view.id == R.id.ivVipTip) {
                    // mActionSure runs before dismiss.
                    mActionSure?.invoke()
                }
                tDialog.dismiss()
            }
            .create()
            .show()
        return dialog
    }

    // Builds and shows the app's dialogs: VIP, search, badge, cancel, delete and recycle-bin dialogs,
    // the local file detail dialog and the file icon lookup.

    /**
     * vip体验提示
     * @param mActivity FragmentActivity?
     * @return TDialog
     */
    fun showVipExperienceTipDialog(mActivity: FragmentActivity?): TDialog {
        // A single close button; the builder is set up inside apply, and the returned dialog is
        // the shown one.
        return TDialog.Builder(mActivity?.supportFragmentManager).apply {
            setLayoutRes(R.layout.dialog_vip_experience_tip_dialog)
            setGravity(Gravity.CENTER)
            setDimAmount(0.85f)
            setScreenWidthAspect(mActivity, 0.95f)
            setCancelableOutside(false)
            addOnClickListener(com.fn.sdk.R.id.ivClose)
            // Only one id is registered, so every click simply dismisses.
            setOnViewClickListener { _, view, tDialog ->
                tDialog.dismiss()
            }
        }.create().show()
    }

    /**
     * 资源搜索
     */
    fun showResSearchDialog(
        mActivity: FragmentActivity?,
        title: String? = null,
        content: String? = null,
        author: String? = null,
        isShowAuthor: Boolean = true,
        action: ((String, String, String) -> Unit)? = null,
    ): TDialog {
        // Bottom sheet with three search fields: null prefill values become empty text, and search
        // needs at least one field filled; action gets all three strings, empty ones included, in
        // the order title, content, author.
        return TDialog.Builder(mActivity?.supportFragmentManager).apply {
            setLayoutRes(R.layout.dialog_res_search_layout)
            setGravity(Gravity.BOTTOM)
            setScreenWidthAspect(mActivity, 1f)
            setOnBindViewListener {
                // The fields use ids from more than one R class; each read below uses the same
                // class as its write here.
                it.setText(com.lannerio.clouddisk.release.R.id.etTitle, title ?: "")
                it.setText(com.lannerio.clouddisk.release.R.id.etContent, content ?: "")
                it.setText(R.id.etAuthor, author ?: "")
            }
            addOnClickListener(com.fn.sdk.R.id.ivClose, com.fn.sdk.R.id.button)
            setOnViewClickListener { viewHolder, view, tDialog ->
                when (view.id) {
                    com.fn.sdk.R.id.button -> {
                        // These locals shadow the parameters of the same names, so from here on
                        // title, content and author mean the text typed in the fields, not the
                        // prefill values.
                        val title = viewHolder.getView<TextView>(com.lannerio.clouddisk.release.R.id.etTitle).text.toString()
                        val content = viewHolder.getView<TextView>(com.lannerio.clouddisk.release.R.id.etContent).text.toString()
                        val author = viewHolder.getView<TextView>(R.id.etAuthor).text.toString()
                        // All three empty shows a toast and returns with the sheet still open; for
                        // example, a title alone is enough to search.
                        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && TextUtils.isEmpty(author)) {
                            mActivity?.getString(R.string.please_enter_one_item_search)?.showToast()
                            return@setOnViewClickListener
                        }
                        // The action runs before dismiss; with no action passed, the sheet still
                        // closes.
                        action?.invoke(title, content, author)
                        tDialog.dismiss()
                    }
                    com.fn.sdk.R.id.ivClose -> {
                        tDialog.dismiss()
                    }
                }
            }
        }.create().show()
    }

    /**
     * 徽章提示
     */
    fun showBadgeTipDialog(
        mActivity: FragmentActivity?,
        type: Int = 1,
    ): TDialog {
        // Centered, cancelable outside, with a single close button; type picks which of the two
        // content blocks is shown.
        return TDialog.Builder(mActivity?.supportFragmentManager).apply {
            setLayoutRes(R.layout.dialog_badge_tip_layout)
            setGravity(Gravity.CENTER)
            setScreenWidthAspect(mActivity, 0.8f)
            setCancelableOutside(true)
            setOnBindViewListener {
                // 1 shows the first block and 2 the second; any other value leaves both as the
                // layout sets them.
                when(type){
                    1 -> {
                        it.getView<View>(R.id.linearLayout1).visible()
                        it.getView<View>(R.id.linearLayout2).gone()
                    }
                    2 ->{
                        it.getView<View>(R.id.linearLayout1).gone()
                        it.getView<View>(R.id.linearLayout2).visible()
                    }
                }
            }
            addOnClickListener(com.fn.sdk.R.id.ivClose)
            setOnViewClickListener { viewHolder, view, tDialog ->
                tDialog.dismiss()
            }
        }.create().show()
    }

    /**
     * 取消确认提示框
     *
     */
    fun showCancelTipDialog(
        mActivity: AppCompatActivity?,
        title: String,
        content: String = "",
        mActionCancel: (() -> Unit)? = null,
        cancelText: Int = R.string.text_cancel,
        mActionSure: (() -> Unit)? = null,
        sureText: Int = R.string.text_confirm,
        isCancelableOutside: Boolean = true,
    ): TDialog {
        // Same flow as showTipDialog, but the texts are set plainly without HTML parsing, and the
        // title and content ids come from com.fn.sdk.R.
        return TDialog.Builder(mActivity?.supportFragmentManager).apply {
            setLayoutRes(R.layout.dialog_cancel_tip_layout)
            setGravity(Gravity.CENTER)
            setScreenWidthAspect(mActivity, 0.8f)
            setCancelableOutside(isCancelableOutside)
            setOnBindViewListener {
                // As in showTipDialog, the flag passed is true only for a non-empty title.
                it.setGone(com.fn.sdk.R.id.tvTitle, !TextUtils.isEmpty(title))
                it.setText(com.fn.sdk.R.id.tvTitle, title)
                it.setText(com.fn.sdk.R.id.tvContent, content)
                it.setText(com.lannerio.framework.R.id.btnCancel, cancelText)
                it.setText(R.id.btnYes, sureText)
                it.setGone(com.lannerio.framework.R.id.btnCancel, mActionCancel != null)
            }
            addOnClickListener(com.lannerio.framework.R.id.btnCancel, R.id.btnYes)
            setOnViewClickListener { viewHolder, view, tDialog ->
                if (view.id == R.id.btnYes) {
                    mActionSure?.invoke()
                } else if (view.id == com.lannerio.framework.R.id.btnCancel) {
                    mActionCancel?.invoke()
                }
                tDialog.dismiss()
            }
        }.create().show()
    }
    /**
     * 显示删除提示框
     */
    fun showDeleteFileTipDialog(
        mActivity: AppCompatActivity?,
        mActionCancel: (() -> Unit)? = null,
        mActionSure: (() -> Unit)? = null,
        isCancelableOutside: Boolean = true,
    ): TDialog {
        // The delete layout brings its own texts, so the bind step is empty; either button runs
        // its callback, if given, and dismisses.
        return TDialog.Builder(mActivity?.supportFragmentManager).apply {
            setLayoutRes(R.layout.dialog_cloud_disk_delete_layout)
            setGravity(Gravity.CENTER)
            setScreenWidthAspect(mActivity, 0.8f)
            setCancelableOutside(isCancelableOutside)
            setOnBindViewListener {

            }
            addOnClickListener(com.lannerio.framework.R.id.btnCancel, R.id.btnYes)
            setOnViewClickListener { viewHolder, view, tDialog ->
                if (view.id == R.id.btnYes) {
                    mActionSure?.invoke()
                } else if (view.id == com.lannerio.framework.R.id.btnCancel) {
                    mActionCancel?.invoke()
                }
                tDialog.dismiss()
            }
        }.create().show()
    }

    /**
     * 回收站操作提示
     *
     */
    fun showRecycleBinOperationDialog(
        mActivity: AppCompatActivity?,
        recoverAction: (() -> Unit)? = null,
        deleteAction: (() -> Unit)? = null,
    ): TDialog {
        // Bottom sheet at full width: button1 runs recoverAction, button2 deleteAction, and
        // tvCancel only closes; every tap dismisses after its action.
        return TDialog.Builder(mActivity?.supportFragmentManager).apply {
            setLayoutRes(R.layout.dialog_recycle_bin_operation_layout)
            setGravity(Gravity.BOTTOM)
            setScreenWidthAspect(mActivity, 1f)
            setOnBindViewListener {

            }
            // The ids come from two different R classes; the when below compares against the same
            // ones.
            addOnClickListener(
                com.fn.sdk.R.id.tvCancel,
                com.lannerio.clouddisk.release.R.id.button1,
                com.lannerio.clouddisk.release.R.id.button2
            )
            // This lambda's third parameter is the TDialog being clicked, named dialog here.
            setOnViewClickListener { viewHolder, view, dialog ->
                when (view.id) {
                    com.lannerio.clouddisk.release.R.id.button1 -> {
                        recoverAction?.invoke()
                    }
                    com.lannerio.clouddisk.release.R.id.button2 -> {
                        deleteAction?.invoke()
                    }
                }
                dialog.dismiss()
            }
        }.create().show()
    }

    /**
     * 提示本地文件详情，图片显示
     */
    fun showLocalFileDetailDialog(
        mActivity: AppCompatActivity?,
        item: String,
        action: (String) -> Unit,
    ): TDialog {
        // Shows a local file given by its path: name, extension label and size, plus either the
        // file itself as an image or a type icon. Delete hands the path to action; every tap
        // dismisses first.
        return TDialog.Builder(mActivity?.supportFragmentManager).apply {
            setLayoutRes(R.layout.dialog_local_file_detail_layout)
            setGravity(Gravity.BOTTOM)
            setScreenWidthAspect(mActivity, 1f)
            setCancelableOutside(true)
            setOnBindViewListener {
                // The image view and the icon container take the same slot: one path shows
                // ivImage, the other hides it and shows clIcon.
                val ivImage = it.getView<ImageView>(R.id.ivImage)
                val ivIcon = it.getView<ImageView>(com.lannerio.clouddisk.release.R.id.ivIcon)
                val clImage = it.getView<ConstraintLayout>(R.id.clIcon)

                // Only the last path segment is shown as the name.
                it.setText(com.lannerio.clouddisk.release.R.id.tvFileName, File(item).name)
                // The extension is lowercased with the default locale, then followed by a fixed
                // suffix.
                it.setText(com.lannerio.clouddisk.release.R.id.tvType, "${FileUtils.getExtension(item).lowercase(Locale.getDefault())}文件")
                // The size text is whatever FileSizeUtil.getAutoFileOrFilesSize returns for the
                // file.
                it.setText(R.id.tvSize, "${FileSizeUtil.getAutoFileOrFilesSize(File(item))}")

                // Branches on FilesUtil.getFileType for the path: type 2 loads the file itself
                // into ivImage, and any other type goes to the icon container.
                when(FilesUtil.getFileType(item)) {
                    // Center-crops the file into ivImage, with R.mipmap.png shown while it loads.
                    2 -> {
                        val options = RequestOptions().centerCrop().placeholder(R.mipmap.png)
                        Glide.with(ivImage.context).load(item).apply(options).into(ivImage)
                        ivIcon.scaleType = ImageView.ScaleType.CENTER_CROP;
                    }
                    else -> {
                        // INVISIBLE keeps ivImage's space in the layout while clIcon is shown in
                        // its place.
                        ivImage.invisible()
                        clImage.visible()
                        //Glide中的thumbnail加载速度更快的一种策略，如果需要展示大图，可以先加载小图的策略。thumbnail()方法传入的是原始图片的缩放比例，0.1代表10%
                        Glide.with(ivIcon.context).load("http:127.0.0.1/a.jpg").thumbnail(0.1f).error(getFileIcon(FilesUtil.getFileType(item))).placeholder(getFileIcon(FilesUtil.getFileType(item))).into(ivIcon)
                        ivIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE;

                    }
                }
            }
            addOnClickListener(com.fn.sdk.R.id.tvCancel, com.lannerio.clouddisk.release.R.id.tvDelete)
            // Dismiss runs first for every registered tap, so action gets the path with the sheet
            // already closing.
            setOnViewClickListener { viewHolder, view, dialog ->
                dialog.dismiss()
                // Only tvDelete calls action; tvCancel falls to else.
                when(view.id) {
                    com.lannerio.clouddisk.release.R.id.tvDelete -> {
                        action.invoke(item)
                    } else -> {
                        dialog.dismiss()
                    }

                }
            }
        }.create().show()
    }
    /**
     * 根据文件类型获取图标
     */
    private fun getFileIcon(fileType: Int?):Int{
        // Maps a file-type code to an icon resource; null is treated as 0 before matching, and any
        // code with no branch keeps ic_other.
        var resId = R.mipmap.ic_other
        when(fileType ?: 0) {
            // Plain text and EPUB share the ic_txt icon.
            CommonKey.FILE_TYPE_TEXT, CommonKey.FILE_TYPE_EPUB -> {
                resId = R.mipmap.ic_txt
            }
            CommonKey.FILE_TYPE_IMAGE -> {
                resId = R.mipmap.ic_image
            }
            CommonKey.FILE_TYPE_VIDEO -> {
                resId = R.mipmap.ic_video
            }
            CommonKey.FILE_TYPE_MUSIC -> {
                resId = R.mipmap.ic_music
            }
            CommonKey.FILE_TYPE_WORD -> {
                resId = R.mipmap.ic_word
            }
            CommonKey.FILE_TYPE_EXCEL -> {
                resId = R.mipmap.ic_excel
            }
            CommonKey.FILE_TYPE_PPT -> {
                resId = R.mipmap.ic_ppt
            }
            CommonKey.FILE_TYPE_PDF -> {
                resId = R.mipmap.ic_pdf
            }
        }
        // Only one branch can match, so the result is the default or that branch's icon.
        return resId
    }



    //文件详情dialog
    var fileDetailDialog: TDialog? = null

    //文件详情----更多dialog
    fun showFileDetailDialog(
        mActivity: AppCompatActivity?,
        item: FileEntity,
        dir: String,
        action: (String, FileEntity) -> Unit
    ): TDialog {
        // File detail sheet: name, suffix, size, time and directory, a menu grid built from
        // getFileMenu, and a preview chosen by file type. The copy-CID entry is handled here;
        // every other entry dismisses the sheet through fileDetailDialog and hands the entry title
        // and the file to action.
        val dialog = TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_file_detail_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(mActivity, 1f)
            .setCancelableOutside(false)
            .setOnBindViewListener {
                // These four views serve the preview block below.
                val ivImage = it.getView<ImageView>(R.id.ivImage)
                val ivPlayIcon = it.getView<ImageView>(R.id.ivPlayIcon)
                val ivIcon = it.getView<ImageView>(R.id.ivIcon)
                val clIcon = it.getView<ConstraintLayout>(R.id.clIcon)
                it.setText(R.id.tvFileName, item.fileName);
                it.setText(R.id.tvType, item.suffix);
                // fileSize_2 and time are shown via toString, so a null shows as the text "null".
                it.setText(R.id.tvSize, item.fileSize_2.toString());
                it.setText(R.id.tvTime, item.time.toString());
                it.setText(R.id.tvDirectory, dir);
                // Inside addBindView the parameter named item is the menu entry and shadows the
                // file; in onItemClick the menu entry is item2 and item still means the file.
                it.getView<RecyclerView>(R.id.recyclerView).adapter =
                    KotlinAdapter.Builder<FunctonMenuEntity>(R.layout.item_function_menu_layout)
                        .addBindView { holder: BaseViewHolder, item: FunctonMenuEntity ->
                            val tvTitle = holder.getView<TextView>(R.id.tvTitle)
                            // Both views are read from the menu cell being bound, not from the
                            // sheet.
                            val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
                            tvTitle.text = item.title;
                            ivIcon.setImageResource(item.drawableResId)
                        }
                        .onItemClick { holder: BaseViewHolder,
                                       item2: FunctonMenuEntity ->
                            fileDetailDialog?.dismiss()
                            // Entries are told apart by their localized title, so action receives
                            // those same titles and must compare them against the same string
                            // resources.
                            if (item2.title == getString(R.string.text_copy_cid)) {
                                // Copies the CID only when fileCid is non-null, yet the success
                                // toast appears either way.
                                item.fileCid?.copy()
                                mActivity?.getString(R.string.text_copy_success)?.showToast()
                            } else action.invoke(item2.title, item)
                        }
                        .setNewData(getFileMenu(item))
                        .create()
                // Images load a preview through SelfGlideUrl with fileIcon while loading and on
                // failure; videos add a play icon; every other type shows the icon container.
                if (item.fileType == FileEntity.FILE_TYPE_IMAGE) {
                    Glide.with(ivImage.context)
                        .load(SelfGlideUrl(item.getPreviewImageUrl(), item.previewUnique))
                        .thumbnail(0.1f)
                        .error(item.fileIcon)
                        .placeholder(item.fileIcon)
                        .into(ivImage)
                } else if (item.fileType == FileEntity.FILE_TYPE_VIDEO) {
                    // The play icon is shown before the load and hidden again if the load fails.
                    ivPlayIcon.visible()
                    Glide.with(ivImage.context)
                        .load(SelfGlideUrl(item.getPreviewUrl(), item.previewUnique))
                        .listener(object : RequestListener<Drawable> {
                            // On failure the preview block is replaced by the icon container;
                            // returning false lets Glide go on and apply the error drawable to
                            // ivImage as usual.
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
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // false leaves Glide to put the loaded frame into ivImage itself.
                                return false
                            }
                        })
                        .thumbnail(0.1f)
                        .error(item.fileIcon)
                        .placeholder(item.fileIcon)
                        .into(ivImage)
                } else {
                    // The icon is set directly first, so it shows even if the Glide load below
                    // never completes; the load keeps fileIcon as its placeholder and error.
                    ivImage.invisible()
                    clIcon.visible()
                    ivIcon.setImageResource(item.fileIcon)
                    Glide.with(ivIcon.context)
                        .load(item.getPreviewUrl())
                        .thumbnail(0.1f)
                        .error(item.fileIcon)
                        .placeholder(item.fileIcon)
                        .into(ivIcon)
                    // CENTER_INSIDE keeps the whole icon visible inside the view, scaling it down
                    // only when it is larger than the view.
                    ivIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
                }
            }
            .addOnClickListener(R.id.tvCancel)
            .setOnViewClickListener { view, v, tDialog ->
                tDialog.dismiss()
            }
            .create()
            .show()
        // Stored only after create().show(), so the menu's click handler, which was built before
        // the dialog existed, reads it at click time; a newer call replaces it.
        fileDetailDialog = dialog
        return dialog
    }

    /**
     * Builds the menu in a fixed order: download, share, delete, move, copy CID, a collect toggle,
     * then rename. Download and copy CID appear only when isFolder is 0, and the toggle shows
     * cancel-collection when collect is 1 and collection otherwise. For example, a folder with
     * collect 1 gets five entries (share, delete, move, cancel-collection, rename), and an
     * uncollected file gets seven.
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
        // A fresh list on every call, so the adapter owns this list and no other dialog shares it.
        val mutableList = mutableListOf<FunctonMenuEntity>()
        if (item.isFolder == 0) mutableList.add(down)
        mutableList.add(share)
        mutableList.add(delete)
        mutableList.add(move)
        if (item.isFolder == 0) mutableList.add(copyCid)
        // Exactly one of the two collection entries is added.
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
        // desc starts from the file's description and follows every edit; on dismiss it is
        // compared with the original so that descAction runs only when the text changed.
        var desc = item.description
        // Folder detail sheet: counts, size, editable description, a path line and collect state.
        // Every registered tap dismisses first and then reports a fixed action string such as
        // "collect" or "rename" with the folder.
        val dialog = TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_file_folder_detail_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(mActivity, 1f)
            .setCancelableOutside(true)
            .setOnBindViewListener {
                it.setText(R.id.tvFileName, item.fileName.toString());
                // The flag passed is showMove, so the move entry is offered only when it is true.
                it.setGone(R.id.tvMove, showMove)
                // The folder and file counts and the size are shown via toString of the entity
                // fields.
                it.setText(R.id.tvFolderNum, item.subFolders.toString());
                it.setText(R.id.tvFileNum, item.subFiles.toString());
                it.setText(R.id.tvSize, item.subFileSizeF.toString());
                val tvDesc = it.getView<EditText>(R.id.tvDesc)
                tvDesc.setText(desc)
                // Each edit overwrites desc, the shared local that the dismiss listener compares.
                tvDesc.afterTextChanged {
                    desc = it
                }
                // The path line joins each path entry's fileName with "/", putting the
                // text_my_disk string in place of an empty name; for names "", "Photos", "Trip" it
                // reads "<my disk>/Photos/Trip", where "<my disk>" is that string's text.
                it.setText(
                    R.id.tvContent1,
                    item.path?.map { if (TextUtils.isEmpty(it.fileName)) mActivity?.getString(R.string.text_my_disk).toString() else it.fileName }
                        ?.joinToString(
                            "/"
                        ).toString()
                )
                val ivCollect = it.getView<ImageView>(R.id.ivCollect)
                // The collect icon reflects collect == 1 when the sheet opens; toggling is left to
                // the action receiver.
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
                // The tDialog.dismiss above runs before every branch, so each action is reported
                // with the sheet already closing, and the dismiss listener's description check
                // runs too.
                when (v.id) {
                    // Each reported string, such as "collect", "share" or "delete", is what the
                    // caller's action switches on.
                    R.id.ivCollect -> {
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
                    // The path line reports nothing to action; it posts a JumpToDiskDirEvent with
                    // the folder's path on the default EventBus instead.
                    R.id.tvContent1 -> EventBus.getDefault().post(JumpToDiskDirEvent(item.path))
                    else -> {
                        tDialog.dismiss()
                    }
                }
            }
            .setOnDismissListener {
                // TextUtils.equals compares contents and treats two nulls as equal, so an
                // untouched description does not call descAction.
                if (!TextUtils.equals(desc, item.description)) {
                    // Runs on any dismissal, whether from a button, an outside tap or the caller,
                    // so an edited description is reported even when no action was chosen.
                    descAction.invoke(desc, item)
                }
            }
            .create()
            .show()
        // Returned already shown.
        return dialog
    }

    //删除云盘文件提示dialog
    fun showDeleteGalleryTipDialog(
        mActivity: AppCompatActivity?,
        mActionCancel: (() -> Unit)? = null,
        mActionSure: (() -> Unit)? = null,
        isCancelableOutside: Boolean = true
    ): TDialog {
        // Centered delete confirmation whose buttons are styled in code: rounded solid backgrounds
        // via setViewBackground, with the radius in pixels from ivpx. Cancel runs mActionCancel;
        // any other registered tap runs mActionSure; both then dismiss.
        val dialog = TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_cloud_disk_delete_layout)
            .setGravity(Gravity.CENTER)
            .setScreenWidthAspect(mActivity, 0.8f)
            .setCancelableOutside(isCancelableOutside)
            .setOnBindViewListener {
                // The buttons use the app's R ids here, the same ones registered for clicks below.
                val btnCancel = it.getView<Button>(R.id.btnCancel)
                val btnYes = it.getView<Button>(R.id.btnYes)
                // isItalics and isSquare both return false, so only the else branch runs.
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
                        // The cancel label is parsed as HTML with flag 0, so markup in the string
                        // resource is rendered.
                        btnCancel.text = HtmlCompat.fromHtml(
                            getString(R.string.text_cloud_disk_delete_cancel),
                            0
                        )
                        // 20 dp corners, converted to pixels by ivpx.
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
                    // Of the two registered ids, cancel takes this branch and the yes button the
                    // else branch.
                    mActionCancel?.invoke()
                } else {
                    mActionSure?.invoke()
                }
                // Dismisses after either callback.
                tDialog.dismiss()
            }
            .create()
            .show()
        return dialog
    }



    /**
     * 云盘登录页
     */

    fun showLoginDialog(
        mActivity: AppCompatActivity?,
        mActionLogin: ((text: String) -> Unit)? = null,
        mActionScan: (() -> Unit)? = null,
        mActionCreateKey: (() -> Unit)? = null,
        isCancelableOutside: Boolean = true
    ): TDialog =
        TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_login_layout)
            .setGravity(Gravity.CENTER)
            .setScreenWidthAspect(mActivity, 0.85f)
            .setCancelableOutside(isCancelableOutside)
            .setOnBindViewListener { viewHolder ->
                val editText = viewHolder.getView<EditText>(R.id.editText)
                //测试
                if (GlobalSetting.DEBUG) {
                    // Only in DEBUG builds: each non-blank BuildConfig value replaces the matching
                    // CommonKey value before the field is filled.
                    if (BuildConfig.placeholderKey.isNotBlank()) CommonKey.KEY_PRIVATE = BuildConfig.placeholderKey
                    if (BuildConfig.placeholderUrl.isNotBlank()) CommonKey.URL = BuildConfig.placeholderUrl

                    // The key field is prefilled only when at least one BuildConfig value was
                    // non-blank.
                    if (BuildConfig.placeholderKey.isNotBlank() || BuildConfig.placeholderUrl.isNotBlank()) {
                        editText.setText(CommonKey.KEY_PRIVATE)
                    }
                }

                //使用WebSocket搜索内网云盘
                runOnUI {
                    //当内网搜索完毕，查看是否存在（存在表示内网搜索到）
                    val findIP = SearchLocalIPUtils.searchIPWeb()
                    // A blank result leaves the IP field as it was; a found address is written
                    // into editTextIP.
                    if (findIP.isNotBlank()){
                        viewHolder.getView<EditText>(R.id.editTextIP).setText(findIP)
                    }
                }

                //检查网络模式是否改变,设置默认线上地址,使用托管模式（一般模式）
                GlobalSetting.isIntranet = false
                // Every bind resets GlobalSetting.isIntranet to false and, through setBaseUrl,
                // GlobalSetting.domain to "", so each showing starts in hosted mode whatever mode
                // was set before.
                setBaseUrl(GlobalSetting.isIntranet, GlobalSetting.domain)
            }
            .addOnClickListener(R.id.ivScan, R.id.tvCreateKey, R.id.btnLogin, R.id.ivClose, R.id.tvPrivacy, R.id.tvDisclaimer)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                val checkBox = viewHolder.getView<CheckBox>(R.id.checkBox)
                // Scan, create-key and login each require the disclaimer checkbox; without it a
                // toast is shown and the dialog stays open.
                if (view.id == R.id.ivScan) {
                    // The checkbox is read at tap time, so ticking it after a refused tap lets the
                    // next tap through.
                    if (!checkBox.isChecked) {
                        mActivity?.getString(R.string.text_agree_disclaimer_please)?.let { showToast(it) }
                        return@setOnViewClickListener
                    }
                    mActionScan?.invoke()
                    tDialog.dismiss()
                } else if (view.id == R.id.tvCreateKey) {
                    if (!checkBox.isChecked) {
                        mActivity?.getString(R.string.text_agree_disclaimer_please)?.let { showToast(it) }
                        return@setOnViewClickListener
                    }
                    mActionCreateKey?.invoke()
                    tDialog.dismiss()
                } else if (view.id == R.id.btnLogin) {
                    // Login first checks the checkbox and then requires non-empty key text; only
                    // then does mActionLogin get the text and the dialog close.
                    if (!checkBox.isChecked) {
                        mActivity?.getString(R.string.text_agree_disclaimer_please)?.let { showToast(it) }
                        return@setOnViewClickListener
                    }
                    // The typed text is passed as is, with no trimming.
                    val editText = (viewHolder.getView<EditText>(R.id.editText)).text.toString()
                    // An empty key shows text_input_please and keeps the dialog open.
                    if (TextUtils.isEmpty(editText)) {
                        mActivity?.getString(R.string.text_input_please)?.let { showToast(it) }
                        return@setOnViewClickListener
                    }
                    // mActionLogin runs before dismiss.
                    mActionLogin?.invoke(editText)
                    tDialog.dismiss()
                } else if (view.id == R.id.tvPrivacy) {
                    // The same rule as the privacy dialog written the other way round: English
                    // gives "en", anything else "zh".
                    val language: String =
                        if (MultiLanguages.getAppLanguage().language != Locale.ENGLISH.language) {
                            "zh"
                        } else {
                            "en"
                        }
                    // Opens the privacy page on top of the dialog, which stays open.
                    WebViewActivity.startWebView(
                        mActivity,
                        "https://wx.agreements.example/agreement/index2.html?type=privacyPolicy&lang=$language"
                    )
                } else if (view.id == R.id.tvDisclaimer) {
                    val language: String =
                        if (MultiLanguages.getAppLanguage().language != Locale.ENGLISH.language) {
                            "zh"
                        } else {
                            "en"
                        }
                    WebViewActivity.startWebView(
                        mActivity,
                        "https://wx.agreements.example/agreement/index2.html?type=disclaimers&lang=$language"
                    )
                } else {
                    // Only ivClose is left among the registered ids, so this branch closes the
                    // dialog.
                    tDialog.dismiss()
                }
            }.create().show()

    /**
     * 登录成功后显示隐私码
     */
    fun showLoginSuccessDialog(mActivity: AppCompatActivity?, isCancelableOutside: Boolean = true): TDialog =
        TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_login_success_tip_layout)
            .setGravity(Gravity.CENTER)
            .setScreenWidthAspect(mActivity, 0.85f)
            .setCancelableOutside(isCancelableOutside)
            .setOnBindViewListener { viewHolder ->
                val tvPrivateKey = viewHolder.getView<TextView>(R.id.tvPrivateKey)
                // Shows GlobalSetting.token as text and as a QR code, lets the code be saved as an
                // image and the token copied; only ivClose closes the dialog.
                val ivQrCode = viewHolder.getView<ImageView>(R.id.ivQrCode)
                val tvSave = viewHolder.getView<TextView>(R.id.loginSaveText)
                // The label is text_private_address followed directly by the token.
                tvPrivateKey.text = mActivity?.getString(R.string.text_private_address) + GlobalSetting.token
                // The QR encode runs through runOnUI, and the bitmap or failure toast is applied
                // from there.
                runOnUI {
                    // Encodes the token at dp2px(350) pixels, with 0 as the third argument.
                    val createQR =
                        QRCodeEncoder.syncEncodeQRCode(GlobalSetting.token, dp2px(350), 0)
                    // A null bitmap leaves ivQrCode as the layout sets it and shows
                    // text_create_qrcode_fail.
                    if (createQR != null) {
                        ivQrCode.setImageBitmap(createQR)
                    } else {
                        Toast.makeText(
                            mActivity,
                            getString(R.string.text_create_qrcode_fail),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                // The save listener is set directly, not through addOnClickListener, so saving
                // does not go through the view click handler and does not dismiss.
                tvSave.setOnClickListener {
                    // Saves clQrCode, the container around the QR image, as a picture.
                    FilesUtil.viewSaveToImage(viewHolder.getView(R.id.clQrCode))
                    // The success toast follows the save call without checking its outcome.
                    showToast(getString(R.string.text_save_qrcode_success).toString())
                }
            }
            .addOnClickListener(R.id.btnCopy, R.id.ivClose)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                if (view.id == R.id.btnCopy) {
                    // A plain-text clip with a null label holding the token.
                    val clip = ClipData.newPlainText(null, GlobalSetting.token)
                    mActivity?.let {
                        // Nothing is copied when the activity is null, but the success toast below
                        // still shows.
                        it.getClipboardManager()?.setPrimaryClip(clip)
                    }
                    // Copying does not dismiss; only ivClose does.
                    showToast(getString(R.string.text_copy_success))
                } else if (view.id == R.id.ivClose) {
                    // The dialog is not cancelable outside, so this is the only way the user
                    // closes it.
                    tDialog.dismiss()
                }
            }.create().show()

    /**
     * 音频播放器
     */
    fun showAudioPlayerDialog(mActivity: AppCompatActivity?, title: String, url: String) {
        // The player view is held in an ObjectRef so the dismiss listener can reach the view the
        // bind step created and clear it afterwards.
        val mMiniMusicView = Ref.ObjectRef<MiniMusicView?>()
        // Set while the user drags the seek bar, so progress updates do not move the thumb under
        // the user's finger.
        var isSeekBarChanging = false
        // Starts true because playback begins during bind; each play/pause tap flips it.
        val isPlay = Ref.BooleanRef()
        isPlay.element = true

        // Holds the last duration reported by onProgressUpdate; the seek handler needs it to turn
        // a percentage into a position.
        var totalDuration = 0
        // Full-screen bottom dialog, not cancelable outside: the bind step builds the controls,
        // starts playback of url and wires the listeners; dismissing stops and releases the
        // player.
        TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.fragment_show_detail_audio_layout)
            .setGravity(Gravity.BOTTOM)
            .setDimAmount(0.5f)
            .setScreenWidthAspect(mActivity, 1.0f)
            .setScreenHeightAspect(mActivity, 1.0f)
            .setCancelableOutside(false)
            .setOnBindViewListener { viewHolder ->
                viewHolder.setText(R.id.tvTitle, title)
                //播放器
                val audioView = viewHolder.getView<MiniMusicView>(R.id.audioView)
                // Stored for the dismiss listener before any playback starts.
                mMiniMusicView.element = audioView
                // The control layout is inflated and added into MiniMusicView, so later lookups
                // through audioView.findViewById also find these controls.
                val view = (LayoutInflater.from(mActivity)).inflate(R.layout.dialog_music_player_layout, null, false)
                view.findViewById<TextView>(R.id.tvCurrentTime).visibility = View.INVISIBLE
                view.findViewById<TextView>(R.id.tvTotalTime).visibility = View.INVISIBLE
                view.findViewById<TextView>(R.id.tvMusicName).text = title
                // The time labels stay invisible until onPrepared reports a duration.
                audioView.addView(view)
                //进度条
                val seekBar = view.findViewById<SeekBar>(R.id.seekBar)
                // Each tap flips between paused and playing, swapping the icon and the
                // KEY_AUDIO_STATUS tag to match.
                val ivPlayOrPause = view.findViewById<ImageView>(R.id.ivPlayOrPause)
                ivPlayOrPause.setOnClickListener {
                    // true means playing, so a tap pauses, tags the view stopped and shows the
                    // play icon.
                    if (isPlay.element) {
                        ivPlayOrPause.setImageResource(R.mipmap.ic_music_play)
                        audioView.setTag(R.id.KEY_AUDIO_STATUS, CommonKey.KEY_AUDIO_STOP)
                        audioView.pausePlayMusic()
                    } else {
                        ivPlayOrPause.setImageResource(R.mipmap.ic_music_pause)
                        audioView.setTag(R.id.KEY_AUDIO_STATUS, CommonKey.KEY_AUDIO_PLAY)
                        audioView.resumePlayMusic()
                    }
                    // Flipped after either branch, so the next tap does the opposite.
                    isPlay.element = !isPlay.element
                }
                // The thumb moves freely while dragging; the seek happens only when the finger
                // lifts.
                seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
                    // Stops onProgressUpdate from overwriting the thumb during a drag.
                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                        isSeekBarChanging = true
                    }

                    // Progress is a percentage: with the thumb at 40 and totalDuration 180,000 ms,
                    // the player seeks to 72,000 ms. Before the first progress update
                    // totalDuration is still 0, so any seek goes to 0.
                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        isSeekBarChanging = false
                        audioView.seekToMusic((seekBar.progress * totalDuration / 100.0).toInt())
                    }
                })

                // The status tag goes from INIT to PLAY around the start call.
                audioView.setTag(R.id.KEY_AUDIO_STATUS, CommonKey.KEY_AUDIO_INIT)
                //开始播放音频文件
                audioView.startPlayMusic(url)
                // The tag is set to PLAY right after startPlayMusic returns, without waiting for
                // onPrepared.
                audioView.setTag(R.id.KEY_AUDIO_STATUS, CommonKey.KEY_AUDIO_PLAY)
                ivPlayOrPause.setImageResource(R.mipmap.ic_music_pause)
                // Player callbacks: onPrepared reveals the time labels and shows the total time,
                // onProgressUpdate moves the bar and the labels, completion resets the bar, and a
                // headset pull-out stops playback.
                audioView.setOnMusicStateListener(object : MiniMusicView.OnMusicStateListener {
                    //准备就绪，播放音乐
                    override fun onPrepared(duration: Int) {
                        Log.i("TAG", "start prepare play music")
                        view.findViewById<TextView>(R.id.tvCurrentTime).visibility = View.VISIBLE
                        view.findViewById<TextView>(R.id.tvTotalTime).visibility = View.VISIBLE
                        // getGapTime formats the duration as h:mm:ss; 180,000 ms shows as 0:03:00.
                        audioView.findViewById<TextView>(R.id.tvTotalTime).text = getGapTime(duration.toLong())
                    }

                    //音乐播放出错
                    override fun onError(what: Int, extra: Int) {
                        Log.d("onError", "what= $what  extra = $extra")
                    }

                    //音乐播放信息
                    override fun onInfo(what: Int, extra: Int) {
                        Log.i("TAG", "start play_mini_music music info")
                    }

                    //音乐播放完毕
                    override fun onMusicPlayComplete() {
                        Log.i("TAG", "start play music completed")
                        // The bar first shows 100 so the end is seen, then goes back to 0 after
                        // 100 ms.
                        seekBar.progress = 100
                        audioView.findViewById<ImageView>(R.id.ivPlayOrPause).setImageResource(R.mipmap.ic_music_play)
                        //延迟100毫秒将进度条归零
                        seekBar.postDelayed(
                            {
                                seekBar.progress = 0
                            }, 100
                        )
                        // The status tag returns to INIT after a track ends.
                        audioView.setTag(R.id.KEY_AUDIO_STATUS, CommonKey.KEY_AUDIO_INIT)
                    }

                    //音乐播放焦点跳转
                    override fun onSeekComplete() {
                        Log.i("TAG", "seek play music completed")
                    }

                    //播放进度更新
                    override fun onProgressUpdate(duration: Int, currentPos: Int) {
                        Log.i("TAG", "duration=$duration  currentPos= $currentPos")
                        if (!isSeekBarChanging) {
                            // Integer math gives whole percents: 45,000 ms of 180,000 ms gives 25.
                            seekBar.progress = currentPos * 100 / duration
                        }
                        // Updated on every tick, so the seek handler always uses the latest
                        // duration.
                        totalDuration = duration
                        //更新当前时间与总时间
                        audioView.findViewById<TextView>(R.id.tvCurrentTime).text = getGapTime(currentPos.toLong())
                        audioView.findViewById<TextView>(R.id.tvTotalTime).text = getGapTime(duration.toLong())
                    }

                    //音频播放设备出现异常，耳机被拔出时触发
                    override fun onHeadsetPullOut() {
                        Log.i("TAG", "headset pull out")
                        // The player is stopped, not paused, when the headset is pulled out.
                        audioView.stopPlayMusic()
                    }
                })
            }
            .setOnDismissListener {
                //关闭对话框时
                mMiniMusicView.element?.stopPlayMusic()
                // Shutdown order is stop, release, onDestroy, releaseService, then the reference
                // is cleared so a second dismiss call does nothing.
                mMiniMusicView.element?.release()
                mMiniMusicView.element?.onDestroy()
                mMiniMusicView.element?.releaseService()
                // Clearing the reference lets the view go once the dialog is gone.
                mMiniMusicView.element = null
            }
            .addOnClickListener(R.id.ivClose)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                if (view.id == R.id.ivClose) {
                    // ivClose is the only registered id; dismissing it runs the player shutdown
                    // above.
                    tDialog.dismiss()
                }
            }.create().show()

    }



    /**
     * Playlist version of the audio player: starts at list[position], which must be a valid index
     * because it is read before the dialog is built, and the back and next buttons step through
     * the list, starting each new track with its file URL.
     */
    fun showAudioPlayerDialog(mActivity: AppCompatActivity?, list: List<FileEntity?>, position: Int = 0) {
        // currentPosition and item are locals captured and changed by the back and next handlers,
        // so both always refer to the track now playing.
        var currentPosition = position
        // Entries may be null; a null entry shows an empty name.
        var item: FileEntity? = list[currentPosition]
        var isSeekBarChanging = false
        var totalDuration = 0
        var musicView: MiniMusicView? = null
        // Starts true because the first track begins playing during bind.
        var isPlay = true
        // The casts of mActivity to Context in this builder require a non-null activity.
        val dialog = TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.fragment_show_detail_audio_layout)
            .setGravity(Gravity.BOTTOM)
            .setDimAmount(0.5f)
            .setScreenWidthAspect(mActivity as Context, 1.0f)
            .setCancelableOutside(false)
            .setOnBindViewListener { viewHolder ->
                viewHolder.setText(R.id.tvTitle, item?.fileName ?: "")
                // The MiniMusicView from the layout hosts the inflated controls, as in the
                // single-track player.
                val deleteMusicPlayer = viewHolder.getView(R.id.audioView) as MiniMusicView
                // Kept for the dismiss listener, which releases it.
                musicView = deleteMusicPlayer
                val view = LayoutInflater.from(mActivity as Context)
                    .inflate(R.layout.dialog_music_player_layout, null, false)
                view.findViewById<TextView>(R.id.tvCurrentTime).visibility = View.INVISIBLE
                view.findViewById<TextView>(R.id.tvTotalTime).visibility = View.INVISIBLE
                // The controls are added before the lookups below, though those lookups go through
                // view itself.
                deleteMusicPlayer.addView(view)
                view.findViewById<TextView>(R.id.tvMusicName).text = item?.fileName ?: ""
                val ivPlayOrPause = view.findViewById<ImageView>(R.id.ivPlayOrPause)

                val ivLeft = view.findViewById<ImageView>(R.id.ivBack)
                // Back shows only when there is an earlier track. With three tracks and position
                // 0, back is hidden and next shown; after two next taps the position is 2 and next
                // hides.
                ivLeft.visibility(currentPosition > 0)
                ivLeft.onClick {
                    // Guarded again because the visibility set above does not stop a tap that is
                    // already under way.
                    if (currentPosition > 0) {
                        currentPosition--
                        view.findViewById<ImageView>(R.id.ivBack).visibility(currentPosition > 0)
                        // Both buttons are refreshed after every step, since moving one way can
                        // reveal the other button.
                        view.findViewById<ImageView>(R.id.ivNext).visibility(currentPosition < list.size - 1)
                        item = list[currentPosition]
                        view.findViewById<TextView>(R.id.tvMusicName).text = item?.fileName ?: ""
                        // Starts the new track's URL directly; the status tag is not reset for a
                        // track change.
                        deleteMusicPlayer.startPlayMusic(item?.getFileUrl())
                        ivPlayOrPause.setImageResource(R.mipmap.ic_music_pause)
                    }
                }
                val ivRight = view.findViewById<ImageView>(R.id.ivNext)
                // Next shows only while the current track is not the last one.
                ivRight.visibility(currentPosition < list.size - 1)
                ivRight.onClick {
                    // Mirror of the back handler, moving one step forward.
                    if (currentPosition < list.size - 1) {
                        currentPosition++
                        view.findViewById<ImageView>(R.id.ivBack).visibility(currentPosition > 0)
                        view.findViewById<ImageView>(R.id.ivNext).visibility(currentPosition < list.size - 1)
                        item = list[currentPosition]
                        view.findViewById<TextView>(R.id.tvMusicName).text = item?.fileName ?: ""
                        // The pause icon is shown because the new track starts playing at once.
                        deleteMusicPlayer.startPlayMusic(item?.getFileUrl())
                        ivPlayOrPause.setImageResource(R.mipmap.ic_music_pause)
                    }
                }

                // The seek bar works in percent, as in the single-track player.
                val seekBar = view.findViewById<SeekBar>(R.id.seekBar)
                // A local Boolean, captured and flipped by this listener, tracks play or pause
                // here instead of a Ref.
                ivPlayOrPause.setOnClickListener {
                    // true means playing, so this branch pauses.
                    if (isPlay) {
                        isPlay = false
                        deleteMusicPlayer.pausePlayMusic()
                        ivPlayOrPause.setImageResource(R.mipmap.ic_music_play)
                    } else {
                        isPlay = true
                        deleteMusicPlayer.resumePlayMusic()
                        ivPlayOrPause.setImageResource(R.mipmap.ic_music_pause)
                    }
                }
                // Only the drag end seeks; intermediate progress changes are ignored.
                seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                        isSeekBarChanging = true
                    }

                    // Clears the drag flag so progress updates resume moving the thumb.
                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        isSeekBarChanging = false
                        // The seek bar progress is a percentage of the total duration
                        deleteMusicPlayer.seekToMusic((seekBar.progress * totalDuration / 100.0).toInt())
                    }
                })
                // Tags INIT, starts the first track, then tags PLAY, as in the single-track
                // player.
                deleteMusicPlayer.setTag(R.id.KEY_AUDIO_STATUS, CommonKey.KEY_AUDIO_INIT)
                // A null item passes a null URL, as the safe call makes plain.
                deleteMusicPlayer.startPlayMusic(item?.getFileUrl())
                deleteMusicPlayer.setTag(R.id.KEY_AUDIO_STATUS, CommonKey.KEY_AUDIO_PLAY)
                ivPlayOrPause.setImageResource(R.mipmap.ic_music_pause)
                // The same listener set as the single-track player.
                deleteMusicPlayer.setOnMusicStateListener(object : MiniMusicView.OnMusicStateListener {
                    override fun onPrepared(duration: Int) {
                        Log.i("TAG", "start prepare play music")
                        view.findViewById<TextView>(R.id.tvCurrentTime).visibility = View.VISIBLE
                        view.findViewById<TextView>(R.id.tvTotalTime).visibility = View.VISIBLE
                        deleteMusicPlayer.findViewById<TextView>(R.id.tvTotalTime).text = getGapTime(duration.toLong())
                    }

                    override fun onMusicPlayComplete() {
                        Log.i("TAG", "start play music completed")
                        seekBar.progress = 100
                        deleteMusicPlayer.findViewById<ImageView>(R.id.ivPlayOrPause).setImageResource(R.mipmap.ic_music_play)
                        seekBar.postDelayed({ seekBar.progress = 0 }, 100)
                        deleteMusicPlayer.setTag(R.id.KEY_AUDIO_STATUS, CommonKey.KEY_AUDIO_INIT)
                    }

                    override fun onSeekComplete() {
                        Log.i("TAG", "seek play music completed")
                    }

                    override fun onHeadsetPullOut() {
                        Log.i("TAG", "headset pull out")
                        deleteMusicPlayer.stopPlayMusic()
                    }

                    override fun onProgressUpdate(duration: Int, currentPos: Int) {
                        Log.i("TAG", "duration=$duration  currentPos= $currentPos")
                        // Whole percents by integer division, skipped while the user drags.
                        if (!isSeekBarChanging) seekBar.progress = currentPos * 100 / duration
                        // Kept current for the seek handler's percent-to-milliseconds conversion.
                        totalDuration = duration
                        deleteMusicPlayer.findViewById<TextView>(R.id.tvCurrentTime).text = getGapTime(currentPos.toLong())
                        deleteMusicPlayer.findViewById<TextView>(R.id.tvTotalTime).text = getGapTime(duration.toLong())
                    }

                    override fun onError(what: Int, extra: Int) {
                        Log.d("onError", "what= $what  extra = $extra")
                    }

                    override fun onInfo(what: Int, extra: Int) {
                        Log.i("TAG", "start play_mini_music music info")
                    }
                })
            }
            .setOnDismissListener {
                // Pauses before stopping, then releases, destroys and releases the service, in
                // that order.
                musicView?.let {
                    it.pausePlayMusic()
                    it.stopPlayMusic()
                    it.release()
                    it.onDestroy()
                    it.releaseService()
                }
                // Clearing the reference makes a repeated dismiss a no-op.
                musicView = null
            }
            .addOnClickListener(R.id.ivClose)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                when (view.id) {
                    R.id.ivClose -> {
                        tDialog.dismiss()
                    }
                }
            }.create()
        // Shown here, and not returned, unlike most builders in this object.
        dialog.show()
    }

    /**
     * Turns milliseconds into h:mm:ss with minutes and seconds padded to two digits and the hour
     * left as is. For 3,725,000 ms: hour 1, minutes 2, seconds 5, giving "1:02:05"; 59,000 ms
     * gives "0:00:59". Hours are not capped, so 36,000,000 ms gives "10:00:00".
     */
    fun getGapTime(time: Long): String {
        // The empty start value is overwritten by the minutes step below.
        var dateStr = ""
        // Each step subtracts the larger units already counted before dividing.
        val hour: Long = time / 3600000
        val min: Long = (time - hour * 3600000) / 60000
        val second: Long = (time - hour * 3600000 - min * 60000) / 1000
        // Minutes under 10 get a leading zero.
        dateStr = if (min < 10) {
            "$hour:0$min"
        } else {
            "$hour:$min"
        }
        // Seconds are padded the same way and appended last.
        dateStr += if (second < 10) {
            ":0$second"
        } else {
            ":$second"
        }
        return dateStr
    }

    /**
     * Price picker in a bottom sheet: three preset prices or a typed amount in yuan; confirming
     * hands the price in fen to action, and close only dismisses. The mActivity cast to Context
     * requires a non-null activity.
     */
    fun selectCostDialog(
        mActivity: AppCompatActivity?,
        title: Int = R.string.text_set_premium_price,
        action: Action1<Long>
    ) {
        // -1 means no preset is chosen; 1 to 3 name the three presets. The Ref is shared by the
        // bind step and the click handler of this one showing.
        val costSelectIndex = Ref.IntRef()
        costSelectIndex.element = -1
        val dialog = TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_bbs_cost_select_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(mActivity as Context, 1.0f)
            .setCancelableOutside(false)
            .setOnBindViewListener { viewHolder ->
                bindCostSelectView(title, costSelectIndex, viewHolder)
            }
            .addOnClickListener(R.id.ivClose, R.id.btnYes)
            .setOnDismissListener {
                // A no-op kept as the dismiss hook.
                onCostDialogDismissed(it)
            }
            .setOnViewClickListener { viewHolder, view, tDialog ->
                onCostOptionClicked(costSelectIndex, action, viewHolder, view, tDialog)
            }.create()
        // Shown here; the dialog is not returned.
        dialog.show()
    }

    /**
     * Date picker opening on today; [action] gets the picked day as DateUtil writes it.
     */
    private fun showDatePickDialog(activity: AppCompatActivity, action: (String) -> Unit) {
        // The picker opens on today's date from a fresh Calendar.
        val today = Calendar.getInstance()
        // DatePickerDialog reports a zero-based month, the same convention Calendar.set uses, so
        // the month passes straight through without adjustment.
        DatePickerDialog(activity, { _, year, month, day ->
            val picked = Calendar.getInstance()
            // set(year, month, day) leaves the hour, minutes and seconds at the current time of
            // day; anything the DateUtil format drops is dropped when the result is formatted.
            picked.set(year, month, day)
            // The caller receives the text form and parses it back itself.
            action(DateUtil.changeDate2Str(picked.time))
        }, today[Calendar.YEAR], today[Calendar.MONTH], today[Calendar.DAY_OF_MONTH]).show()
    }

    /** The layout holds the three options' texts; nothing is bound. */
    private fun bindSelectImageDialog(viewHolder: BindViewHolder) {}

    /**
     * Preset prices 1 to 3 are picked by tapping them; typing an amount clears the preset.
     */
    private fun bindCostSelectView(title: Int, costSelectIndex: Ref.IntRef, viewHolder: BindViewHolder) {
        // title is a string resource id.
        viewHolder.setText(R.id.tvTitle, title)
        // The list order fixes the index mapping: tv_cost1 is preset 1, tv_cost2 preset 2,
        // tv_cost3 preset 3.
        val options = listOf<TextView>(
            viewHolder.getView(R.id.tv_cost1),
            viewHolder.getView(R.id.tv_cost2),
            viewHolder.getView(R.id.tv_cost3)
        )
        // Repaints all three presets so the one whose position plus one equals the chosen index
        // gets the border and the others the plain background; with -1 none is highlighted.
        val mark = {
            options.forEachIndexed { i, option ->
                option.setBackgroundResource(
                    if (i + 1 == costSelectIndex.element) R.drawable.shape_corner_8dp_f49336_border
                    else R.drawable.shape_corner_8_fff2f2f2_bg
                )
            }
        }
        // Tapping tv_cost2 sets the index to 2 and repaints, so only that preset has the border.
        options.forEachIndexed { i, option ->
            option.setOnClickListener {
                costSelectIndex.element = i + 1
                mark()
            }
        }
        // Any text change, deleting included, clears the preset choice, so a typed amount and a
        // preset are never both active.
        viewHolder.getView<EditText>(R.id.et_cost).afterTextChanged {
            costSelectIndex.element = -1
            mark()
        }
    }

    /** The choice lives in this showing's IntRef, so nothing is left to reset. */
    private fun onCostDialogDismissed(dialog: DialogInterface) {}

    /**
     * Yes hands on the price in fen: the presets 2, 5 and 8 yuan, or a typed amount of 10 to 50000
     * yuan; a missing or out-of-range amount keeps the dialog open.
     */
    private fun onCostOptionClicked(
        costSelectIndex: Ref.IntRef,
        action: Action1<Long>,
        viewHolder: BindViewHolder,
        view: View,
        tDialog: TDialog
    ) {
        // Only the close icon and the yes button are registered, so these are the only two
        // branches.
        when (view.id) {
            R.id.ivClose -> tDialog.dismiss()
            R.id.btnYes -> {
                // A chosen preset wins; with the index at -1 the typed amount is used.
                val price = when (costSelectIndex.element) {
                    1 -> 200L
                    2 -> 500L
                    3 -> 800L
                    else -> {
                        // The text is trimmed and parsed as a whole number: " 25 " gives 25, while
                        // "2.5" or "abc" give null.
                        val yuan = viewHolder.getView<EditText>(R.id.et_cost).text.toString().trim().toLongOrNull()
                        // The in-range branch yields null and skips the let; each toast branch
                        // yields a non-null result, as long as showToast returns one such as Unit,
                        // so the let returns and the dialog stays open.
                        when {
                            yuan == null -> getString(R.string.text_select_or_input_paid_price).showToast()
                            yuan < 10 -> getString(R.string.text_minimum_input_10_yuan).showToast()
                            yuan > 50000 -> getString(R.string.text_max_input_50000_yuan).showToast()
                            else -> null
                        }?.let { return }
                        // Here yuan is non-null and between 10 and 50000, so the result is 1,000
                        // to 5,000,000 fen; a typed 25 becomes 2,500.
                        yuan!! * 100
                    }
                }
                // action gets the price before the dialog is dismissed.
                action.call(price)
                tDialog.dismiss()
            }
        }
    }

    // This build has the default look: neither the italic nor the square button style.
    private fun isItalics() = false

    /**
     * Both style checks return false, which sends showDeleteGalleryTipDialog to its default button
     * style.
     */
    private fun isSquare() = false

    /** A solid rounded background of [color] with corners of [radius] px. */
    private fun setViewBackground(view: View, color: Int, radius: Float) {
        // A new GradientDrawable per call, so buttons never share one background.
        view.background = GradientDrawable().apply {
            setColor(color)
            cornerRadius = radius
        }
    }

    /** [dp] in pixels. */
    private fun ivpx(dp: Float): Int = dp.dp2px()

    /** Intranet mode keeps the box's domain; hosted mode uses the servers the code names. */
    private fun setBaseUrl(isIntranet: Boolean, domain: String?) {
        // In hosted mode the domain is cleared to an empty string; in intranet mode the given
        // domain, possibly null, is stored.
        GlobalSetting.domain = if (isIntranet) domain else ""
    }
    /**
     * Pay dialog of an order: [action] gets the pay type (1 WeChat, 0 Alipay), the platform the pay
     * request names and the order id. With no choice made Alipay pays; the wallet pays nothing here.
     */
    fun showPayDialog(
        baseActivity: BaseActivity?,
        totalPrice: Long,
        oderId: String?,
        action: (payType: Int, payPlatform: String, orderId: String?) -> Unit
    ): TDialog = TDialog.Builder(baseActivity?.supportFragmentManager)
        .setLayoutRes(R.layout.dialog_bbs_pay_layout)
        .setGravity(Gravity.BOTTOM)
        .setScreenWidthAspect(baseActivity, 1f)
        .setCancelableOutside(false)
        .setOnBindViewListener { viewHolder ->
            viewHolder.setText(R.id.tvMoney, "¥" + DecimalFormat("0.00").format(totalPrice / 100.0))
            // Tapping linearLayout hides group1 and shows the llRadioGroup choices.
            viewHolder.getView<View>(R.id.linearLayout).onClick {
                // The choice area is revealed once per tap and never hidden again while the dialog
                // is up.
                viewHolder.getView<View>(R.id.group1).gone()
                viewHolder.getView<View>(R.id.llRadioGroup).visible()
            }
        }
        .addOnClickListener(R.id.ivClose, R.id.btnPay)
        .setOnViewClickListener { viewHolder, view, tDialog ->
            if (view.id == R.id.btnPay) {
                // Reads the checked id only when btnPay is tapped; no checked button falls to the
                // else branch.
                when (viewHolder.getView<LinearLayoutRadioGroup>(R.id.llRadioGroup).checkedRadioButtonId) {
                    // The platform strings are passed through to the action unchanged.
                    R.id.radioButtonWechat -> action(1, "YEWU_003", oderId)
                    // The wallet branch calls nothing, but the dialog still closes below.
                    R.id.radioButtonWallet -> {}
                    else -> action(0, "YEWU_001", oderId)
                }
            }
            // Runs for ivClose and btnPay alike, after any action.
            tDialog.dismiss()
        }
        .create()
        .show()

    /**
     * Thin wrapper that hands the context and message to CustomToast.showText.
     */
    fun showShortToast(context: Context?, msg: String?) = CustomToast.showText(context, msg)
}
