package com.lannerio.clouddisk.entity

import android.text.TextUtils

data class IpfsAddResEntity(
    val Name: String? = null,
    private val Hash: String? = null,
    val cid: HashMap<String,String>? = null,
    val Size: Long = 0L,
    var msgType:Int = 0,
    var title:String? = null
) {
    // Falls back to the "/" entry of the cid map when no hash was returned
    /** getCid() as the callers read it. */
    val cid_2: String? get() = getCid()

    @JvmName("getCid2")
    fun getCid(): String? {
       // Hash wins whenever non-empty; only a null or empty hash falls through to the cid map.
       if (TextUtils.isEmpty(Hash)){
           // Without a "/" key, returns the empty or null Hash unchanged.
           return if (cid!=null&&cid.containsKey("/")){
             cid?.get("/")
           }else Hash
       }
        return Hash
    }

}
