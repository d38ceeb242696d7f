/*
 * Stand-in for the Tencent map SDK (its map engine is a native renderer that does not run here): a
 * plain stand-in that draws no map: it moves the camera where the app asks and tells the camera
 * listener when the camera has moved; markers and settings show nowhere.
 */
package com.tencent.tencentmap.mapsdk.maps;

import android.os.Handler;
import android.os.Looper;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

/**
 * The map of a MapView. animateCamera moves the camera on the main looper, as a real animation
 * ends later, and then calls the listener's onCameraChange and onCameraChangeFinished.
 */
public class TencentMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinished(CameraPosition cameraPosition);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private OnCameraChangeListener listener;
    private boolean destroyed;

    TencentMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.listener = listener;
    }

    public void animateCamera(final CameraUpdate update) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                if (listener != null) {
                    listener.onCameraChange(update.getCameraPosition());
                    listener.onCameraChangeFinished(update.getCameraPosition());
                }
            }
        });
    }

    void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
