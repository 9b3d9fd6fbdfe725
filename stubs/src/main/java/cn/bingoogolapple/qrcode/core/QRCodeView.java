package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for BGAQRCode's scanner view (not served): the camera preview with a scan box; while
 * spotting, each preview frame (and any image given to decodeQRCode) is decoded by the subclass,
 * and the delegate hears the result, a dark/bright change of the scene and a camera failure.
 */
public abstract class QRCodeView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private static final int DARK_LUMINANCE = 60;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SurfaceView surfaceView;
    private final ScanBoxView scanBoxView;
    private Delegate delegate;
    private Camera camera;
    private boolean surfaceReady;
    private boolean spotting;
    private boolean decoding;
    private Boolean dark;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        scanBoxView = new ScanBoxView(context);
        scanBoxView.setVisibility(View.GONE);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Text of the decoded QR code, or null when there is none. */
    protected abstract String processData(byte[] data, int width, int height);

    protected abstract String processBitmap(Bitmap bitmap);

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    public void startCamera() {
        if (camera != null) return;
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            if (delegate != null) delegate.onScanQRCodeOpenCameraError();
            return;
        }
        // Always portrait here, whereas BGAQRCode works the display orientation out from the
        // screen rotation.
        camera.setDisplayOrientation(90);
        if (surfaceReady) startPreview();
    }

    public void stopCamera() {
        stopSpot();
        scanBoxView.setVisibility(View.GONE);
        if (camera == null) return;
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    public void startSpot() {
        spotting = true;
        requestFrame();
    }

    public void startSpotAndShowRect() {
        scanBoxView.setVisibility(View.VISIBLE);
        startSpot();
    }

    public void stopSpot() {
        spotting = false;
        if (camera != null) camera.setOneShotPreviewCallback(null);
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /** Decodes the image file at path off the main thread; the delegate hears the text, or null. */
    public void decodeQRCode(final String path) {
        new Thread(() -> {
            String result = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int longest = Math.max(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = Math.max(1, longest / 1024);
            Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path, options);
            if (bitmap != null) result = processBitmap(bitmap);
            deliver(result);
        }).start();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            requestFrame();
        } catch (Exception e) {
            if (delegate != null) delegate.onScanQRCodeOpenCameraError();
        }
    }

    private void requestFrame() {
        if (camera != null && spotting && !decoding) camera.setOneShotPreviewCallback(this);
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!spotting || data == null) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        noteBrightness(data, width * height);
        decoding = true;
        new Thread(() -> {
            final String result = processData(data, width, height);
            mainHandler.post(() -> {
                decoding = false;
                if (!spotting) return;
                if (result != null) {
                    if (delegate != null) delegate.onScanQRCodeSuccess(result);
                } else {
                    requestFrame();
                }
            });
        }).start();
    }

    /** The Y plane leads a preview frame: its mean tells a dark scene from a bright one. */
    private void noteBrightness(byte[] data, int pixels) {
        if (pixels <= 0 || data.length < pixels) return;
        long sum = 0;
        int step = Math.max(1, pixels / 10000);
        int count = 0;
        for (int i = 0; i < pixels; i += step) {
            sum += data[i] & 0xff;
            count++;
        }
        boolean isDark = sum / count < DARK_LUMINANCE;
        if (dark == null || dark != isDark) {
            dark = isDark;
            if (delegate != null) delegate.onCameraAmbientBrightnessChanged(isDark);
        }
    }

    private void deliver(final String result) {
        mainHandler.post(() -> {
            if (delegate != null) delegate.onScanQRCodeSuccess(result);
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) camera.stopPreview();
    }
}
