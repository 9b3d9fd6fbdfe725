package com.lannerio.clouddisk.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cyrelio.wallet.entity.ConfirmPayIntegralOrderEntity
import com.cyrelio.wallet.entity.IntegralConfigEntity
import com.cyrelio.wallet.entity.IntegralOrderEntity
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BankValidationEntity
import com.lannerio.clouddisk.entity.BillEntity
import com.lannerio.clouddisk.entity.BillResEntity
import com.lannerio.clouddisk.entity.NftConfigEntity
import com.lannerio.clouddisk.entity.PayOrderEntity
import com.lannerio.clouddisk.entity.PaymentSupportEntity
import com.lannerio.clouddisk.event.BalanceEntity
import com.lannerio.clouddisk.model.CommonHttpRepository
import com.lannerio.framework.core.base.BaseViewModel
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.ext.getString

/**
 * Wallet: cash balance and bills, withdrawal to a bank card, the pay password, and the points
 * account (config, bills, top-up orders, transfers). Each request posts its result to one
 * LiveData; requests whose answer carries no data post on the success code itself.
 */
class WalletViewModel : BaseViewModel<CommonHttpRepository>() {

    /** Points top-up dialog: the chosen preset (0 typed, 1..3 presets, -1 none) and its price. */
    var costSelectIndex = -1
    var price = 0L

    val balanceLiveData = MutableLiveData<BalanceEntity>()
    val billListLiveData = MutableLiveData<BillResEntity>()
    val integralBillListLiveData = MutableLiveData<BasePaging<BillEntity>>()
    val getIntegralConfigLiveData = MutableLiveData<IntegralConfigEntity>()
    val paymentPlatformLiveData = MutableLiveData<PaymentSupportEntity>()
    val createIntegralOrderLiveData = MutableLiveData<IntegralOrderEntity>()
    val payIntegralOrderLiveData = MutableLiveData<PayOrderEntity>()
    val confirmPayIntegralOrderLiveData = MutableLiveData<ConfirmPayIntegralOrderEntity>()
    val integralTransferLiveData = MutableLiveData<HashMap<String, Any>>()
    val nftOderConfig = MutableLiveData<NftConfigEntity>()
    val withdrawLiveData = MutableLiveData<Any>()
    val verifyPayPasswordLiveData = MutableLiveData<Any>()
    val createPayPasswordLiveData = MutableLiveData<Any>()
    val updatePayPasswordByCodeLiveData = MutableLiveData<Any>()
    val updatePpwVerifyCodeLiveData = MutableLiveData<Any>()
    val verifyUpdatePpwVerifyCodeLiveData = MutableLiveData<Boolean>()

    fun balance(params: HashMap<String, Any?>) {
        quickLaunch<BalanceEntity> {
            request { BalanceRequestBlock(this@WalletViewModel, params)(this) }
            onSuccess { BalanceResultCallback(this@WalletViewModel)(it) }
        }
    }

    fun billList(params: HashMap<String, Any?>) {
        quickLaunch<BillResEntity> {
            request { BillListRequestBlock(this@WalletViewModel, params)(this) }
            onSuccess { BillListResultCallback(this@WalletViewModel)(it) }
        }
    }

    fun integralBillList(params: HashMap<String, Any?>) {
        quickLaunch<BasePaging<BillEntity>> {
            request { IntegralBillListRequestBlock(this@WalletViewModel, params)(this) }
            onSuccess { IntegralBillListResultCallback(this@WalletViewModel)(it) }
        }
    }

    fun getIntegralConfig(params: HashMap<String, Any?>) {
        quickLaunch<IntegralConfigEntity> {
            request { IntegralConfigRequestBlock(this@WalletViewModel, params)(this) }
            onSuccess { IntegralConfigResultCallback(this@WalletViewModel)(it) }
        }
    }

    fun paymentPlatform(params: HashMap<String, Any?> = hashMapOf()) {
        quickLaunch<PaymentSupportEntity> {
            request { paymentPlatformRequest(params.asParams()) }
            onSuccess { paymentPlatformPost(it) }
        }
    }

    fun createIntegralOrder(params: HashMap<String, Any?>) {
        quickLaunch<IntegralOrderEntity> {
            request { CreateIntegralOrderRequestBlock(this@WalletViewModel, params)(this) }
            onSuccess { CreateIntegralOrderResultCallback(this@WalletViewModel)(it) }
        }
    }

    fun payIntegralOrder(params: HashMap<String, Any?>) {
        quickLaunch<PayOrderEntity> {
            request { payIntegralOrderRequest(params.asParams()) }
            onSuccess { payIntegralOrderPost(it) }
        }
    }

    fun confirmPayIntegralOrder(params: HashMap<String, Any?>) {
        quickLaunch<ConfirmPayIntegralOrderEntity> {
            request { ConfirmPayIntegralOrderRequestBlock(this@WalletViewModel, params)(this) }
            onSuccess { ConfirmPayIntegralOrderResultCallback(this@WalletViewModel)(it) }
        }
    }

    /** Observers receive the request's own params (amount and receiver) for the result dialog. */
    fun integralTransfer(params: HashMap<String, Any?>) {
        quickLaunch<Any> {
            request { integralTransferRequest(params.asParams()) }
            onSuccessRsp { integralTransferPost(params.asParams(), it.data) }
        }
    }

    fun nftOderConfig() {
        quickLaunch<NftConfigEntity> {
            request { nftOderConfigRequest() }
            onSuccess { nftOderConfigPost(it) }
        }
    }

    /** Checks the pay password and withdraws in one request. */
    fun verifyPayPassword(params: HashMap<String, Any?>) {
        quickLaunch<Any> {
            request { repository.verifyPayPassword(params) }
            onSuccessRsp { verifyPayPasswordLiveData.value = it.data ?: true }
        }
    }

    fun createPayPassword(params: HashMap<String, Any?>) {
        quickLaunch<Any> {
            request { CreatePayPasswordRequestBlock(this@WalletViewModel, params)(this) }
            onSuccessRsp { CreatePayPasswordResultCallback(this@WalletViewModel)(it.data ?: true) }
        }
    }

    fun updatePayPasswordByCode(params: HashMap<String, Any?>) {
        quickLaunch<Any> {
            request { updatePayPasswordByCodeRequest(params.asParams()) }
            onSuccessRsp { updatePayPasswordByCodePost(it.data ?: true) }
        }
    }

    fun updatePpwVerifyCode(params: HashMap<String, Any?>) {
        quickLaunch<Any> {
            request { updatePpwVerifyCodeRequest(params.asParams()) }
            onSuccessRsp { updatePpwVerifyCodePost(it.data ?: true) }
        }
    }

    fun verifyUpdatePpwVerifyCode(params: HashMap<String, Any?>) {
        quickLaunch<Boolean> {
            request { repository.verifyUpdatePpwVerifyCode(params) }
            onSuccess { verifyUpdatePpwVerifyCodeLiveData.value = it }
        }
    }

    /** The request pieces take their params without nulls in the type; the map is the same. */
    @Suppress("UNCHECKED_CAST")
    private fun HashMap<String, Any?>.asParams() = this as HashMap<String, Any>

    /** The banks a card can be withdrawn to, each with the card-number prefixes it issues. */
    private val banks by lazy {
        listOf(
            BankValidationEntity(getString(R.string.text_psbc), "PSBC", "^(621799|622188|622150|622151|621098|620062)", R.drawable.vector_psbc),
            BankValidationEntity(getString(R.string.text_icbc), "ICBC", "^(622202|622208|621226|621225|620058|955880)", R.drawable.vector_icbc),
            BankValidationEntity(getString(R.string.text_abc), "ABC", "^(622848|622845|622846|622841|103)", R.drawable.vector_abc),
            BankValidationEntity(getString(R.string.text_boc), "BOC", "^(621661|621663|601382|456351|621785)", R.drawable.vector_boc),
            BankValidationEntity(getString(R.string.text_ccb), "CCB", "^(621700|622700|436742|622280)", R.drawable.vector_ccb)
        )
    }

    /** The bank whose prefixes the card number starts with, or null when none does. */
    fun cardToBank(cardNo: String): BankValidationEntity? =
        banks.firstOrNull { Regex(it.patterns ?: return@firstOrNull false).containsMatchIn(cardNo) }
}
