/*
 * Stand-in for the Tencent map SDK (its map engine is a native renderer that does not run here): a
 * plain stand-in that draws no map: it moves the camera where the app asks and tells the camera
 * listener when the camera has moved; markers and settings show nowhere.
 */
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A plain view holding its TencentMap. */
public class MapView extends View {

    private final TencentMap map = new TencentMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TencentMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /** After this the map moves its camera no more and tells no listener. */
    public void onDestroy() {
        map.destroy();
    }
}
