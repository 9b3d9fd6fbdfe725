/*
 * Compares dotted version strings part by part after trimming, lowercasing and removing every "v"
 * and "_beta", and returns 1, -1 or 0; a null argument gives 0.
 */
package com.lannerio.apk.utils

import com.lannerio.framework.core.ext.getInt

object VersionUtils {

    /**
     *  比较两个版本号，v 和 _beta 都忽略
     */
    fun compareVersion(version1: String?, version2: String?): Int {
        if (version1 != null && version2 != null) {
            val versionSource = version1.trim().toLowerCase()
            val versionTarget = version2.trim().toLowerCase()
            val versionNamesSource = versionSource.replace("v","").replace("_beta","").split("\\.".toRegex()).toTypedArray()
            val versionNamesTarget = versionTarget.replace("v","").replace("_beta","").split("\\.".toRegex()).toTypedArray()
            // Loops over the longer part list, and getOrNull hands null to getInt for parts that
            // the shorter version lacks.
            val partCount = if (versionNamesSource.size > versionNamesTarget.size) {
                versionNamesSource.size
            } else {
                versionNamesTarget.size
            }
            for (i in 0 until partCount) {
                val diffCode = versionNamesSource.getOrNull(i).getInt() - versionNamesTarget.getOrNull(i).getInt()
                if (diffCode > 0) {
                    return 1
                } else if (diffCode < 0) {
                    return -1
                }
            }
        }

        return 0
    }


    /**
     * Manual check: 2.1.10 and 2.1.9 first differ at the third part, where the integer values from
     * getInt decide the result.
     */
    @JvmStatic
    fun main(args: Array<String>) {
        val d = compareVersion("2.1.10","2.1.9")
        println(d)
    }


}
