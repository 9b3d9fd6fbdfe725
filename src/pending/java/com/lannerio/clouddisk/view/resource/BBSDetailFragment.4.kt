package com.lannerio.clouddisk.view.resource

import android.content.Intent
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.Utils
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.ext.getNonNullLong
import com.lannerio.framework.core.ext.loadUrlImage
import com.lannerio.framework.core.ext.setMargins
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visibility
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.timmy.tdialog.TDialog
import kotlinx.android.synthetic.main.fragment_bbsdetail.*

class BBSDetailFragment : BaseLazyListFragment(), OnWeChatShareListener {

    var dialog: TDialog? = null
    var currentBbsEntry: BBSEntity? = null
    var imgListAdapter: BaseQuickAdapter<FileEntity, BaseViewHolder>? = null
    var currentFileEntry: MutableList<FileEntity>? = mutableListOf()

    @BindViewModel
    lateinit var mViewModel: DiskViewModel

    override fun initData() {
        super.initData()

        intent?.getParcelableExtra<BBSEntity>("KEY_DATA")?.let { entry ->
            mBBSViewModel.opIncrease(
                hashMapOf(
                    "articleId" to entry.id
                )
            )
            showProgress()
            mBBSViewModel.getReportStatus(entry.id ?: 0)
            currentBbsEntry = entry
            ivOfficialIcon.visibility(entry.author?.isOfficialRole == true)
            tvLikeNum.text = Utils.getCountStr(currentBbsEntry?.likeNum)
            likeView.setImageResource(
                if (entry.isLike) R.drawable.vector_praise_selected
                else R.drawable.vector_praise
            )
            tvCollectNum.text = Utils.getCountStr(currentBbsEntry?.collectNum)
            collectView.setImageResource(
                if (entry.isCollect) R.drawable.vector_heart_19_red
                else R.drawable.vector_heart_19_gray_border
            )
            entry.attachments?.let {
                currentFileEntry?.addAll(it)
            }
            handleBuyWidget(entry)

            /// set resource info
            if (currentFileEntry != null && currentFileEntry!!.size > 0) {
                // Only the first attachment is previewed; its file icon serves as both the
                // placeholder and the error image, so a missing or failing preview URL still shows
                // an icon.
                Glide.with(iv_file.context)
                    .load(currentFileEntry!![0].previewUrl)
                    .thumbnail(0.5f)
                    .error(currentFileEntry!![0].fileIcon)
                    .placeholder(currentFileEntry!![0].fileIcon)
                    .into(iv_file)
                tv_filename.text = currentFileEntry!![0].fileName
                forum_detail_bottom_layout?.visibility(true)
                // With attachments present the list gets an 84dp bottom margin so its last rows
                // are not hidden under the bottom file bar; without them the margin is 0.
                mSuperRefreshManager?.recyclerView?.setMargins(
                    Utils.dp2px(context, 15f), Utils.dp2px(context, 6f),
                    Utils.dp2px(context, 15f), Utils.dp2px(context, 84f)
                )
                // Margins are changed on the list after layout may have run, so the parent is
                // asked to lay out again.
                parent_layout.requestLayout()
                tvShareNum.text =
                    Utils.FormatCountSize(currentBbsEntry?.shareNum.getNonNullLong())


                // The download count is shown only when the first attachment's saveNum is above
                // zero; a null saveNum throws here.
                tv_download_count.visibility(currentFileEntry!![0]?.saveNum!! > 0)
                tv_download_count.text =
                    Utils.FormatCountSize(currentFileEntry!![0]?.saveNum!!.toLong())
            } else {
                forum_detail_bottom_layout?.visibility(false)
                mSuperRefreshManager?.recyclerView?.setMargins(
                    Utils.dp2px(context, 15f), Utils.dp2px(context, 6f),
                    Utils.dp2px(context, 15f), 0
                )
                parent_layout.requestLayout()
            }

            tv_username.text = entry.author?.nickname
            tv_time.text = entry.time
            tv_detail_title.text = entry.title
            tv_detail_title.visibility(!TextUtils.isEmpty(entry.title))

            // Links found in the content become clickable; a tap currently only toasts the
            // recognised URL.
            tv_detail_content.text = Utils.identifyUrl(entry.content.toString()) { _, name, url ->
                DialogUtils.showShortToast(activity, "被识别的网址是:$url")
            }

            updateCommentCount(entry.commentNum)
            ivAvator.loadUrlImage(
                entry.author?.fullAvator,
                R.mipmap.ic_avator_defalut,
                R.mipmap.ic_avator_defalut
            )

            entry.images?.run {
                imgListAdapter?.addData(this)
            }
        }

        // The tapped button sends the opposite of the current state, so isLike must be kept in
        // step with the server result or a tap repeats the same request.
        llLike.onClick {
            if (currentBbsEntry?.isLike == true) {
                showProgress()
                mBBSViewModel.bbsLikeCancel(hashMapOf("articleId" to currentBbsEntry?.id))
            } else {
                showProgress()
                mBBSViewModel.bbsLike(hashMapOf("articleId" to currentBbsEntry?.id))
            }
        }

        // Same rule as the like button, driven by isCollect.
        llCollect.onClick {
            if (currentBbsEntry?.isCollect == true) {
                showProgress()
                mBBSViewModel.cancelCollectArticle(hashMapOf("articleId" to currentBbsEntry?.id))
            } else {
                showProgress()
                mBBSViewModel.collectArticle(hashMapOf("articleId" to currentBbsEntry?.id))
            }
        }

        tvShareNum.onClick {
            val user = GlobalSetting.user
            // sharing needs a bound phone number
            if (TextUtils.isEmpty(Gson().fromJson<UserEntity>(user, object : TypeToken<UserEntity>() {}.type).phone)) {
                DialogUtils.showTipDialog(
                    baseActivity,
                    getString(R.string.text_tip),
                    getString(R.string.text_binding_phone_first),
                    {},
                    confirmBlock = {
                        startActivity(Intent(baseActivity, BindPhoneActivity::class.java))
                    }
                )
                return@onClick
            }
            DialogUtils.showBBSFileShareDialog(baseActivity) { shareEntity ->
                showProgress()
                mViewModel.resourceShare(
                    hashMapOf(
                        "articleId" to currentBbsEntry?.id,
                        "shareContent" to currentBbsEntry?.title
                    ),
                    shareEntity.type
                )
            }
            // A dialog left open from an earlier action is closed once the share dialog has been
            // requested.
            if (dialog?.dialog?.isShowing == true) {
                dialog?.dismiss()
            }
        }

        btnExceptional.onClick {
            DialogUtils.selectCostDialog(baseActivity, R.string.text_set_reward_amount) { price ->
                showProgress()
                mBBSViewModel.createRewardOrder(
                    hashMapOf(
                        "articleId" to currentBbsEntry?.id,
                        "totalPrice" to price
                    )
                )
            }
        }
    }

    private fun updateCommentCount(cmtNum: Long) {
        rootView.tvCommentNum.text = Utils.getCountStr(cmtNum)
    }

    // Retry reruns initData, which appends attachments to currentFileEntry again and re-adds
    // images to the adapter, so both can grow on each retry.
    override fun onRetry() {
        initData()
    }

    override fun onLazyInit() {
    }

    // The buy area is hidden first and shown only for paid articles, so free articles never show
    // it.
    private fun handleBuyWidget(entry: BBSEntity) {
        bottom_content_wrapper?.visibility(false)
        if (DetailActivity.CHARGE_PAID != entry.chargeType) {
            return
        }
        bottom_content_wrapper?.visibility(true)
        // The user value must already be loaded here; a null value throws.
        val entity = getMNaivViewModel().getUserEntity().value!!
        if (entity.isExistUser) {
            // Each call adds another observer of the payment state with this fragment as owner.
            getMDiskViewModel().isPayed().observe(this, {

                // The Boolean in first means the file is paid for: the guide is hidden and, if an
                // attachment exists, the first one is handed on for saving.
                if (it.first) {
                    bottom_content_guide?.visibility(false)

                    //// JUST FOR SAVE ACTION
                    if (currentFileEntry!!.size > 0) {
                        val builder =
                            SectionFileEntity(false, currentFileEntry!![0].fileName)
                        builder.previewUrl = currentFileEntry!![0].previewUrl
                        builder.version = currentFileEntry!![0].version
                        builder.fileVersion = currentFileEntry!![0].fileVersion
                        builder.isLast = currentFileEntry!![0].isLast
                        DetailActivity.getUserFile(builder)
                    }
                } else {
                    bottom_content_guide?.visibility(true)
                    bottom_content_guide?.setOnClickListener {
                        // Paying assumes at least one attachment with a non-null id; otherwise the
                        // tap throws.
                        DetailActivity.payFile(this,currentFileEntry!![0].id!!)
                    }

                }
            })
        } else {
            // A user that does not exist yet always sees the pay guide.
            bottom_content_guide?.visibility(true)
            bottom_content_guide?.setOnClickListener {
                DetailActivity.payFile(this,currentFileEntry!![0].id!!)
            }
        }
    }

    // The dialog is dismissed when the fragment is destroyed so it does not outlive its host.
    override fun onDestroy() {
        super.onDestroy()
        dialog?.run {
            dismiss()
        }
    }
}
