/*
 * Stand-in for the Tencent map SDK (its map engine is a native renderer that does not run here): a
 * plain stand-in that draws no map: it keeps the camera where the app moves it and tells the camera
 * listener when the camera has moved; markers and settings show nowhere.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

/** A marker icon: the drawable resource it is made from. */
public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
