/*
 * Holds process-wide IPFS state: an in-memory repository path, an optional IPFS instance, and a
 * peer ID kept in shared preferences under "PeerID". The database path is derived from the
 * repository path, with a fixed fallback location when none has been set.
 */
package com.lannerio.clouddisk.ipfs

import com.lannerio.framework.core.ext.putString
import com.lannerio.framework.core.ext.runOnUIThread
import com.lannerio.framework.core.ext.sp
import com.lannerio.framework.core.utils.LogUtils

object IPFSUtils {
    private var ipfsRepoPath: String? = null
    var peerId: String
        get() = sp().getString("PeerID", "") ?: ""
        set(value) {
            // The write is posted to the UI thread, so a read right after setting may still see
            // the old value.
            runOnUIThread {
                sp().putString("PeerID", value)
            }
        }
    var ipfs: IPFS? = null

    fun setRepoPath(mRepoPath: String) {
        ipfsRepoPath = mRepoPath
        LogUtils.error("RepoPath:$ipfsRepoPath")
    }

    fun getRepoPath(): String? {
        return ipfsRepoPath
    }

    fun getDbPath(): String {
        // For example, repo path "/x/repo" gives "/x/repo/dragon_disk.db".
        return ipfsRepoPath?.let { "${ipfsRepoPath}/dragon_disk.db" }
            ?: kotlin.run { "/data/user/0/com.lannerio.clouddisk/files/ipfs/repo/dragon_disk.db" }
    }

}
