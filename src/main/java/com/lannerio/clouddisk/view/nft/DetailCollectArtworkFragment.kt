/*
 * Shows the detail of a collected artwork for the signed-in user, reusing the shared NFT detail
 * layout. start stores the id and other extras, and nftDetail sends that id together with the user
 * id from GlobalSetting to the view model. initData then hides status, category and price and
 * fills in the quantity.
 */
package com.lannerio.clouddisk.view.nft

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.DigitalCollectionEntry
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting

class DetailCollectArtworkFragment : BaseNFTDetailFragment() {

    companion object {
        fun start(
            activity: AppCompatActivity, id: Int, options: Bundle?, position: Int,
            data: DigitalCollectionEntry? = null, fromType: Int = 0
        ) {
            IntentBuilder.Builder().putExtra("KEY_ID", id)
                .putExtra("KEY_DATA", data)
                .putExtra("fromType", fromType)
                .putExtra("KEY_POSITION", position)
                .startParentActivity(activity, DetailCollectArtworkFragment::class.java, options)
        }
    }

    override fun nftDetail() {
        requireView().findViewById<View>(R.id.cvCategory).gone()
        mViewModel.collectArtworkDetail(hashMapOf<String, Any>().apply {
            this["id"] = intent.getIntExtra("KEY_ID", 0)
            // The user id is sent with the artwork id, so the detail is fetched for the current
            // user.
            this["userId"] = GlobalSetting.getUserId()
        })
    }

    override fun initData(it: DigitalCollectionEntry) {
        super.initData(it)
        requireView().findViewById<View>(R.id.cvStatus).gone()
        requireView().findViewById<View>(R.id.cvCategory).gone()
        requireView().findViewById<View>(R.id.tvMoney).gone()
        // The quantity is the size of the nfts list followed by the unit string, so three entries
        // show "3" plus the unit. A null list shows 0.
        requireView().findViewById<TextView>(R.id.tvQuantity).setText(StringBuilder().append(it.nfts?.size ?: 0)
            .append(getString(R.string.text_digital_collection_unit)).toString())
    }
}
