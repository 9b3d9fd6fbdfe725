/*
 * Opens a detail screen for a build artwork on top of the shared NFT detail layout, then trims and
 * adapts that layout. The companion start method packs the id, entry, origin type and position
 * into an intent and opens this fragment in a parent activity. nftDetail reads the id back and
 * asks the view model for the build-artwork detail. initView hides sections this screen does not
 * use. initData then sets the action button according to the entry's status.
 */
package com.lannerio.clouddisk.view.nft

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.DigitalCollectionEntry
import com.lannerio.clouddisk.view.digital.PublishDigitalCollectionFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.IntentBuilder

class DetailBuildArtworkFragment : BaseNFTDetailFragment() {

    companion object {
        /**
         * The extra keys written here must match those read later; nftDetail reads only KEY_ID,
         * with 0 as the default when it is absent.
         */
        fun start(
            activity: AppCompatActivity, id: Int, options: Bundle?, position: Int,
            data: DigitalCollectionEntry? = null, fromType: Int = 0
        ) {
            IntentBuilder.Builder().putExtra("KEY_ID", id)
                .putExtra("KEY_DATA", data)
                .putExtra("fromType", fromType)
                .putExtra("KEY_POSITION", position)
                .startParentActivity(activity, DetailBuildArtworkFragment::class.java, options)
        }
    }

    override fun nftDetail() {
        mViewModel.buildArtworkDetail(hashMapOf<String, Any>().apply {
            // A missing KEY_ID sends id 0 to buildArtworkDetail rather than failing.
            this["id"] = intent.getIntExtra("KEY_ID", 0)
        })
    }

    override fun initView(view: View) {
        // The base setup runs first, so the sections hidden below stay hidden after it.
        super.initView(view)
        requireView().findViewById<View>(R.id.tvMoney).gone()
        requireView().findViewById<View>(R.id.cvCategory).gone()
        requireView().findViewById<View>(R.id.cvStory).gone()
        requireView().findViewById<View>(R.id.cvCategory).gone()
        requireView().findViewById<View>(R.id.cvPurchaseInformation).gone()
    }

    override fun initData(item: DigitalCollectionEntry) {
        super.initData(item)
        // The status text is hidden for every status, including those the branches below do not
        // handle.
        requireView().findViewById<View>(R.id.tvStatus).visibility(false)
        // Status 2 shows the button as a gray, dark-text label with the casting text and attaches
        // no click handler here. Statuses other than 2 or 3 leave the button as the base class set
        // it.
        if (item.status == 2) {
            requireView().findViewById<View>(R.id.button).visible()
            requireView().findViewById<Button>(R.id.button).setText(R.string.text_digital_collection_type_casting)
            requireView().findViewById<Button>(R.id.button).setBackgroundResource(R.drawable.shape_corner_25_gray_bg)
            requireView().findViewById<Button>(R.id.button).setTextColor(resources.getColor(R.color.color_333333))
        }else if(item.status == 3){
            // Status 3 always reveals the button, and its text then depends on the remaining
            // stock.
            requireView().findViewById<View>(R.id.button).visible()
            // Publishing is only offered while stock remains
            if (item.stockNum > 0) {
                requireView().findViewById<Button>(R.id.button).setText(R.string.text_publish)
                // The click passes this same entry to the publish screen and then calls finish, so
                // this detail screen is not left behind it.
                requireView().findViewById<Button>(R.id.button).onClick {
                    IntentBuilder.Builder().putExtra("KEY_DATA", item)
                        .startParentActivity(this@DetailBuildArtworkFragment, PublishDigitalCollectionFragment::class.java)
                    finish()
                }
            } else
                requireView().findViewById<Button>(R.id.button).setText(R.string.text_digital_collection_type_publish)
        }
    }
}
