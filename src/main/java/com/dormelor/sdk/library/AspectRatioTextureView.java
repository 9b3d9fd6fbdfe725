/*
 * Sizes a TextureView to the video dimensions held by the shared PlayerManager, so the picture
 * keeps its aspect ratio inside the space the parent allows. PlayerManager stores videoWidth and
 * videoHeight when the player reports a size change and then asks the player's texture view to lay
 * out again, which reruns this measurement. Until both values are positive, the default measured
 * size is used unchanged.
 */
package com.dormelor.sdk.library;

import android.content.Context;
import android.view.TextureView;

public class AspectRatioTextureView extends TextureView {

    public AspectRatioTextureView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int videoWidth = PlayerManager.getInstance().videoWidth;
        int videoHeight = PlayerManager.getInstance().videoHeight;
        //默认的尺寸，如果没有数据则为0
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);

        if (videoWidth > 0 && videoHeight > 0) {

            int wMode = MeasureSpec.getMode(widthMeasureSpec);
            int wSize = MeasureSpec.getSize(widthMeasureSpec);
            int hMode = MeasureSpec.getMode(heightMeasureSpec);
            int hSize = MeasureSpec.getSize(heightMeasureSpec);

            if (wMode == MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY) {
                //宽高都确定，按视频比例缩小其中一边

                //视频比父布局窄，缩小宽度
                if (videoWidth * hSize < wSize * videoHeight) {
                    width = videoWidth * hSize / videoHeight;
                } else if (videoWidth * hSize > wSize * videoHeight) {
                    //视频比父布局宽，缩小高度
                    height = videoHeight * wSize / videoWidth;
                }
            } else if (wMode == MeasureSpec.EXACTLY) {
                //确定宽度，根据宽度变换高度
                width = wSize;
                // Integer division truncates: a 640x480 video at an exact width of 1000 gives a
                // height of 750, and an AT_MOST height limit below that clips the height without
                // narrowing the width.
                height = videoHeight * wSize / videoWidth;
                if (hMode == MeasureSpec.AT_MOST && height > hSize) {
                    height = hSize;
                }
            } else if (hMode == MeasureSpec.EXACTLY) {
                //确定高度，根据高度变换宽度
                height = hSize;
                width = videoWidth * hSize / videoHeight;
                if (wMode == MeasureSpec.AT_MOST && width > wSize) {
                    width = wSize;
                }
            } else {
                // With neither side exact, the view starts from the native video size and shrinks
                // to each AT_MOST limit in turn, rescaling the other side; for example, 1920x1080
                // under at-most 1000x1000 passes the height check, then the width becomes 1000 and
                // the height 1080*1000/1920 = 562.
                width = videoWidth;//其他状态，按照视频尺寸显示
                height = videoHeight;
                if (hMode == MeasureSpec.AT_MOST && height > hSize) {
                    height = hSize;
                    width = videoWidth * height / videoHeight;
                }
                if (wMode == MeasureSpec.AT_MOST && width > wSize) {
                    width = wSize;
                    height = videoHeight * width / videoWidth;
                }
            }
        }
        setMeasuredDimension(width, height);
    }
}
