/*
 * Wraps the remote calls for digital collections, categories, banners, navigation, payments and
 * product orders. Each method takes a string-keyed parameter map and runs it through the base
 * class's quickLaunch builder. Inside each builder, a request lambda produces the typed result and
 * an onSuccess lambda hands it to a helper built with this view model. Screens observe the public
 * MutableLiveData fields declared beside each method, but nothing in this class writes those
 * fields itself. No method calls another, so sequencing such as creating an order before paying
 * for it is left to callers.
 */
package com.lannerio.clouddisk.viewmodel

import androidx.lifecycle.MutableLiveData

import com.lannerio.clouddisk.entity.BannerEntity
import com.lannerio.clouddisk.entity.ComfirmPayEntity
import com.lannerio.clouddisk.entity.DigitalCollectionEntry
import com.lannerio.clouddisk.entity.DigitalCollectionOrderEntry
import com.lannerio.clouddisk.entity.NFTCategoryEntity
import com.lannerio.clouddisk.entity.NftNavigateEntity
import com.lannerio.clouddisk.entity.PayOrderEntity
import com.lannerio.clouddisk.model.CommonHttpRepository
import com.lannerio.framework.core.base.BaseViewModel

import java.util.HashMap

class NFTViewModel : BaseViewModel<CommonHttpRepository>() {

    val categoryListLiveData = MutableLiveData<List<NFTCategoryEntity>>()
    /**
     * When the argument is omitted, the default expression builds a new empty HashMap on every
     * call, so separate calls never share one map.
     */
    fun categoryList(params: HashMap<String, Any> = HashMap()) {
        quickLaunch<List<NFTCategoryEntity>> {
            // Helpers in this constructor style receive this view model and the map, and the
            // trailing parentheses invoke the helper object to produce the list.
            request { CategoryListRequest(this@NFTViewModel, params)() }
            onSuccess { list ->
                CategoryListSuccess(this@NFTViewModel)(list)
            }
        }
    }

    val confirmPayLiveData = MutableLiveData<ComfirmPayEntity>()
    fun confirmPay(params: HashMap<String, Any>) {
        quickLaunch<ComfirmPayEntity> {
            request { ConfirmPayRequest(this@NFTViewModel, params)() }
            onSuccess { result ->
                ConfirmPaySuccess(this@NFTViewModel)(result)
            }
        }
    }

    val nftSearchHotTopLiveData = MutableLiveData<List<DigitalCollectionEntry>>()
    fun nftSearchHotTop(params: HashMap<String, Any>) {
        quickLaunch<List<DigitalCollectionEntry>> {
            // This request is called without an explicit receiver and gets only the params map,
            // not the view model.
            request { nftSearchHotTopRequest(params) }
            onSuccess { result ->
                NftSearchHotTopCallback(this@NFTViewModel)(result)
            }
        }
    }

    val otherListLiveData = MutableLiveData<List<DigitalCollectionEntry>>()
    fun otherList(params: HashMap<String, Any>) {
        quickLaunch<List<DigitalCollectionEntry>> {
            request { otherListRequest(params) }
            onSuccess { result ->
                OtherListCallback(this@NFTViewModel)(result)
            }
        }
    }

    val uploadPayProofLiveData = MutableLiveData<Boolean>()
    fun uploadPayProof(params: HashMap<String, Any>) {
        // The launch is typed Any, so the publisher receives an untyped result even though
        // uploadPayProofLiveData holds a Boolean. This class does no conversion between the two.
        quickLaunch<Any> {
            // The Fetcher and Publisher pair runs the same request-then-handler flow, but the
            // request is made through an explicit fetch() call rather than by invoking the helper.
            request { UploadPayProofFetcher(this@NFTViewModel, params).fetch() }
            onSuccess {
                UploadPayProofPublisher(this@NFTViewModel)(it)
            }
        }
    }

    fun hotSearchAdd(params: HashMap<String, Any>) {
        quickLaunch<Any> {
            request { hotSearchAddRequest(params) }
            // The empty success block discards the response, and no LiveData field exists for this
            // call, so this class reports no outcome for it.
            onSuccess {}
        }
    }

    val cancelPublishSuccess =
        MutableLiveData<DigitalCollectionEntry>()
    open fun cancelPublishNft(params: HashMap<String, Any>) {
        quickLaunch<DigitalCollectionEntry> {
            request { CancelPublishNftRequest(this@NFTViewModel, params)() }
            onSuccess { result ->
                CancelPublishNftSuccess(this@NFTViewModel)(result)
            }
        }
    }

    val navigateListLiveData = MutableLiveData<List<NftNavigateEntity>>()
    /**
     * As with categoryList, leaving out the argument sends a new empty map.
     */
    fun navigateList(params: HashMap<String, Any> = HashMap()) {
        quickLaunch<List<NftNavigateEntity>> {
            request { navigateListRequest(params) }
            onSuccess { result ->
                NavigateListCallback(this@NFTViewModel)(result)
            }
        }
    }

    val bannerListLiveData = MutableLiveData<List<BannerEntity>>()
    fun bannerList(params: HashMap<String, Any>) {
        quickLaunch<List<BannerEntity>> {
            request { BannerListRequest(this@NFTViewModel, params)() }
            onSuccess { result ->
                BannerListSuccess(this@NFTViewModel)(result)
            }
        }
    }

    val productListLiveData = MutableLiveData<List<DigitalCollectionEntry>>()
    fun productList(params: HashMap<String, Any>) {
        quickLaunch<List<DigitalCollectionEntry>> {
            request { ProductListFetcher(this@NFTViewModel, params).fetch() }
            onSuccess { result ->
                ProductListPublisher(this@NFTViewModel)(result)
            }
        }
    }

    val productDetailLiveData = MutableLiveData<DigitalCollectionEntry>()
    fun productDetail(params: HashMap<String, Any>) {
        quickLaunch<DigitalCollectionEntry> {
            request { productDetailRequest(params) }
            onSuccess { result ->
                ProductDetailCallback(this@NFTViewModel)(result)
            }
        }
    }

    /**
     * This method yields the same DigitalCollectionEntry type as productDetail and
     * collectArtworkDetail. Each of the three has its own request helper, success handler and
     * field.
     */
    val buildArtworkDetailLiveData = MutableLiveData<DigitalCollectionEntry>()
    fun buildArtworkDetail(params: HashMap<String, Any>) {
        quickLaunch<DigitalCollectionEntry> {
            request { BuildArtworkDetailRequest(this@NFTViewModel, params)() }
            onSuccess { result ->
                BuildArtworkDetailSuccess(this@NFTViewModel)(result)
            }
        }
    }

    val collectArtworkDetailLiveData = MutableLiveData<DigitalCollectionEntry>()
    fun collectArtworkDetail(params: HashMap<String, Any>) {
        quickLaunch<DigitalCollectionEntry> {
            request { CollectArtworkDetailRequest(this@NFTViewModel, params)() }
            onSuccess { result ->
                CollectArtworkDetailSuccess(this@NFTViewModel)(result)
            }
        }
    }

    /**
     * createProductOrder, confirmPayProductOrder and productOrderDetail all yield a
     * DigitalCollectionOrderEntry, but each into its own field. This class never forwards one
     * call's result to another.
     */
    val createProductOrderLiveData = MutableLiveData<DigitalCollectionOrderEntry>()
    fun createProductOrder(params: HashMap<String, Any>){
        quickLaunch<DigitalCollectionOrderEntry> {
            request { createProductOrderRequest(params) }
            onSuccess { result ->
                CreateProductOrderCallback(this@NFTViewModel)(result)
            }
        }
    }

    val confirmPayProductOrderLiveData = MutableLiveData<DigitalCollectionOrderEntry>()
    /**
     * This call differs from confirmPay above in its result type: it yields an order entry rather
     * than a ComfirmPayEntity, and it goes to a separate field.
     */
    fun confirmPayProductOrder(params: HashMap<String, Any>){
        quickLaunch<DigitalCollectionOrderEntry> {
            request { ConfirmPayProductOrderRequest(this@NFTViewModel, params)() }
            onSuccess { result ->
                ConfirmPayProductOrderSuccess(this@NFTViewModel)(result)
            }
        }
    }

    /**
     * Paying an order yields a PayOrderEntity rather than the order entry that the surrounding
     * order calls return.
     */
    val payProductOrderLiveData = MutableLiveData<PayOrderEntity>()
    fun payProductOrder(params: HashMap<String, Any>){
        quickLaunch<PayOrderEntity> {
            request { payProductOrderRequest(params) }
            onSuccess { result ->
                PayProductOrderCallback(this@NFTViewModel)(result)
            }
        }
    }

    val productOrderDetailLiveData = MutableLiveData<DigitalCollectionOrderEntry>()
    fun productOrderDetail(params: HashMap<String, Any>){
        quickLaunch<DigitalCollectionOrderEntry> {
            request { ProductOrderDetailFetcher(this@NFTViewModel, params).fetch() }
            onSuccess { result ->
                ProductOrderDetailPublisher(this@NFTViewModel)(result)
            }
        }
    }
}
