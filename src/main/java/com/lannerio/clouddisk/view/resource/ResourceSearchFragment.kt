/*
 * Searches resources by keyword and shows either video or seed results in one refreshable list, 20
 * per page. searchFilterType decides three things: the layout manager, which adapter is installed,
 * and which view-model search runs. Picking a type in the popup resets to page 1, swaps and clears
 * the lists, then searches again. Typing, the search icon, the keyboard search key,
 * pull-to-refresh and load-more all end in getData, which sends nothing while the keyword is
 * empty. The live-data observers replace the list on page 1 and append rows on later pages.
 */
package com.lannerio.clouddisk.view.resource

import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.bingoogolapple.transformerstip.TransformersTip
import com.bumptech.glide.Glide
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.ResouceEntity
import com.lannerio.clouddisk.entity.SeedEntity
import com.lannerio.clouddisk.ui.clouddisk.detail.ShowDetailVideoGsyActivity
import com.lannerio.clouddisk.utils.MemberVerifier
import com.lannerio.clouddisk.widget.NiceImageView
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.entity.SelfGlideUrlWithHeader
import com.lannerio.framework.core.ext.afterTextChanged
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.setMarginsWithDip
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.throttleLatest
import kotlinx.coroutines.Dispatchers

class ResourceSearchFragment : BaseLazyListFragment() {

    @BindViewModel
    lateinit var mViewModel: ResourceViewModel

    /**
     * Both adapters are built in initView before updateAdapter runs there, because updateAdapter
     * installs and clears them.
     */
    lateinit var mSeedAdapter: KotlinAdapter<SeedEntity>

    lateinit var mVideoAdapter: KotlinAdapter<ResouceEntity>

    //根据输入框延迟搜索
    val onFilterInputChange = throttleLatest<String>(500L, Dispatchers.Main) {
        // A changed keyword starts a new result set, so paging restarts at 1 before the request.
        currentPage = 1
        getData()
    }

    //1种子 0视频
    var searchFilterType: Int = 1

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        // The fields are set after super, so these values replace whatever the base class
        // assigned.
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_resource_search_layout
        ba.mTitleText = getString(R.string.resource_search)
    }

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<TextView>(R.id.tvSearchType).onClick {
            //显示选择条件弹窗
            showFilterConditionDialog(requireView().findViewById(R.id.tvSearchType))
        }
        //种子结果
        mSeedAdapter = KotlinAdapter.Builder<SeedEntity>(R.layout.item_seed_resource_layout)
            .addBindView { itemView, itemData ->
                itemView.setText(R.id.tvName, itemData.name)
                // Tapping the button in a seed row requests a download of that row's id under the
                // seed_id key.
                itemView.getView<TextView>(R.id.button).onClick {
                    //会员校验通过后添加种子下载
                    MemberVerifier.process(baseActivity) {
                        // This progress indicator is dismissed by the downloadSeedLiveData
                        // observer.
                        showProgress()
                        mViewModel.downloadSeed(
                            hashMapOf("seed_id" to itemData.id)
                        )
                    }
                }
            }
            .create()

        //视频结果
        mVideoAdapter = KotlinAdapter.Builder<ResouceEntity>(R.layout.item_video_resource_layout)
            .addBindView { itemView, itemData ->
                itemView.setText(R.id.tvName, itemData.fileName)
                (itemView.getView<NiceImageView>(R.id.ivIcon)).let {
                    // The image is cleared first, so a recycled row does not keep showing its
                    // previous picture while the new one loads.
                    it.setImageDrawable(null)
                    Glide.with(it.context)
                        .load(
                            SelfGlideUrlWithHeader(itemData.getPreviewUrl(),itemData.getPreviewUnique())
                        )
                        .into(it)

                    //解决问题:圆角拼接
                    val layoutPosition = itemView.layoutPosition
                    // In the two-column grid, even positions sit in the left column, so positions
                    // 0, 2 and 4 round their left corners. Odd positions such as 1 or 5 round
                    // their right corners, so the two tiles of a row join into one rounded shape.
                    if (layoutPosition % 2 == 0) {
                        //左边
                        it.cornerTopLeftRadius = 8
                        it.cornerBottomLeftRadius = 8
                        it.cornerTopRightRadius = 0
                        it.cornerBottomRightRadius = 0
                    } else {
                        it.cornerTopLeftRadius = 0
                        it.cornerBottomLeftRadius = 0
                        it.cornerTopRightRadius = 8
                        it.cornerBottomRightRadius = 8
                    }
                }
            }
            .onItemClick { itemView, itemData ->
                ShowDetailVideoGsyActivity.startActivity(
                    requireActivity(),
                    itemData.getFileUrl(),
                    false,
                    true
                )
            }
            .create()

        //筛选条件
        updateAdapter()

        //输入框延迟搜索
        requireView().findViewById<EditText>(R.id.etSearch).afterTextChanged {
            // Every text change passes the full current text to the throttled handler, which then
            // searches from page 1.
            onFilterInputChange(requireView().findViewById<EditText>(R.id.etSearch).text.toString())
        }

        requireView().findViewById<ImageView>(R.id.ivSearch).onClick {
            // This is an explicit search, so with a keyword it shows progress, and it restarts from
            // page 1. The result observers dismiss the progress.
            if (requireView().findViewById<EditText>(R.id.etSearch).length() > 0) showProgress()
            currentPage = 1
            getData()
        }

        requireView().findViewById<EditText>(R.id.etSearch).setOnEditorActionListener(
            object : TextView.OnEditorActionListener {
                override fun onEditorAction(
                    v: TextView?,
                    actionId: Int,
                    event: KeyEvent?
                ): Boolean {
                    // Only the keyboard's search action starts a search and returns true to
                    // consume the event. Any other action returns false and is left to default
                    // handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (requireView().findViewById<EditText>(R.id.etSearch).length() > 0) showProgress()
                        currentPage = 1
                        getData()
                        return true
                    }
                    return false
                }

            }
        )
    }

    fun updateAdapter() {
        // Nothing is installed when the refresh manager is null.
        mSuperRefreshManager?.let {
            it.recyclerView.setMarginsWithDip(20, 0, 20, 0)

            if (searchFilterType == 0) {
                // Videos use a two-column grid, which the corner logic in the video adapter relies
                // on. Seeds use a single column.
                it.setLayoutManager(GridLayoutManager(requireContext(), 2))
                it.setAdapter(mVideoAdapter)
            } else {
                it.setLayoutManager(LinearLayoutManager(requireContext()))
                it.setAdapter(mSeedAdapter)
            }

            //刷新搜索结果
            it.setOnRefreshListener {
                // With an empty keyword, getData sends no request, so no observer would ever stop
                // the refresh indicator. It is finished here instead.
                if (requireView().findViewById<EditText>(R.id.etSearch).length() == 0) {
                    mSuperRefreshManager?.finish()
                }
                currentPage = 1
                getData()
            }
            //加载更多搜索结果
            it.setEnableRefresh(true)
            it.setOnLoadMoreListener {
                if (requireView().findViewById<EditText>(R.id.etSearch).length() == 0) {
                    mSuperRefreshManager?.finish()
                }
                // The next page is requested, and the observers append its rows because
                // currentPage is now above 1.
                currentPage++
                getData()
            }

            // Both lists are emptied and the empty view shown, so after a type switch no rows from
            // the other type remain on screen.
            mSeedAdapter.setNewInstance(mutableListOf())
            mVideoAdapter.setNewInstance(mutableListOf())
            it.setEmptyVisibility(true)
        }
    }

    fun getData() {
        // An empty keyword sends no request. Callers therefore show progress only when the field
        // has text, or nothing would dismiss it.
        if (requireView().findViewById<EditText>(R.id.etSearch).length() == 0) {
            return
        }

        if (searchFilterType == 0) {
            videosSearch()
        } else {
            seedsSearch()
        }
    }

    fun videosSearch() {
        // page_size 20 matches the observers' size check: a reply of exactly 20 items keeps
        // load-more enabled, while a reply of 13 turns it off.
        mViewModel.videosSearch(
            hashMapOf(
                "page_seq" to currentPage,
                "page_size" to 20,
                "keyword" to requireView().findViewById<EditText>(R.id.etSearch).text.toString()
            )
        )
    }

    fun seedsSearch() {
        mViewModel.seedsSearch(
            hashMapOf(
                "page_seq" to currentPage,
                "page_size" to 20,
                "keyword" to requireView().findViewById<EditText>(R.id.etSearch).text.toString()
            )
        )
    }

    //显示视频或种子
    fun updateSearchCondition() {
        if (searchFilterType == 0) {//视频

            // The type button and the result heading show the same label for the current filter
            // type.
            requireView().findViewById<TextView>(R.id.tvSearchType).text =
                getString(R.string.text_video)
            requireView().findViewById<TextView>(R.id.tvResultType).text =
                getString(R.string.text_video)
        } else {
            requireView().findViewById<TextView>(R.id.tvSearchType).text =
                getString(R.string.text_seed)
            requireView().findViewById<TextView>(R.id.tvResultType).text =
                getString(R.string.text_seed)
        }

        // Order matters: the page resets, updateAdapter swaps and clears the list, and only then
        // does the new-type search run.
        currentPage = 1
        updateAdapter()
        getData()
    }


    private fun showFilterConditionDialog(anchorView: View) {
        // Inside the anonymous tip object, this refers to the tip, so the fragment is captured
        // here for the callback.
        val fragment = this
        object : TransformersTip(anchorView, R.layout.dialog_resource_filter_condition_layout) {
            override fun initView(contentView: View) {
                var radioButton1 = contentView.findViewById<RadioButton>(R.id.radioButton1)
                var radioButton2 = contentView.findViewById<RadioButton>(R.id.radioButton2)

                // Type 1 (seed) maps to radioButton2 and type 0 (video) to radioButton1. The
                // listener below uses the same mapping.
                if (searchFilterType == 1) {
                    radioButton2.isChecked = true
                } else {
                    radioButton1.isChecked = true
                }

                val radioGroup = contentView.findViewById<RadioGroup>(R.id.radioGroup)
                // Checking a button sets the type, closes the popup and reruns the search for that
                // type.
                radioGroup.setOnCheckedChangeListener { group, checkedId ->
                    when (checkedId) {
                        R.id.radioButton1 -> searchFilterType = 0
                        R.id.radioButton2 -> searchFilterType = 1
                    }

                    dismissTip()
                    fragment.updateSearchCondition()
                }
            }
        }
            .setArrowGravity(65)          //设置箭头在气泡框顶部的位置
            .setBgColor(Color.parseColor("#00ffffff"))            //设置气泡框背景色
            .setArrowHeightDp(dp2px(3))                   //设置箭头高度
            .setTipGravity(144)     //设置气泡框位于目标View上方或者下方
            .setTipOffsetYDp(0)                           //设置气泡框纵向偏移量
            .setTipOffsetXDp(0)                           //设置气泡框水平偏移量
            .setRadiusDp(dp2px(6))                        //设置圆角半径
            .setShadowColor(Color.parseColor("#00000000"))      //设置阴影颜色
            .setShadowSizeDp(dp2px(1))                    //设置阴影尺寸
            .setBackgroundDimEnabled(true)               //设置背景变暗
            .setDismissOnTouchOutside(true)               //外部触摸可取消
            .show()
    }

    override fun initObserver() {
        super.initObserver()

        // Page 1 replaces the video list and sets the empty view. Later pages append non-null
        // results.
        mViewModel.videosSearchLiveData.observe(this) {
            dismissProgress()
            mSuperRefreshManager?.finish()
            // Load-more stays enabled only after a full page of 20, since a shorter page means the
            // results have run out.
            mSuperRefreshManager?.setEnableLoadMore(it != null && it.size == 20)

            if (currentPage == 1) {
                mSuperRefreshManager?.setEmptyVisibility(it == null || it.isEmpty())
                mVideoAdapter.setNewInstance(it.toMutableList())
            } else if (it != null) {
                mVideoAdapter.addData(it)
            }
        }

        // Handles seed results the same way as video results, except that the list is replaced
        // before the empty view is set.
        mViewModel.seedsSearchLiveData.observe(this) {
            dismissProgress()
            mSuperRefreshManager?.finish()
            mSuperRefreshManager?.setEnableLoadMore(it != null && it.size == 20)

            if (currentPage == 1) {
                mSeedAdapter.setNewInstance(it.toMutableList())
                mSuperRefreshManager?.setEmptyVisibility(it.isEmpty())
            } else if (it != null) {
                mSeedAdapter.addData(it)
            }
        }

        // Ends the progress shown when a seed download was requested, then confirms with a toast.
        mViewModel.downloadSeedLiveData.observe(this) {
            dismissProgress()

            showToast(getString(R.string.add_download_success))
        }
    }

    /**
     * Left empty, so opening the screen loads nothing; results appear only after a keyword is
     * entered.
     */
    override fun lazyLoad() {
    }
}
