/*
 * Callback contract for draw-style ads that extends AdLoadCallback with lifecycle hooks. Each hook
 * receives the FnDrawData concerned, where there is one, together with the AdBean that describes
 * its source; loadConfig takes a data type and a tab id.
 */
package com.fn.sdk.library;

import com.fn.sdk.api.draw.FnDrawData;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.List;

public interface DrawAdListener extends AdLoadCallback {
    void onDrawAdSuccess(FnDrawData drawData, AdBean adBean);

    void onDrawAdRequest(AdBean adBean);

    void onDrawAdListLoaded(List<FnDrawData> drawAdList, AdBean adBean);

    void onDrawAdClick(FnDrawData drawData, AdBean adBean);

    void onDrawAdClose(FnDrawData drawData, AdBean adBean);

    void onDrawAdShow(FnDrawData drawData, AdBean adBean);

    void onDrawAdRender(FnDrawData drawData, AdBean adBean);

    void onDrawAdDownload(FnDrawData drawData, AdBean adBean);

    void onDrawAdComplete(FnDrawData drawData, AdBean adBean);

    void loadConfig(int dataType, int tab_id);
}
