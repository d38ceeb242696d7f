/*
 * Stand-in for the Tencent map SDK (its map engine is a native renderer that does not run here): a
 * plain stand-in that draws no map: it moves the camera where the app asks and tells the camera
 * listener when the camera has moved; markers and settings show nowhere.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

/** Where the camera looks: the centre, the zoom level, the tilt and the bearing. */
public class CameraPosition {

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
