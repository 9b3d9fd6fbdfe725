package com.lannerio.clouddisk.widget.convenientbanner.holder;

import android.view.View;

/** Stand-in for ConvenientBanner's page factory: the page layout and the holder made from its view. */
public interface CBViewHolderCreator<H extends Holder<?>> {

    H createHolder(View itemView);

    int getLayoutId();
}
