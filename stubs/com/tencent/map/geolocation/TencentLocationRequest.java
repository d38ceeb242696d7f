/*
 * Stand-in for Tencent location's request (a device, not served): how often fixes are wanted.
 * The request level chose how much detail a fix carried; a stand-in fix
 * is a position only, so it is taken and not used.
 */
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    private long interval = 10000;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        return this;
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
