/*
 * Screen that shows a title passed in the launching intent and lets the user attach photos through
 * an image picker. initView creates the photo holder inside llPhotoView and gives it an add action
 * that opens the picker. Results come back in onActivityResult, and for request code 1 each
 * selected item's file path is fed to the holder's addPhoto. mAddPhotoViewHolder is the state
 * shared between these steps: initView creates it, and both the add action and the result handler
 * read it.
 */
package com.lannerio.clouddisk.view.digital

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.utils.PhotoUtil
import com.lannerio.clouddisk.ui.common.AddImagePathViewHolder
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseActivity
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.LogUtils

class DigitalCollectionServiceFragment : BaseLazyListFragment() {

    /**
     * Null until initView assigns it; the result handler uses safe calls, so results arriving
     * before then are dropped.
     */
    var mAddPhotoViewHolder: AddImagePathViewHolder? = null

    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_digital_collection_service_layout
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)

        val tvTitle = requireView().findViewById<TextView>(R.id.tvTitle)
        // getStringExtra returns null when KEY_TITLE is absent, and the elvis below turns that
        // into an empty title.
        val title: String? = intent.getStringExtra("KEY_TITLE")
        tvTitle.text = title ?: ""

        findViewById<View>(mBaseAttribute.mTitleLayoutId)?.visible()

        // The holder is built in llPhotoView with the arguments 1 and 3, and the picker action is
        // attached before it is stored.
        mAddPhotoViewHolder =
            AddImagePathViewHolder.createPhotoView(
                baseActivity as BaseActivity,
                requireView().findViewById<ViewGroup>(R.id.llPhotoView), 1, 3
            )
                .setAddPicAction {
                    val mimeType = PictureMimeType.ofImage()
                    // The count passed is 3 minus the photos already held; for example, with 2
                    // photos attached it passes 1. The !! relies on the click arriving after the
                    // assignment above has completed.
                    PhotoUtil.selectImageOrVideo(
                        this,
                        mimeType,
                        false,
                        1,
                        3 - mAddPhotoViewHolder!!.photoData.size,
                        true
                    )
                }

        requireView().findViewById<View>(R.id.ivBack).onClick {
            finish()
        }

        this.view?.findViewById<Button>(R.id.btn_submit)?.onClick {

        }
    }

    override fun initObserver() {
        super.initObserver()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result intent skips all processing.
        data?.run {
            // The selected items are parsed from the intent; the list may be null, so the loop
            // below uses a safe call.
            val resultList: List<LocalMedia>? = PictureSelector.obtainMultipleResult(this)
            when (requestCode) {
                1 -> {
                    resultList?.forEach {
                        // Compressed items are added by their compressPath; the other items go
                        // through a fallback to choose their path.
                        if (it.isCompressed) {
                            mAddPhotoViewHolder?.run {
                                addPhoto(it.compressPath)
                            }
                            LogUtils.error("filePath: ${it.compressPath}")
                        } else {
                            // realPath is preferred; if it is empty, path is used; only if path is
                            // also empty is androidQToPath used. If all three are empty, the empty
                            // value is still passed to addPhoto.
                            var realPath = it.realPath
                            if (TextUtils.isEmpty(realPath) && !TextUtils.isEmpty(it.path)) {
                                realPath = it.path
                            } else if (TextUtils.isEmpty(realPath) && !TextUtils.isEmpty(it.androidQToPath)) {
                                realPath = it.androidQToPath
                            }
                            LogUtils.error("filePath: $realPath")
                            mAddPhotoViewHolder?.run {
                                addPhoto(realPath)
                            }
                        }
                    }
                }
                else -> {}
            }
        }
    }


    /**
     * Empty override, so this hook does no work on this screen.
     */
    override fun lazyLoad() {
    }


}
