package com.lannerio.clouddisk.utils

import android.content.Context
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
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.onClick
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import java.util.Calendar
import java.util.Date

object DialogUtils {

    /**
     * This field is never read or written by the functions shown.
     */
    private var fileDetailDialog: TDialog? = null

    fun showShareDialog(
        activity: AppCompatActivity?,
        action: Action1<OnShareEntity>
    ) {
        // One entity is shared by every click handler in this dialog, so choices made earlier
        // (expiry, media type, privacy) stay in it when action is called.
        val entity = OnShareEntity()
        activity?.also {
            val inflate: View = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_cloud_disk_share_layout, null)
            val dialog = BottomSheetDialog(activity)
            inflate.findViewById<View>(R.id.ivClose).onClick {
                if (dialog.isShowing) dialog.dismiss()
            }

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

            inflate.findViewById<View>(R.id.llShareTime).onClick {
                tvShareTo.visibility = View.GONE
                llShare.visibility = View.GONE
                llShareTimeSelect.visibility = View.VISIBLE
                tvTime.visibility = View.VISIBLE
            }

            llShareTime30.onClick {
                ivShareTime30.setImageResource(R.mipmap.selected)
                ivShareTime99.setImageResource(R.mipmap.unselected)
                ivShareTimeCustom.setImageResource(R.mipmap.unselected)

                tvShareTime.visibility = View.VISIBLE

                entity.first = 1
                entity.second = null

                tvShareTo.visibility = View.VISIBLE
                llShare.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the selector's space in the layout when
                // returning to the share view, unlike the GONE it gets nowhere else.
                llShareTimeSelect.visibility = View.INVISIBLE
                tvTime.visibility = View.GONE
            }

            llShareTime99.onClick {
                ivShareTime30.setImageResource(R.mipmap.unselected)
                ivShareTime99.setImageResource(R.mipmap.selected)
                ivShareTimeCustom.setImageResource(R.mipmap.unselected)

                tvShareTime.visibility = View.VISIBLE

                entity.first = 2
                entity.second = null

                tvShareTo.visibility = View.VISIBLE
                llShare.visibility = View.VISIBLE
                llShareTimeSelect.visibility = View.INVISIBLE
                tvTime.visibility = View.GONE
            }

            llShareTimeCustom.onClick {
                ivShareTime30.setImageResource(R.mipmap.unselected)
                ivShareTime99.setImageResource(R.mipmap.unselected)
                ivShareTimeCustom.setImageResource(R.mipmap.selected)

                showDatePickDialog(activity) {
                    // This runs only after the picker returns a string. The same string is shown
                    // in tvTime and parsed into the Calendar, so the label and the stored expiry
                    // always match.
                    val date: Date = DateUtil.changeStr2Date(it)
                    val calendar = Calendar.getInstance()
                    calendar.time = date
                    tvTime.text = it
                    // -1 marks a custom expiry. From here on the chosen date is carried in second
                    // as a Calendar, while first values 1 and 2 always clear second to null.
                    entity.first = -1
                    entity.second = calendar
                    tvShareTo.visibility = View.VISIBLE
                    llShare.visibility = View.VISIBLE
                    llShareTimeSelect.visibility = View.INVISIBLE
                }
                // These two visibility changes run at once, before the picker callback fires, so
                // tvTime shows its old text until a date is picked.
                tvShareTime.visibility = View.GONE
                tvTime.visibility = View.VISIBLE
            }

            val recyclerView = inflate.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.layoutManager = GridLayoutManager(activity, 4)
            recyclerView.adapter =
                KotlinAdapter.Builder<FunctonMenuEntity>(R.layout.item_function_menu_layout)
                    .addBindView { binder, itemData, position ->
                        binder.setVisible(R.id.flRoot, true)

                        (binder.getView(R.id.flRoot) as? FrameLayout)?.also {
                            // Each cell is set to a quarter of the screen width to match the 4
                            // grid columns. On a 1080 px screen that is 270 px, no matter how wide
                            // the RecyclerView is.
                            it.updateLayoutParams {
                                this.width = Utils.getScreenWidth(activity) / 4
                            }
                        }

                        binder.setImageResource(R.id.ivIcon, itemData.imgRes)
                        binder.setText(R.id.tvName, itemData.funcName)
                    }
                    .onItemClick { adapter, view, position ->
                        when (adapter.getItem(position).imgRes) {
                            R.drawable.vector_wechat_37 -> {
                                // first is -1 only after the custom branch, and second is set only
                                // inside the picker callback. So choosing custom and then closing
                                // the picker without a date blocks WeChat sharing until a date is
                                // picked.
                                if (entity.first == -1 && entity.second == null) {
                                    CustomToast.showText(
                                        view.context,
                                        getString(R.string.text_expiry_error)
                                    )
                                    return@onItemClick
                                } else {
                                    if (dialog.isShowing) dialog.dismiss()
                                    entity.mediaType = 1

                                    action.call(entity)
                                }
                            }
                            R.drawable.vector_wechat_moments_37 -> {
                                if (entity.first == -1 && entity.second == null) {
                                    CustomToast.showText(
                                        view.context,
                                        getString(R.string.text_expiry_error)
                                    )
                                    return@onItemClick
                                } else {
                                    if (dialog.isShowing) dialog.dismiss()
                                    entity.mediaType = 2

                                    action.call(entity)
                                }
                            }
                            // The two URL entries skip the expiry check and keep whatever first
                            // and second were set to, which may still be the defaults of a new
                            // OnShareEntity.
                            R.drawable.vector_encryption_url_43 -> {
                                if (dialog.isShowing) dialog.dismiss()

                                // privacy is 0 for the encrypted link and 1 for the public one;
                                // mediaType is left as it was, so a URL share never sets it.
                                entity.privacy = 0

                                action.call(entity)
                            }
                            R.drawable.vector_public_url_43 -> {
                                if (dialog.isShowing) dialog.dismiss()

                                entity.privacy = 1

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

            dialog.setContentView(inflate)
            // The bottom sheet's own container gets a transparent background so that the inflated
            // layout's shape is what shows.
            dialog.window?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(android.R.color.transparent)
            dialog.show()
        }
    }

    fun showBBSFileShareDialog(
        activity: AppCompatActivity?,
        action: Action1<OnShareEntity>
    ) {
        // third starts at 0 here, and this dialog never changes it. Both entries only set
        // mediaType before calling action.
        val entity = OnShareEntity(third = 0)
        activity?.also {
            val inflate: View = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_bbs_file_share_layout, null)
            val dialog = BottomSheetDialog(activity)
            inflate.findViewById<View>(R.id.ivClose).onClick {
                if (dialog.isShowing) dialog.dismiss()
            }

            val recyclerView = inflate.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.layoutManager = GridLayoutManager(activity, 4)
            recyclerView.adapter =
                KotlinAdapter.Builder<FunctonMenuEntity>(R.layout.item_function_menu_layout)
                    .addBindView { binder, itemData, position ->
                        binder.setVisible(R.id.flRoot, true)

                        (binder.getView(R.id.flRoot) as? FrameLayout)?.also {
                            it.updateLayoutParams {
                                this.width = Utils.getScreenWidth(activity) / 4
                            }
                        }

                        binder.setImageResource(R.id.ivIcon, itemData.imgRes)
                        binder.setText(R.id.tvName, itemData.funcName)
                    }
                    .onItemClick { adapter, view, position ->
                        when (adapter.getItem(position).imgRes) {
                            R.drawable.vector_wechat_37 -> {
                                if (dialog.isShowing) dialog.dismiss()
                                entity.mediaType = 1

                                action.call(entity)
                            }
                            R.drawable.vector_wechat_moments_37 -> {
                                if (dialog.isShowing) dialog.dismiss()
                                entity.mediaType = 2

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

            dialog.setContentView(inflate)
            dialog.window?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(android.R.color.transparent)
            dialog.show()
        }
    }

    fun createListDialog(
        mActivity: AppCompatActivity?,
        title: String?,
        data: List<Selectable>?,
        mAction1: (Selectable?) -> Unit
    ): TDialog {
        // A null activity passes a null FragmentManager to the builder. The dialog is shown before
        // it is returned, so callers get a TDialog that is already visible.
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
                    mAction1,
                    data,
                    viewHolder,
                    view,
                    tDialog
                )
            }
            .create()
            .show()
    }

    private fun bindListDialog(
        title: String?,
        data: List<Selectable>?,
        viewHolder: BindViewHolder
    ) {
        (viewHolder.getView(R.id.tv_title) as TextView).text = title
        val wheelView = viewHolder.getView(R.id.wheelview) as WheelView
        wheelView.currentItem = 0 //初始化时显示的数据
        wheelView.isCyclic = false //不循环滚动
        // The wheel shows the getItem text of each Selectable instead of the object's default
        // string form.
        wheelView.adapter = object : ArrayWheelAdapter<Any?>(data), WheelAdapter {
            override fun getItem(index: Int): String? {
                return data?.get(index)?.getItem()
            }
        }

        // Selection changes are only logged. The chosen value is read from currentItem when OK is
        // pressed.
        wheelView.setOnItemSelectedListener { index ->
            Log.e(
                "dev",
                index.toString()
            )
        }
    }

    private fun onListDialogClick(
        mAction1: (Selectable?) -> Unit,
        data: List<Selectable>?,
        viewHolder: BindViewHolder,
        view: View,
        tDialog: TDialog
    ) {
        // The dialog is dismissed for every registered view. Only btn_ok passes on a choice, and
        // cancel and title return nothing.
        tDialog.dismiss()
        if (view.id == R.id.btn_ok) {
            val wheelView = viewHolder.getView(R.id.wheelview) as WheelView
            // currentItem is the wheel's index into data. With data null the callback gets null,
            // and with an empty list get throws.
            mAction1(data?.get(wheelView.currentItem))
        }
    }

    fun createSelectImageDialog(
        mActivity: AppCompatActivity?,
        mAction1: () -> Unit,
        mAction2: () -> Unit,
        mAction3: () -> Unit
    ): TDialog {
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
                    mAction1,
                    mAction2,
                    mAction3,
                    viewHolder,
                    view,
                    tDialog
                )
            }
            .create()
            .show()
    }

    private fun onSelectImageDialogClick(
        mAction1: () -> Unit,
        mAction2: () -> Unit,
        mAction3: () -> Unit,
        viewHolder: BindViewHolder,
        view: View,
        tDialog: TDialog
    ) {
        // The dialog closes on every registered click, including tvCancel, which runs no action.
        tDialog.dismiss()

        when (view.id) {
            R.id.textView1 -> {
                mAction1()
            }
            R.id.textView2 -> {
                mAction2()
            }
            R.id.textView3 -> {
                mAction3()
            }
        }
    }

    fun createStringListDialog(
        mActivity: AppCompatActivity?,
        title: String?,
        data: List<String>?,
        mAction1: (index: Int) -> Unit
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
                    mAction1,
                    viewHolder,
                    view,
                    tDialog
                )
            }
            .create()
            .show()
    }

    private fun bindStringListDialog(
        title: String?,
        data: List<String>?,
        viewHolder: BindViewHolder
    ) {
        (viewHolder.getView(R.id.tv_title) as TextView).text = title
        val wheelView = viewHolder.getView(R.id.wheelview) as WheelView
        wheelView.currentItem = 0 //初始化时显示的数据
        wheelView.isCyclic = false //不循环滚动
        wheelView.adapter = object : ArrayWheelAdapter<Any?>(data), WheelAdapter {
            override fun getItem(index: Int): String? {
                // Out-of-range indexes are not guarded and would throw from the list.
                return data?.get(index)
            }
        }
        wheelView.setOnItemSelectedListener { index ->
            Log.e(
                "dev",
                index.toString()
            )
        }
    }

    private fun onStringListDialogClick(
        mAction1: (index: Int) -> Unit,
        viewHolder: BindViewHolder,
        view: View,
        tDialog: TDialog
    ) {
        tDialog.dismiss()
        if (view.id == R.id.btn_ok) {
            val wheelView = viewHolder.getView(R.id.wheelview) as WheelView
            // Only the index is passed back, so the caller must index the same list it handed in.
            mAction1(wheelView.currentItem)
        }
    }

    fun showInputDialog(
        mActivity: BaseUIActivity?,
        title: String,
        defaultContent: String = "",
        hint: String = "",
        mAction1: (content: String) -> Unit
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
                    mAction1,
                    mActivity,
                    viewHolder,
                    view,
                    tDialog
                )
            }
            .create()
            .show()
    }

    private fun bindInputDialog(
        title: String,
        defaultContent: String,
        hint: String,
        viewHolder: BindViewHolder
    ) {
        viewHolder.setText(R.id.tvTitle, title)
        // The nullable cast lets binding skip the field setup when the layout has no tvContent.
        val etContent = viewHolder.getView(R.id.tvContent) as EditText?
        if (etContent != null) {
            etContent.setText(defaultContent)
            // Moves the cursor to the end of the prefilled text so typing adds to it.
            etContent.setSelection(etContent.text.toString().length)
            etContent.hint = hint
            // The input filter is applied after the default text is set, so it limits only what is
            // typed afterwards.
            Utils.setEtFilter(etContent)
        }
    }

    private fun onInputDialogClick(
        mAction1: (content: String) -> Unit,
        activity: BaseUIActivity?,
        viewHolder: BindViewHolder,
        view: View,
        tDialog: TDialog
    ) {
        // This cast is not nullable, so here a missing tvContent throws.
        val etContent = viewHolder.getView(R.id.tvContent) as EditText

        if (view.id == R.id.butYes) {
            val content = etContent.text.toString()
            if (TextUtils.isEmpty(content)) {
                // An empty input on the confirm button returns here, so the dialog stays open and
                // the keyboard stays up. Only a non-empty string ever reaches mAction1.
                return
            }

            mAction1(content)
        }
        val inputManager = activity?.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager?
        inputManager!!.hideSoftInputFromWindow(
            etContent.windowToken,
            0
        )
        tDialog.dismiss()
    }

}
