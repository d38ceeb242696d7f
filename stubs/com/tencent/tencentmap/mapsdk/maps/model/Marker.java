/*
 * Stand-in for the Tencent map SDK (its map engine is a native renderer that does not run here): a
 * plain stand-in that draws no map: it moves the camera where the app asks and tells the camera
 * listener when the camera has moved; markers and settings show nowhere.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

/** A marker on the map; with no map drawn, it, its icon and its info window show nowhere. */
public class Marker {

    public void setIcon(BitmapDescriptor icon) {
    }

    public void showInfoWindow() {
    }
}
