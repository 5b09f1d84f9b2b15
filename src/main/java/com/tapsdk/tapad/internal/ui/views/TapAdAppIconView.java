/*
 * Shows an app icon that fills the frame and is downloaded from the ad's icon URL. bind starts the
 * download; setOnDownloadClickListener routes taps on the whole frame to the listener, which is
 * also told when the view is attached to and removed from a window.
 */
package com.tapsdk.tapad.internal.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tapsdk.tapad.AsyncTasks;
import com.tapsdk.tapad.DensityUtils;
import com.tapsdk.tapad.RequestExecutor;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * 应用图标视图；下载类广告的图标事件交给 OnDownloadClickListener
 */
public final class TapAdAppIconView extends FrameLayout {
    public interface OnDownloadClickListener {
        void onRemoved();

        void onExposed();

        void onDownloadClick();
    }

    /**
     * Loads its image from a URL in the background and sets it on the main thread.
     */
    public static final class AppIconImageView extends ImageView {
        public AppIconImageView(Context context) {
            super(context);
            setScaleType(ScaleType.CENTER_CROP);
        }

        public final void loadIcon(String url) {
            // Runs on the shared background executor, since send blocks on the network.
            AsyncTasks.defaultExecutor.execute(() -> {
                try {
                    byte[] data = RequestExecutor.send(url, null, null);
                    // decodeByteArray returns null for bytes it cannot decode, which clears the
                    // image.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // post runs the update on the view's UI thread, the only thread allowed to
                    // change it.
                    post(() -> setImageBitmap(bitmap));
                } catch (Exception e) {
                    // On failure the image is left as it was.
                    TapADLogger.e("TapAdAppIconView: failed to load icon " + url, e);
                }
            });
        }
    }

    public final AppIconImageView appIconView;
    public OnDownloadClickListener downloadClickListener;

    public TapAdAppIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appIconView = new AppIconImageView(context);
        addView(appIconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public final void setIconSize(int dp) {
        int size = DensityUtils.dp2px(dp);
        // Replaces the full-size layout params, so the icon becomes a square of the converted
        // size.
        appIconView.setLayoutParams(new LayoutParams(size, size));
    }

    public final void bind(AdInfo adInfo) {
        appIconView.loadIcon(adInfo.iconUrl);
    }

    public final AppIconImageView getAppIconView() {
        return appIconView;
    }

    /**
     * A listener takes this view's taps as download clicks; null removes it.
     */
    public final void setOnDownloadClickListener(OnDownloadClickListener listener) {
        downloadClickListener = listener;
        // The listener covers the whole frame, not only the image.
        setOnClickListener(listener == null ? null : v -> listener.onDownloadClick());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a listener set before attaching hears this; one set later waits for the next
        // attach.
        if (downloadClickListener != null) downloadClickListener.onExposed();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (downloadClickListener != null) downloadClickListener.onRemoved();
    }
}
