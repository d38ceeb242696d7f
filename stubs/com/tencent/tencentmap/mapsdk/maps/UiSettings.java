/*
 * Stand-in for the Tencent map SDK (its map engine is a native renderer that does not run here): a
 * plain stand-in that draws no map: it moves the camera where the app asks and tells the camera
 * listener when the camera has moved; markers and settings show nowhere.
 */
package com.tencent.tencentmap.mapsdk.maps;

/** The map's controls and gestures: nothing is drawn or gestured here, so the settings change nothing. */
public class UiSettings {

    UiSettings() {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setLogoSize(int size) {
    }

    public void setLogoPosition(int position) {
    }

    public void setScaleViewEnabled(boolean enabled) {
    }
}
