/*
 * A location card that shows a phone number, an address and a map preview with a marker. Tapping
 * the phone number opens the dialer with that number. onInitMap must be called with the
 * coordinates before the map shows a position. The map cannot be panned or zoomed by touch.
 * onResume, onPause, onStop and onDestroy pass their calls on to the MapView, so the host screen
 * must call them from its own matching lifecycle methods.
 */
package com.app.android.mingcol.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.wejoin.R;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import org.xutils.x;

public class MyPositionView extends LinearLayout {

    private TextView positionPhone;
    private TextView positionAddress;

    private MapView positionMap;
    private TencentMap tencentMap;

    public MyPositionView(Context context) {
        super(context);
        onInitView(context);
    }

    public MyPositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInitView(context);
    }

    public MyPositionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInitView(context);
    }

    private void onInitView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_position, this);

        positionPhone = findViewById(R.id.positionPhone);
        positionAddress = findViewById(R.id.positionAddress);

        positionMap = findViewById(R.id.positionMap);
        positionMap.setFocusable(false);

        positionPhone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current text is read at the moment of the tap, so it follows the latest
                // setTelephone value. Nothing happens when the text is empty.
                if (!TextUtils.isEmpty(positionPhone.getText().toString())) {
                    // ACTION_DIAL only fills in the dialer; the user still has to start the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + positionPhone.getText().toString()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    x.app().startActivity(intent);
                }
            }
        });
    }

    public void setTelephone(String phone) {
        positionPhone.setText(phone);
    }

    public void setAddress(String address) {
        positionAddress.setText(address);
    }

    /**
     * A latitude or longitude that Manipulate.isNumeric rejects is left at 0. For example, ("abc",
     * "116.4") puts the camera and marker at 0, 116.4.
     */
    public void onInitMap(String latitude, String longitude) {
        double lat = 0, lng = 0;
        if (Manipulate.isNumeric(latitude)) {
            lat = Double.parseDouble(latitude);
        }

        if (Manipulate.isNumeric(longitude)) {
            lng = Double.parseDouble(longitude);
        }

        positionMap.setFocusable(false);
        tencentMap = positionMap.getMap();
        UiSettings uiSettings = tencentMap.getUiSettings();
        // Turning off all gestures makes the map a fixed preview that the user cannot move.
        uiSettings.setAllGesturesEnabled(false);
        uiSettings.setCompassEnabled(true);
        uiSettings.setLogoSize(-3);
        uiSettings.setLogoPosition(1);
        uiSettings.setScaleViewEnabled(false);

        LatLng latLng = new LatLng(lat, lng);
        // Moves the camera to the point at zoom level 15, with the other two camera values at
        // zero.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 15, 0, 0));
        tencentMap.animateCamera(cameraUpdate);
        // Each call adds a new marker and does not remove earlier ones.
        Marker marker = tencentMap.addMarker(new MarkerOptions().position(latLng));
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_home_my_position));
        marker.showInfoWindow();
    }

    public void onResume() {
        positionMap.onResume();
    }

    public void onPause() {
        positionMap.onPause();

    }

    public void onStop() {
        positionMap.onStop();
    }

    /**
     * The map reference is cleared before the MapView is destroyed, so it is not kept past this
     * point.
     */
    public void onDestroy() {
        tencentMap = null;
        positionMap.onDestroy();
    }
}
