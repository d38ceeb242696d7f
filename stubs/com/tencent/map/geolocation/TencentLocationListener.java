/*
 * Stand-in for Tencent location's listener (a device, not served): receives the fixes that
 * TencentLocationManager reports.
 */
package com.tencent.map.geolocation;

public interface TencentLocationListener {

    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
