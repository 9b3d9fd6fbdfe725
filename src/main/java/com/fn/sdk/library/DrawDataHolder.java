/*
 * Holds draw ad data: one constructor stores a single FnDrawData and the other stores a list, and
 * whichever field the chosen constructor doesn't set stays null.
 */
package com.fn.sdk.library;

import com.fn.sdk.api.draw.FnDrawData;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.List;

public class DrawDataHolder {
    public FnDrawData drawData;
    public List<FnDrawData> drawDataList;

    public DrawDataHolder(List<FnDrawData> drawDataList, AdBean adBean) {
        this.drawDataList = drawDataList;
    }

    /**
     * Returns the stored list reference, so changes the caller makes through it are seen by the
     * holder.
     */
    public List<FnDrawData> getDrawDataList() {
        return drawDataList;
    }

    public DrawDataHolder(FnDrawData drawData, AdBean adBean) {
        this.drawData = drawData;
    }

    public FnDrawData getDrawData() {
        return drawData;
    }
}
