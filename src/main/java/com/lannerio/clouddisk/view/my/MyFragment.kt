/*
 * Builds the profile screen: a list of tool entries, a set of settings rows, a VIP badge and a
 * storage-usage row. Header data comes from the user JSON stored in GlobalSetting, read in
 * lazyLoad and again on each VIP-badge tap. Later updates arrive through UserViewModel LiveData
 * observed in initObserver, which redraw the badge and the storage row and decide whether to open
 * the update dialog. A BuyMemberSuccessEvent triggers a user-info reload, and each onResume
 * re-requests storage usage.
 */
package com.lannerio.clouddisk.view.my

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyrelio.wallet.view.WalletMainActivity
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.apk.utils.VersionUtils
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileTypeEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.BuyMemberSuccessEvent
import com.lannerio.clouddisk.ui.contacts.ContactsActivity
import com.lannerio.clouddisk.ui.gallery.GalleryActivity
import com.lannerio.clouddisk.view.cloudresources.MyPublishFragment
import com.lannerio.clouddisk.view.file.RecycleBinFragment
import com.lannerio.clouddisk.view.my.message.MessageTabFragment
import com.lannerio.clouddisk.view.my.setting.AboutFragment
import com.lannerio.clouddisk.view.my.setting.FeedbackFragment
import com.lannerio.clouddisk.view.my.setting.SettingFragment
import com.lannerio.clouddisk.view.my.vip.MemberCenterFragment
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.clouddisk.widget.SettingView
import com.lannerio.disk.view.PersonalCenterFragment
import com.lannerio.disk.view.collection.DiskCollectionFragment
import com.lannerio.disk.view.sharerecord.FileShareRecordTabFragment
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.getVersion
import com.lannerio.framework.core.ext.loadUrlImage
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.widget.RoundAngleSquareImageView
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.updata.UpdateFragment

import org.greenrobot.eventbus.Subscribe

class MyFragment : BaseLazyFragment(){
    /**
     * Injected through the annotation rather than built here; it is lateinit, so any click handler
     * or observer that reads it before injection throws UninitializedPropertyAccessException.
     */
    @BindViewModel(isSingle = true)
    lateinit var mViewModel:UserViewModel
    /**
     * Every findViewById below depends on fragment_my_layout containing that id. With no title
     * bar, viewTitleBg acts as the visible header background.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId=R.layout.fragment_my_layout
        ba.mHasTitle=false
    }
    override fun initView(view: View) {
        super.initView(view)
        // The order of these adds is the order of rows in the list. The click handler matches rows
        // by label text, so each label here needs a matching branch in the when below.
        val tools: MutableList<FileTypeEntity> = ArrayList()
        tools.add(
            FileTypeEntity(
                getString(R.string.my_assets),
                R.mipmap.ic_my_property
            )
        )
        tools.add(
            FileTypeEntity(
                getString(R.string.my_publish),
                R.mipmap.ic_my_publish_cloud_resource
            )
        )
        tools.add(
            FileTypeEntity(
                getString(R.string.my_share),
                R.mipmap.ic_my_share
            )
        )
        tools.add(
            FileTypeEntity(
                getString(R.string.my_favorite),
                R.mipmap.ic_my_collection
            )
        )
        tools.add(
            FileTypeEntity(
                getString(R.string.text_photo_album_backup),
                R.mipmap.ic_my_backup_image
            )
        )
        tools.add(
            FileTypeEntity(
                getString(R.string.text_contacts_backup),
                R.mipmap.ic_my_backup_contacts
            )
        )
        tools.add(
            FileTypeEntity(
                getString(R.string.text_recycle_bin),
                R.mipmap.ic_my_recycle_bin
            )
        )
        tools.add(
            FileTypeEntity(
                getString(R.string.text_invate_friends),
                R.mipmap.ic_my_invate_friends
            )
        )
        // The version is shown with a "v" prefix, so a getVersion result of 2.0.1 reads "v2.0.1".
        requireView().findViewById<SettingView>(R.id.svCheckUpdate).setExtrasText("v${getVersion(requireContext())}")
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter=KotlinAdapter.Builder<FileTypeEntity>(R.layout.item_tools_layout)
            .addBindView{holder:BaseViewHolder,item:FileTypeEntity->
                holder.getView<ImageView>(com.lannerio.clouddisk.release.R.id.ivIcon).setImageResource(item.drawableResId)
                holder.setText(com.lannerio.clouddisk.release.R.id.tvName,item.name)
            }.onItemClick { holder, item ->
                when(item.name){
                    // The when compares the tapped row's localized label with the same getString
                    // values used to build the list, so both sides follow the current locale. A
                    // label with no branch does nothing, and for a duplicated label only the first
                    // matching branch runs.
                    getString(R.string.my_assets)->WalletMainActivity.startActivity(requireContext())
                    getString(R.string.my_share)->startParentActivity(FileShareRecordTabFragment::class.java)
                    getString(R.string.my_favorite)->startParentActivity(DiskCollectionFragment::class.java)
                    getString(R.string.text_photo_album_backup)->GalleryActivity.startActivity(requireContext())
                    getString(R.string.text_contacts_backup)->ContactsActivity.startActivity(requireContext())
                    getString(R.string.text_recycle_bin)->startParentActivity(RecycleBinFragment::class.java)
                    getString(R.string.my_publish)->startParentActivity(MyPublishFragment::class.java)
                    getString(R.string.text_invate_friends)->startParentActivity(InvateFriendsFragment::class.java)
                }
            }
            .setNewData(tools).create()
        requireView().findViewById<ImageView>(R.id.ivSetting).onClick {
            startParentActivity(SettingFragment::class.java)
        }
        requireView().findViewById<SettingView>(R.id.svSetting).onClick {
            startParentActivity(SettingFragment::class.java)
        }
        // The progress shown here is dismissed only by the checkUpdateLiveData observer in
        // initObserver.
        requireView().findViewById<SettingView>(R.id.svCheckUpdate).onClick {
            showProgress()
            mViewModel.checkUpdate()
        }
        requireView().findViewById<SettingView>(R.id.svFeedback).onClick {
            startParentActivity(FeedbackFragment::class.java)
        }
        requireView().findViewById<SettingView>(R.id.svAboutUs).onClick {
            startParentActivity(AboutFragment::class.java)
        }
        requireView().findViewById<View>(R.id.viewMyInfo).onClick {
            startParentActivity(PersonalCenterFragment::class.java)
        }
        requireView().findViewById<ImageView>(R.id.ivMessage).onClick {
            startParentActivity(MessageTabFragment::class.java)
        }

        // fade the title background in over the first 150px of scrolling
        requireView().findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(
            View.OnScrollChangeListener { scrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
                if(scrollY < 150){
                    // Worked example: scrollY 75 gives 75 / 150 = 0.5 alpha. Values are raw
                    // pixels, so the fade distance varies with screen density.
                    val value = scrollY.toFloat() / 150
                    setTitleViewAlpha(value)
                }else{
                    // At or past 150px the alpha is pinned at 1 rather than passed as a ratio
                    // above 1.
                    setTitleViewAlpha(1f)
                }
            })
        requireView().findViewById<LinearLayout>(R.id.llBuyVip).onClick {
            // The stored JSON is parsed again on every tap instead of using userInfoLiveData. Gson
            // returns null for null input, and assigning that to the non-null UserEntity throws.
            val userEntity: UserEntity = Gson().fromJson(GlobalSetting.getUser(), object : TypeToken<UserEntity?>() {}.type)
            // A VIP user's tap has no effect; only a non-VIP tap navigates.
            if(userEntity.isVipUser()){

            }else{//去开通
                startParentActivity(MemberCenterFragment::class.java)
            }
        }

    }

    /**
     * Non-VIP badge: the arrow is shown, text is 11dp, padding is 16dp horizontal and 5dp
     * vertical.
     */
    fun showGoBuyVip(){
        requireView().findViewById<ImageView>(R.id.ivVipNext).visible()
        requireView().findViewById<TextView>(R.id.tvVip).setText(R.string.join_member)
        requireView().findViewById<TextView>(R.id.tvVip).setTextSize(TypedValue.COMPLEX_UNIT_DIP,11f)
        requireView().findViewById<LinearLayout>(R.id.llBuyVip).setPadding(16.dp2px(), 5.dp2px(), 16.dp2px(), 5.dp2px())
    }
    /**
     * VIP badge: the arrow is hidden, the deadline is shown at 8dp with 11/3dp padding. Both badge
     * methods set the same four properties, so whichever runs last fully decides the badge.
     */
    fun showVip(userEntity: UserEntity){
        requireView().findViewById<ImageView>(R.id.ivVipNext).gone()
        requireView().findViewById<TextView>(R.id.tvVip).setText(getString(R.string.membership_validity_, userEntity.getVipDeadLineTime()))
        requireView().findViewById<TextView>(R.id.tvVip).setTextSize(TypedValue.COMPLEX_UNIT_DIP,8f)
        requireView().findViewById<LinearLayout>(R.id.llBuyVip).setPadding(11.dp2px(), 3.dp2px(), 11.dp2px(), 3.dp2px())
    }

    /**
     * Every branch ends in setAlpha with the given value on viewTitleBg.
     */
    @SuppressLint("WrongConstant")
    private fun setTitleViewAlpha(alpha: Float) {
        if (alpha == 0f) {
            requireView().findViewById<View>(R.id.viewTitleBg).setAlpha(0f)

        } else if (alpha == 1f) {
            requireView().findViewById<View>(R.id.viewTitleBg).setAlpha(1f)
        } else
            requireView().findViewById<View>(R.id.viewTitleBg).setAlpha(alpha)
    }

    override fun initData() {
        super.initData()
    }
    /**
     * Reloading user info makes the userInfoLiveData observer redraw the badge after a purchase.
     */
    @Subscribe
    fun onMessageEvent(event: BuyMemberSuccessEvent){
        mViewModel.getUserInfo()
    }
    override fun onResume() {
        super.onResume()
        // This runs on every resume, so usage changed on other screens shows on return.
        mViewModel.usedSpaceSize();
    }
    override fun initObserver() {
        super.initObserver()

        // Observers are tied to the fragment's own lifecycle, not the view's. A null result only
        // clears the progress and shows neither dialog nor toast.
        mViewModel.checkUpdateLiveData.observe(this) {
            dismissProgress()
            if (it != null) {
                // The dialog opens only when compareVersion reports the server version as newer.
                // An upgrade value of "1" passes true as the first flag. Server version 2.0.1
                // names the download "xl_disk_v2.0.1.apk", and an empty content falls back to the
                // default tip string.
                if(VersionUtils.compareVersion(it.version, getVersion(requireContext())) > 0){
                    UpdateFragment.showFragment(baseActivity as FragmentActivity?, TextUtils.equals(it.upgrade,"1"),it.address,"xl_disk_v${it.version}.apk",if(TextUtils.isEmpty(it.content)) getString(R.string.text_version_updata_tip) else it.content,"com.lannerio.clouddisk.release",null)
                }else{
                    showToast(getString(R.string.text_now_is_latest_version))
                }
            }
        }
        mViewModel.usedSpaceSizeLiveData.observe(this) {
            // The album and file sizes are added before formatting, so albumUsedSize 1000 and
            // fileUsedSize 24 pass 1024 to formatFileSize.
            requireView().findViewById<SettingView>(R.id.svUseageStorage).setExtrasText(FilesUtil.formatFileSize(it.albumUsedSize + it.fileUsedSize))
        }
        // Uses the same VIP test and badge methods as lazyLoad, so a reloaded user replaces the
        // badge drawn from stored JSON.
        mViewModel.userInfoLiveData.observe(this){
            if(it.isVipUser()){
                showVip(it)
            }else{//去开通
                showGoBuyVip()
            }
        }
    }

    companion object {
        /**
         * The bundle is empty, and nothing in this class reads fragment arguments.
         */
        fun newInstance(): MyFragment {
            val args = Bundle()
            val fragment = MyFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun lazyLoad() {
        // The stored JSON is the only source for the header, so the header reflects the user as
        // last saved to GlobalSetting.
        val user: UserEntity = Gson().fromJson(GlobalSetting.getUser(), object : TypeToken<UserEntity?>() {}.type)
        requireView().findViewById<RoundAngleSquareImageView>(R.id.ivPortrait).loadUrlImage(user.getFullAvator(),R.mipmap.ic_avator_defalut,R.mipmap.ic_avator_defalut)
        // A string template turns a null nickname or phone into the text "null".
        requireView().findViewById<TextView>(R.id.tvUserName).setText("${user.nickname}")
        requireView().findViewById<TextView>(R.id.tvPhone).setText("${user.phone}")
        // Phone views are only ever made visible here and never hidden, so with an empty phone
        // they keep the layout's own visibility.
        if(!TextUtils.isEmpty(user.phone)){
            requireView().findViewById<TextView>(R.id.tvPhone).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivPhone).visibility = View.VISIBLE

        }
        // The badge is first drawn from the stored user; userInfoLiveData may later replace it.
        if(user.isVipUser()){
            showVip(user)
        }else{//去开通
            showGoBuyVip()
        }
        // Storage usage is requested here and again in every onResume.
        mViewModel.usedSpaceSize();
    }
}
