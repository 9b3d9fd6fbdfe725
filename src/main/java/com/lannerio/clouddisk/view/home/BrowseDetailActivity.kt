/*
 * Shows one post passed in the intent as a DynamicEntity: the author header, text with tappable
 * links, like, view and share counters, and media chosen by attachment type. Type 2 shows an image
 * list, type 3 a video player and type 4 an audio player. Below the post is a two-level comment
 * list with an input bar; the reply target is held in commentId, commentUserId and commentPosition
 * until the keyboard hides. Requests go through DynamicViewModel, UserViewModel and IpfsViewModel,
 * and their results come back through the LiveData observers in initObserver. Sharing first
 * uploads the post JSON, then builds a link from the returned cid, and like or share changes are
 * posted on EventBus.
 */
package com.lannerio.clouddisk.view.home

import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.transition.Slide
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.arialyy.annotations.Download
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.arialyy.aria.core.task.DownloadTask
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hrb.library.MiniMusicView
import com.masoudss.lib.SeekBarOnProgressChanged
import com.masoudss.lib.WaveformSeekBar
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.CommentEntity
import com.lannerio.clouddisk.entity.DynamicEntity
import com.lannerio.clouddisk.entity.FunctonMenuEntity
import com.lannerio.clouddisk.entity.MediaEntity
import com.lannerio.clouddisk.entity.QrcodeEvent
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.LocationCache
import com.lannerio.clouddisk.utils.Utils
import com.lannerio.clouddisk.view.clouddisk.detail.ShowDetailImagesFragment
import com.lannerio.clouddisk.view.message.PersonalSpaceFragment
import com.lannerio.clouddisk.viewmodel.DynamicViewModel
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.clouddisk.widget.ClickableSpanTextView
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.ext.add
import com.lannerio.framework.core.ext.copy
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.getInt
import com.lannerio.framework.core.ext.getScreenWidthPx
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.height
import com.lannerio.framework.core.ext.keybord.hideKeyboard
import com.lannerio.framework.core.ext.keybord.onKeyboardShowChanged
import com.lannerio.framework.core.ext.keybord.showKeyboard
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.setMargins
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.IdsUtil
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.framework.core.utils.shareelement.XShareElement
import com.lannerio.framework.core.utils.shareelement.transition.ShareElementInfo
import com.lannerio.framework.core.utils.shareelement.transition.TextViewStateSaver
import com.lannerio.framework.core.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.enums.Scene
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import java.io.File
import java.util.Calendar
import java.util.Random
import kotlinx.android.synthetic.main.fragment_browser_detail_layout.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Also acts as the WeChat share listener, and registers itself for annotated Aria download
 * callbacks in initView.
 */
class BrowseDetailActivity : BaseViewModelActivity(), OnWeChatShareListener {

    /**
     * Uses the post layout with a title bar that has empty text; initView adds the right-hand
     * image button.
     */
    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_browser_detail_layout
        ba.mHasTitle = true
        ba.mTitleText = ""
    }

    @BindViewModel(isSingle = true)
    lateinit var mUserViewModel: UserViewModel

    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel

    @BindViewModel(isSingle = true)
    lateinit var mViewModel: DynamicViewModel

    /**
     * Set at the end of initView from the intent extra, so it stays null if the extra is missing.
     * Every later request reads its id through entity?.id.
     */
    var entity: DynamicEntity? = null

    var mCommentAdapter: KotlinAdapter<CommentEntity>? = null

    /**
     * Sent as parentId. "0" means a top-level comment; a tapped comment's id turns the next send
     * into a reply to it.
     */
    var commentId: String = "0"

    /**
     * Null means addComment addresses the comment to the post author's userId instead.
     */
    var commentUserId: String? = null

    /**
     * -1 means a new top-level comment. Otherwise it is the adapter row of the parent comment,
     * passed to the view model and returned as the first value of addCommentLiveData.
     */
    var commentPosition: Int = -1



    /**
     * Gives the waveform 50 random bar heights from 0 to 49. They are not derived from the audio,
     * so they only fill the bar's shape.
     */
    private fun getDummyWaveSample(): IntArray {
        val random = Random()
        val arr = IntArray(50)
        for (x in 0 until 50) {
            arr[x] = random.nextInt(50)
        }
        return arr
    }

    /**
     * Builds the whole screen from the intent extra. Without the extra, only the transitions,
     * keyboard handling and comment list are set up, and entity stays null.
     */
    override fun initView() {
        XShareElement.enableContentTransition(App.context as Application?)
        XShareElement.setExitTransition(this, Slide(Gravity.LEFT))
        // Lets Aria deliver the @Download callbacks declared at the end of this class to this
        // object.
        Aria.download(this).register()
        addImageButtonInTitleRight(R.drawable.vector_article_detail_more)
        val data = intent?.getParcelableExtra<DynamicEntity>("KEY_DATA")
        if (null != data) {
            findViewById<ImageFilterView>(R.id.ivAvator).loadUrl(
                data.avatorUrl,
                R.mipmap.defaultavator,
                R.mipmap.defaultavator
            )
            // Tapping the avatar opens the author's space with avatar and name as shared elements.
            // An empty Bundle is used when no options bundle could be built.
            ivAvator.onClick {
                val shareLayoutInfo = XShareElement.buildOptionsBundle(this@BrowseDetailActivity) {
                    listOf(
                        ShareElementInfo(ivAvator),
                        ShareElementInfo(tvName, TextViewStateSaver())
                    )
                }

                PersonalSpaceFragment.start(this@BrowseDetailActivity,data,shareLayoutInfo ?: Bundle())
            }
            findViewById<TextView>(R.id.tvName).apply {
                text = data?.nickname ?: ""

            }
            findViewById<TextView>(R.id.tvTime).text = data.getTime().toString()
            findViewById<TextView>(R.id.tvTitle).text = data.title.toString()
            // Links found in the text become clickable. A tap opens ACTION_VIEW through a chooser
            // only if some app resolves the intent; otherwise it shows an error toast.
            findViewById<ClickableSpanTextView>(R.id.tvContent).text =
                Utils.identifyUrl(data.text.toString()) { view, url, text ->
                    if (!TextUtils.isEmpty(url)) {
                        val intent = Intent().apply {
                            action = Intent.ACTION_VIEW
                            this.data = Uri.parse(url)
                        }
                        if (intent.resolveActivity(packageManager) != null) {
                            LogUtils.error("zz=" + intent.resolveActivity(packageManager).className)
                            startActivity(
                                Intent.createChooser(
                                    intent,
                                    getString(R.string.text_select_browse_tip)
                                )
                            )
                        } else {
                            showToast(getString(R.string.text_url_error_tip))
                        }
                    }
                }

            //点赞
            findViewById<TextView>(R.id.tvLikeNum).text = data.likeNum.toString()
            // isLike == 1 means the current user already liked the post.
            findViewById<ImageView>(R.id.likeView).setImageResource(
                if (data.isLike == 1) {
                    R.drawable.vector_love_red
                } else {
                    R.drawable.vector_love_gray_border
                }
            )

            //查看
            findViewById<TextView>(R.id.tvSeeNum).text = data.playNum.toString()
            findViewById<TextView>(R.id.tvShareNum).text = data.shareNum.toString()

            findViewById<TextView>(R.id.tvShareNum).onClick {
                showShareDialog(data)
            }

            // Toggles the like locally before the request, then sends the new state. For example,
            // likeNum 5 with isLike 0 shows 6 and a red heart, sets isLike to 1 and calls
            // articleLike with true.
            findViewById<LinearLayout>(R.id.likeLayout).onClick {
                if (TextUtils.isEmpty(GlobalSetting.token)) {
                    DialogUtils.showTipDialog(
                        this@BrowseDetailActivity,
                        getString(R.string.text_tip),
                        getString(R.string.text_please_login_tip),
                        mActionCancel = {
                        },
                        mActionSure = {
                        },
                        isCancelableOutside = false
                    )
                    // Both dialog actions are empty, so without a token the tap only shows the
                    // login tip.
                    return@onClick
                }
                if (data.isLike == 0) {
                    findViewById<TextView>(R.id.tvLikeNum).text =
                        (++data.likeNum).toString()
                    findViewById<ImageView>(R.id.likeView).setImageResource(
                        R.drawable.vector_love_red
                    )
                    data.isLike = 1
                } else {
                    findViewById<TextView>(R.id.tvLikeNum).text =
                        (--data.likeNum).toString()
                    findViewById<ImageView>(R.id.likeView).setImageResource(
                        R.drawable.vector_love_gray_border
                    )
                    data.isLike = 0
                }
                mViewModel.articleLike(-1, data.id.toString(), data.isLike == 1)
            }

            // Any attachment type other than 2, 3 or 4 leaves every media view in its layout
            // default.
            when (data.accesstoryType) {
                2 -> {
                    val mAdapter =
                        KotlinAdapter.Builder<MediaEntity>(R.layout.item_image_layout)
                            .setNewData(Lists.newArrayList())
                            .addBindView { helper, item ->
                                LogUtils.error("url:" + item.path)
                                helper.getView<ImageView>(R.id.imageView).apply {
                                    loadUrl(
                                        item.path,
                                        R.mipmap.ic_default_image2,
                                        R.mipmap.ic_default_image2
                                    )
                                    // Each image row is sized to the screen width while keeping
                                    // the image's aspect. For example, an 800x600 image on a 1080
                                    // px screen gets 1080/800*600 = 810. An unknown size falls
                                    // back to integer math: 1080/20*16 = 864.
                                    if (item.width == 0 || item.height == 0) {
                                        this.height(applicationContext.getScreenWidthPx() / 20 * 16)
                                    } else {
                                        this.height(
                                            (applicationContext.getScreenWidthPx()
                                                .toFloat() / (item.width)
                                                .toFloat() * (item.height).toFloat()).toInt()
                                        )
                                        LogUtils.error("width:${applicationContext.getScreenWidthPx()} x height:${applicationContext.getScreenWidthPx()
                                            .toFloat() / (item.width).toFloat() * (item.height).toFloat()} ---->" +
                                                "  ${item.width} x ${item.height}")
                                    }
                                }
                            }
                            .onItemClick { helper, item ->
                                ShowDetailImagesFragment.start(
                                    this@BrowseDetailActivity,
                                    Lists.listToArrayList(data.getFullUrlList()),
                                    helper.layoutPosition
                                )
                            }
                            .create()
                    // Tapping an image opens the full-screen viewer over all the post's full URLs,
                    // starting at the tapped row.
                    findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
                    mAdapter.setNewInstance(data.getMediaList().toMutableList())
                }

                3 -> {
                    findViewById<JzvdStd>(R.id.mVideo).visible()
                    findViewById<JzvdStd>(R.id.mVideo).setUp(
                        data.getFullUrlListFirst(),
                        "",
                        0
                    )
                    findViewById<JzvdStd>(R.id.mVideo).startVideoAfterPreloading()

                    // The poster is loaded by Glide from the video URL itself.
                    Glide.with(this).load(data.getFullUrlListFirst())
                        .into(findViewById<JzvdStd>(R.id.mVideo).posterImageView)

                    if (Lists.isNotEmpty(data.getMediaList())) {
                        //视频长宽
                        val height = data.getMediaList().get(0).height.toFloat()
                        val width = data.getMediaList().get(0).width.toFloat()
                        if (width != 0f && height != 0f) {
                            val cs = ConstraintSet()
                            cs.clone(findViewById<ConstraintLayout>(R.id.mConstraintLayout))
                            // Taller-than-wide videos get a fixed 1:1.16 box. Others keep their
                            // own ratio, for example 1920x1080 gives "1920.0:1080.0". A zero width
                            // or height skips this and keeps the layout ratio.
                            if (height / width > 1f) {
                                cs.setDimensionRatio(R.id.mVideo, "1:1.16")
                            } else {
                                cs.setDimensionRatio(R.id.mVideo, "${width}:${height}")
                            }
                            cs.applyTo(findViewById<ConstraintLayout>(R.id.mConstraintLayout))
                        }
                    }
                }
                4 -> {
                    findViewById<MiniMusicView>(R.id.musicView).visible()
                    initMusicPlayer(data)
                }
            }
            // Counts a view only when a stored user with a non-empty id exists.
            if (GlobalSetting.user != null) {
                val mUser = Gson().fromJson<UserEntity>(
                    GlobalSetting.user,
                    object : TypeToken<UserEntity>() {}.type
                )
                if (!TextUtils.isEmpty(mUser.id)) {
                    //播放添加
                    mViewModel.articlePlayAdd(data.id.orEmpty(), -1)

                }
            }
        }
        entity = data
        XShareElement.setEnterTransitions(this, {
            listOf(
                ShareElementInfo(ivAvator),
                ShareElementInfo(tvName, TextViewStateSaver()),
                ShareElementInfo(tvTime, TextViewStateSaver())
            )
        }, false)
        // Transition names include the post id, so each post's avatar, name and time get distinct
        // names.
        ViewCompat.setTransitionName(ivAvator, "avatar:${entity?.id}")
        ViewCompat.setTransitionName(tvName, "name:${entity?.id}")
        ViewCompat.setTransitionName(tvTime, "time:${entity?.id}")



        //键盘显示和隐藏监听
        onKeyboardShowChanged { isShow, keyboardHeight ->
            LocationCache.instance.setKeybordHeight(keyboardHeight)
            // Lifts the input bar above the keyboard and stores the keyboard height in
            // LocationCache.
            llInputLatout.setMargins(0, 0, 0, keyboardHeight)
            // Height 0 means the keyboard closed. The reply target is cleared so the next send is
            // a top-level comment, and the hint goes back to the default.
            if (keyboardHeight == 0) {
                commentId = "0"
                commentUserId = null
                commentPosition = -1
                etComment.setHint(R.string.text_comment_tip)
            }
            maskView.visibility(keyboardHeight > 0)
        }

        recyclerView2.isNestedScrollingEnabled = false
        // Draws 1dp dividers between comments, inset by 56dp and 10dp.
        recyclerView2.addItemDecoration(
            HorizontalDividerItemDecoration
                .Builder(recyclerView.context)
                .colorResId(R.color.color_cccccc)
                .size(1.dp2px())
                .margin(56.dp2px(), 10.dp2px())
                .build()
        )

        // Each top-level row shows the comment, an expand button and a nested list of its already
        // loaded replies.
        mCommentAdapter =
            KotlinAdapter.Builder<CommentEntity>(R.layout.item_comment_l1_layout)
                .setNewData(Lists.newArrayList())
                .addBindView { helper, item ->
                    helper.getView<ImageView>(R.id.ivAvator).loadUrl(item.getAvatorUrl())
                    helper.setText(R.id.tvName, item.nickname)
                    helper.setText(R.id.tvComment, item.content)
                    helper.setText(R.id.tvTime, item.getTime())

                    helper.setText(
                        R.id.tvExpansion,
                        getString(R.string.text_unfold_xx_reply, item.getHasCount())
                    )

                    // The expand button shows only when the comment reports at least one reply. A
                    // tap loads every reply in one page (pageSize Int.MAX_VALUE) and passes the
                    // row position, so findCommentLiveData knows which row to fill.
                    helper.getView<TextView>(R.id.tvExpansion).apply {
                        visibility(item.getHasCount() >= 1)
                        onClick {
                            // load the replies of this comment
                            showProgress()
                            mViewModel.findComment(
                                hashMapOf(
                                    "parentId" to item.id,
                                    "pageNum" to 1,
                                    "pageSize" to Int.MAX_VALUE
                                ), helper.layoutPosition
                            )
                        }
                    }

                    // The nested adapter is rebuilt from item.child on every bind. Changing child
                    // and calling notifyItemChanged on the row is therefore enough to refresh its
                    // replies.
                    helper.getView<RecyclerView>(R.id.recyclerView).apply {
                        //items 操作

                        adapter = KotlinAdapter.Builder<CommentEntity>(R.layout.item_comment_l2_layout)
                            .setNewData(Lists.newArrayList())
                            .addBindView { childHelper, child ->
                                childHelper.setText(R.id.tvName, child.nickname)
                                childHelper.setText(R.id.tvComment, child.content)
                            }
                            .onItemClick { _, _ ->
                            }
                            .create().apply {
                                setNewInstance(item.child?.toMutableList())
                            }
                    }

                }
                .onItemClick { helper, item ->
                    //一级评论
                    commentPosition = helper.layoutPosition
                    // Tapping a top-level comment makes it the reply target. The parent id,
                    // addressee and row are stored, then the keyboard opens with a "reply to"
                    // hint.
                    commentId = item.id.orEmpty()
                    commentUserId = item.userId ?: ""
                    showKeyboard(etComment)
                    etComment.hint =
                        getString(R.string.text_reply, item.nickname)
                }
                .create()


        recyclerView2.adapter = mCommentAdapter
        // Sending requires a login token and non-empty text. addComment runs before hideKeyboard,
        // so it reads the reply target before the keyboard listener clears it.
        findViewById<ImageView>(R.id.ivSendCommnet).onClick {

            if (TextUtils.isEmpty(GlobalSetting.token)) {
                DialogUtils.showTipDialog(
                    this@BrowseDetailActivity,
                    getString(R.string.text_tip),
                    getString(R.string.text_please_login_tip),
                    mActionCancel = {
                    },
                    mActionSure = {
                    },
                    isCancelableOutside = false
                )
                return@onClick
            }
            val content =
                findViewById<EditText>(R.id.etComment).text.toString()
            if (TextUtils.isEmpty(content)) {
                showToast(getString(R.string.text_input_comment_content))
                return@onClick
            }
            addComment(content)
            findViewById<EditText>(R.id.etComment).setText("")
            this@BrowseDetailActivity.hideKeyboard()

        }

        //取消点击
        setCannotHideInputViews(mutableListOf(llInputLatout))
        // The mask is visible only while the keyboard is up; tapping it closes the keyboard.
        maskView.onClick {
            this.hideKeyboard()
            maskView.gone()
        }

    }

    /**
     * Builds the comment request from the current reply target. auserId is the replied user or
     * else the post author, parentId is commentId, and userId is parsed from the stored user JSON.
     * The position is passed along, then reset to -1.
     */
    fun addComment(
        content: String,
    ) {
        showProgress()

        mViewModel.addComment(
            hashMapOf(
                "articleId" to entity?.id,
                "auserId" to (commentUserId ?: entity?.userId),
                "content" to content,
                "parentId" to commentId,
                "userId" to Gson().fromJson<UserEntity>(
                    GlobalSetting.user,
                    object : TypeToken<UserEntity>() {}.type
                ).id
            ), commentPosition
        )
        commentPosition = -1
    }

    private fun initMusicPlayer(data: DynamicEntity) {
        Log.d("music", "url = ${data.getFullUrl()}")
        findViewById<MiniMusicView>(
            R.id.musicView
        ).apply {
            // The audio URL is kept as a view tag next to the KEY_AUDIO_STATUS tag that drives the
            // play button.
            setTag(R.id.KEY_AUDIO_URL, data.getFullUrl())
            val view = LayoutInflater.from(this@BrowseDetailActivity)
                .inflate(R.layout.item_music_layout, null, false)

            removeAllViews()
            addView(view)

            val seekBar = view.findViewById<WaveformSeekBar>(R.id.seekBar)
            val tvTotalTime = view.findViewById<TextView>(R.id.tvTotalTime)
            val tvMusicName = view.findViewById<TextView>(R.id.tvMusicName)
            val ivPlayOrStop = view.findViewById<ImageView>(R.id.ivPlayOrStop)
            val ivBack15 = view.findViewById<ImageView>(R.id.ivBack15)
            val ivForward15 = view.findViewById<ImageView>(R.id.ivForward15)
            val ivPlaying = view.findViewById<ImageView>(R.id.ivPlaying)
            // The playing indicator's frame animation runs throughout; play and pause only show or
            // hide it.
            val aniDrawable = (ivPlaying.background) as? AnimationDrawable
            aniDrawable?.start()
            ivBack15.onClick {
                // The seekbar percent is turned back into seconds, and the jump is converted to
                // milliseconds. With duration 200 at 50%: back gives (100-15)*1000 = 85000,
                // forward gives 115000.
                this.seekToMusic(((data.duration * seekBar.progress / 100.0 - 15) * 1000).toInt())
            }
            ivForward15.onClick {
                this.seekToMusic(((data.duration * seekBar.progress / 100.0 + 15) * 1000).toInt())
            }
            tvTotalTime.text = data.musicDuration
            tvMusicName.text = data.fileName
            seekBar.progress = 0f
            seekBar.waveMinHeight = 5.dp2px()
            seekBar.waveGap = 1.dp2px()
            seekBar.waveWidth = 1.dp2px()
            seekBar.setSample(getDummyWaveSample())

            // Only user drags seek; progress updates from playback also set the bar and must not
            // seek again. For example, 25% of 120 gives 30000 ms.
            seekBar.onProgressChanged = object : SeekBarOnProgressChanged {
                override fun onProgressChanged(
                    waveformSeekBar: WaveformSeekBar,
                    progress: Float,
                    fromUser: Boolean
                ) {
                    if (fromUser) {
                        this@BrowseDetailActivity.findViewById<MiniMusicView>(R.id.musicView)
                            .seekToMusic((data.duration * progress / 100.0 * 1000).toInt())
                    }
                }
            }
            // The status tag is a small state machine. INIT starts the URL, PLAY pauses, PAUSE
            // resumes. Any other value does nothing.
            ivPlayOrStop.setOnClickListener {
                when (this.getTag(R.id.KEY_AUDIO_STATUS)) {
                    CommonKey.KEY_AUDIO_PLAY -> {
                        this.pausePlayMusic()
                        this.setTag(R.id.KEY_AUDIO_STATUS, CommonKey.KEY_AUDIO_PAUSE)
                        ivPlayOrStop.setImageResource(R.drawable.vector_music_play)
                        ivPlaying.gone()
                    }
                    //初始化，准备播放
                    CommonKey.KEY_AUDIO_INIT -> {
                        this.startPlayMusic(data.getFullUrl())
                        this.setTag(R.id.KEY_AUDIO_STATUS, CommonKey.KEY_AUDIO_PLAY)
                        ivPlayOrStop.setImageResource(R.drawable.vector_music_pause)
                        ivPlaying.visible()
                    }
                    //暂停
                    CommonKey.KEY_AUDIO_PAUSE -> {
                        this.resumePlayMusic()
                        this.setTag(R.id.KEY_AUDIO_STATUS, CommonKey.KEY_AUDIO_PLAY)
                        ivPlayOrStop.setImageResource(R.drawable.vector_music_pause)
                    }
                    else -> {}
                }
            }
            // Set to INIT here but changed to PLAY below, once autoplay has started.
            setTag(R.id.KEY_AUDIO_STATUS, CommonKey.KEY_AUDIO_INIT)
            //音频状态回调
            setOnMusicStateListener(object : MiniMusicView.OnMusicStateListener {
                override fun onPrepared(duration: Int) {
                    tvTotalTime.text = data.musicDuration
                }

                override fun onError(what: Int, extra: Int) {
                }

                override fun onInfo(what: Int, extra: Int) {
                }

                // After playback ends, the status returns to INIT, so the next tap calls
                // startPlayMusic again from the start.
                override fun onMusicPlayComplete() {
                    this@BrowseDetailActivity.findViewById<MiniMusicView>(R.id.musicView)
                        .setTag(R.id.KEY_AUDIO_STATUS, CommonKey.KEY_AUDIO_INIT)
                    seekBar.progress = 0f
                    ivPlayOrStop.setImageResource(R.drawable.vector_music_play)
                    ivPlaying.gone()
                }

                override fun onSeekComplete() {
                }

                // Converts the position to a percent, for example 30000 of 120000 gives 25. A zero
                // duration is skipped to avoid dividing by it.
                override fun onProgressUpdate(duration: Int, currentPos: Int) {
                    if (duration > 0) {
                        seekBar.progress = currentPos * 100f / duration
                    }
                }
            })
            // Playback starts right away, with a pause and resume 200 ms later. The status and
            // icons are then set to the playing state.
            startPlayMusic(data.getFullUrl())
            postDelayed({
                pausePlayMusic()
                resumePlayMusic()
            }, 200L)
            setTag(R.id.KEY_AUDIO_STATUS, CommonKey.KEY_AUDIO_PLAY)
            ivPlayOrStop.setImageResource(R.drawable.vector_music_pause)
            ivPlaying.visible()
        }
    }


    /**
     * Shows a four-column bottom sheet of share actions for the given post.
     */
    fun showShareDialog(bean: DynamicEntity) {
        mViewModel.userSelect(2)
        val root = LayoutInflater.from(this)
            .inflate(R.layout.share_dialog_bottom_layout, null)


        val mBottomSheetDialog = BottomSheetDialog(this)

        root.findViewById<View>(R.id.ivClose).onClick {
            mBottomSheetDialog.dismiss()
        }
        val mRecyclerView = root.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = GridLayoutManager(this@BrowseDetailActivity, 4)
        }

        val mAdapter =
            KotlinAdapter.Builder<FunctonMenuEntity>(R.layout.item_function_menu_layout)
                .setNewData(Lists.newArrayList())
                .addBindView { helper, item ->
                    val tv = helper.getView<TextView>(R.id.tvAppName)
                    tv.compoundDrawablePadding = 10.dp2px()

                    tv.textSize = 13f
                    tv.setTextColor(resources.getColor(R.color.color_666666))
                    tv.text = item.title
                    tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        item.drawableResId,
                        0,
                        0
                    )
                }
                .onItemClick { _, item ->
                    mBottomSheetDialog.dismiss()
                    // Menu entries are matched by their displayed title. The only entry not named
                    // here is the download entry, so the else branch downloads instead of
                    // uploading.
                    val msgType = when (item.title) {
                        getString(R.string.text_copy_url) -> R.string.text_copy_url
                        getString(R.string.text_qrcode) -> R.string.text_qrcode
                        getString(R.string.text_wechat_friends) -> R.string.text_wechat_friends
                        else -> {
                            download(bean)
                            return@onItemClick
                        }
                    }
                    showProgress()
                    // The chosen resource id travels with the upload and comes back as msgType in
                    // ipfsAddStringSuccess, which picks the action.
                    mIpfsViewModel.ipfsAddString(bean.toJson(), msgType)
                }
                .create()

        val menus = mutableListOf(
            FunctonMenuEntity(
                getString(R.string.text_wechat_friends),
                R.drawable.vector_wechat_37_selector
            ),
            FunctonMenuEntity(
                getString(R.string.text_copy_url),
                R.drawable.vector_copy_link_37_selector
            ),
            FunctonMenuEntity(
                getString(R.string.text_qrcode),
                R.drawable.vector_create_qrcode_37_selector
            )
        )
        // The download entry exists only for video (3) and audio (4) posts.
        if (this.entity != null && (this.entity!!.accesstoryType == 4 || this.entity!!.accesstoryType == 3)) {
            menus.add(
                FunctonMenuEntity(
                    this.getString(R.string.text_download),
                    R.drawable.vector_download_37_selector
                )
            )
        }
        mAdapter.setNewInstance(menus)
        mRecyclerView.adapter = mAdapter

        mBottomSheetDialog.setContentView(root)
        // Clears the sheet container's background so the inflated layout's own background shows.
        mBottomSheetDialog.window?.findViewById<View>(R.id.design_bottom_sheet)
            ?.setBackgroundResource(android.R.color.transparent)
        mBottomSheetDialog.show()
    }



    /**
     * For image posts, the attachment field is split into ids and each is fetched to its own
     * timestamped .jpg. Other posts fetch one file, with the URL-encoded file name as a query, to
     * getFilePath. Every task carries the marker that onComplete checks.
     */
    internal fun download(item: DynamicEntity) {
        if (item.accesstoryType == 2) {
            IdsUtil.getList(item.accesstory).forEach {
                val httpOption = HttpOption().apply {
                    setRequestType(RequestEnum.GET)
                    addHeader("Content-Type", "text/plain")
                }
                Aria.download(this)
                    .load("http://127.0.0.1:8080/ipfs/$it")
                    .setFilePath(getImagePath(), true)
                    .setExtendField("DOWNLOAD_IN_BROWSE_DETAIL")
                    .option(httpOption)
                    .create()
            }
        } else {
            val httpOption = HttpOption().apply {
                setRequestType(RequestEnum.GET)
                addHeader("Content-Type", "text/plain")
            }
            Aria.download(this)
                .load("http://127.0.0.1:8080/ipfs/${item.accesstory}?filename=${Uri.encode(item.fileName)}")
                .setFilePath(getFilePath(item), true)
                .setExtendField("DOWNLOAD_IN_BROWSE_DETAIL")
                .option(httpOption)
                .create()
        }

    }

    @Subscribe
    fun onMessage(event: QrcodeEvent) {
        // Only this request code triggers a login. The sticky event is removed so it is not
        // delivered again.
        if (event.requestCode == 1002) {
            //用户扫码登录
            EventBus.getDefault().removeStickyEvent(event)
            showProgress()
            this.mUserViewModel.login(event.qrcode)
        }
    }


    override fun initObserver() {
        super.initObserver()
        // The pair is (parent row, index). A first value of -1 removes a top-level comment at the
        // second value; otherwise the reply at the second value is removed from that row's child
        // list.
        mViewModel.deleteCommentLiveData.observe(this) {
            dismissProgress()
            if (it.first == -1) {
                //删除一级
                mCommentAdapter?.removeAt(it.second)
            } else if (it.first > -1) {

                //删除二级

                val mList = mCommentAdapter?.getItem(it.first)?.child
                mList?.removeAt(it.second)
                mCommentAdapter?.getItem(it.first)?.child = mList
                mCommentAdapter?.notifyItemChanged(it.first)
            }
        }

        mViewModel.addCommentLiveData.observe(this) {
            // A row index means the new comment is a reply. It is appended to a copy of that row's
            // children and the row is rebound. -1 appends a new top-level row.
            if (it.first > -1) {
                //对一级评论回复：刷新一急评论项 index
                val second = it.second
                if (second != null) {
                    val list = mutableListOf<CommentEntity>()
                    mCommentAdapter?.getItem(it.first)?.child?.let { mList ->
                        list.addAll(mList)
                    }
                    list.add(second)
                    mCommentAdapter?.getItem(it.first)?.child = list
                    mCommentAdapter?.notifyItemChanged(it.first)
                }

            } else {
                //添加1级评论
                val second = it.second
                if (second != null) {
                    mCommentAdapter?.addData(second)
                }
            }
            // This count covers only top-level rows in the adapter, not replies.
            findViewById<TextView>(R.id.tvComment).text =
                "评论（${mCommentAdapter?.data?.size ?: 0}）"
            dismissProgress()
        }

        this.mViewModel.articleLikeSuccess.observe(this) {
            // Posts the updated entity so other screens can sync the like state.
            EventBus.getDefault().post(entity)
        }

        this.mUserViewModel.loginSuccessLiveData.observe(this) {
            dismissProgress()
            //登录成功后
            GlobalSetting.user = it.toJson()
            GlobalSetting.token = it.token
        }
        this.mUserViewModel.registerSuccessLiveData.observe(this) {
            dismissProgress()
            DialogUtils.showLoginSuccessDialog(this)
        }
        this.mIpfsViewModel.ipfsAddStringSuccess.observe(this) {
            dismissProgress()
            //构建分享信息，生成二维码或者分享到微信
            this.mViewModel.articleShareAdd(
                this.entity?.id.orEmpty(),
                -1
            )
            // Copy, QR code and WeChat all use the same share URL, built from the returned cid.
            when (it.msgType) {
                //复制
                R.string.text_copy_url -> {
                    (AppConfig.baseH5Url + "share/?cid=" + it.cid_2 + "&type=article").copy()
                    showToast(this.getString(R.string.text_copy_success))
                }
                //生成二维码
                R.string.text_qrcode -> {
                    QrCodeFragment.startActivity(
                        this,
                        AppConfig.baseH5Url + "share/?cid=" + it.cid_2 + "&type=article"
                    )
                }
                //分享到微信 ，分享数据到微信 初始化实例


                R.string.text_wechat_friends -> {
                    WeChatHelper.getInstance(this).shareWebPage(
                        BitmapFactory.decodeResource(
                            resources,
                            R.mipmap.ic_logo
                        ),
                        Scene.Session,
                        AppConfig.baseH5Url + "share/?cid=" + it.cid_2 + "&type=article",
                        this.entity?.title.toString(),
                        this.getString(R.string.app_name) + this.getString(R.string.text_share),
                        this
                    )
                }
            }

        }

        this.mViewModel.articleShareAddSuccess.observe(this) {
            dismissProgress()
            // The share count is re-read from the displayed text and increased by one, for example
            // "7" becomes 8. It is then shown and posted on EventBus.
            this.entity?.shareNum = findViewById<TextView>(R.id.tvShareNum).text.toString()
                .getInt().add(1)
            (findViewById<TextView>(R.id.tvShareNum) as TextView).text = (this.entity?.shareNum ?: 0).toString()
            EventBus.getDefault().post(entity)
        }

        this.mViewModel.findLv1CommentLiveData.observe(this) {
            dismissProgress()
            //更新一级数据

            mCommentAdapter?.setNewInstance(it?.data?.toMutableList())
            findViewById<TextView>(R.id.tvComment).text =
                "评论（${it?.count ?: 0}）"

        }
        this.mViewModel.findCommentLiveData.observe(this) {
            dismissProgress()
            // Fills the tapped row's replies. It stops if the data or row index is null.
            if (Lists.isNotEmpty(it.second?.data)) {
                val mList = mutableListOf<CommentEntity>();
                mList.addAll(it.second?.data ?: return@observe)
                val item = mCommentAdapter?.getItem(it.first ?: return@observe)
                item?.child = mList
                mCommentAdapter?.notifyItemChanged(it.first ?: return@observe)
            }
        }
    }

    override fun initData() {
        super.initData()
        // Loads top-level comments for entity's id in one page.
        findLv1Comment()
    }

    fun findLv1Comment() {
        this.showProgress()
        this.mViewModel.findLv1Comment(
            hashMapOf(
                "articleId" to entity?.id,
                "pageNum" to 1,
                "pageSize" to Int.MAX_VALUE
            )
        )
    }

    override fun onBackPressed() {
        // When the video player handles back itself, such as leaving fullscreen, the activity
        // stays.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }



    override fun onResume() {
        super.onResume()
        // FULLSCREEN_ORIENTATION is a static Jzvd setting, so it is set again on every resume from
        // this video's shape. For example, 1080x1920 gives 1.78, which is over 1.5, so fullscreen
        // is portrait.
        if (entity?.accesstoryType == 3) {
            if (Lists.isNotEmpty(entity?.getMediaList())) {

                //视频
                entity!!.getMediaList().get(0).height.toFloat().let {
                    val heightToWidth = it / entity!!.getMediaList().get(0).width
                    if(heightToWidth>1.5f){
                        Jzvd.FULLSCREEN_ORIENTATION =  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }else{
                        Jzvd.FULLSCREEN_ORIENTATION =  ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }
                }
            }

        }
    }

    override fun onPause() {
        super.onPause()
        // Releases all players and resets the static Jzvd settings when the screen leaves the
        // foreground.
        Jzvd.releaseAllVideos()
        Jzvd.setVideoImageDisplayType(0)
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Returns a path in a fixed subfolder of the public Downloads directory, creating the folder
     * if absent. An empty file name becomes "<millis>.<suffix>".
     */
    fun getFilePath(netFile: DynamicEntity): String {
        val fileUrlByPath =
            File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
                ), "smallDragonDisk"
            )
        if (!fileUrlByPath.exists()) {
            fileUrlByPath.mkdir()
        }
        val requestedName = if (TextUtils.isEmpty(netFile.fileName))
            "${Calendar.getInstance().timeInMillis}.${netFile.suffix}"
        else netFile.fileName.orEmpty()
        // Only the last name segment is kept, so "a/b/song.mp3" becomes "song.mp3" inside the
        // folder. An empty name, "." or ".." becomes a bare timestamp.
        val baseName = File(requestedName).name
        val file = File(
            fileUrlByPath,
            if (baseName.isEmpty() || baseName == "." || baseName == "..")
                "${Calendar.getInstance().timeInMillis}"
            else baseName
        )
        val absolutePath = file.absolutePath
        LogUtils.error("文件保存路径：$absolutePath")
        return absolutePath
    }

    /**
     * Each call names the image after the current millisecond, with a .jpg extension.
     */
    fun getImagePath(): String {
        val fileUrlByPath =
            File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
                ), "smallDragonDisk"
            )
        if (!fileUrlByPath.exists()) {
            fileUrlByPath.mkdir()
        }
        val file =
            File(
                fileUrlByPath,
                "${System.currentTimeMillis()}.jpg"
            )
        val absolutePath = file.absolutePath
        LogUtils.error("文件保存路径：$absolutePath")
        return absolutePath
    }

    @Download.onTaskRunning
    fun onTaskRunning(task: DownloadTask) {
        this.showProgress()
    }

    @Download.onTaskFail
    fun onTaskFail(task: DownloadTask) {
        this.dismissProgress()
    }

    @Download.onTaskCancel
    fun onTaskCancel(task: DownloadTask) {
        this.dismissProgress()
    }

    @Download.onTaskComplete
    fun onComplete(task: DownloadTask) {
        LogUtils.error("-->下载完成")
        // Asks the media scanner to index the finished file so it appears in galleries and
        // players.
        sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://${task?.entity?.filePath}")
            )
        )
        // The toast appears only for tasks tagged with the marker set in download.
        task.entity.str?.let { type ->
            if (type.equals("DOWNLOAD_IN_BROWSE_DETAIL")) {
                showToast(this.getString(R.string.toast_download_success) + task.entity.filePath)
            }
        }
        this.dismissProgress()
    }


    /**
     * All WeChat share callbacks are empty, so no share outcome changes this screen.
     */
    override fun onWeChatShareAuthDenied(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareCancel(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareError(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareSentFailed(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareStart() {
    }

    override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp?) {
    }
}
