/*
 * Stand-in for Tencent location's fix (a device, not served): the position that
 * TencentLocationManager hands to its listeners.
 */
package com.tencent.map.geolocation;

public interface TencentLocation {

    /** The error code of a good fix. */
    int ERROR_OK = 0;

    double getLatitude();

    double getLongitude();
}
