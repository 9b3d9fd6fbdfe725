package com.tencent.ep.shanhuad.adpublic;

import com.tencent.qqpim.discovery.AdDisplayModel;

/** Stand-in for the ShanHu ad network's tracker: the network can't be reached, so nothing is reported. */
public class ShanHuAD {
    public static void reportStartDownload(AdDisplayModel model) {
    }

    public static void reportDownloadFinish(AdDisplayModel model) {
    }

    public static void reportInstalled(AdDisplayModel model) {
    }

    public static void reportActive(AdDisplayModel model) {
    }
}
