/*
 * Shows one digital collection item and turns its single action button into cancel-publish, buy,
 * sold-out, republish, publish or waiting-audit, based on the "fromType" extra and the item's
 * status and stock. nftDetail requests the product through the shared view model, and initData
 * receives the loaded item and sets up the button. Buying first fetches the user's bound phones.
 * An empty result leads to phone binding; otherwise a quantity dialog creates an order, whose
 * result opens order confirmation. EventBus handlers close the page after payment or reload the
 * detail after a publish.
 */
package com.lannerio.clouddisk.view.nft

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.DigitalCollectionEntry
import com.lannerio.clouddisk.event.NftPublishSuccessEvent
import com.lannerio.clouddisk.event.PaySuccessEvent
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.digital.PublishDigitalCollectionFragment
import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.clouddisk.widget.NumberView
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import kotlinx.android.synthetic.main.fragment_nft_detail_layout.*
import org.greenrobot.eventbus.Subscribe

class DetailGoodsNFTFragment : BaseNFTDetailFragment() {

    companion object {
        /**
         * Opens this fragment inside a parent activity and passes the id, data, fromType and
         * position as extras; initData reads fromType, where 0 gives buyer/seller sale actions and
         * 1 gives publish actions.
         */
        fun start(
            activity: AppCompatActivity, id: Int,
            bundle: Bundle? = Bundle(),
            position: Int = 0,
            data: DigitalCollectionEntry? = null,
            fromType: Int = 0
        ) {
            IntentBuilder.Builder()
                .putExtra("KEY_ID", id)
                .putExtra("KEY_DATA", data)
                .putExtra("fromType", fromType)
                .putExtra("KEY_POSITION", position)
                .startParentActivity(activity, DetailGoodsNFTFragment::class.java, bundle)
        }
    }

    /**
     * Used here only for the bound-phone check that runs before the quantity dialog.
     */
    @BindViewModel
    lateinit var mUserViewModel: UserViewModel

    /**
     * Sends the "KEY_ID" extra as "id", or 0 if the extra is missing. It is called again after an
     * order is created and after a publish event.
     */
    override fun nftDetail() {
        mViewModel.productDetail(
            hashMapOf(
                "id" to intent.getIntExtra("KEY_ID", 0)
            )
        )
    }


    override fun initData(item: DigitalCollectionEntry) {
        super.initData(item)
        llRemainNumber.visible()
        // Any fromType other than 0 or 1 leaves the button as the base layout and super.initData
        // set it.
        when (intent.getIntExtra("fromType", 0)) {
            0 -> {
                // Status 8 or zero stock goes to the sold-out branch. Otherwise only status 4
                // changes the button: with status 4 and stock 3, the owner sees cancel-publish and
                // anyone else sees buy. Other statuses leave the button untouched.
                if (item.status != 8 && item.stockNum != 0) {
                    when (item.status) {

                        // on sale
                        4 -> {

                            button.visible()

                            // TextUtils.equals compares by content and counts two nulls as equal,
                            // so a missing owner id matches only a null userId.
                            if (TextUtils.equals(item.owner?.id, GlobalSetting.userId)) {
                                button.text = getString(R.string.text_digital_collection_cancel_publish)
                                button.onClick {
                                    DialogUtils.showCancelTipDialog(
                                        baseActivity as AppCompatActivity,
                                        getString(R.string.text_digital_collection_cancel_publish),
                                        getString(R.string.text_digital_collection_cancel_publish_tips),
                                        {},
                                        R.string.text_publish_cancel,
                                        {
                                            // Sends the detail's id, or 0 when detail is null.
                                            showProgress()
                                            mViewModel.cancelPublishNft(
                                                hashMapOf(
                                                    "productId" to (detail?.id ?: 0)
                                                )
                                            )
                                        },
                                        R.string.text_publish_confirm
                                    )
                                }
                            } else {
                                // The text is set twice to the same string; the background and
                                // colour calls sit between the two.
                                button.text = getString(R.string.text_buy_digital_collection)
                                button.setBackgroundResource(R.drawable.shape_main_bottom_tab_bg)
                                button.setTextColor(resources.getColor(R.color.white))
                                button.text = getString(R.string.text_buy_digital_collection)
                                // This click does not open the quantity dialog directly. It asks
                                // for bound phones, and the bindPhoneListLiveData observer decides
                                // whether to require binding or show the dialog.
                                button.onClick {
                                    showProgress()
                                    mUserViewModel.bindPhoneList()
                                }
                            }

                        }
                    }
                } else {
                    button.visible()
                    button.text = getString(R.string.text_digital_collection_sold_out)
                    button.setBackgroundResource(R.drawable.shape_corner_25_gray_bg)
                    button.setTextColor(resources.getColor(R.color.color_333333))
                }
            }

            // Purchase information is hidden in this mode. Status 5, or status 7 with stock, gives
            // republish; status 1 with stock gives publish; status 2 gives a grey waiting-audit
            // label. For example, status 7 with stock 0 matches none of these, so the button stays
            // as it was.
            1 -> {
                cvPurchaseInformation.gone()
                if (item.status == 5 || (item.status == 7 && item.stockNum > 0)) {
                    button.visible()
                    button.text = getString(R.string.text_digital_collection_republish)
                    button.onClick {
                        // Passes the current detail, not the item argument, to the publish screen.
                        // The NftPublishSuccessEvent handler below reloads this page.
                        IntentBuilder.Builder()
                            .putExtra("KEY_DATA", detail)
                            .startParentActivity(this, PublishDigitalCollectionFragment::class.java)
                    }
                } else if (item.status == 1 && item.stockNum > 0) {
                    button.visible()
                    button.text = getString(R.string.text_publish)
                    button.onClick {
                        IntentBuilder.Builder()
                            .putExtra("KEY_DATA", detail)
                            .startParentActivity(this, PublishDigitalCollectionFragment::class.java)
                    }
                } else if (item.status == 2) {

                    button.visible()
                    button.text = getString(R.string.text_waiting_audit)
                    button.setBackgroundResource(R.drawable.shape_corner_25_gray_bg)
                    button.setTextColor(resources.getColor(R.color.color_333333))
                }
            }

        }
    }

    override fun initObserver() {
        super.initObserver()

        // Closes the progress shown by the dialog's buy button, opens order confirmation with the
        // new order id, and then requests the detail again.
        mViewModel.createProductOrderLiveData.observe(this) { entry ->
            dismissProgress()
            OrderConfirmFragment.start(baseActivity as AppCompatActivity, entry.id)
            nftDetail()
        }

        mUserViewModel.bindPhoneListLiveData.observe(this) { list ->
            dismissProgress()
            // An empty list means no bound phone, so the user gets a choice between postponing and
            // going to the binding screen.
            if (Lists.isEmpty(list)) {
                DialogUtils.showTipDialog(
                    baseActivity as AppCompatActivity,
                    getString(R.string.text_tip),
                    getString(R.string.text_buy_bind_phone_tips),
                    {},
                    R.string.text_think_again,
                    {
                        startParentActivity(BindingPhoneFragment::class.java)
                    },
                    R.string.text_to_binding
                )
            } else {
                // If detail is still null, nothing happens after the progress is dismissed.
                detail?.run { showBuyNumberDialog(this) }
            }
        }
    }

    /**
     * Any payment success event closes this page, whichever order it came from.
     */
    @Subscribe
    fun onMessageEvent(e: PaySuccessEvent) {
        finish()
    }

    @Subscribe
    fun onMessage(event: NftPublishSuccessEvent) {
        nftDetail()
    }

    /**
     * Builds a full-width bottom dialog that shows the item's preview, name, stock and price, and
     * lets the user pick a quantity.
     */
    fun showBuyNumberDialog(item: DigitalCollectionEntry) {
        TDialog.Builder(activity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_nft_buy_number_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(activity, 1.0f)
            .setCancelableOutside(true)
            .setOnBindViewListener { viewHolder: BindViewHolder ->
                val imageView = viewHolder.getView<ImageView>(R.id.imageView)
                imageView.loadUrl(item.previewUrl)
                val tvDesc = viewHolder.getView<TextView>(R.id.tvDesc)
                tvDesc.text = item.name ?: ""
                viewHolder.getView<TextView>(R.id.tvStockNum).text = item.stockNum.toString()
                // formatPrice is shown as given, after a yuan sign and a space.
                viewHolder.getView<TextView>(R.id.tvMoney).text = "¥ ${item.formatPrice}"
                val numberView = viewHolder.getView<NumberView>(R.id.numberView)
                // The quantity picker's maximum is the item's stock, and it starts at 1.
                numberView.setMaxValue(item.stockNum)
                numberView.setNumber(1)
            }
            .addOnClickListener(R.id.button, R.id.ivClose)
            .setOnViewClickListener { viewHolder: BindViewHolder, view: View, tDialog: TDialog ->
                if (view.id == R.id.button) {
                    // The quantity is read at click time, so any changes made in the picker are
                    // included.
                    val number = viewHolder.getView<NumberView>(R.id.numberView).getNumber()
                    // A quantity of 0 or less keeps the dialog open and sends no request. The
                    // order uses detail's id, or 0 if detail is null.
                    if (number > 0) {
                        showProgress()
                        mViewModel.createProductOrder(
                            hashMapOf(
                                "productId" to (detail?.id ?: 0),
                                "quantity" to number
                            )
                        )
                        // The dialog closes right after the request is sent, and the progress
                        // stays until createProductOrderLiveData delivers the order.
                        tDialog.dismiss()
                    }
                } else if (view.id == R.id.ivClose) {
                    tDialog.dismiss()
                }
            }
            .create()
            .show()
    }
}
