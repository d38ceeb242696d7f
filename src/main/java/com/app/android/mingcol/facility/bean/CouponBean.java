package com.app.android.mingcol.facility.bean;

/**
 * 一张优惠券（my_coupons）；status 1 可使用，2 已使用，其余已过期。字段名即服务器返回的 JSON 键名（Gson）。
 */
public class CouponBean {

    private String id;
    private String price;
    private String name;
    private String expiry_date;
    private int status;

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public int getStatus() {
        return status;
    }
}
