/*
 * Hosts the image preview screen. start packs the images, the starting index and the download flag
 * into an Intent, and onInitAttribute copies those extras into the arguments of a
 * MyPreviewFragment placed in flContainer under the tag "preview". initView wires the back button
 * to finish and styles the status bar over the title view. setSubtitle lets other code change the
 * text of tv_title.
 */
package com.lannerio.clouddisk.ui.gallery

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.gyf.immersionbar.ImmersionBar
import com.lannerio.album.AlbumBean
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.ext.onClick

/**
 * 图片预览Activity
 */

class MyPreviewActivity : BaseViewModelActivity() {
    private var toolbar: Toolbar? = null
    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mContentLayoutId = R.layout.activity_my_preview
            mHasTitle = false
        }
        // An existing fragment with the "preview" tag is reused and given the current extras
        // rather than a second one being created.
        var fragment =
            supportFragmentManager.findFragmentByTag("preview") as MyPreviewFragment?
        if (fragment == null) {
            fragment = MyPreviewFragment()
        }
        //从intent中得到数据
        val data: ArrayList<AlbumBean>? = intent.getParcelableArrayListExtra<AlbumBean>("data")
        toolbar?.subtitle = "1/" + data?.size ?: "0"
        val args = Bundle()
        args.putParcelableArrayList("data", data)
        // pos defaults to 0 and download to false when the Intent lacks them; these keys must
        // match the ones written by start.
        args.putInt("pos", intent.getIntExtra("pos", 0))
        args.putBoolean("download", intent.getBooleanExtra("download", false))
        fragment.arguments = args
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.replace(R.id.flContainer, fragment, "preview")
        beginTransaction.commit()
    }

    override fun initView() {
        findViewById<ImageView>(R.id.ivBack).onClick{ finish() }
        ImmersionBar.with(this).titleBar(findViewById(R.id.title)).statusBarDarkFont(false)
            .init()
    }



    override fun initData() {

    }

    /**
     * 执行跳转页面的方法
     * @param context 上下文对象
     * @param data 需要跳转的图片集合数据
     * @param pos 跳转到的指定图片
     * @param download 是否支持下载
     */
    companion object {
        /**
         * data may be null, in which case the fragment receives a null list under "data".
         */
        fun start(
            context: Context,
            data: ArrayList<AlbumBean>?,
            pos: Int,
            download: Boolean
        ) {
            val intent = Intent(context, MyPreviewActivity::class.java)
            intent.putParcelableArrayListExtra("data", data)
            intent.putExtra("pos", pos)
            intent.putExtra("download", download)
            context.startActivity(intent)
        }
    }

    /**
     * 设置子标题
     * @param subtitle
     */
    fun setSubtitle(subtitle: String) {
        this.findViewById<TextView>(R.id.tv_title).text = subtitle
    }



}
