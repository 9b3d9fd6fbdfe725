/*
 * Shows completed transfer records of type 2 in a list, dropping repeats by file cid and then by
 * file name, with a count line and a clear button. initData asks the view model for the list, and
 * the transferListLiveData observer rebuilds the adapter's data on every emission. A
 * DownloadSuccessEvent and a successful single delete both request the list again. The clear
 * button and the detail dialog call the view model's delete methods, whose success LiveData either
 * empty the adapter directly or reload the list.
 */
package com.lannerio.disk.view.home.download

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.arialyy.aria.core.Aria
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.database.entity.TransferRecord
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.disk.event.DownloadSuccessEvent
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.ext.visibility
import com.lannerio.kernel.config.GlobalSetting
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder

import org.greenrobot.eventbus.Subscribe

import com.lannerio.clouddisk.release.R as ReleaseR
import com.fn.sdk.R as SdkR

class DownloadedFragment : BaseViewModelFragment() {
    @BindViewModel(isSingle = true)
    lateinit var mViewModel: DiskViewModel

    var mAdapter: BaseQuickAdapter<TransferRecord, BaseViewHolder>? = null
    /**
     * Holds every type-2 record from the latest emission, before any duplicates are removed.
     */
    private var downloadIt = mutableListOf<TransferRecord>()
    /**
     * After the observer runs, holds the deduplicated list that is handed to the adapter.
     */
    private var downloadCompletes = mutableListOf<TransferRecord>()//下载成功的数据
    val TAG: String = DownloadingFragment.javaClass.simpleName

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mContentLayoutId = R.layout.fragment_download_finished_layout
            mHasTitle = false
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // Registers this fragment with Aria's download manager.
        Aria.download(this).register()
        mAdapter = KotlinAdapter.Builder<TransferRecord>(R.layout.item_download_layout)
                .addBindView { holder: BaseViewHolder, item: TransferRecord ->
                    holder.setText(ReleaseR.id.tvFileName, item.fileName)
                    holder.setText(R.id.tvFileSize, item.getFileSizeString())
                    // Progress is fixed at 100% because only finished records are listed here.
                    holder.setText(ReleaseR.id.tvProgress, "100%")
                    holder.setText(R.id.tvRate, item.ptime?.toDateString().toString())
                    // The more icon opens the detail dialog for this row's record.
                    holder.getView<ImageView>(R.id.ivMore).onClick { showDialog(item) }
                    holder.getView<ImageView>(ReleaseR.id.ivIcon).setImageResource(item.getFileIcon())
                }
                .onItemClick { _, _ ->

                }.create()
        requireView().findViewById<RecyclerView>(R.id.recyclerView1).adapter = mAdapter
        requireView().findViewById<TextView>(R.id.tvClear)?.setText(R.string.text_clear_record)
        requireView().findViewById<TextView>(R.id.tvClear)?.onClick {
            // The progress indicator stays up until transferDelSuccess fires and dismisses it.
            showProgress()
            mViewModel.transferDel(2, GlobalSetting.userId)
        }
    }

    override fun initData() {
        super.initData()
        // Requests records of type 2, the same type the observer filters on; the result arrives
        // through transferListLiveData.
        mViewModel.transferList(2)

    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.transferListLiveData.observe(this, Observer {
            // Both lists are cleared so each emission replaces the shown data rather than adding
            // to it.
            downloadCompletes.clear()
            downloadIt.clear()
            for (i in it.indices) {
                if (it[i].transferType == 2) {
                    downloadCompletes.add(it[i])
                    downloadIt.add(it[i])
                }
            }

            // keep only the first record for each file cid
            val seenCids = mutableSetOf<String?>()
            val list = mutableListOf<TransferRecord>()
            for (bean in downloadCompletes) {
                // Set.add returns false for a cid already seen, so only the first record per cid
                // is kept; null cids share one key. For example, cids [a, b, a, null, null] become
                // [a, b, null].
                if (seenCids.add(bean.fileCid)) {
                    list.add(bean)
                }
            }
            downloadCompletes = list.toMutableList()
            // drop later records whose file name repeats an earlier one
            if (downloadCompletes.size > 1)
                // For each record i, scans from the end back to i+1 and removes later records with
                // the same name; going backwards keeps the unscanned indices valid after a
                // removal. The outer range is fixed at the start, but the inner range is
                // recomputed for each i, so after the list shrinks a large i gives an empty inner
                // loop. Example: names [x, y, x, x] become [x, y] at i = 0.
                for (i in 0..downloadCompletes.size - 2) {
                    for (j in downloadCompletes.size - 1 downTo i + 1) {
                        if (downloadCompletes[j].fileName == downloadCompletes[i].fileName) {
                            downloadCompletes.removeAt(j)
                        }
                    }
                }
            mAdapter?.setList(downloadCompletes)
            // The clear button is visible only while at least one record remains.
            requireView().findViewById<TextView>(R.id.tvClear).visibility(downloadCompletes.size > 0)
            // The count is read back from the adapter's data, or 0 if there is no adapter.
            requireView().findViewById<TextView>(R.id.tvFinish).text =
                getString(R.string.text_download_success_x, mAdapter?.data?.size ?: 0)
        })

        mViewModel.transferDelSuccess.observe(this, Observer {
            dismissProgress()
            showToast(getString(R.string.text_clear_record_success_tip))
            // Empties the list locally instead of reloading it from the view model.
            mAdapter?.setNewInstance(Lists.newArrayList())
            requireView().findViewById<TextView>(R.id.tvFinish).text = getString(R.string.text_download_success_x, 0)

        })
        mViewModel.transferDelByIdSuccess.observe(this, Observer {
            dismissProgress()
            showToast(getString(R.string.text_delete_sccess))
            // Reloads so the deletion shows, and the deduplication runs again.
            mViewModel.transferList(2)
        })
    }

    companion object {
        /**
         * Attaches an empty Bundle as the arguments.
         */
        fun newInstance(): DownloadedFragment {
            val fragment = DownloadedFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Reloads the list whenever a DownloadSuccessEvent arrives through EventBus, so new
     * completions appear.
     */
    @Subscribe
    fun onMessageEvent(event: DownloadSuccessEvent) {
        mViewModel.transferList(2)
    }

    fun showDialog(item: TransferRecord) {
        // Builds a full-width dialog at the bottom of the screen with the record's type, size,
        // finish date and local path.
        TDialog.Builder(baseActivity?.supportFragmentManager)
                .setLayoutRes(R.layout.dialog_download_detail_layout)
                .setGravity(Gravity.BOTTOM)
                .setScreenWidthAspect(baseActivity, 1.0f)
                .setOnBindViewListener { viewHolder: BindViewHolder ->
                    viewHolder.setText(ReleaseR.id.tvFileName, item.fileName)
                    viewHolder.setText(ReleaseR.id.tvType, item.getFileTypeStr())
                    viewHolder.setText(R.id.tvSize, item.getFileSizeString())
                    viewHolder.setText(ReleaseR.id.tvFileName, item.fileName)
                    viewHolder.setText(R.id.tvTitle1, getString(R.string.text_finish_date))
                    viewHolder.setText(R.id.tvContent1, item.ptime?.toDateString())
                    viewHolder.setText(R.id.tvTitle2, getString(R.string.text_local_dir))
                    viewHolder.setText(R.id.tvContent2, item.localPath)
                    // Both action buttons are hidden, so of the three registered click ids only
                    // tvCancel is visible.
                    viewHolder.setVisible(ReleaseR.id.button1, false)
                    viewHolder.setVisible(ReleaseR.id.button2, false)
                }
                .addOnClickListener(ReleaseR.id.button1, ReleaseR.id.button2, SdkR.id.tvCancel)
                .setOnViewClickListener { viewHolder, view, tDialog ->
                    when (view.id) {
                        ReleaseR.id.button1 -> {
                            //nothing
                        }
                        ReleaseR.id.button2 -> {
                            // Deletes this record by id; transferDelByIdSuccess then reloads the
                            // list.
                            mViewModel.transferDelById(item.id, 2)
                        }
                        SdkR.id.tvCancel -> {
//... cancel button click
                        }
                    }
                    // Any registered click closes the dialog after its branch runs.
                    tDialog.dismiss()
                }
                .create()
                .show()
    }
}
