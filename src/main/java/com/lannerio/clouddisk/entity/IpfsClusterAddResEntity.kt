/*
 * Holds an IPFS cluster add result (name, hash, cid map and size), with msgType and title settable
 * afterwards.
 */
package com.lannerio.clouddisk.entity

data class IpfsClusterAddResEntity(
    val name: String? = null,
    private val Hash: String? = null,
    val cid: HashMap<String,String>? = null,
    val size: Long = 0L,
    var msgType:Int = 0,
    var title:String? = null
) {
    // Prefers the "/" entry of the cid map over the hash
    /** getCid() as the callers read it. */
    val cid_2: String? get() = getCid()

    /**
     * The JVM name is changed because the cid property's getter already takes the name getCid.
     */
    @JvmName("getCid2")
    fun getCid(): String? {

        // Reverse precedence to the other entity: "/" beats Hash even when Hash is set.
        return if (cid!=null&&cid.containsKey("/")){
             cid?.get("/")
        }else Hash
    }

}
