/*
 * Hosts the full-screen image preview: the companion start method packs the album list, the
 * starting index and a download flag into the Intent. onInitAttribute copies them into the
 * arguments of a MyPreviewFragment placed in flContainer. The fragment reports the page position
 * back through setSubtitle, and initView wires the back button and the status bar.
 */
package com.lannerio.clouddisk.view.gallery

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

class MyPreviewActivity : BaseViewModelActivity() {

    private var toolbar: Toolbar? = null

    /**
     * Runs as the screen is set up, so the preview fragment is attached from here rather than from
     * initView.
     */
    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.activity_my_preview
        ba.mHasTitle = false
        // Looks for an already attached fragment by the "preview" tag before creating a new one,
        // so only one preview fragment is kept under that tag.
        var fragment = supportFragmentManager.findFragmentByTag("preview") as MyPreviewFragment?
        if (fragment == null) {
            fragment = MyPreviewFragment()

        }
        val bean = intent.getParcelableArrayListExtra<AlbumBean>("data")
        toolbar?.subtitle = "1/" + bean?.size ?: "0"
        val bundle = Bundle()
        // The bundle keys "data", "pos" and "download" are the keys MyPreviewFragment.initView
        // reads back.
        bundle.putParcelableArrayList("data", bean)
        bundle.putInt("pos", intent.getIntExtra("pos", 0))
        bundle.putBoolean("download", intent.getBooleanExtra("download", false))
        fragment.arguments = bundle

        supportFragmentManager.beginTransaction()
            .replace(R.id.flContainer, fragment, "preview")
            .commit()
    }

    override fun initView() {
        findViewById<ImageView>(R.id.ivBack).onClick {
            finish()
        }
        ImmersionBar.with(this).titleBar(findViewById(R.id.title)).statusBarDarkFont(false).init()
    }

    /**
     * Called by MyPreviewFragment with text such as "3/10"; it writes to the tv_title view.
     */
    fun setSubtitle(subtitle:String?) {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text=subtitle
    }

    override fun initData() {
    }


    companion object {

        /**
         * @param data 图片数据
         * @param pos 当前需要查看的图片位置
         */
        fun start(context: Context, data: ArrayList<AlbumBean>?, pos: Int,download:Boolean) {
            // The extras set here are read back in onInitAttribute under the same keys.
            val intent = Intent(context, MyPreviewActivity::class.java)
            intent.putParcelableArrayListExtra("data", data)
            intent.putExtra("pos", pos)
            intent.putExtra("download", download)
            context.startActivity(intent)
        }
    }
}
