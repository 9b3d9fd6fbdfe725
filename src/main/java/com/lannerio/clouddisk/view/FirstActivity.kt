/*
 * Hub screen that gives five entry tiles a slow pulse, starts IPFS through the view model and
 * sends taps either into MainActivity with a tab index or into a publish dialog. It also opens
 * "xldisk" deep links, but only once IPFS is running. initIPFSSuccess stores the node in
 * IPFSUtils.ipfs and processes the current intent. onResume processes it directly when the node
 * has already started, and onNewIntent swaps in the new intent so those checks see it.
 * handleIntent shows progress and asks the view model to fetch by cid, and the LiveData observers
 * close the progress and open the result. amplification and narrow start each other in turn until
 * mPulseStopped is set or the activity is finishing.
 */
package com.lannerio.clouddisk.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.Observer
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ipfs.IPFSUtils
import com.lannerio.clouddisk.view.clouddisk.share.ShareResultFragment
import com.lannerio.clouddisk.view.dynamic.AddDynamicFragment
import com.lannerio.clouddisk.view.home.SearchActivity
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.printError
import com.lannerio.framework.core.utils.IntentBuilder
import com.timmy.tdialog.TDialog
import kotlinx.android.synthetic.main.activity_first_layout.*

class FirstActivity : BaseViewModelActivity() {
    // Read in initView and in the observers, so it must be assigned before those run, or lateinit
    // access throws UninitializedPropertyAccessException.
    @BindViewModel
    lateinit var mIPFSViewModel: IpfsViewModel

    // Set only in onDestroy; both animation end listeners check it to break the
    // amplification/narrow loop.
    private var mPulseStopped = false

    override fun onInitAttribute(ba: BaseAttribute) {
        super.onInitAttribute(ba)
        // Uses this layout and no title bar.
        ba.mContentLayoutId=R.layout.activity_first_layout
        ba.mHasTitle=false
    }

    override fun initView() {
        amplification(llMy)
        amplification(llSeeWorld)
        amplification(llCloud)
        amplification(llPublish)
        amplification(llMessage)
        // This progress is closed when initIPFSSuccess emits.
        showProgress()
        mIPFSViewModel.initIPFS(applicationContext)

        // Each tile opens MainActivity with its own KEY_KEY and finishes this screen: llSeeWorld
        // 0, llCloud 1, llMessage 2, llMy 3.
        llSeeWorld.onClick {
            IntentBuilder.Builder(this,MainActivity::class.java).putExtra("KEY_KEY",0).startActivity().finish(this)
        }

        llCloud.onClick {
            IntentBuilder.Builder(this,MainActivity::class.java).putExtra("KEY_KEY",1).startActivity().finish(this)
        }

        llPublish.onClick {
            showDialog()
        }

        llMessage.onClick {
            IntentBuilder.Builder(this,MainActivity::class.java).putExtra("KEY_KEY",2).startActivity().finish(this)
        }

        llMy.onClick {
            IntentBuilder.Builder(this,MainActivity::class.java).putExtra("KEY_KEY",3).startActivity().finish(this)
        }

        llSearch.onClick {
            // MainActivity is started without KEY_KEY first, so it sits beneath SearchActivity in
            // the back stack once this activity finishes.
            IntentBuilder.Builder(this,MainActivity::class.java).startActivity()
            IntentBuilder.Builder().setClass(this,SearchActivity::class.java).startActivity().finish(this)
        }
    }

    fun showDialog(){
        // Full-width sheet at the bottom that closes on an outside tap.
        TDialog.Builder(supportFragmentManager)
            .setLayoutRes(R.layout.dialog_publish_dynamic_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(this,1.0f)
            .setCancelableOutside(true)
            .setOnBindViewListener { viewHolder -> }
            .addOnClickListener(com.lannerio.clouddisk.release.R.id.textView1,com.lannerio.clouddisk.release.R.id.textView2,com.lannerio.clouddisk.release.R.id.textView3)
            .setOnViewClickListener { viewHolder,view,tDialog ->
                if(view.id == com.lannerio.clouddisk.release.R.id.textView1){
                    // textView1, textView2 and textView3 open AddDynamicFragment with KEY_TYPE 2,
                    // 3 and 4; this activity stays open.
                    IntentBuilder.Builder().putExtra("KEY_TYPE",2).startParentActivity(this,
                        AddDynamicFragment::class.java)
                }else if(view.id == com.lannerio.clouddisk.release.R.id.textView2){
                    IntentBuilder.Builder().putExtra("KEY_TYPE",3).startParentActivity(this,
                        AddDynamicFragment::class.java)
                }else if(view.id == com.lannerio.clouddisk.release.R.id.textView3){
                    IntentBuilder.Builder().putExtra("KEY_TYPE",4).startParentActivity(this,
                        AddDynamicFragment::class.java)
                }
                // Runs after any of the three registered views is clicked, so the sheet always
                // closes after a choice.
                tDialog.dismiss()
            }
            .create()
            .show()
    }


    override fun initObserver() {
        super.initObserver()
        mIPFSViewModel.catFromIpfsCloudLiveData.observe(this, Observer {
            dismissProgress()
            // The fetched data is passed on as KEY_LIST.
            IntentBuilder.Builder().putExtra("KEY_LIST", it.data).startParentActivity(this,
                ShareResultFragment::class.java)
        })

        // An article result only closes the progress here.
        mIPFSViewModel.catFromIpfsArticleLiveData.observe(this, Observer {
            dismissProgress()
        })

        mIPFSViewModel.initIPFSSuccess.observe(this, Observer {
            dismissProgress()
            // Storing the node lets onResume's isStarted check see it. The link that was pending
            // in the current intent is then handled.
            IPFSUtils.ipfs=it
            handleIntent(intent)
        })
    }

    // Opens shared content from an "xldisk" deep link, then clears the link so it is handled once
    fun handleIntent(intent: Intent) {
        val uri = intent.data
        if (uri != null) {
            if ("xldisk".equals(uri.scheme)) {
                val cid = uri.getQueryParameter("cid")
                val type = uri.getQueryParameter("type")
                if(cid != null){
                    // TextUtils.equals accepts a null type. Any type other than "clouds" or
                    // "article" fetches nothing, yet the data below is still cleared; a link
                    // without cid keeps it.
                    if(TextUtils.equals(type,"clouds")){
                        showProgress()
                        mIPFSViewModel.catFromIpfsCloud(cid)
                    }else if(TextUtils.equals(type,"article")){
                        showProgress()
                        mIPFSViewModel.catFromIpfsArticle(cid)
                    }
                    this.intent.data=null
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets onResume and handleIntent read the new link rather than
        // the one that launched the activity.
        this.intent=intent
    }

    override fun onResume() {
        super.onResume()
        val uri = intent.data
        if (uri != null) {
            if ("xldisk".equals(uri.scheme)) {
                val cid = uri.getQueryParameter("cid")
                ("cid:"+cid).printError()
                if(cid != null){
                    // On a cold start through a link, ipfs is not started yet, so this is skipped
                    // and initIPFSSuccess handles the link instead.
                    if(IPFSUtils.ipfs?.isStarted == true){
                        handleIntent(intent)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Set before super so any animation ending afterwards stops the chain.
        mPulseStopped = true
        super.onDestroy()
    }


    // Grows the view, then hands over to narrow(); the two keep the view pulsing
    fun amplification(view: View){
        // The pivot is recomputed on every call, so scaling stays centred; for example, a 200 by
        // 100 view scales about (100, 50).
        view.pivotX = view.width / 2.0f
        view.pivotY = view.height / 2.0f
        val set = AnimatorSet()
        // Grows from 80% to full size over 1000 ms; with narrow, one full pulse takes 2 seconds.
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1.0f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1.0f)
        set.setDuration(1000)
        set.setInterpolator(DecelerateInterpolator())
        set.play(scaleX).with(scaleY)
        set.addListener(object :Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // Starting narrow() from onAnimationEnd chains the two animations with no repeat
                // count, so the pulse keeps going until the activity finishes or is destroyed.
                if (!isFinishing && !mPulseStopped) {
                    narrow(view)
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })
        set.start()
    }

    // Mirror of amplification that shrinks from full size to 80% and restarts amplification when
    // it ends.
    fun narrow(view: View){
        view.pivotX = view.width / 2.0f
        view.pivotY = view.height / 2.0f
        val set = AnimatorSet()
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.8f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.8f)
        set.setDuration(1000)
        set.setInterpolator(DecelerateInterpolator())
        set.play(scaleX).with(scaleY)
        set.addListener(object :Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // Same stop check as in amplification, so whichever half is running when the
                // activity ends is the last to play.
                if (!isFinishing && !mPulseStopped) {
                    amplification(view)
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        set.start()
    }
}
