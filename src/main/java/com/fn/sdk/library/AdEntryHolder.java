/*
 * Collects ad entries, each wrapping one AdBean, in a lazily created list. add appends under the
 * instance lock. getEntries returns the live list itself, first creating an empty one if nothing
 * was added yet, so callers never get null.
 */
package com.fn.sdk.library;

import com.fn.sdk.strategy.databean.AdBean;

import java.util.ArrayList;
import java.util.List;

public class AdEntryHolder {

    /**
     * 广告条目
     */
    public List<AdEntry> entries;

    /**
     * 填充数据
     *
     * @param posId  广告位ID
     * @param adBean 广告对象
     */
    public synchronized void add(String posId, AdBean adBean) {
        // The list is also created in getEntries, so whichever of the two runs first allocates it.
        if (entries == null) {
            entries = new ArrayList<>();
        }
        AdEntry entry = new AdEntry(posId, adBean);
        entries.add(entry);
    }

    /**
     * 获取信息条目
     *
     * @return 信息条目
     */
    public List<AdEntry> getEntries() {
        if (entries == null) {
            entries = new ArrayList<>();
        }
        return entries;
    }

    /**
     * 广告条目对象
     */
    public class AdEntry {

        /**
         * 广告对象
         */
        public AdBean adBean;

        /**
         * 构造器
         *
         * @param posId  广告位ID
         * @param adBean 广告对象
         */
        public AdEntry(String posId, AdBean adBean) {
            this.adBean = adBean;
        }


        public AdBean getAdBean() {
            return adBean;
        }
    }

}
