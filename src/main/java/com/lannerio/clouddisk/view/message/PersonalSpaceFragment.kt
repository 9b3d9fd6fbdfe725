/*
 * Shows another user's profile page: their avatar, nickname, article count and a paged list of the
 * articles they have published, opened with a DynamicEntity passed in the intent under "KEY_INFO".
 * initView reads that entity, asks UserViewModel for the full user record and wires a
 * pull-to-refresh list whose pages come back through articleIPublishedLiveData in initObserver.
 * The collapsing app bar drives a small avatar and the toolbar's opacity. Sending a message needs
 * a stored token and the loaded user record, so showLogin, the QR-scan event handler and the
 * login/register observers store the session and then post RefreshUserInfoEvent.
 */
package com.lannerio.clouddisk.view.message

import android.app.Application
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.transition.Slide
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.DynamicEntity
import com.lannerio.clouddisk.entity.QrcodeEvent
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.RefreshUserInfoEvent
import com.lannerio.clouddisk.tools.OnArticleItemClickListener
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.Utils
import com.lannerio.clouddisk.view.home.BrowseDetailActivity
import com.lannerio.clouddisk.view.home.HomeBrowserAdapter
import com.lannerio.clouddisk.view.home.ImageDownloadCoverLoader
import com.lannerio.clouddisk.viewmodel.DynamicViewModel
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.clouddisk.widget.like.OnLikeClickListener
import com.lannerio.clouddisk.widget.like.OnViewClickListener
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.loadUrlImage
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.shareelement.XShareElement
import com.lannerio.framework.core.utils.shareelement.transition.ShareElementInfo
import com.lannerio.framework.core.widget.RoundAngleSquareImageView
import com.lannerio.kernel.config.GlobalSetting

import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderScriptBlur

import kotlin.math.abs

import net.mikaelzero.mojito.Mojito
import net.mikaelzero.mojito.MojitoBuilder

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PersonalSpaceFragment : BaseLazyListFragment() {

    companion object {
        /**
         * Opens this fragment in a parent activity with the entity under "KEY_INFO", passing the
         * bundle through to startParentActivity; the other overload omits it.
         */
        fun start(activity: AppCompatActivity?, item: DynamicEntity, bundle: Bundle) {
            IntentBuilder.Builder().putExtra("KEY_INFO", item).startParentActivity(activity, PersonalSpaceFragment::class.java, bundle)
        }

        fun start(activity: AppCompatActivity?, item: DynamicEntity) {
            IntentBuilder.Builder().putExtra("KEY_INFO", item).startParentActivity(activity, PersonalSpaceFragment::class.java)
        }
    }
    @BindViewModel
    lateinit var mUserViewModel: UserViewModel

    @BindViewModel(isSingle = true)
    lateinit var mViewModel: DynamicViewModel
    /**
     * Entity read from the intent in initView; its userId drives the user-info request, the
     * article query and the send-message check.
     */
    var item: DynamicEntity? = null
    /**
     * App bar state: -1 before the first offset callback, 1 when fully collapsed, 0 otherwise;
     * used to hide the small avatar only when leaving a non-zero state.
     */
    var status: Int = -1
    /**
     * Turns off the base title bar, since the layout supplies its own toolbar and back button.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {//渲染之前回调
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_personal_space_layout
        ba.mHasTitle = false
    }

    var mAdapter: HomeBrowserAdapter? = null
    /**
     * Blurs the app bar layout's content behind the BlurView at radius 15, clearing frames with
     * the window background and redrawing automatically as content changes.
     */
    private fun initBlurView() {
        val radioView = requireView().findViewById<BlurView>(R.id.blurView)
        val decorView = activity?.window?.decorView
        //View whose content is drawn behind the blur
        val rootView = requireView().findViewById<ViewGroup>(R.id.mAppBarLayout)
        //set background, if your root layout doesn't have one
        val windowBackground: Drawable? = decorView?.background
        radioView.setupWith(rootView)
            .setFrameClearDrawable(windowBackground) //Optional
            .setBlurAlgorithm(RenderScriptBlur(requireContext()))
            .setBlurRadius(15f)
            .setBlurAutoUpdate(true)
            .setHasFixedTransformationMatrix(true) //Optimization
    }

    override fun initView(view: View) {
        super.initView(view)
        XShareElement.enableContentTransition(App.context as Application)
        XShareElement.setExitTransition(requireActivity(), Slide(Gravity.LEFT))
        // Moves from one full own-height below to its resting place, so the small avatar rises
        // into view.
        val slideInAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0F,
            Animation.RELATIVE_TO_SELF,
            0F,
            Animation.RELATIVE_TO_SELF,
            1F,
            Animation.RELATIVE_TO_SELF,
            0F
        )
        slideInAnimation.duration = 300
        // Reverse motion: from rest down by one own height, used when the small avatar is hidden.
        val slideOutAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0F,
            Animation.RELATIVE_TO_SELF,
            0F,
            Animation.RELATIVE_TO_SELF,
            0F,
            Animation.RELATIVE_TO_SELF,
            1F
        )
        slideOutAnimation.duration = 300
        // The collapse fraction is abs(verticalOffset) / totalScrollRange; AppBarLayout reports
        // offsets from 0 down to -totalScrollRange, so it stays within 0..1.
        requireView().findViewById<AppBarLayout>(R.id.mAppBarLayout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, verticalOffset ->
            if (abs(verticalOffset * 1.0f) / layout.totalScrollRange == 1f) {
                status = 1
                requireView().findViewById<View>(R.id.ivSmallAvator).visible()
                requireView().findViewById<RoundAngleSquareImageView>(R.id.ivSmallAvator).startAnimation(slideInAnimation)
            } else if (abs(verticalOffset * 1.0f) / layout.totalScrollRange <= 50f) {
                // Every fraction below 1 reaches this branch, so the status check keeps the hide
                // animation from restarting on each scroll step; the show branch above has no such
                // guard.
                if (status != 0) {
                    requireView().findViewById<View>(R.id.ivSmallAvator).gone()
                    requireView().findViewById<RoundAngleSquareImageView>(R.id.ivSmallAvator).startAnimation(slideOutAnimation)
                }
                status = 0
            }
            // Toolbar whiteness follows the collapse fraction, e.g. offset -150 with a range of
            // 300 passes 0.5 to changeAlpha.
            requireView().findViewById<Toolbar>(R.id.mToolbar)
                .setBackgroundColor(
                    Utils.changeAlpha(resources.getColor(R.color.white), abs(verticalOffset * 1.0f) / layout.totalScrollRange)
                )
        })
        // The progress shown here is dismissed by the userInfoLiveData observer when the user
        // record arrives.
        var mInfo: DynamicEntity? = intent.getParcelableExtra("KEY_INFO")
        if (mInfo != null) {
            showProgress()
            mUserViewModel.getUserInfo(mInfo.userId)
            item = mInfo
        }
        item = mInfo
        mInfo = item
        // Both avatars first show the intent's avatar URL, then are replaced by fullAvator once
        // the user record loads.
        requireView().findViewById<ImageView>(R.id.ivAvator)
            .loadUrlImage(mInfo?.avatorUrl, R.mipmap.defaultavator, R.mipmap.defaultavator)
        requireView().findViewById<ImageView>(R.id.ivSmallAvator)
            .loadUrlImage(mInfo?.avatorUrl, R.mipmap.defaultavator, R.mipmap.defaultavator)

        // The viewer opens only when the entity has a non-empty img; it displays the avatar URL,
        // or an empty string when absent, with ivAvator as the origin view.
        requireView().findViewById<View>(R.id.ivAvator).onClick {
            if (TextUtils.isEmpty(item?.img)) {
                return@onClick
            }
            if (item != null && item!!.img != null) {
                Mojito.start(
                    this@PersonalSpaceFragment.activity
                ) {
                    val builder: MojitoBuilder = this
                    builder.setActivityCoverLoader(ImageDownloadCoverLoader())
                    val url = if (item != null && item!!.avatorUrl != null) item!!.avatorUrl else ""
                    builder.urls(url)
                    builder.views(this@PersonalSpaceFragment.view?.findViewById<View>(R.id.ivAvator))
                }
            }
        }
        /**
         * 返回上一页
         */
        requireView().findViewById<ImageView>(R.id.ivBack).onClick {
            activity?.onBackPressed()
        }
        // Provisional name from the intent; the userInfoLiveData observer overwrites it with the
        // fetched nickname.
        requireView().findViewById<TextView>(R.id.tvUsername).text =
            if (item != null && item!!.nickname != null) item!!.nickname else ""
        requireView().findViewById<View>(R.id.tvSendMessage).onClick {
            goToSendMsg()
        }
        requireView().findViewById<View>(R.id.ivSendMessage).onClick {
            goToSendMsg()
        }
        // Requires baseActivity to be non-null here, or the !! throws.
        mAdapter = HomeBrowserAdapter(baseActivity!!).apply {
            setOnViewClickListener(object : OnViewClickListener {
                override fun onClick(view: View, position: Int) {
                    when (view.id) {

                        else -> {

                        }
                    }
                }
            })
            // Bumps the play count locally and redraws that row before opening the detail screen
            // with the entity under "KEY_DATA".
            setOnArticleItemClickListener(object : OnArticleItemClickListener {
                override fun onClick(position: Int, item: DynamicEntity, bundle: Bundle) {
                    item.playNum = item.playNum + 1
                    mAdapter?.notifyItemChanged(position)
                    IntentBuilder.Builder().putExtra("KEY_DATA", item).setClass(
                        requireContext(), BrowseDetailActivity::class.java
                    ).startActivity()
                }
            })
            // Forwards likes to DynamicViewModel with the row position and article id; its success
            // observer below takes no action.
            setOnLikeClickListener(object : OnLikeClickListener {
                override fun onClick(isLike: Boolean, position: Int) {
                    val _item = this@apply.getItem(position)
                    mViewModel.articleLike(position, _item.id, isLike)
                }
            })
        }
        // Single-column staggered grid; refresh resets to page 1 and load-more advances
        // currentPage before requesting, and autoRefresh triggers the first page load.
        mSuperRefreshManager?.apply {
            setLayoutManager(StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL))
            setAdapter(mAdapter)
            setEnableRefresh(true)
            setOnRefreshListener {
                currentPage = 1
                articleList()
            }
            setOnLoadMoreListener {
                currentPage++
                articleList()
            }
            autoRefresh()
        }
        XShareElement.setEnterTransitions(requireActivity(),
            object : XShareElement.SharedElementsMapCallBack {
                override fun getSharedElements(): List<ShareElementInfo> {
                    return arrayListOf(ShareElementInfo(this@PersonalSpaceFragment.view?.findViewById<View>(R.id.ivAvator)))
                }
            }, false)

        // The transition name includes the entity id, giving "avatar:null" when item is null.
        ViewCompat.setTransitionName(
            requireView().findViewById<View>(R.id.ivAvator),
            "avatar:" + item?.id
        )

    }

    /**
     * Requires a token (otherwise opens the login dialog), a non-empty target userId and a target
     * different from the stored user, whose JSON is parsed from GlobalSetting.
     */
    private fun goToSendMsg() {
        if (TextUtils.isEmpty(GlobalSetting.getToken())) {
            showLogin()
            return
        }
        if (TextUtils.isEmpty(item?.userId)) {
            return
        }
        val uid = if (item != null && item!!.userId != null) item!!.userId else ""
        val mUserEntity: UserEntity = Gson().fromJson(GlobalSetting.getUser(), object : TypeToken<UserEntity>() {

        }.type)
        if (TextUtils.equals(uid, mUserEntity.id)) {
            getString(R.string.text_cannot_talk_to_yourself).showToast()
            return
        }
        // A session can only start once the user record is loaded; if it is still missing, the
        // request is re-sent from the intent extra, so a later tap can succeed.
        mUserViewModel.userInfoLiveData.value?.let {
            SessionActivity.start(
                requireContext(),
                it,
            )
        }
        if (mUserViewModel.userInfoLiveData.value == null) {
            var mInfo: DynamicEntity? = intent.getParcelableExtra("KEY_INFO")
            if (mInfo != null) {
                showProgress()
                mUserViewModel.getUserInfo(mInfo.userId)
                item = mInfo
            }
            item = mInfo
        }
    }

    /**
     * Clears any progress indicator still shown when the screen resumes.
     */
    override fun onResume() {
        super.onResume()
        dismissProgress()
    }

    /**
     * Left empty because loading starts from autoRefresh in initView.
     */
    override fun lazyLoad() {

    }

    /**
     * Page size 20 must match the load-more check in initObserver, which treats a full page as a
     * sign that more may exist.
     */
    private fun articleList() {
        mUserViewModel.articleIPublished(
            hashMapOf(
                "pageSize" to 20,
                "pageNum" to currentPage,
                "userId" to item?.userId
            )
        )
    }

    override fun initObserver() {
        super.initObserver()
        // hasLoaded is set and the refresh/load animation finished before the data is applied.
        mUserViewModel.articleIPublishedLiveData.observe(this, Observer {
            hasLoaded = true
            dismissProgress()
            mSuperRefreshManager?.finish()
            // Load-more stays on only after a full page, e.g. 20 results enable it and 7 disable
            // it.
            mSuperRefreshManager?.setEnableLoadMore(it.size == 20)
            // Page 1 replaces the list and toggles the empty view; later pages append.
            if (currentPage == 1) {
                mAdapter?.setNewInstance(it.toMutableList())
                mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it))

            } else {
                mAdapter?.addData(it)
            }
        })
        // The fetched record replaces the intent-provided name and avatars and fills the article
        // count.
        mUserViewModel.userInfoLiveData.observe(this, Observer {
            dismissProgress()
            requireView().findViewById<TextView>(R.id.tvUsername).text = it.nickname
            requireView().findViewById<TextView>(R.id.tvProduction).text = getString(R.string.text_production_x, it.articleNum)
            requireView().findViewById<ImageView>(R.id.ivAvator)
                .loadUrlImage(it?.fullAvator, R.mipmap.defaultavator, R.mipmap.defaultavator)
            requireView().findViewById<ImageView>(R.id.ivSmallAvator)
                .loadUrlImage(it?.fullAvator, R.mipmap.defaultavator, R.mipmap.defaultavator)
        })
        mViewModel.articleLikeSuccess.observe(this, Observer {
        })

        // Login and registration both store the user JSON and token, which goToSendMsg and
        // showLogin check, then broadcast RefreshUserInfoEvent; registration also shows the
        // success dialog.
        mUserViewModel.loginSuccessLiveData.observe(this, Observer {
            dismissProgress()
            GlobalSetting.setUser(it?.toJson())
            GlobalSetting.setToken(it.token)
            EventBus.getDefault().post(RefreshUserInfoEvent())
        })
        mUserViewModel.registerSuccessLiveData.observe(this, Observer {
            dismissProgress()
            GlobalSetting.setUser(it?.toJson())
            GlobalSetting.setToken(it.token)
            EventBus.getDefault().post(RefreshUserInfoEvent())
            DialogUtils.showLoginSuccessDialog(baseActivity)
        })
    }

    /**
     * Opens the login dialog only while no token is stored; its callbacks log in with the entered
     * string, start the QR scanner, or register.
     */
    fun showLogin() {
        if (TextUtils.isEmpty(GlobalSetting.getToken())) {
            DialogUtils.showLoginDialog(baseActivity, { s: String ->
                showProgress()
                mUserViewModel.login(s)
                Unit
            }, {
                // The scanner is started with request code 1012, the code onMessage handles;
                // 1016 is MainActivity's PC-login scan. Events with other codes are ignored here.
                ScanQrcodeActivity.start(this, 1012)
            }, {
                mUserViewModel.register()
                Unit
            })
        }
    }

    /**
     * Handles scan results delivered through EventBus; the sticky event is removed first so it is
     * not delivered again, then the scanned code is used to log in.
     */
    @Subscribe
    fun onMessage(event: QrcodeEvent) {
        when (event.requestCode) {
            1012 -> {
                EventBus.getDefault().removeStickyEvent(event)
                showProgress()
                mUserViewModel.login(event.qrcode)
            }
        }
    }
}
