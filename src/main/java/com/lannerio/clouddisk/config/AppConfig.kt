/*
 * Process-wide holder of the app's endpoints and of the switches the server sets. Every address
 * passes through serverUrl, so one system property can send all hosts to another server. The
 * gateway properties also pick the best active entry from the lists the config answer installs.
 * Everything is computed on each read, so a changed list or server property takes effect on the
 * next access.
 */
package com.lannerio.clouddisk.config

import android.os.Environment
import com.lannerio.clouddisk.entity.IpfsgwEntity
import com.lannerio.clouddisk.entity.UploadIpsEntry
import java.io.File

/**
 * The app's addresses (web pages, IPFS gateways, the group-chat host) and the switches that the
 * server's config answer sets.
 */
object AppConfig {

    /**
     * The one setting that points every host the code names at another server: the system
     * property `clouddisk.server`, e.g. `http://127.0.0.1:8099`. Unset, every address stays as
     * written.
     */
    val server: String? get() = System.getProperty("clouddisk.server")?.takeIf { it.isNotBlank() }

    /**
     * [url] as the stub server takes it: `http(s)://<host>[:<port>]/<path>?<query>` becomes
     * `<server>/<host>[:<port>]/<path>?<query>`; [url] itself when no server is set.
     */
    @JvmStatic
    fun serverUrl(url: String): String {
        // The property is read on every call, and a blank value counts as unset.
        val target = server ?: return url
        // Only absolute http or https URLs, in any letter case, are rewritten; anything else, such
        // as a relative path, comes back as is.
        val m = Regex("^https?://([^/?#]+)(.*)$", RegexOption.IGNORE_CASE).find(url) ?: return url
        // The host part already appears in the server string, so a URL that has been rewritten
        // once, e.g. by gateway() and then by the network interceptor, is not prefixed a second
        // time.
        if (target.contains("://" + m.groupValues[1])) return url
        val rest = m.groupValues[2]
        return target.trimEnd('/') + "/" + m.groupValues[1] + (if (rest.startsWith("/")) rest else "/$rest")
    }

    /** Splash ad switch (the config's adv.isLaunchShow); off until the config says so. */
    var launchShow = false
    val isLaunchShow: Boolean get() = launchShow

    /** Flow ads in the resource lists (the config's adv.isListShow). */
    var listShow = false

    @JvmField
    var ipfsgwList: MutableList<IpfsgwEntity> = mutableListOf()

    @JvmField
    var crugwList: MutableList<IpfsgwEntity> = mutableListOf()

    /**
     * Keeps the given list itself, not a copy, so later changes to it show up in the gateways.
     */
    fun setIpfsgwList(list: MutableList<IpfsgwEntity>) {
        ipfsgwList = list
    }

    fun setCrugwList(list: MutableList<IpfsgwEntity>) {
        crugwList = list
    }

    /** The active gateway with the highest weight, or [default]. */
    private fun gateway(list: List<IpfsgwEntity>, default: String): String =
        serverUrl(list.filter { it.active }.maxByOrNull { it.weights }?.addr?.trimEnd('/') ?: default)

    /** The local IPFS node's gateway unless the config names others. */
    @get:JvmName("ipfsGateway")
    val ipfsGateway: String get() = gateway(ipfsgwList, "http://127.0.0.1:8080")

    fun getIpfsGateway(): String = ipfsGateway

    /**
     * Falls back to ipfsGateway, which has already been rewritten, and the check in serverUrl
     * stops a second prefix. Of active entries weighted 5 and 9 and an inactive one weighted 20,
     * gateway() picks the one weighted 9; ties go to the earlier entry.
     */
    val cruGateway: String get() = gateway(crugwList, ipfsGateway)

    @get:JvmName("cdnGateway")
    val cdnGateway: String get() = serverUrl("https://cdn.clouddisk.example")

    fun getCdnGateway(): String = cdnGateway

    val shareGateway: String get() = serverUrl("https://share.clouddisk.example")

    /** Where the upload results are reported (the config's upload node); null until known. */
    var uploadIps: UploadIpsEntry? = null

    /**
     * Ends in a slash, so the suffixes below are path segments; with a server set it becomes
     * <server>/wx.clouddisk.example/.
     */
    val baseH5Url: String get() = serverUrl("https://wx.clouddisk.example/")
    val baseNFTUrl: String get() = baseH5Url + "nft/?id="
    val shareHomeUrl: String get() = baseH5Url + "home/?uid="
    val invateFriendsH5Url: String get() = baseH5Url + "invite/"
    val integralExchangeUH5Url: String get() = baseH5Url + "integral/exchange/?token="
    val integralExchangeURecordH5Url: String get() = baseH5Url + "integral/record/?token="
    val migrationOutDataUrl: String get() = baseH5Url + "migration/"
    val activeMapUrl: String get() = baseH5Url + "map/"

    @get:JvmName("voucherUrl")
    val voucherUrl: String get() = baseH5Url + "voucher/?dctId="

    fun getVoucherUrl(): String = voucherUrl

    /** Base of the group-chat calls (ApiService's `{url}chat/v1.0/...`). */
    val groupHttpUrl: String get() = serverUrl("https://groupapi.clouddisk.example/")

    fun getFriendUrl(): String = baseH5Url + "friend/"

    /**
     * A null code gives an empty value, e.g. …invite/?code=.
     */
    fun getInvateUrl(code: String?): String = invateFriendsH5Url + "?code=" + (code ?: "")

    /** Downloads go to the public Download folder, in the app's own sub-folder. */
    fun getDownloadFolder(): File =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "smallDragonDisk")
            .apply { if (!exists()) mkdirs() }
}
