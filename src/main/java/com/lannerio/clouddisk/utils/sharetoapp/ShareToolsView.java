/*
 * Shows a cancelable bottom sheet holding the share-tools layout on a white background, and
 * dismisses it on request. initShowBottomSheet reuses one BottomSheetDialog but inflates a fresh
 * content view on every call. onSheetDestroy catches any exception from dismiss, including the
 * NullPointerException thrown when no sheet was ever created.
 */
package com.lannerio.clouddisk.utils.sharetoapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lannerio.clouddisk.R;

public class ShareToolsView {
    private Context context;
    private BottomSheetDialog bottomSheetDialog;
    private int mExtarFlag = 0;

    public ShareToolsView(Context context) {
        this.context = context;
    }

    /**
     * 初始化底部分享按钮
     */
    public void initShowBottomSheet() {
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new BottomSheetDialog(context);
        }
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_share_tools_view, null);

        bottomSheetDialog.setContentView(view);
        // design_bottom_sheet is the Material container view in the dialog window, so the
        // background is set on the sheet itself rather than on the inflated layout.
        bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(R.drawable.bg_sheet_white);
        bottomSheetDialog.show();
    }


    public void onSheetDestroy() {
        try {
            bottomSheetDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
