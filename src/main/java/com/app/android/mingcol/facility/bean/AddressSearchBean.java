package com.app.android.mingcol.facility.bean;

/**
 * One place of the map service's suggestion reply (its "data" array): title, address and where
 * it lies.
 */
public class AddressSearchBean {

    private String title;
    private String address;
    private LocationBean location;

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public LocationBean getLocation() {
        return location;
    }

    public static class LocationBean {
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
